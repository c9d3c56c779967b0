package app.devices.hosts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.common.dto.associated_devices.EverConnectedHostsDTO;

import java.util.ArrayList;

/**
 * Model for the list of connected hosts.
 */
public class ConnectedHostsAdapter extends ArrayAdapter<EverConnectedHostsDTO> {

    /**
     * Context of the adapter.
     */
    public Context context;

    /**
     * TextViews to access the text views of the adapter item.
     */
    public static class ViewHolder {

        /**
         * This is the first TextView of the holder.
         */
        public TextView title;

        /**
         * This is the second TextView of the holder.
         */
        public TextView subtitle;


        /**
         * This is the third TextView of the holder.
         */
        public TextView subtitleTwo;

        /**
         * This is the ImageView of the holder.
         */
        public ImageView icon;
    }

    /**
     * Contains the hosts.
     */
    public ArrayList<EverConnectedHostsDTO> accessPoints;

    /**
     * Constructor for ConnectedHostsAdapter.
     *
     * @param context Context of this adapter.
     * @param objects List of hosts.
     */
    public ConnectedHostsAdapter(Context context, ArrayList<EverConnectedHostsDTO> objects) {
        super(context, R.layout.list_row_item, objects);
        accessPoints = objects;
        // Kept for loading the connection-type drawables in getView.
        this.context = context;
    }

    /**
     * Return the item of the list.
     *
     * @param position Position of the list.
     * @return Returns an {@link EverConnectedHostsDTO}, or null if there is none at this position.
     */
    @Override
    public EverConnectedHostsDTO getItem(int position) {
        // A null list or a position past the end yields null instead of an
        // IndexOutOfBoundsException.
        if (accessPoints != null && accessPoints.size() > position) {
            return accessPoints.get(position);
        }
        return null;
    }

    /**
     * Builds a list item based on the host.
     *
     * @param position    Position of the list item.
     * @param convertView The view of the list item.
     * @param parent      The parent view group.
     * @return The list item view.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EverConnectedHostsDTO host = getItem(position);
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Uses the extended row layout, which has a second subtitle and an icon, not the
            // layout given to the superclass.
            convertView = inflater.inflate(R.layout.list_row_item_extended, parent, false);
            viewHolder.title = convertView.findViewById(R.id.list_row_view_item_tv_title);
            viewHolder.subtitle = convertView.findViewById(R.id.list_row_view_item_tv_subtitle);
            viewHolder.subtitleTwo = convertView.findViewById(R.id.list_row_view_item_tv_subtitle_two);
            viewHolder.icon = convertView.findViewById(R.id.list_row_view_item_iv_icon);
            convertView.setTag(viewHolder);
        } else {
            // Recycled rows reuse the holder with all four views cached at inflation.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The literal string "NULL" marks an unset custom name; the host name is then shown as
        // title.
        viewHolder.title.setText(host.getCustomName().equals("NULL") ? host.getHostName() : host.getCustomName());
        viewHolder.subtitle.setText("Hostname: " + host.getHostName());
        viewHolder.subtitleTwo.setText("MAC-Adresse: " + host.getPhysAddress());

        // Only active hosts show a connection-type icon. Inactive rows use GONE so the icon takes
        // no space. Both branches set visibility because recycled rows keep the previous state.
        if (host.isActive()) {
            viewHolder.icon.setVisibility(View.VISIBLE);
            int image = 0;
            // A band other than these three leaves image at 0.
            switch (host.getBand()) {
                case "WiFi2.4G":
                    image = R.drawable.ic_connection_type_wifi_24ghz;
                    break;
                case "WiFi5G":
                    image = R.drawable.ic_connection_type_wifi_5ghz;
                    break;
                case "Ethernet":
                    image = R.drawable.ic_connection_type_lan;
                    break;
            }

            viewHolder.icon.setImageDrawable(image != 0 ? ContextCompat.getDrawable(context, image) : null);
        } else {
            viewHolder.icon.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Sets a custom name on the host at the given position and refreshes the list.
     */
    public void renameHost(int position, String hostName) {
        // position indexes the backing list directly and must be in range. notifyDataSetChanged
        // redraws visible rows with the new title.
        EverConnectedHostsDTO host = accessPoints.get(position);
        host.setCustomName(hostName);
        notifyDataSetChanged();
    }
}
