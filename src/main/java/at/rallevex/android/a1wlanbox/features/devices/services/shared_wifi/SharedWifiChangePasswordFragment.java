/*
 * Lets the user type a Wi-Fi password for a network chosen earlier, then hands it on to the QR
 * code screen. onCreateView inflates the layout and lets ButterKnife fill the view fields. It then
 * installs the toolbar as the activity's action bar with an up arrow. The binding class routes
 * clicks on the show-QR button to onQrCodeClicked. That method copies the "guid" and "ssid" it was
 * started with and adds the typed text as "password", so SharedWifiQrCodeFragment uses it instead
 * of making its own c0.a call.
 */
package at.rallevex.android.a1wlanbox.features.devices.services.shared_wifi;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.model.SecurityLevel;

import butterknife.ButterKnife;

import app.ui.base.BaseFragment;

public class SharedWifiChangePasswordFragment extends BaseFragment{

    public Toolbar toolbar;
    public TextView tvToolbarTitle;

    public EditText etPassword;

    //View onCreateView(...) wird aufgerufen, um das View dieses Fragments zu erzeugen.
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        //View-Objekt für das Fragment erzeugen
        View view =
                inflater.inflate(R.layout.fragment_shared_wifi_change_password, container, false);
        // The bind must come before the toolbar calls below, because toolbar and etPassword are
        // only filled in by the binding.
        ButterKnife.bind(this, view);

        //Toolbar: Titel vorerst leeren, Farbe ändern
        toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.a1_white));
        toolbar.setTitle("");

        //Activity mit dieser Toolbar assoziieren
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // The getSupportActionBar calls below rely on this toolbar having been installed first.
        activity.setSupportActionBar(toolbar);

        //Anzeige des Home-Button zulassen
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //Home-Element anzeigen
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        //Home-Button Icon setzen
        Drawable drawable =
                ContextCompat.getDrawable(getContext(), R.drawable.toolbar_ic_arrow_left_white);
        activity.getSupportActionBar().setHomeAsUpIndicator(drawable);

        return view;
    }

    public void onQrCodeClicked() {
        // initialize Bundle and Fragment
        Bundle bundle = new Bundle();
        // Missing entries fall back to empty strings, but getArguments itself must not be null
        // here; SharedWifiDevicesFragment and SharedWifiQrCodeFragment both set a bundle before
        // navigating to this screen.
        bundle.putString("guid", getArguments().getString("guid", ""));
        bundle.putString("ssid", getArguments().getString("ssid", ""));
        // The text is passed exactly as typed, even when empty; an empty value makes
        // SharedWifiQrCodeFragment fall back to its own c0.a call.
        bundle.putString("password", etPassword.getText().toString());

        SharedWifiQrCodeFragment sharedWifiQrCodeFragment = new SharedWifiQrCodeFragment();
        sharedWifiQrCodeFragment.setArguments(bundle);
        navigateTo(sharedWifiQrCodeFragment);
    }

    /**
     * Sicherheitsstufe 2 für dieses Fragment
     *
     * @return SecurityLevel.LEVEL_2
     */
    @Override
    public SecurityLevel getRequiredSecurityLevel() {
        return SecurityLevel.LEVEL_2;
    }
}
