package at.rallevex.android.a1wlanbox.common.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer to the data-security-letter request: over which channels (e-mail, SMS) the letter was
 * sent. Both false means it could not be sent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DataSecurityLetterResponseDTO
{
	public boolean email;
	public boolean sms;

	public boolean getEmail()
	{
		return email;
	}

	public void setEmail(boolean email)
	{
		this.email = email;
	}

	public boolean getSms()
	{
		return sms;
	}

	public void setSms(boolean sms)
	{
		this.sms = sms;
	}
}
