package at.rallevex.android.a1wlanbox.features.devices;

import android.view.View;
import android.widget.ListView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;

import f.b.c_2;

/**
 * Binds the devices layout's views to the fragment's fields. Each field is assigned once, in this
 * constructor.
 */
public class DevicesFragment_ViewBinding implements Unbinder {

    public DevicesFragment_ViewBinding(DevicesFragment target, View source) {
        target.clRootContainer = c_2.b(source, R.id.fragment_devices_cl_root, "field 'clRootContainer'", ConstraintLayout.class);
        target.vpDevices = c_2.b(source, R.id.fragment_devices_vp_devices, "field 'vpDevices'", ViewPager.class);
        target.tlDots = c_2.b(source, R.id.fragment_devices_tl_dots, "field 'tlDots'", TabLayout.class);
        target.lvDeviceServices = c_2.b(source, R.id.fragment_devices_lv_services, "field 'lvDeviceServices'", ListView.class);
        // Unlike the fields above, no view class is passed for the services overlay.
        target.lvServicesOverlay = c_2.a(source, R.id.fragment_devices_lv_services_overlay, "field 'lvServicesOverlay'");
    }

}
