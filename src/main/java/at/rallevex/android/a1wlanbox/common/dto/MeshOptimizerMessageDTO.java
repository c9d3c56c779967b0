package at.rallevex.android.a1wlanbox.common.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Result of the mesh optimizer: the list of messages shown on the mesh optimization screen. An
 * empty list means nothing was found.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MeshOptimizerMessageDTO implements Serializable
{
	public List<Message> messages = new ArrayList<>();

	/**
	 * Returns the stored list itself (an ArrayList unless set otherwise), so it can be put into a
	 * Bundle as Serializable.
	 */
	public List<Message> getMessages()
	{
		return messages;
	}

	public void setMessages(List<Message> messages)
	{
		this.messages = messages;
	}
}
