/*
 * Shows a QR code for joining a chosen Wi-Fi network and records the password it used.
 * onCreateView reads "guid", "ssid" and an optional "password" from the arguments and derives the
 * security mode from BackendRepository's device data. It takes the passed password or else the
 * result of c0.a. When that is non-empty, it draws the code with WifiQrCodeGenerator and writes
 * the password through c0.a under a mode-specific key. deviceId is kept so onChangePasswordClicked
 * can pass it to SharedWifiChangePasswordFragment, which comes back here with a typed password.
 */
package at.rallevex.android.a1wlanbox.features.devices.services.shared_wifi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.common.dto.SetWifiDataDTO;
import at.rallevex.android.a1wlanbox.common.dto.associated_devices.AssociatedDeviceDataDTO;
import at.rallevex.android.a1wlanbox.common.enums.WifiSecurityMode;
import at.rallevex.android.a1wlanbox.model.SecurityLevel;

import butterknife.ButterKnife;

import d.y.c0;

import app.ui.base.BaseFragment;
import app.backend.BackendRepository;
import app.wifi.qrcode.WifiNetworkConfig;
import app.wifi.qrcode.WifiQrCodeGenerator;

public class SharedWifiQrCodeFragment extends BaseFragment {
    public Toolbar toolbar;
    public TextView tvToolbarTitle;
    public TextView tvInfoText;

    public ImageView ivQrCode;
    /**
     * Set from the "guid" argument in onCreateView; it stays 0 when arguments are missing or
     * empty, and onChangePasswordClicked then passes "0".
     */
    public int deviceId;
    public Context qrContext;


    //View onCreateView(...) wird aufgerufen, um das View dieses Fragments zu erzeugen.
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        //View-Objekt für das Fragment erzeugen
        View view =
                inflater.inflate(R.layout.fragment_shared_wifi_qr_code, container, false);
        ButterKnife.bind(this, view);
        qrContext = getContext();

        //Toolbar: Titel vorerst leeren, Farbe ändern
        toolbar.setTitleTextColor(ContextCompat.getColor(qrContext, R.color.a1_white));
        toolbar.setTitle("");

        //Activity mit dieser Toolbar assoziieren
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable drawable =
                ContextCompat.getDrawable(qrContext, R.drawable.toolbar_ic_arrow_left_white);
        activity.getSupportActionBar().setHomeAsUpIndicator(drawable);

        Bundle arguments = this.getArguments();
        // Without arguments the screen shows only the toolbar and no code.
        if (arguments == null || arguments.isEmpty()) {
            return view;
        }

        // read the device id from the arguments
        deviceId = Integer.valueOf(arguments.getString("guid", ""));

        AssociatedDeviceDataDTO associatedDeviceDataDTO = BackendRepository.getInstance()
                .modemData.getAssociatedDeviceData(deviceId);

        // An unknown device id leaves the QR image empty.
        if (associatedDeviceDataDTO == null) {
            return view;
        }

        String ssid = arguments.getString("ssid", "");
        WifiSecurityMode securityMode = WifiSecurityMode.NONE;
        if (associatedDeviceDataDTO.getMeshData() != null) {
            // The main mode is set first and replaced only when the SSID differs from the main one
            // and guest mode data exists. So a differing SSID without guest data keeps the main
            // mode, unlike SharedWifiDevicesFragment, which then uses NONE.
            securityMode = associatedDeviceDataDTO.getMeshData().getSecurityMode();
            // Any other ssid than the main one is the guest network.
            SetWifiDataDTO guest = associatedDeviceDataDTO.getMeshData().getGuest();
            if (!ssid.equals(associatedDeviceDataDTO.getMeshData().getSsid()) && guest != null && guest.getSecurityMode() != null) {
                securityMode = guest.getSecurityMode().toSecurityMode();
            }
        } else if (associatedDeviceDataDTO.getPlcData() != null) {
            securityMode = associatedDeviceDataDTO.getPlcData().getSecurityMode();
        }

        String currentUser = sessionManager.accessDto
                .getSubscriberId();
        String password = arguments.getString("password", "");

        // A password typed on the change-password screen takes precedence; c0.a is asked only when
        // none was passed.
        if (password.isEmpty()) {
            password = c0.a(
                    qrContext, deviceId, ssid, currentUser, securityMode);
        }

        // An empty password leaves the image unset and writes nothing.
        if (password.length() > 0) {
            WifiNetworkConfig config = new WifiNetworkConfig(ssid, password, securityMode);
            final DisplayMetrics displayMetrics = new DisplayMetrics();
            int qrCodeDimension;
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int deviceHeight = displayMetrics.heightPixels;
            int deviceWidth = displayMetrics.widthPixels;
            // The code is square and 100 pixels narrower than the display; for example, a width of
            // 1080 gives a 980 by 980 bitmap.
            qrCodeDimension = deviceWidth - 100;

            // create the image bitmap and show the QR code on screen
            Bitmap qrCode = WifiQrCodeGenerator.createQrBitmap(config, qrCodeDimension, qrCodeDimension);
            ivQrCode.setImageBitmap(qrCode);

            // store the password for this network
            Context context = getContext();
            // WEP passwords go under "wifi_wep_password" and all others under "wifi_password", the
            // keys SharedWifiDevicesFragment reads when its first c0.a attempt comes back empty.
            if (securityMode == WifiSecurityMode.WEP) {
                c0.a(context, c0.a(deviceId, ssid), currentUser)
                        .putValue("wifi_wep_password", password);
            } else {
                c0.a(context, c0.a(deviceId, ssid), currentUser)
                        .putValue("wifi_password", password);
            }
        }


        return view;
    }

    public void onChangePasswordClicked() {
        // initialize Bundle and Fragment
        Bundle bundle = new Bundle();
        // The ssid is copied only when arguments exist; otherwise the next screen gets just the
        // guid.
        bundle.putString("guid", Integer.toString(deviceId));
        if (getArguments() != null) {
            bundle.putString("ssid", getArguments().getString("ssid", ""));
        }

        SharedWifiChangePasswordFragment sharedWifiChangePasswordFragment =
                new SharedWifiChangePasswordFragment();
        sharedWifiChangePasswordFragment.setArguments(bundle);
        navigateTo(sharedWifiChangePasswordFragment);
    }


    /**
     * Sicherheitsstufe 2 für das Anzeigen der QR-Codes
     *
     * @return SecurityLevel.LEVEL_2
     */
    @Override
    public SecurityLevel getRequiredSecurityLevel() {
        return SecurityLevel.LEVEL_2;
    }
}
