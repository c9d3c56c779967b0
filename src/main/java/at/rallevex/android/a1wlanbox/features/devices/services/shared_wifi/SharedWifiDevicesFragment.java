/*
 * Lists the Wi-Fi networks that can be shared and sends the chosen one on. It goes to the QR code
 * screen, or to the password entry screen when no password turns up. onCreateView builds one
 * ListRowView per argument key, plus a guest row when that device has an enabled mesh guest
 * network. Each row is tagged with the key and handed, together with this fragment, to c0.a;
 * onClick expects such a row. onClick works out the security mode from BackendRepository's modem
 * data and tries two c0.a lookups before choosing the next fragment.
 */
package at.rallevex.android.a1wlanbox.features.devices.services.shared_wifi;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.common.dto.SetWifiDataDTO;
import at.rallevex.android.a1wlanbox.common.dto.associated_devices.AssociatedDeviceDataDTO;
import at.rallevex.android.a1wlanbox.common.enums.WifiSecurityMode;
import at.rallevex.android.a1wlanbox.features.base.ListRowView;
import at.rallevex.android.a1wlanbox.model.SecurityLevel;

import butterknife.ButterKnife;

import d.y.c0;

import app.ui.base.BaseFragment;
import app.backend.BackendRepository;

public class SharedWifiDevicesFragment extends BaseFragment implements View.OnClickListener {
    public Toolbar toolbar;
    public TextView tvToolbarTitle;
    public TextView tvInfoText;
    public LinearLayout llAssDevicesList;
    /**
     * Captured in onCreateView and reused by onClick for the c0.a calls.
     */
    public Context devicesContext;
    /**
     * Keys are device ids as strings, parsed with Integer.valueOf; values are the titles of the
     * main rows.
     */
    public Bundle shareArgs;

    //View onCreateView(...) wird aufgerufen, um das View dieses Fragments zu erzeugen.
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        //View-Objekt für das Fragment erzeugen
        View view =
                inflater.inflate(R.layout.fragment_select_shared_wifi, container, false);
        ButterKnife.bind(this, view);
        devicesContext = getContext();

        //Toolbar: Titel vorerst leeren, Farbe ändern
        toolbar.setTitleTextColor(ContextCompat.getColor(devicesContext, R.color.a1_white));
        toolbar.setTitle("");

        //Activity mit dieser Toolbar assoziieren
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable drawable =
                ContextCompat.getDrawable(devicesContext, R.drawable.toolbar_ic_arrow_left_white);
        activity.getSupportActionBar().setHomeAsUpIndicator(drawable);

        shareArgs = getArguments();

        if (shareArgs != null) {
            // construct the row elements with the parsed arguments
            for (String key : shareArgs.keySet()) {
                ListRowView devicesRow = new ListRowView(getContext());
                devicesRow.setShowSubtitle(false);
                devicesRow.setTitle(shareArgs.getString(key));
                c0.a(devicesRow, this);
                // The tag holds the key rather than the title so onClick can find the device
                // again. For example, key "3" with value "Home" gives a row titled "Home" tagged
                // "3".
                devicesRow.setTag(key);
                llAssDevicesList.addView(devicesRow);

                // AUch den Gueste-Wlan Eintrag hinzufuegen, falls das entsprechende Wlan aktiviert ist
                AssociatedDeviceDataDTO associatedDeviceDataDTO = BackendRepository.getInstance()
                        .modemData.getAssociatedDeviceData(Integer.valueOf(key));

                if (associatedDeviceDataDTO.getMeshData() != null) {
                    // The guest row is added only when guest data exists and is enabled. It shares
                    // the main row's tag, so both rows lead to the same device id and only the
                    // title tells them apart.
                    if (associatedDeviceDataDTO.getMeshData().getGuest() != null && associatedDeviceDataDTO.getMeshData().getGuest().getEnabled()) {
                        ListRowView guestDevicesRow = new ListRowView(getContext());
                        guestDevicesRow.setShowSubtitle(false);
                        guestDevicesRow.setTitle(associatedDeviceDataDTO.getMeshData().getGuest().getSsid());
                        c0.a(guestDevicesRow, this);
                        guestDevicesRow.setTag(key);
                        llAssDevicesList.addView(guestDevicesRow);
                    }
                }
            }
        }


        return view;
    }

    @Override
    public void onClick(View v) {
        // get the corresponding device data from backend data
        ListRowView listRowView = (ListRowView) v;

        int deviceId = Integer.valueOf(listRowView.getTag().toString());
        String ssid = listRowView.getTitle();
        AssociatedDeviceDataDTO associatedDeviceDataDTO = BackendRepository.getInstance()
                .modemData.getAssociatedDeviceData(deviceId);
        WifiSecurityMode securityMode = WifiSecurityMode.NONE;

        if (associatedDeviceDataDTO.getMeshData() != null) {
            // For mesh devices the row title picks the network. A title equal to the main SSID
            // uses the main security mode. Any other title is treated as the guest network, whose
            // mode is converted with toSecurityMode, and stays NONE without guest mode data.
            if (associatedDeviceDataDTO.getMeshData().getSsid().equals(ssid)) {
                securityMode = associatedDeviceDataDTO.getMeshData().getSecurityMode();
            } else {
                SetWifiDataDTO guest = associatedDeviceDataDTO.getMeshData().getGuest();
                if (guest != null && guest.getSecurityMode() != null) {
                    securityMode = guest.getSecurityMode().toSecurityMode();
                }
            }
        } else if (associatedDeviceDataDTO.getPlcData() != null) {
            securityMode = associatedDeviceDataDTO.getPlcData().getSecurityMode();
        }

        String currentUser = sessionManager.accessDto.getSubscriberId();
        // First attempt with device id, SSID, subscriber id and mode; the result must be non-null,
        // since isEmpty is called on it.
        String password = c0.a(
                devicesContext, deviceId, ssid, currentUser, securityMode);

        // fall back to the stored password
        if (password.isEmpty()) {
            // The second attempt reads "wifi_wep_password" for WEP and "wifi_password" for every
            // other mode, the same keys SharedWifiQrCodeFragment writes after drawing a code.
            if (securityMode == WifiSecurityMode.WEP) {
                password = c0.a(devicesContext, c0.a(deviceId, ssid), currentUser)
                        .getValue("wifi_wep_password");

            } else {
                password = c0.a(devicesContext, c0.a(deviceId, ssid), currentUser).getValue("wifi_password");
            }
        }

        // With still no password the user has to type one, so the change-password screen gets only
        // guid and ssid. Otherwise the QR screen gets the same two values but no password, and
        // makes its own c0.a call.
        if (password.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putString("guid", listRowView.getTag().toString());
            bundle.putString("ssid", ssid);


            SharedWifiChangePasswordFragment sharedWifiChangePasswordFragment =
                    new SharedWifiChangePasswordFragment();
            sharedWifiChangePasswordFragment.setArguments(bundle);

            navigateTo(sharedWifiChangePasswordFragment);
        } else {
            // initialize Bundle and Fragment
            Bundle bundle = new Bundle();
            bundle.putString("guid", listRowView.getTag().toString());
            bundle.putString("ssid", ssid);

            SharedWifiQrCodeFragment sharedWifiQrCodeFragment = new SharedWifiQrCodeFragment();
            sharedWifiQrCodeFragment.setArguments(bundle);

            navigateTo(sharedWifiQrCodeFragment);
        }
    }

    /**
     * Sicherheitsstufe 2 für das Anzeigen der QR-Codes
     * @return SecurityLevel.LEVEL_2
     */
    @Override
    public SecurityLevel getRequiredSecurityLevel() {
        return SecurityLevel.LEVEL_2;
    }
}
