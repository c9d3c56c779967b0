/*
 * Lets the user tap measuring points onto a floor-plan image after the modem position has been
 * chosen, then hands the collected points to the result screen. initViews reads the plan URI and
 * the modem point from the starting intent and draws the modem icon first. onResume starts an RSSI
 * subscription, and through showSignalStrength each value becomes currentSignal. A tap on the plan
 * either opens a remove/keep dialog for an existing point or adds an icon and label pair and
 * records the point in two parallel lists. onNextButtonClick serializes the raw and normalized
 * points to JSON and starts HeatmapResultActivity.
 */
package at.rallevex.android.a1wlanbox.features.services.heatmap;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.common.MeasuringPoint;

import app.wifi.base.BaseWifiActivity;
import app.heatmap.listeners.HeatmapSetPointsLayoutListener;
import app.wifi.monitor.WifiService;

import butterknife.ButterKnife;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import androidx.appcompat.app.AlertDialog;
import d.y.c0;

import rx.Subscription;
import rx.functions.Action1;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import androidx.core.content.ContextCompat;

public class HeatmapSetMeasuredPointsActivity extends BaseWifiActivity {

    public static final String TAG = HeatmapSetMeasuredPointsActivity.class.getSimpleName();

    public ConstraintLayout clMain;

    public Toolbar toolbar;

    public ImageView ivRoomPlan;

    public RelativeLayout rlMeasuredPoints;

    public LinearLayout llSignalPanel;

    public ConstraintLayout clInfoView;

    public LinearLayout llNavigationButtonPanel;

    public TextView tvSignalStrength;

    public TextView tvInfoTitle;

    public TextView tvInfoStep;

    public TextView tvInfoText;

    public Button btnNext;

    /**
     * Point centers in plan-view pixels, one per placed point, in tap order. The list stays
     * index-aligned with measuredPointsPlan and with the icon/label pairs in rlMeasuredPoints, and
     * it is used for hit testing and normalization.
     */
    public List<MeasuringPoint> measuredPoints = new ArrayList<>();

    /**
     * The same points as measuredPoints, but each holds the icon's top-left corner (center minus
     * half the icon size); these are the points written to json_data.
     */
    public List<MeasuringPoint> measuredPointsPlan = new ArrayList<>();

    public String measuredPointsJson;

    public String normalizedJson;

    public MeasuringPoint modemPoint;

    /**
     * initViews assigns it the same reference as modemPoint, and it is the first entry in
     * json_data.
     */
    public MeasuringPoint modemPointCopy;

    public String roomPlanImage;

    public int measuringSize;

    /**
     * Latest RSSI value from the subscription. It stays 0 until the first reading arrives, and
     * taps are ignored while it is 0.
     */
    public int currentSignal;

    /**
     * True from adding a point until its rotation animation ends; taps in that window are ignored
     * so a second point cannot start mid-animation.
     */
    public boolean isPlacing = false;

    public Subscription subscription;

    /**
     * Errors from the RSSI subscription are reported with Crashlytics.logException.
     */
    @Override
    public Action1<Throwable> wifiStateErrorHandler() {
        return Crashlytics::logException;
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_heatmap_set_measured_points);
        trackScreen("Heatmap Messpunkt platzieren");

        // Binding must run before the steps below, because it fills clMain, toolbar, ivRoomPlan
        // and rlMeasuredPoints and attaches the touch and next-button handlers.
        ButterKnife.bind(this);

        tvSignalStrength = findViewById(R.id.heatmap_iv_signal_strength);
        tvInfoTitle = findViewById(R.id.heatmap_info_view_tv_title);
        tvInfoStep = findViewById(R.id.heatmap_info_view_tv_step);
        tvInfoText = findViewById(R.id.heatmap_info_view_tv_info);
        btnNext = findViewById(R.id.heatmap_btn_next);

        Intent intent = getIntent();
        if(intent.hasExtra("room_plan_image")) {
            roomPlanImage = Objects.requireNonNull(getIntent().getExtras()).getString("room_plan_image");
            ivRoomPlan.setImageURI(Uri.parse(roomPlanImage));
        }

        // The modem icon is added before any measuring point, so it becomes child 0 of
        // rlMeasuredPoints; the i * 2 + 1 index arithmetic in onRoomPlanImageClick relies on this.
        if(intent.hasExtra("modem")) {
            modemPoint = getIntent().getParcelableExtra("modem");
            modemPointCopy = modemPoint;
            ImageView ivModem = c0.a(this, (int) modemPoint.getX(), (int) modemPoint.getY());
            rlMeasuredPoints.addView(ivModem);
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

        // Setze Info Linie
        tvInfoTitle.setText(getString(R.string.heatmap_set_measured_points_title));
        tvInfoStep.setText(getString(R.string.heatmap_set_measured_points_step));
        tvInfoText.setText(getString(R.string.heatmap_set_measured_points_info));

        // Button nur freischalten wenn Mindestanzahl erreicht
        btnNext.setEnabled(measuredPoints.size() >= 5);

        // Runs on every global layout pass of the main layout; the listener receives this
        // activity.
        clMain.getViewTreeObserver().addOnGlobalLayoutListener(
                new HeatmapSetPointsLayoutListener(this)
        );

        // connectivityMonitor must be set here because onResume subscribes to it.
        connectivityMonitor = WifiService.getInstance(getApplicationContext());
    }

    /**
     * Called for each RSSI emission; it stores the value for new points and shows it in the signal
     * panel.
     */
    public final void showSignalStrength(final int signalStrength) {
        currentSignal = signalStrength;
        tvSignalStrength.setText(String.valueOf(signalStrength));
    }

    /**
     * Maps each point to a 0–1 range relative to the plan image's measured size and appends the
     * modem last. x is divided by the width. y is first shifted by yOffset = (height / 2 − y) /
     * −10, where height / 2 uses integer division, and is then divided by the height. Example with
     * a 1080×1000 plan and a point at (540, 300): yOffset = (500 − 300) / −10 = −20, giving (0.5,
     * 0.32). Points with dBm 80 or above are skipped, but the modem is always added.
     */
    public final List<MeasuringPoint> normalizePoints(final List<MeasuringPoint> measuredPoints, final MeasuringPoint modem) {
        List<MeasuringPoint> normalizedPoints = new ArrayList<>();

        double yOffset;

        // Punkte normalisieren
        double tempX;
        double tempY;

        // Intervall Punktkoordinaten basierend auf Grundrissgröße
        double intervalX = ivRoomPlan.getMeasuredWidth() - 0;
        double intervalY = ivRoomPlan.getMeasuredHeight() - 0;

        // Alle vorhandenen Punkte normalisieren und neue Liste aufbauen
        for(MeasuringPoint m : measuredPoints) {
            // Because skipped points add no entry, the result can be shorter than the input list
            // plus one.
            if (m.getDbm() >= 80) {
                continue;
            }

            // Y-Koordinaten angleichen Grundriss/Messpunkte (ivRoomPlan-Höhe / 2)
            yOffset =  (ivRoomPlan.getMeasuredHeight() / 2 - m.getY()) / -10;

            tempX = (m.getX() - 0) / intervalX;
            tempY = (m.getY() - yOffset) / intervalY;

            normalizedPoints.add(new MeasuringPoint(tempX, tempY, m.getDbm()));
        }

        // Modempunkt normalisieren und zur Liste hinzufügen
        yOffset =  (ivRoomPlan.getMeasuredHeight() / 2 - modem.getY()) / -10;
        tempX = (modem.getX() - 0) / intervalX;
        tempY = (modem.getY() - yOffset) / intervalY;
        normalizedPoints.add(new MeasuringPoint(tempX, tempY, modem.getDbm()));

        return normalizedPoints;
    }

    /**
     * Handles raw touch events on the plan. Only ACTION_DOWN does anything, and every event is
     * reported as consumed. A touch inside an existing point's icon box opens the remove/keep
     * dialog for that point; any other touch places a new point, centered on the touch, with the
     * current signal.
     */
    public boolean onRoomPlanImageClick(MotionEvent event) {
        int x;
        int y;

        int imageWidth;
        int imageHeight;

        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            x = (int) event.getX();
            y = (int) event.getY();

            // Keine weiteren Messpunkte während der Animation oder ohne Signalwert
            if(isPlacing || currentSignal == 0) {
                return true;
            }

            // inJustDecodeBounds reads only the measuring icon's pixel size without allocating a
            // bitmap; that size drives both the hit box and the centering offset.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(
                    getResources(),
                    R.drawable.heatmap_ic_point_measuring,
                    options
            );

            imageWidth = options.outWidth;
            imageHeight = options.outHeight;

            // Prüfe ob Punkt bereits gesetzt wurde
            if(measuredPoints.size() > 0) {
                // Scanning from the newest point backwards means that where icons overlap, the one
                // drawn on top (added last) is hit.
                for (int i = measuredPoints.size() - 1; i >= 0; i--) {
                    // Each hit box is the icon's size centered on the stored center. Example: a
                    // 48×48 icon centered at (200, 300) gives the box x 176–224, y 276–324, so a
                    // touch at (190, 310) hits it.
                    int ivX = (int) measuredPoints.get(i).getX() - imageWidth / 2;
                    int ivY = (int) measuredPoints.get(i).getY() - imageHeight / 2;

                    // The icon of point i is child i * 2 + 1 of rlMeasuredPoints, because child 0
                    // is the modem icon and each point then adds its icon followed by its label.
                    if(ivX <= x && x <= ivX + imageWidth
                            && ivY <= y && y <= ivY + imageHeight) {

                        // Setze Messpunkt auf Lösch-Icon
                        ((ImageView) rlMeasuredPoints.getChildAt(i * 2 + 1))
                                .setImageResource(R.drawable.heatmap_ic_point_delete);

                        ((ImageView) rlMeasuredPoints.getChildAt(i * 2 + 1))
                                .setColorFilter(
                                        c0.b(measuredPoints.get(i).getDbm()),
                                        PorterDuff.Mode.MULTIPLY
                                );

                        // Alert Dialog zur Auswahl der Aktion für den Messpunkt
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(getString(R.string.heatmap_set_measured_points_remove_measuring_point_dialog_title));

                        final int finalI = i;
                        // Options are read by position: 0 deletes the point and 1 restores its
                        // finished icon and color, so the string array's order must match.
                        builder.setItems(getResources().getStringArray(R.array.heatmap_set_measured_points_remove_measuring_point_dialog_options),
                                (dialog, which) -> {

                                    // Punkte Löschen
                                    if(which == 0) {
                                        // Removes the entry from both lists, then removes twice at
                                        // finalI * 2 + 1. The first call takes the icon, the label
                                        // shifts into the same index, and the second call takes
                                        // it, so the lists and child views stay aligned.
                                        measuredPoints.remove(measuredPoints.get(finalI));
                                        measuredPointsPlan.remove(measuredPointsPlan.get(finalI));
                                        rlMeasuredPoints.removeViewAt(finalI * 2 + 1);
                                        rlMeasuredPoints.removeViewAt(finalI * 2 + 1);
                                        rlMeasuredPoints.requestLayout();

                                        // Enable Button
                                        btnNext.setEnabled(measuredPoints.size() >= 5);
                                    }

                                    // Setze Farbe und Icon des Punktes zurück
                                    if(which == 1) {
                                        ((ImageView) rlMeasuredPoints.getChildAt(finalI * 2 + 1))
                                                .setColorFilter(
                                                        c0.b(measuredPoints.get(finalI).getDbm()),
                                                        PorterDuff.Mode.MULTIPLY
                                                );

                                        ((ImageView) rlMeasuredPoints.getChildAt(finalI * 2 + 1))
                                                .setImageResource(R.drawable.heatmap_ic_point_finished);
                                    }
                                });

                        Dialog dialog = builder.create();
                        // The dialog can't be dismissed by an outside tap or the back key, so the
                        // user must pick an option.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialog.show();

                        return true;
                    }
                }
            }

            // From here x and y hold the icon's top-left corner so the icon is centered on the
            // touch; a touch at (200, 300) with a 48×48 icon puts it at (176, 276).
            x = x - imageWidth / 2;
            y = y - imageHeight / 2;

            // Erzeuge neuen Messpunkt
            ImageView ivMeasuredPoint = new ImageView(this);
            ivMeasuredPoint.setImageResource(R.drawable.heatmap_ic_point_measuring);
            // Measuring with UNSPECIFIED gives the view's natural size before layout; the label is
            // centered using it below.
            ivMeasuredPoint.measure(
                    View.MeasureSpec.UNSPECIFIED,
                    View.MeasureSpec.UNSPECIFIED
            );

            ivMeasuredPoint.setX(x);
            ivMeasuredPoint.setY(y);
            rlMeasuredPoints.addView(ivMeasuredPoint);

            // Erzeuge Label für Signalstärke, positioniere dieses innerhalb der Punktfläche
            // und setze Sichtbarkeit nach Animation
            TextView tvSignalStrengthPoint = new TextView(this);
            // The label holds the signal at tap time. The animation's end action parses it back to
            // choose the icon's color, so it must stay a plain integer string.
            tvSignalStrengthPoint.setText(String.format(Locale.getDefault(), "%d", currentSignal));
            tvSignalStrengthPoint.measure(
                    View.MeasureSpec.UNSPECIFIED,
                    View.MeasureSpec.UNSPECIFIED
            );

            tvSignalStrengthPoint.setX(x + (ivMeasuredPoint.getMeasuredWidth() - tvSignalStrengthPoint.getMeasuredWidth()) / 2);
            tvSignalStrengthPoint.setY(y + (ivMeasuredPoint.getMeasuredHeight() - tvSignalStrengthPoint.getMeasuredHeight()) / 2);
            // Hidden until the rotation ends, when the end action shows it.
            tvSignalStrengthPoint.setVisibility(View.INVISIBLE);
            rlMeasuredPoints.addView(tvSignalStrengthPoint);

            // Koordinaten neuen Punktes speichern (Berührungspunkt und Position auf dem Plan)
            measuredPoints.add(new MeasuringPoint(x + imageWidth / 2, y + imageHeight / 2, currentSignal));
            // The center stored above equals the touch point, because half the icon size is
            // subtracted and then added back; this list keeps the corner.
            measuredPointsPlan.add(new MeasuringPoint(x, y, currentSignal));

            // Enable Button
            btnNext.setEnabled(measuredPoints.size() >= 5);

            // Set before the animation starts and cleared in its end action, which blocks taps for
            // the 500 ms rotation.
            isPlacing = true;

            // Animiere Messpunkte
            ivMeasuredPoint.animate()
                    .rotation(360.0f)
                    .setDuration(500)
                    .withEndAction(() -> {
                        tvSignalStrengthPoint.setVisibility(View.VISIBLE);

                        ivMeasuredPoint.setColorFilter(
                                c0.b(Integer.parseInt(tvSignalStrengthPoint.getText().toString())),
                                PorterDuff.Mode.MULTIPLY
                        );

                        // Ersetze Messpunkt durch fertiges Icon
                        ivMeasuredPoint.setImageDrawable(
                                getResources().getDrawable(R.drawable.heatmap_ic_point_finished)
                        );

                        isPlacing = false;
                    }).start();
        }

        return true;
    }

    /**
     * Builds two JSON strings. json_data holds the modem followed by the top-left plan points.
     * normalized_json_data holds normalizePoints over the center points, with the modem last. If
     * serialization fails, the message is logged and this screen stays open.
     */
    public void onNextButtonClick() {
        // Modempunkt und gesetzte Messpunkte zusammenfassen
        List<MeasuringPoint> pointsWithModem = new ArrayList<>();
        pointsWithModem.add(modemPointCopy);
        pointsWithModem.addAll(measuredPointsPlan);

        // A JsonProcessingException from either writeValueAsString call aborts before the intent
        // is built.
        try {
            ObjectMapper mapper = new ObjectMapper();
            measuredPointsJson = mapper.writeValueAsString(pointsWithModem);

            // Normalisieren der Relation x,y => 0-1 auf den Referenzpunkten
            List<MeasuringPoint> normalizedPoints = normalizePoints(measuredPoints, modemPoint);

            // Normalisierte Punkte als JSON String an Ergebnisansicht weiterreichen
            normalizedJson = mapper.writeValueAsString(normalizedPoints);
        }
        catch(JsonProcessingException e) {
            Log.i(TAG, e.getMessage());
            return;
        }

        Intent intent = new Intent(this, HeatmapResultActivity.class);
        intent.putExtra("json_data", measuredPointsJson);
        intent.putExtra("normalized_json_data", normalizedJson);
        // roomPlanImage is the URI string this screen received, or null if that extra was absent.
        intent.putExtra("room_plan_image", roomPlanImage);
        intent.putExtra("size", measuringSize);

        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow goes through confirmLeaveHeatmap(true), and the item is then
        // still passed to the superclass.
        if(id == android.R.id.home) {
            confirmLeaveHeatmap(true);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume: each resume creates a new subscription and each pause releases it,
        // so RSSI updates arrive only while the screen is in the foreground.
        subscription.unsubscribe();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribes again on every resume with the argument 1000.0F; each emitted value goes to
        // showSignalStrength and each error goes to wifiStateErrorHandler.
        subscription = connectivityMonitor.observeRssi(1000.0F)
                .subscribe(this::showSignalStrength, wifiStateErrorHandler());
    }
}
