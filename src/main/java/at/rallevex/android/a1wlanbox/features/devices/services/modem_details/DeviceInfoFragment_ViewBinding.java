/*
 * Connects DeviceInfoFragment's public view fields to the views of its inflated layout, and
 * releases them again. The constructor looks up each view by id, assigns it into the fragment and
 * attaches a click listener that calls onSupportedDevicesClicked. unbind clears those fields and
 * may run only once per binding.
 */
package at.rallevex.android.a1wlanbox.features.devices.services.modem_details;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.features.base.ListRowView;

import butterknife.Unbinder;

import d.y.c0;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DeviceInfoFragment_ViewBinding implements Unbinder {
    private DeviceInfoFragment target;

    public DeviceInfoFragment_ViewBinding(final DeviceInfoFragment target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is missing from source or the view has another
        // type; the quoted text names the field in that error message.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.fragment_device_info_tb, "field 'toolbar'", Toolbar.class);
        target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.fragment_device_info_tb_title, "field 'tvToolbarTitle'", TextView.class);
        target.tvDeviceTitle = Utils.findRequiredViewAsType(source, R.id.fragment_device_info_device_title, "field 'tvDeviceTitle'", TextView.class);
        target.tvDeviceModel = Utils.findRequiredViewAsType(source, R.id.fragment_device_info_device_model, "field 'tvDeviceModel'", TextView.class);
        target.ivDeviceImage = Utils.findRequiredViewAsType(source, R.id.fragment_device_info_device_iv, "field 'ivDeviceImage'", ImageView.class);

        target.lrvModel = Utils.findRequiredViewAsType(source, R.id.fragment_device_info_model, "field 'lrvModel'", ListRowView.class);
        target.lrvFirmwareVersion = Utils.findRequiredViewAsType(source, R.id.fragment_device_info_firmware_version, "field 'lrvFirmwareVersion'", ListRowView.class);
        target.lrvSerialNumber = Utils.findRequiredViewAsType(source, R.id.fragment_device_info_serial_number, "field 'lrvSerialNumber'", ListRowView.class);
        target.lrvAccessType = Utils.findRequiredViewAsType(source, R.id.fragment_device_info_access_type, "field 'lrvAccessType'", ListRowView.class);

        // ButterKnife's DebouncingOnClickListener drops clicks that arrive before the previous
        // click has been processed on the main thread, so a quick double tap opens
        // SupportedModemsFragment only once.
        c0.a(Utils.findRequiredView(source, R.id.fragment_device_info_tv_supported_devices, "method 'onSupportedDevicesClicked'"), new DebouncingOnClickListener() {
            @Override public void doClick(View view) { target.onSupportedDevicesClicked(); }
        });
    }

    @Override
    public void unbind() {
        DeviceInfoFragment target = this.target;
        // Clearing target before the fields makes a second call throw instead of running the
        // cleanup again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the fragment's references to views of a layout that is no
        // longer in use.
        target.toolbar = null;
        target.tvToolbarTitle = null;
        target.tvDeviceTitle = null;
        target.tvDeviceModel = null;
        target.ivDeviceImage = null;
        target.lrvModel = null;
        target.lrvFirmwareVersion = null;
        target.lrvSerialNumber = null;
        target.lrvAccessType = null;
    }
}
