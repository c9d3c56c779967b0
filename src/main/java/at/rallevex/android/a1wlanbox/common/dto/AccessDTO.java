/*
 * Holds a subscriber's access data, which Jackson reads and writes inside a wrapper object keyed
 * "access" and which skips unknown JSON properties. The getters for subscriberId and loginName
 * turn null into "", but equals and hashCode work on the raw accessType and subscriberId fields
 * only.
 */
package at.rallevex.android.a1wlanbox.common.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeName;

import d.y.c0;

/**
 * DTO for Access Information
 */
@JsonTypeName(value = "access")
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.WRAPPER_OBJECT)
@JsonIgnoreProperties(ignoreUnknown = true)
public class AccessDTO
{
	public String accessType;
	public String subscriberId;
	public String loginName;

	public String getAccessType()
	{
		return accessType;
	}

	public void setAccessType(String accessType)
	{
		this.accessType = accessType;
	}

	public String getSubscriberId()
	{
		return subscriberId == null ? "" : subscriberId;
	}

	public void setSubscriberId(String subscriberId)
	{
		this.subscriberId = subscriberId;
	}

	public String getLoginName() {
		return loginName == null ? "" : loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		// The classes must match exactly, so a subclass instance is never equal to an AccessDTO.
		if (o == null || AccessDTO.class != o.getClass())
		{
			return false;
		}

		// Raw fields are compared, not getters, so a null subscriberId and "" differ here even
		// though both read as "". loginName is not compared, so two objects that differ only in
		// login name are equal.
		AccessDTO accessDTO = (AccessDTO) o;

		//noinspection RedundantIfStatement
		if (accessType != null ? !accessType.equals(accessDTO.accessType) : accessDTO.accessType != null)
		{
			return false;
		}
		if (subscriberId != null ? !subscriberId.equals(accessDTO.subscriberId) : accessDTO.subscriberId != null)
		{
			return false;
		}

		return true;
	}

	@Override
	public int hashCode()
	{
		int result = accessType != null ? accessType.hashCode() : 0;
		// Uses the same two fields that equals compares, with null counted as 0, so equal objects
		// get equal hashes.
		result = 31 * result + (subscriberId != null ? subscriberId.hashCode() : 0);
		return result;
	}

	@Override
	public String toString()
	{
		// subscriberId goes through c0.m before it is printed, accessType is printed as stored,
		// and loginName is left out.
		return "AccessDTO{" +
				"accessType='" + accessType + '\'' +
				", subscriberId='" + c0.m(subscriberId) + '\'' +
				'}';
	}
}
