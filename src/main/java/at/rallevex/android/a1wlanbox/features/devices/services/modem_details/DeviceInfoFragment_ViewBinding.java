package at.rallevex.android.a1wlanbox.features.devices.services.modem_details;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.features.base.ListRowView;

import butterknife.Unbinder;

import d.y.c0;

import f.b.b;
import f.b.c_2;

/**
 * Sets the fragment's view fields from the inflated layout by id. The fields stay null until the
 * fragment binds its view in onCreateView.
 */
public class DeviceInfoFragment_ViewBinding implements Unbinder {
    public DeviceInfoFragment_ViewBinding(final DeviceInfoFragment target, View source) {
        target.toolbar = c_2.b(source, R.id.fragment_device_info_tb, "field 'toolbar'", Toolbar.class);
        target.tvToolbarTitle = c_2.b(source, R.id.fragment_device_info_tb_title, "field 'tvToolbarTitle'", TextView.class);
        target.tvDeviceTitle = c_2.b(source, R.id.fragment_device_info_device_title, "field 'tvDeviceTitle'", TextView.class);
        target.tvDeviceModel = c_2.b(source, R.id.fragment_device_info_device_model, "field 'tvDeviceModel'", TextView.class);
        target.ivDeviceImage = c_2.b(source, R.id.fragment_device_info_device_iv, "field 'ivDeviceImage'", ImageView.class);

        target.lrvModel = c_2.b(source, R.id.fragment_device_info_model, "field 'lrvModel'", ListRowView.class);
        target.lrvFirmwareVersion = c_2.b(source, R.id.fragment_device_info_firmware_version, "field 'lrvFirmwareVersion'", ListRowView.class);
        target.lrvSerialNumber = c_2.b(source, R.id.fragment_device_info_serial_number, "field 'lrvSerialNumber'", ListRowView.class);
        target.lrvAccessType = c_2.b(source, R.id.fragment_device_info_access_type, "field 'lrvAccessType'", ListRowView.class);

        // The supported-devices view has no field of its own. It is looked up only to forward
        // clicks to onSupportedDevicesClicked.
        c0.a(c_2.a(source, R.id.fragment_device_info_tv_supported_devices, "method 'onSupportedDevicesClicked'"), new b() {
            @Override public void a(View view) { target.onSupportedDevicesClicked(); }
        });
    }
}
