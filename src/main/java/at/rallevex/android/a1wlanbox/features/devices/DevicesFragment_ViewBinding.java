/*
 * Copies views from the inflated devices layout into DevicesFragment's fields and clears them
 * again. The constructor looks up the root ConstraintLayout, the ViewPager, the TabLayout, the
 * services ListView and the services overlay view by their ids. unbind() sets the same five fields
 * back to null. Each lookup throws at once if its id is missing from source or the view has a
 * different type.
 */
package at.rallevex.android.a1wlanbox.features.devices;

import android.view.View;
import android.widget.ListView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;

import butterknife.internal.Utils;

public class DevicesFragment_ViewBinding implements Unbinder {
    private DevicesFragment target;


    public DevicesFragment_ViewBinding(DevicesFragment target, View source) {
        this.target = target;
        target.clRootContainer = Utils.findRequiredViewAsType(source, R.id.fragment_devices_cl_root, "field 'clRootContainer'", ConstraintLayout.class);
        target.vpDevices = Utils.findRequiredViewAsType(source, R.id.fragment_devices_vp_devices, "field 'vpDevices'", ViewPager.class);
        target.tlDots = Utils.findRequiredViewAsType(source, R.id.fragment_devices_tl_dots, "field 'tlDots'", TabLayout.class);
        target.lvDeviceServices = Utils.findRequiredViewAsType(source, R.id.fragment_devices_lv_services, "field 'lvDeviceServices'", ListView.class);
        target.lvServicesOverlay = Utils.findRequiredView(source, R.id.fragment_devices_lv_services_overlay, "field 'lvServicesOverlay'");
    }

    @Override
    public void unbind() {
        DevicesFragment target = this.target;
        // A binding can be cleared only once: this.target is set to null on the first call, so a
        // second unbind() throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.clRootContainer = null;
        target.vpDevices = null;
        target.tlDots = null;
        target.lvDeviceServices = null;
        target.lvServicesOverlay = null;
    }
}
