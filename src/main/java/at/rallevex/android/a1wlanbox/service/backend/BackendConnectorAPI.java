/*
 * Declares the Retrofit endpoints under api/ that take no Authorization header argument:
 * configuration, the access and update checks, device and SSID data, speed-test support,
 * preferences, reboot and the channel and mesh optimisers. Every method returns an RxJava 1
 * Observable of Response, so callers must check the status code themselves.
 */
package at.rallevex.android.a1wlanbox.service.backend;

import at.rallevex.android.a1wlanbox.common.dto.AccessDTO;
import at.rallevex.android.a1wlanbox.common.dto.DataSecurityLetterResponseDTO;
import at.rallevex.android.a1wlanbox.common.dto.DeviceDTO;
import at.rallevex.android.a1wlanbox.common.dto.DeviceDataDTO;
import at.rallevex.android.a1wlanbox.common.dto.DeviceSsidDTO;
import at.rallevex.android.a1wlanbox.common.dto.MeshOptimizerMessageDTO;
import at.rallevex.android.a1wlanbox.common.dto.MobileDeviceSupportedDTO;
import at.rallevex.android.a1wlanbox.common.dto.OptimizationResultDTO;
import at.rallevex.android.a1wlanbox.common.dto.PreferenceDTO;
import at.rallevex.android.a1wlanbox.common.dto.UpdateStatusDTO;
import at.rallevex.android.a1wlanbox.common.dto.associated_devices.AssociatedDeviceDataDTO;
import at.rallevex.android.a1wlanbox.common.dto.config.ConfigWrapper;

import java.util.List;

import okhttp3.RequestBody;

import rx.Observable;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface BackendConnectorAPI {
	/**
	 * Retrofit leaves a null checksum out of the query string rather than sending an empty value.
	 */
	@GET("api/config")
	Observable<Response<ConfigWrapper>> getRalmeVex(@Query("checksum") String checksum);

	@GET("api/access")
	Observable<Response<AccessDTO>> checkAccess();

	@POST("api/rds/dataSecurityLetter")
	Observable<Response<DataSecurityLetterResponseDTO>> sendDataSecurityLetter();

	@GET("api/update/status")
	Observable<Response<UpdateStatusDTO>> checkForUpdate();

	/**
	 * The fixed include_associated_devices query is part of the relative URL, so every call asks
	 * for associated devices.
	 */
	@GET("api/device?include_associated_devices=true")
	Observable<Response<DeviceDTO>> getDevice();

	@GET("api/device/associated_devices/{device_guid}/data")
	Observable<Response<AssociatedDeviceDataDTO>> getAssociatedDeviceData(@Path("device_guid") int deviceGuid);

	@GET("api/device/data/ssids")
	Observable<Response<List<DeviceSsidDTO>>> getSsids();

	@GET("api/device/data")
	Observable<Response<DeviceDataDTO>> getDeviceData();

	/**
	 * Three query parameters describe the phone, and Retrofit appends them in declaration order
	 * and drops any that are null.
	 */
	@GET("api/speedtest/mobile_device_supported")
	Observable<Response<MobileDeviceSupportedDTO>> getMobileDeviceSupported(@Query("platform") String platform, @Query("platform_version") String platformVersion, @Query("device_model_number") String deviceModelNumber);

	@POST("api/preferences")
	Observable<Response<Void>> setPreferences(@Body PreferenceDTO preferenceDTO);

	/**
	 * This is a POST with no body, and the reply body is discarded, which is why the type is
	 * Response<Void>.
	 */
	@POST("api/device/reboot")
	Observable<Response<Void>> reboot();

	/**
	 * This follows the same raw RequestBody contract as the api/auth variant but is sent to the
	 * path without the auth segment.
	 */
	@POST("api/channel_optimizer")
	Observable<Response<OptimizationResultDTO>> getChannelOptimizerResult(@Body RequestBody channelOptimizerDTO);

	@GET("api/device/mesh/optimizer")
	Observable<Response<MeshOptimizerMessageDTO>> getMeshOptimizerList();
}
