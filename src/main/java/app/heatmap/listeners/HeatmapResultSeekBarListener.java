/*
 * Applies the heatmap's maximum dBm slider value only when the user releases the seek bar;
 * progress changes during a drag and touch starts do nothing.
 */
package app.heatmap.listeners;

import android.view.View;
import android.widget.SeekBar;

import at.rallevex.android.a1wlanbox.features.services.heatmap.HeatmapResultActivity;

public class HeatmapResultSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final HeatmapResultActivity activity;

    public HeatmapResultSeekBarListener(final HeatmapResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        // These controls are disabled before the page starts redrawing with the new limit.
        activity.showAdviceButton.setEnabled(false);
        activity.btnShare.setEnabled(false);
        activity.maxDbmSeekBar.setEnabled(false);

        // Sets the new limit in the page script, then calls onWebViewAlmostFinished on the
        // CallToAndroidFunction bridge so the Android side learns that the script ran.
        activity.wvHeatmap.loadUrl("javascript:HeimoHeatmap.setMaxDBm(" + activity.getSliderMaxDbm() + ");"
                + " var FunctionTwo = function() { window.CallToAndroidFunction.onWebViewAlmostFinished();}; FunctionTwo()");

        activity.pbWebViewProgress.setVisibility(View.VISIBLE);
    }
}
