package app.ui.devices;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.common.pojo.DeviceListItem;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.analytics.AnalyticsTracker;

import java.util.List;

/**
 * One page per device. devices must be assigned before pages are built; getCount reports 0 while
 * it is null.
 */
public class DevicePagerAdapter extends PagerAdapter
{
    public Context context;

    public List<DeviceListItem> devices;

    private Picasso imageLoader;

    public DevicePagerAdapter(Context context)
    {
        this.context = context;
    }

    public int getCount()
    {
        return devices != null ? devices.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o)
    {
        // Pages are keyed by their root view, the object instantiateItem returns.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position)
    {
        // obtain layout inflater service
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // inflate layout and obtain base view to add other elements
        View baseView = layoutInflater.inflate(R.layout.pager_item_devices, null);

        // assign reference to the devices image
        ImageView pagerItemViewImage = (ImageView) baseView.findViewById(R.id.pager_item_devices_iv);
        // assign reference to the devices title
        TextView pagerItemViewTitle = (TextView) baseView.findViewById(R.id.pager_item_device_tv_title);
        // assign reference to the devices model
        TextView pagerItemViewModel = (TextView) baseView.findViewById(R.id.pager_item_device_tv_model);

        pagerItemViewTitle.setText(devices.get(position).getFriendlyName());
        pagerItemViewModel.setText(context.getString(R.string.devices_device_model_name, devices.get(position).getModel()));

        // insert the device image from the specified URL into the image view
        RequestCreator imageRequest = getImageLoader().load(devices.get(position).getImagePath());
        // use a placeholder as long as the image is loading
        imageRequest.placeholder(R.drawable.common_ic_modem_default);
        // load the image into the ImageView
        imageRequest.into(pagerItemViewImage, null);

        ((ViewPager) container).addView(baseView, 0);

        return baseView;
    }

    // report image loading failures to analytics
    private Picasso getImageLoader()
    {
        if (imageLoader == null)
        {
            Picasso.Builder builder = new Picasso.Builder(context);
            // All pages share one Picasso instance. Any load failure sends a global "Fehlercode"
            // event, e.g. path "x.png" gives action "GET /static/images/devices/x.png".
            // AnalyticsTracker.instance must already exist.
            builder.listener((picasso, uri, exception) -> AnalyticsTracker.instance.trackGlobalEvent("Fehlercode",
                    "GET /static/images/devices/" + uri, ""));
            imageLoader = builder.build();
        }
        return imageLoader;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        ViewPager viewPager = (ViewPager) container;
        View view = (View) object;
        // Removes the same view that instantiateItem added and returned for this page.
        viewPager.removeView(view);
    }
}
