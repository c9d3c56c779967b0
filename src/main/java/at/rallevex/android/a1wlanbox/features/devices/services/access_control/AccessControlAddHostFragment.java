/*
 * Lists the hosts that can still get an access-control time-schedule profile and opens the
 * schedule editor for the one picked. onCreateView copies the session's ever-connected hosts and
 * drops each host whose MAC already belongs to a named profile in sessionManager.profileWrapper.
 * It splits the remaining hosts into connected and disconnected lists, each shown in its own list
 * view. Picking a row builds a new ProfileDTO for that host with the first free profile number and
 * stores it in sessionManager.profile. It then navigates to AccessControlFragment with the
 * "hosts_data_new" key, so the editor opens in new-host mode.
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
import at.rallevex.android.a1wlanbox.common.dto.associated_devices.EverConnectedHostsDTO;
import at.rallevex.android.a1wlanbox.common.dto.associated_devices.ProfileConfigDTO;
import at.rallevex.android.a1wlanbox.common.dto.associated_devices.ProfileDTO;
import at.rallevex.android.a1wlanbox.features.base.NonScrollListView;
import at.rallevex.android.a1wlanbox.model.SecurityLevel;

import app.session.model.SessionModel;
import app.ui.base.BaseFragment;
import app.devices.hosts.adapter.ConnectedHostsAdapter;

import butterknife.ButterKnife;

import androidx.appcompat.app.AppCompatActivity;
import d.y.c0;

import java.util.ArrayList;
import java.util.Objects;
import androidx.core.content.ContextCompat;

public class AccessControlAddHostFragment extends BaseFragment {

    public Context context2;
    public ArrayList<EverConnectedHostsDTO> hosts;
    public Toolbar toolbar;
    public NonScrollListView lvConnectedHosts;
    public NonScrollListView lvDisconnectedHosts;

    @Override
    public SecurityLevel getRequiredSecurityLevel() {
        return SecurityLevel.LEVEL_2;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        trackScreen("Mesh - Host WLAN-Zeitsteuerung - Verfügbare Hosts");
        View view = inflater.inflate(R.layout.fragment_access_control_add_host, container, false);
        ButterKnife.bind(this, view);

        context2 = requireContext();
        //Toolbar configuration
        toolbar.setTitleTextColor(ContextCompat.getColor(context2, R.color.a1_white));
        toolbar.setTitle("");
        // getActivity() must be an AppCompatActivity. requireNonNull throws if the fragment has no
        // activity or the activity has no support action bar.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        Objects.requireNonNull(activity).setSupportActionBar(toolbar);
        Objects.requireNonNull(activity.getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable backArrow = ContextCompat.getDrawable(context2, R.drawable.toolbar_ic_arrow_left_white);
        activity.getSupportActionBar().setHomeAsUpIndicator(backArrow);

        //Get everConnectedHosts List
        ArrayList<EverConnectedHostsDTO> everConnectedHosts = SessionModel.getInstance().everConnectedHosts;
        //Get connectedHosts List
        ArrayList<EverConnectedHostsDTO> connectedHosts = new ArrayList<>();
        //Get disconnectedHosts List
        ArrayList<EverConnectedHostsDTO> disconnectedHosts = new ArrayList<>();

        //Get actualList without already selected devices
        hosts = new ArrayList<>();
        // Each host is rebuilt with the copy constructor into a new list, so removing entries
        // below leaves SessionModel.everConnectedHosts unchanged.
        for(EverConnectedHostsDTO i : everConnectedHosts){
            hosts.add(new EverConnectedHostsDTO(i));
        }
        // A profile slot counts as taken only when its host name is non-null. Its MAC is then
        // compared with each host's physical address using case-sensitive equals(), and the first
        // match is removed. The break right after remove() ends the inner loop before its iterator
        // advances again, so no ConcurrentModificationException occurs. An unnamed slot removes
        // nothing.
        for(ProfileDTO p : sessionManager.profileWrapper.getProfiles()){
            for(EverConnectedHostsDTO h : hosts){
                if(p.getHostName() != null){
                    if(p.getMacAddress().equals(h.getPhysAddress())){
                        hosts.remove(h);
                        break;
                    }
                }
            }
        }
        // isActive() picks the list: active hosts go to connectedHosts and all others to
        // disconnectedHosts, each keeping its original order.
        for(EverConnectedHostsDTO i : hosts) {
            if(i.isActive()) {
                connectedHosts.add(i);
            }
            else {
                disconnectedHosts.add(i);
            }
        }
        //Set ListView Adapters
        ConnectedHostsAdapter connectedAdapter = new ConnectedHostsAdapter(context2, connectedHosts);
        ConnectedHostsAdapter disconnectedAdapter = new ConnectedHostsAdapter(context2, disconnectedHosts);
        lvConnectedHosts.setAdapter(connectedAdapter);
        lvDisconnectedHosts.setAdapter(disconnectedAdapter);

        // position indexes connectedHosts, the same list its adapter shows, so a row maps straight
        // to its host.
        c0.a(lvConnectedHosts, (lv, v2, position, id) -> {
            EverConnectedHostsDTO everHost = connectedHosts.get(position);
            ProfileDTO profile = new ProfileDTO();
            profile.setHostName(everHost.getHostName());
            profile.setMacAddress(everHost.getPhysAddress());
            // This is -1 when every slot is named; the value is stored on the profile as is.
            int profileNumber = findFreeProfileNumber();
            profile.setProfileNumber(profileNumber);
            //getConfig arraylist to set data later
            ArrayList<ProfileConfigDTO> configList = new ArrayList<>();
            // The new profile starts with an empty config list, which the editor's adapter
            // receives through sessionManager.profile.
            profile.setConfig(configList);
            // The editor takes the profile from sessionManager.profile, not from the
            // bundle.
            sessionManager.profile = profile;
            AccessControlFragment timeSchedule = new AccessControlFragment();
            Bundle b = new Bundle();
            // The stored value is null. AccessControlFragment only checks containsKey, so the key
            // alone selects new-host mode, which hides the delete button.
            b.putSerializable("hosts_data_new", null);
            timeSchedule.setArguments(b);
            navigateTo(timeSchedule);
        });

        // This works like the connected handler, but position indexes disconnectedHosts.
        c0.a(lvDisconnectedHosts, (lv, v2, position, id) -> {
            EverConnectedHostsDTO everHost = disconnectedHosts.get(position);
            ProfileDTO profile = new ProfileDTO();
            profile.setHostName(everHost.getHostName());
            profile.setMacAddress(everHost.getPhysAddress());
            int profileNumber = findFreeProfileNumber();
            profile.setProfileNumber(profileNumber);
            //getConfig arraylist to set data later
            ArrayList<ProfileConfigDTO> configList = new ArrayList<>();
            profile.setConfig(configList);
            sessionManager.profile = profile;
            AccessControlFragment timeSchedule = new AccessControlFragment();
            Bundle b = new Bundle();
            b.putSerializable("hosts_data_new", null);
            timeSchedule.setArguments(b);
            navigateTo(timeSchedule);
        });
        return view;
    }

    /**
     * Returns the profile number of the first profile, in list order, whose host name is null. For
     * slots numbered 3 (named), 5 (unnamed) and 7 (unnamed) it returns 5. With no unnamed slot, or
     * an empty list, it returns -1.
     */
    public final int findFreeProfileNumber(){
        ArrayList<ProfileDTO> profileList = sessionManager.profileWrapper.getProfiles();
        for(int i = 0; i < profileList.size(); i++){
            if(profileList.get(i).getHostName() == null){
                return profileList.get(i).getProfileNumber();
            }
        }
        return -1;
    }
}
