/*
 * Lets the user mark the modem's position on the floor-plan image before measuring points are
 * placed. A tap puts a single modem icon at the touch position, records it as modemPoint and
 * enables the next button. onNextButtonClick passes the plan URI string and that point to
 * HeatmapSetMeasuredPointsActivity. While the screen is resumed, an RSSI subscription shows the
 * current signal in the signal panel.
 */
package at.rallevex.android.a1wlanbox.features.services.heatmap;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.common.MeasuringPoint;

import butterknife.ButterKnife;

import d.y.c0;

import app.analytics.AnalyticsTracker;
import app.wifi.base.BaseWifiActivity;
import app.wifi.monitor.WifiService;

import java.util.Objects;

import rx.Subscription;
import rx.functions.Action1;
import androidx.core.content.ContextCompat;

public class HeatmapSetModemActivity extends BaseWifiActivity {

    public static final String TAG = HeatmapSetModemActivity.class.getSimpleName();

    public ConstraintLayout clMain;

    public Toolbar toolbar;

    public ImageView ivRoomPlan;

    public RelativeLayout rlModemPositioningArea;

    public LinearLayout llSignalPanel;

    public ConstraintLayout clInfoView;

    public LinearLayout llNavigationButtonPanel;

    public TextView tvSignalStrength;

    public TextView tvInfoTitle;

    public TextView tvInfoStep;

    public TextView tvInfoText;

    public Button btnNext;

    /**
     * Parsed from the room_plan_image extra; it stays null if that extra is absent.
     */
    public Uri roomPlanUri;

    /**
     * Null until the first tap, so initViews starts with the next button disabled.
     */
    public MeasuringPoint modemPoint;

    public Subscription subscription;

    @Override
    public Action1<Throwable> wifiStateErrorHandler() {
        // Errors from the RSSI stream are only logged at info level; String.valueOf turns a null
        // message into the text "null".
        return t -> Log.i(TAG, String.valueOf(t.getMessage()));
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_heatmap_set_modem);
        trackScreen("Heatmap Modem platzieren");

        // Binding must run before the code below, because it fills clMain, toolbar, ivRoomPlan and
        // rlModemPositioningArea and wires the touch and click handlers.
        ButterKnife.bind(this);

        tvSignalStrength = findViewById(R.id.heatmap_iv_signal_strength);
        tvInfoTitle = findViewById(R.id.heatmap_info_view_tv_title);
        tvInfoStep = findViewById(R.id.heatmap_info_view_tv_step);
        tvInfoText = findViewById(R.id.heatmap_info_view_tv_info);
        btnNext = findViewById(R.id.heatmap_btn_next);

        if(getIntent().hasExtra("room_plan_image")) {
            roomPlanUri = Uri.parse(Objects.requireNonNull(getIntent().getExtras()).getString("room_plan_image"));
            ivRoomPlan.setImageURI(roomPlanUri);
        }

        // Setze White Navigation Bar
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.a1_white));
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Setze weißes Zurück-Icon
        Drawable iconWhite = ContextCompat.getDrawable(this, R.drawable.toolbar_ic_arrow_left_white);
        getSupportActionBar().setHomeAsUpIndicator(iconWhite);

        // Setze Button status
        btnNext.setEnabled(modemPoint != null);

        // Setze Info Linie
        tvInfoTitle.setText(getString(R.string.heatmap_set_modem_title));
        tvInfoStep.setText(getString(R.string.heatmap_set_modem_step));
        tvInfoText.setText(getString(R.string.heatmap_set_modem_info));

        // On each layout pass, the positioning area's height is set to the plan image's measured
        // height.
        clMain.getViewTreeObserver().addOnGlobalLayoutListener(
                () -> {
                    ViewGroup.LayoutParams params = rlModemPositioningArea.getLayoutParams();
                    params.height = ivRoomPlan.getMeasuredHeight();
                }
        );

        connectivityMonitor = WifiService.getInstance(getApplicationContext());
    }

    public final void showSignalStrength(final int signalStrength) {
        tvSignalStrength.setText(String.valueOf(signalStrength));
    }

    /**
     * Only ACTION_DOWN acts, and all events are reported as consumed. Each tap clears the area
     * with removeAllViews before adding the new icon, so at most one modem marker exists. The tap
     * also overwrites modemPoint with the touch coordinates and a fixed dBm of -40.
     */
    public boolean onRoomPlanImageClick(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            ImageView ivModemImage;
            int x = (int) event.getX();
            int y = (int) event.getY();

            ivModemImage = c0.a(this, x, y);

            rlModemPositioningArea.removeAllViews();
            rlModemPositioningArea.addView(ivModemImage);

            // These are raw touch coordinates in the image view's pixels;
            // HeatmapSetMeasuredPointsActivity later passes the same values to c0.a and to
            // normalizePoints.
            modemPoint = new MeasuringPoint(x, y, -40);

            btnNext.setEnabled(true);
        }

        return true;
    }

    /**
     * Requires roomPlanUri, which is set only when the starting intent carried room_plan_image.
     * The button is enabled only after a tap has set modemPoint.
     */
    public void onNextButtonClick() {
        Intent intent = new Intent(this, HeatmapSetMeasuredPointsActivity.class);
        intent.putExtra("room_plan_image", roomPlanUri.toString());
        intent.putExtra("modem", modemPoint);

        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(id == android.R.id.home) {
            confirmLeaveHeatmap(true);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the subscription created in onResume.
        subscription.unsubscribe();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen is tracked on every resume as well as once in initViews.
        AnalyticsTracker.getInstance(getApplication()).trackScreen("Heatmap Modem platzieren");
        // If connectivityMonitor has not been set, the subscription is skipped.
        if(connectivityMonitor != null) {
            subscription = connectivityMonitor.observeRssi(1000.0F)
                    .subscribe(this::showSignalStrength, wifiStateErrorHandler());
        }
    }
}
