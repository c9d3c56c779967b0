/*
 * Holds preferences in a raw, untyped Map that starts empty, so keys and values of any type pass
 * without checks.
 */
package at.rallevex.android.a1wlanbox.common.dto;

import java.util.HashMap;
import java.util.Map;

/**
 * DTO for preferences.
 */
public class PreferenceDTO
{
	public Map preferences = new HashMap();

	public Map getPreferences()
	{
		return preferences;
	}

	public void setPreferences(Map preferences)
	{
		this.preferences = preferences;
	}
}
