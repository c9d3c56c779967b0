package app.ui.devices.access;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.common.dto.associated_devices.EverConnectedHostsDTO;
import at.rallevex.android.a1wlanbox.common.dto.associated_devices.ProfileDTO;

import app.session.model.SessionModel;

import java.util.ArrayList;

/**
 * One row per access profile: title from the matching known host, subtitles with host name and MAC
 * address.
 */
public class ProfileAdapter extends ArrayAdapter<ProfileDTO>
{
    public ArrayList<ProfileDTO> profiles;

    public ProfileAdapter(Context context, ArrayList<ProfileDTO> profiles)
    {
        super(context, R.layout.list_row_item, profiles);
        this.profiles = profiles;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        ProfileDTO profile = getItem(position);

        ProfileViewHolder profileViewHolder;

        // check if an existing view is being reused, otherwise inflate the view
        if (convertView == null)
        {
            profileViewHolder = new ProfileViewHolder();
            // obtain layout inflater service
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            // inflate layout and obtain reference to row model
            convertView = layoutInflater.inflate(R.layout.list_row_item_extended, parent, false);
            // assign reference to view for inserting the title into list row item
            profileViewHolder.titleView = convertView.findViewById(R.id.list_row_view_item_tv_title);
            // assign reference to view for inserting the subtitle into list row item
            profileViewHolder.subtitleView = convertView.findViewById(R.id.list_row_view_item_tv_subtitle);
            // assign reference to 2nd view for inserting the subtitle into list row item
            profileViewHolder.subtitleTwoView = convertView.findViewById(R.id.list_row_view_item_tv_subtitle_two);
            // set arrow graphic as background of arrow view
            View arrow = convertView.findViewById(R.id.list_row_view_item_iv_arrow);
            arrow.setBackground(getContext().getDrawable(R.drawable.list_view_ic_nav_arrow));
            // cache view fields into the tag
            convertView.setTag(profileViewHolder);
        }
        else
        {
            profileViewHolder = (ProfileViewHolder) convertView.getTag();
        }

        // clear the title left over from a reused row
        profileViewHolder.titleView.setText("");

        // load all loaded hosts on list row items to set name attribute
        for (EverConnectedHostsDTO host : SessionModel.getInstance().everConnectedHosts)
        {
            // identify the host linked to the profile's MAC address
            if (host.getPhysAddress().toLowerCase().equals(profile.getMacAddress().toLowerCase()))
            {
                // MAC addresses are matched ignoring case. If several hosts match, the last one
                // sets the title.
                String customeName = host.getCustomName();
                String hostName = host.getHostName();

                String resultName;
                // The literal "NULL" marks a missing custom name, and the host name is shown
                // instead. getCustomName must not return null.
                if (customeName.equals("NULL"))
                {
                    resultName = hostName;
                }
                else
                {
                    resultName = customeName;
                }

                // insert the custom host name into the row's title field
                profileViewHolder.titleView.setText(resultName);
            }
        }

        // insert the host name of the respective profile
        profileViewHolder.subtitleView.setText("Hostname: " + profile.getHostName());
        // insert the mac address of the device related to the respective profile
        profileViewHolder.subtitleTwoView.setText("MAC-Adresse: " + profile.getMacAddress());

        // return the completed row view to render on screen
        return convertView;
    }

    @Override
    public ProfileDTO getItem(int position)
    {
        // Returns null when no list was given.
        if (profiles != null && profiles.size() >= position)
        {
            return profiles.get(position);
        }
        else
        {
            return null;
        }
    }

    /**
     * Caches the three text views so findViewById runs once per inflated row.
     */
    public static class ProfileViewHolder
    {
        public TextView titleView;
        public TextView subtitleView;
        public TextView subtitleTwoView;
    }
}
