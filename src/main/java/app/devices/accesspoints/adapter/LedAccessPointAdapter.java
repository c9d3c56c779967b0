package app.devices.accesspoints.adapter;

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
 * Adapter for the list of led status of the access points.
 */
public class LedAccessPointAdapter extends ArrayAdapter<AccessPoint> {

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
     * Constructor for LedAccessPointAdapter.
     *
     * @param context Context of this adapter.
     * @param objects List of access points.
     */
    public LedAccessPointAdapter(Context context, ArrayList<AccessPoint> objects) {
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
     * Builds the list item showing the LED status of the access point.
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

        // A null convertView means no recycled row is available. A row is then inflated and its
        // views are looked up once and cached in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.list_row_item, parent, false);
            viewHolder.title = convertView.findViewById(R.id.list_row_view_item_tv_title);
            viewHolder.subtitle = convertView.findViewById(R.id.list_row_view_item_tv_subtitle);
            convertView.setTag(viewHolder);
        } else {
            // Recycled rows carry the holder set when they were inflated, so findViewById is not
            // repeated.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.title.setText(accessPoint.getAlias());

        // Maps the LED brightness value to the label shown as subtitle.
        switch (accessPoint.getLedBrightness()) {
            case "Normal":
                viewHolder.subtitle.setText("Ein");
                break;
            case "Dim":
                viewHolder.subtitle.setText("Gedimmt");
                break;
            case "Off":
                viewHolder.subtitle.setText("Aus");
                break;
            // Any unrecognised brightness is shown as on, the same as Normal.
            default:
                viewHolder.subtitle.setText("Ein");
        }

        return convertView;
    }
}
