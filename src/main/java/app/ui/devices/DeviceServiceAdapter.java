package app.ui.devices;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.common.pojo.DeviceService;

import java.util.ArrayList;

/**
 * One row per device service with title and subtitle. Row views are reused through a view holder
 * kept in the tag.
 */
public class DeviceServiceAdapter extends ArrayAdapter<DeviceService>
{
    public ArrayList<DeviceService> services;

    public DeviceServiceAdapter(Context context, ArrayList<DeviceService> services)
    {
        super(context, R.layout.list_row_item, services);
        this.services = services;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        DeviceService deviceService = getItem(position);

        DeviceServiceViewHolder serviceViewHolder;

        // check if an existing view is being reused, otherwise inflate the view
        if (convertView == null)
        {
            serviceViewHolder = new DeviceServiceViewHolder();
            // obtain layout inflater service
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            // inflate layout and obtain reference to row model
            convertView = layoutInflater.inflate(R.layout.list_row_item, parent, false);
            // assign reference to view for inserting the name
            serviceViewHolder.titleView = convertView.findViewById(R.id.list_row_view_item_tv_title);
            // assign reference to view for inserting the full name
            serviceViewHolder.subtitleView = convertView.findViewById(R.id.list_row_view_item_tv_subtitle);
            // cache view fields into the tag
            convertView.setTag(serviceViewHolder);
        }
        else
        {
            // Recycled rows were inflated in the branch above, so their tag holds this holder.
            serviceViewHolder = (DeviceServiceViewHolder) convertView.getTag();
        }

        // populate data into the template view using the data object
        serviceViewHolder.titleView.setText(deviceService.getTitle());
        // deviceService is null when services is null, so rows are only bound with a list present.
        serviceViewHolder.subtitleView.setText(deviceService.getSubtitle());

        // return the completed row view to render on screen
        return convertView;
    }

    @Override
    public DeviceService getItem(int position)
    {
        // Returns null when no list was given.
        if (services != null && services.size() >= position)
        {
            return services.get(position);
        }
        else
        {
            return null;
        }
    }

    /**
     * Caches row child views so findViewById runs once per inflated row.
     */
    public static class DeviceServiceViewHolder
    {
        public TextView titleView;
        public TextView subtitleView;
    }
}
