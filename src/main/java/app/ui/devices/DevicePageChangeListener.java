package app.ui.devices;

import android.annotation.TargetApi;
import android.os.Build;

import androidx.viewpager.widget.ViewPager;

import at.rallevex.android.a1wlanbox.features.devices.DevicesFragment;

/**
 * The {DevicePageChangeListener} updates the services overlay of the {DevicesFragment} while the device pager
 * scrolls and forwards page selections to the fragment.
 */
public class DevicePageChangeListener implements ViewPager.OnPageChangeListener
{
    public final DevicesFragment fragment;

    public DevicePageChangeListener(DevicesFragment fragment)
    {
        this.fragment = fragment;
    }

    /**
     * positionOffsetPixels is 0 only when the pager rests exactly on a page. Any partial offset
     * dims the services list under a 0.7 alpha overlay and blocks it until the pager settles.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // while scrolling between devices, show the overlay and disable the services list
        if (positionOffsetPixels != 0)
        {
            fragment.lvServicesOverlay.setAlpha(0.7f);
            fragment.lvDeviceServices.setEnabled(false);
        }
        // once the pager has settled, hide the overlay and enable the services list
        else
        {
            fragment.lvServicesOverlay.setAlpha(0.0f);
            fragment.lvDeviceServices.setEnabled(true);
        }
    }

    public void onPageSelected(int position)
    {
        // Hands the new position to DevicesFragment's static helper along with this listener's
        // fragment.
        DevicesFragment.onPageChanged(fragment, position);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void onPageScrollStateChanged(int state)
    {

    }
}
