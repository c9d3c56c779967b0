/*
 * Lists the profiles that are bound to a host and, when one is tapped, requests that profile's
 * access-control configuration and opens AccessControlFragment with the first profile returned
 * under the "hosts_data" key. The add button instead requests the ever-connected hosts, stores
 * them on the SessionModel singleton and opens AccessControlAddHostFragment. Both requests call
 * showLoading first and use this fragment as the callback. onSuccess tells the two results apart
 * by BackendResponseType, and the success branches and both error handlers call hideLoading.
 */
package at.rallevex.android.a1wlanbox.features.devices.services.access_control;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.common.dto.associated_devices.EverConnectedHostsWrapperDTO;
import at.rallevex.android.a1wlanbox.common.dto.associated_devices.ProfileDTO;
import at.rallevex.android.a1wlanbox.common.dto.associated_devices.ProfileWrapperDTO;
import at.rallevex.android.a1wlanbox.features.base.NonScrollListView;
import at.rallevex.android.a1wlanbox.model.SecurityLevel;
import at.rallevex.android.a1wlanbox.service.backend.BackendResponseType;

import app.backend.BackendCallback;
import app.backend.BackendService;
import app.session.model.SessionModel;
import app.ui.base.BaseFragment;
import app.ui.devices.access.ProfileAdapter;

import butterknife.ButterKnife;

import androidx.appcompat.app.AppCompatActivity;
import d.y.c0;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;
import androidx.core.content.ContextCompat;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class AccessControlSelectHostFragment extends BaseFragment implements BackendCallback {

    /**
     * Filled by AccessControlSelectHostFragment_ViewBinding and set back to null by its unbind, so
     * these fields are only usable while the view is bound.
     */
    public Toolbar toolbar;
    public NonScrollListView lvHosts;

    /**
     * Set in onCreateView and used for colours and drawables.
     */
    public Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        trackScreen("Mesh - Host WLAN-Zeitsteuerung - \u00dcbersicht");
        View view = inflater.inflate(R.layout.fragment_access_control_select_host, container, false);
        // Binding must happen before toolbar and lvHosts are used below, since both are null until
        // then.
        ButterKnife.bind(this, view);
        context = this.requireContext();

        toolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.a1_white));
        toolbar.setTitle("");
        // The cast requires the host activity to be an AppCompatActivity. requireNonNull throws if the fragment
        // has no activity when the view is built.
        AppCompatActivity activity = (AppCompatActivity) this.getActivity();
        Objects.requireNonNull(activity).setSupportActionBar(toolbar);
        // Only this first getSupportActionBar() call is null-checked; the calls below reuse getSupportActionBar() and depend on it.
        Objects.requireNonNull(activity.getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable backArrow = ContextCompat.getDrawable(context, R.drawable.toolbar_ic_arrow_left_white);
        activity.getSupportActionBar().setHomeAsUpIndicator(backArrow);

        // only profiles that are bound to a host are listed
        ArrayList<ProfileDTO> profiles = sessionManager.profileWrapper.getProfiles();
        // For profiles with host names A, null and B, the list shows two rows, A and B, in their
        // original order. Adapter positions therefore index this filtered list, not the session's
        // profile list.
        ArrayList<ProfileDTO> profilesFiltered = new ArrayList<>();
        for (ProfileDTO profile : profiles) {
            if (profile.getHostName() != null) {
                profilesFiltered.add(profile);
            }
        }
        ProfileAdapter adapter = new ProfileAdapter(requireContext(), profilesFiltered);
        lvHosts.setAdapter(adapter);
        c0.a(lvHosts, (parent, v, position, id) -> {
            // The position is looked up in the adapter's filtered list; requireNonNull throws if
            // no item comes back.
            ProfileDTO profile = Objects.requireNonNull(adapter.getItem(position));
            showLoading();
            BackendService backendService = BackendService.getInstance();
            // The host id comes from appSettings.channel, the same value the add button sends;
            // only the profile number differs between rows.
            int hostId = appSettings.channel;
            int profileNumber = profile.getProfileNumber();
            // request runs in the background, the result is delivered on the main thread
            backendService.disposables.add(backendService.apiClient.api
                    .getAccessControlHostProfiles(hostId, profileNumber).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> backendService.onConfigsForProfileResponse(this, response),
                            error -> backendService.onConfigsForProfileError(this, error)));
        });

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Fetches the ever-connected hosts of the device; onSuccess stores them and opens the add-host
     * screen.
     */
    public void onAddProfileButtonClicked() {
        showLoading();
        BackendService.getInstance().getEverConnectedHosts2(this, appSettings.channel);
    }

    @Override
    public SecurityLevel getRequiredSecurityLevel() {
        return SecurityLevel.LEVEL_2;
    }

    @Override
    public void onSuccess(Object result, BackendResponseType responseType) {
        // Response types other than these two match neither branch and leave the loading state as
        // it is.
        if (responseType.equals(BackendResponseType.GET_ACCESS_CONTROL_CONFIGS_FOR_PROFILE)) {
            ProfileWrapperDTO data = (ProfileWrapperDTO) result;
            AccessControlFragment fragment = new AccessControlFragment();
            Bundle bundle = new Bundle();
            // Only the first profile of the response is passed on. get(0) throws on an empty list,
            // and the cast requires the profile object to be Serializable at runtime.
            bundle.putSerializable("hosts_data", (Serializable) data.getProfiles().get(0));
            fragment.setArguments(bundle);
            navigateTo(fragment);
            hideLoading();
        } else if (responseType.equals(BackendResponseType.GET_EVER_CONNECTED_HOSTS)) {
            EverConnectedHostsWrapperDTO data = (EverConnectedHostsWrapperDTO) result;
            // The hosts travel through the session singleton, not through arguments; the add-host
            // fragment is created without a bundle.
            SessionModel.getInstance().everConnectedHosts = data.getEverConnectedHosts();
            AccessControlAddHostFragment fragment = new AccessControlAddHostFragment();
            navigateTo(fragment);
            hideLoading();
        }
    }

    @Override
    public void onFailure(Throwable t, BackendResponseType responseType) {
        // Failures that carry no server code are shown as error code 0.
        showBackendError(0);
        hideLoading();
    }

    @Override
    public void onErrorCode(int errorCode, BackendResponseType responseType) {
        showBackendError(errorCode);
        hideLoading();
    }

}
