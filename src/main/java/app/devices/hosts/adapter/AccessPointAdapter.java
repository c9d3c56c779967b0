package app.devices.hosts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.common.dto.associated_devices.AccessPoint;

import java.util.ArrayList;

/**
 * Model for the list of connected access points.
 */
public class AccessPointAdapter extends ArrayAdapter<AccessPoint> {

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
    }

    /**
     * Contains the detected access points.
     */
    public ArrayList<AccessPoint> accessPoints;

    /**
     * Constructor for AccessPointAdapter.
     *
     * @param context Context of this adapter.
     * @param objects List of access points.
     */
    public AccessPointAdapter(Context context, ArrayList<AccessPoint> objects) {
        super(context, R.layout.list_row_item, objects);
        // Keeps the same list reference handed to the superclass; getItem reads from this field.
        accessPoints = objects;
    }

    /**
     * Return the item of the list.
     *
     * @param position Position of the list.
     * @return Returns an {@link AccessPoint}, or null if there is none at this position.
     */
    @Override
    public AccessPoint getItem(int position) {
        // A null list or a position past the end yields null instead of an
        // IndexOutOfBoundsException.
        if (accessPoints != null && accessPoints.size() > position) {
            return accessPoints.get(position);
        }
        return null;
    }

    /**
     * Builds a list item based on the access point.
     *
     * @param position    Position of the list item.
     * @param convertView The view of the list item.
     * @param parent      The parent view group.
     * @return The list item view.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AccessPoint accessPoint = getItem(position);
        ViewHolder viewHolder;

        // Inflates a row only when no recycled view is given, caching both text views in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.list_row_item, parent, false);
            viewHolder.title = convertView.findViewById(R.id.list_row_view_item_tv_title);
            viewHolder.subtitle = convertView.findViewById(R.id.list_row_view_item_tv_subtitle);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Empty suffix by default, so non-master rows show only the alias.
        String text = "";

        // A parent index of -1 marks the root access point, shown as "Alias (Master)".
        if (accessPoint.getParentAccessPointIndex() == -1) {
            text = " (Master)";
        }
        viewHolder.title.setText(accessPoint.getAlias() + text);
        viewHolder.subtitle.setText("MAC-Adresse: " + accessPoint.getMacAddress());
        return convertView;
    }
}
