package at.rallevex.android.a1wlanbox.common.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One finding of the mesh optimizer. type is "INFO", "WARNING" or "ERROR".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Message implements Serializable
{
	public String title;
	public String description;
	public String type;

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}
}
