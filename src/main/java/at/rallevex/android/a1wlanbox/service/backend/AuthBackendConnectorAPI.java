/*
 * Declares the Retrofit endpoints under api/auth: the access check, preferences, per-device
 * access-control profiles, ever-connected hosts, device data and the channel optimiser. Each
 * method returns an RxJava 1 Observable, and with Retrofit's Rx adapter the request runs when
 * something subscribes. Methods typed Response<T> emit non-2xx replies as values that the caller
 * must inspect, while the two that return the bare body report HTTP failures through onError
 * instead.
 */
package at.rallevex.android.a1wlanbox.service.backend;

import at.rallevex.android.a1wlanbox.common.dto.AccessDTO;
import at.rallevex.android.a1wlanbox.common.dto.OptimizationResultDTO;
import at.rallevex.android.a1wlanbox.common.dto.PreferenceDTO;
import at.rallevex.android.a1wlanbox.common.dto.SetDeviceDataDTO;
import at.rallevex.android.a1wlanbox.common.dto.SetWifiDataLedWrapperDTO;
import at.rallevex.android.a1wlanbox.common.dto.associated_devices.EverConnectedHostsWrapperDTO;
import at.rallevex.android.a1wlanbox.common.dto.associated_devices.ProfileDTO;
import at.rallevex.android.a1wlanbox.common.dto.associated_devices.ProfileWrapperDTO;
import at.rallevex.android.a1wlanbox.common.dto.associated_devices.SetAssociatedDeviceDataDTO;
import at.rallevex.android.a1wlanbox.common.dto.associated_devices.SetAssociatedDeviceWifiData;
import at.rallevex.android.a1wlanbox.common.dto.associated_devices.SetEverConnectedHost;

import okhttp3.RequestBody;

import rx.Observable;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface AuthBackendConnectorAPI {
	/**
	 * The caller supplies the Authorization header value on each call, as an argument to this
	 * method.
	 */
	@GET("api/auth/access")
	Observable<Response<AccessDTO>> getAuthAccess(@Header("Authorization") String authorizationHeader);

	@POST("api/auth/preferences")
	Observable<Response<Void>> setPreferences(@Body PreferenceDTO preferenceDTO);

	/**
	 * The int device_guid is written into the path as its decimal text.
	 */
	@GET("api/auth/device/associated_devices/{device_guid}/access_control/guest_wifi_profile")
	Observable<Response<ProfileWrapperDTO>> getAccessControlGuestWifiProfile(@Path("device_guid") int deviceGuid);

	@GET("api/auth/device/associated_devices/{device_guid}/access_control/wifi_profile")
	Observable<Response<ProfileWrapperDTO>> getAccessControlWifiProfile(@Path("device_guid") int deviceGuid);

	@GET("api/auth/device/associated_devices/{device_guid}/access_control/host_profiles/{profile_number}")
	Observable<Response<ProfileWrapperDTO>> getAccessControlHostProfiles(@Path("device_guid") int deviceGuid, @Path("profile_number") int profileNumber);

	/**
	 * This returns only the body, so an error status arrives as onError rather than as an emitted
	 * Response.
	 */
	@GET("api/auth/device/associated_devices/{device_guid}/access_control/host_profiles")
	Observable<ProfileWrapperDTO> getAccessControlHosts(@Path("device_guid") int deviceGuid);

	@POST("api/auth/device/associated_devices/{device_guid}/access_control/host_profiles/{profile_number}")
	Observable<Response<Void>> setAccessControlProfile(@Path("device_guid") int deviceGuid, @Path("profile_number") int profileNumber, @Body ProfileDTO profileDTO);

	/**
	 * This uses the same path as the GET and POST for a profile number, and only the HTTP verb
	 * selects deletion.
	 */
	@DELETE("api/auth/device/associated_devices/{device_guid}/access_control/host_profiles/{profile_number}")
	Observable<Response<Void>> deleteAccessControlProfile(@Path("device_guid") int deviceGuid, @Path("profile_number") int profileNumber);

	@GET("api/auth/device/associated_devices/{device_guid}/ever_connected_hosts")
	Observable<Response<EverConnectedHostsWrapperDTO>> getEverConnectedHosts(@Path("device_guid") int deviceGuid);

	/**
	 * This calls the same endpoint as getEverConnectedHosts but without the Response wrapper, so
	 * the choice between them depends on how the caller wants errors delivered.
	 */
	@GET("api/auth/device/associated_devices/{device_guid}/ever_connected_hosts")
	Observable<EverConnectedHostsWrapperDTO> getAccessControlEverConnectedHosts(@Path("device_guid") int deviceGuid);

	@POST("api/auth/device/associated_devices/{device_guid}/ever_connected_host")
	Observable<Response<Void>> setEverConnectedHost(@Path("device_guid") int deviceGuid, @Body SetEverConnectedHost setEverConnectedHost);

	@POST("api/auth/device/data")
	Observable<Response<Void>> setDeviceData(@Body SetDeviceDataDTO setDeviceDataDTO);

	/**
	 * This method and both setAssociatedDeviceData overloads post to one path, and the declared
	 * type of the body decides what the converter serialises, for example a
	 * SetWifiDataLedWrapperDTO here.
	 */
	@POST("api/auth/device/associated_devices/{device_guid}/data")
	Observable<Response<Void>> setMeshLedBrightness(@Path("device_guid") int deviceGuid, @Body SetWifiDataLedWrapperDTO setWifiDataDTO);

	@POST("api/auth/device/associated_devices/{device_guid}/data")
	Observable<Response<Void>> setAssociatedDeviceData(@Path("device_guid") int deviceGuid, @Body SetAssociatedDeviceDataDTO setAssociatedDeviceDataDTO);

	@POST("api/auth/device/associated_devices/{device_guid}/data")
	Observable<Response<Void>> setAssociatedDeviceData(@Path("device_guid") int deviceGuid, @Body SetAssociatedDeviceWifiData setAssociatedDeviceWifiData);

	/**
	 * Despite the get prefix this is a POST, and its body is a raw RequestBody, so the caller
	 * provides the bytes and content type directly instead of going through the converter.
	 */
	@POST("api/auth/channel_optimizer")
	Observable<Response<OptimizationResultDTO>> getChannelOptimizerResult(@Body RequestBody channelOptimizerDTO);

}
