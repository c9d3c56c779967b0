package at.rallevex.android.a1wlanbox.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Identity of the modem (CPE) as the backend reports it; the app shows only its serial number.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CpeId
{
	public String mSerialNumber;

	/**
	 * Gets the serial number.
	 * @return the serial number.
	 */
	public String getSerialNumber()
	{
		return mSerialNumber;
	}

	public void setSerialNumber(String mSerialNumber)
	{
		this.mSerialNumber = mSerialNumber;
	}

	@Override
	public String toString()
	{
		return "CpeId{" +
				"mSerialNumber='" + mSerialNumber + '\'' +
				'}';
	}
}
