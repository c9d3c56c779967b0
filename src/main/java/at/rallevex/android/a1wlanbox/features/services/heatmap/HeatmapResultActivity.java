/*
 * Renders a signal-strength heatmap from measuring points in a WebView, then shows it as a static
 * image over the room plan with a marker per point. initViews reads the room plan URI, normalized
 * JSON, point list and width from the extras, configures the WebView and starts a UrlContentTask
 * for two scripts. onResult takes those scripts, or the bundled assets, builds an inline HTML page
 * and loads it. Once the page finishes, injected JavaScript draws the heatmap and calls
 * onWebViewAlmostFinished through the CallToAndroidFunction interface. That method snapshots the
 * WebView into ivHeatmap and reveals the result. A fallback chain reloads from assets if
 * heatmapRendered is still false. Share and advice capture the result layout to a JPEG once and
 * reuse its URI.
 */
package at.rallevex.android.a1wlanbox.features.services.heatmap;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.common.MeasuringPoint;

import butterknife.ButterKnife;

import com.fasterxml.jackson.databind.ObjectMapper;

import d.y.c0;

import app.wifi.base.PermissionBaseActivity;
import app.heatmap.listeners.HeatmapResultSeekBarListener;
import app.ui.misc.UrlContentTask;
import app.ui.misc.MeasuringPointListType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import rx.Subscription;
import androidx.core.content.ContextCompat;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import com.crashlytics.android.Crashlytics;

public class HeatmapResultActivity extends PermissionBaseActivity implements UrlContentTask.ResultCallback {

    public ConstraintLayout clMain;

    public Toolbar toolbar;

    public ProgressBar pbWebViewProgress;

    public WebView wvHeatmap;

    public ConstraintLayout clResult;

    public ImageView ivRoomPlan;

    public ImageView ivHeatmap;

    public RelativeLayout rlMeasuredPoints;

    public SeekBar maxDbmSeekBar;

    public ConstraintLayout clInfoView;

    public LinearLayout llSliderPanel;

    public Button showAdviceButton;

    public FrameLayout flNavigationButtonPanel;

    public ImageView btnShare;

    public TextView infoTitle;

    public TextView infoStep;

    public TextView infoText;

    /**
     * Room plan image from the "room_plan_image" extra, drawn beneath the rendered heatmap.
     */
    public Uri roomPlanUri;

    /**
     * Points parsed from "json_data"; onWebViewAlmostFinished treats index 0 separately from the
     * rest.
     */
    public List<MeasuringPoint> measuredPoints;

    /**
     * Concatenated unchanged into the injected setData call, so it must be a valid JavaScript
     * expression.
     */
    public String normalizedJson;

    public String cssSource;

    public String heatmapMinJs;

    public String heimoHeatmapJs;

    public int size;

    public int scaledSize;

    /**
     * Content URI of the saved JPEG capture; it is deleted in onDestroy and whenever a new render
     * replaces it.
     */
    public Uri heatmapUri;

    public Toast toast;

    public Subscription loadSubscription;

    /**
     * True once heatmapUri holds a capture of the current render; each render resets it, so the
     * next share or advice click captures again.
     */
    public boolean imageCaptured = false;

    /**
     * Set by the render callback and checked by the fallback reload chain in onResult.
     */
    public boolean heatmapRendered = false;

    public final static String TAG = HeatmapResultActivity.class.getSimpleName();

    public final static String[] storagePermissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Maps seek bar progress to a negative dBm bound: progress 0 gives -55 and progress 20 gives
     * -35. It is static so the WebViewClient lambda can pass the activity in.
     */
    public static int getMaxDbm(HeatmapResultActivity activity) {

        return -1 * (55 - activity.maxDbmSeekBar.getProgress());
    }

    /**
     * The div id 'heatmap' is the element the injected create call looks up. By string
     * concatenation, a null script field is inlined as the text "null".
     */
    public final String buildHtml() {

        String style = "<style>" + this.cssSource + "</style>";
        String scripts = "<script>" + this.heatmapMinJs + "</script>" +
                "<script>" + this.heimoHeatmapJs + "</script>";
        return "<html><head>" + style + scripts + "</head><body><div id='heatmap'></div></body></html>";
    }

    /**
     * Loads the page base64-encoded, so a '#' or '%' in the inlined CSS or scripts reaches the
     * WebView unchanged.
     */
    public final void loadPage(String html) {
        wvHeatmap.loadData(Base64.encodeToString(html.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING), "text/html; charset=utf-8", "base64");
    }

    /**
     * Same mapping as getMaxDbm, for callers that hold the instance.
     */
    public final int getSliderMaxDbm() {

        return -1 * (55 - maxDbmSeekBar.getProgress());
    }

    /**
     * UrlContentTask calls this with the downloaded script contents.
     */
    @Override
    public void onResult(List<String> assetResults) {

        try {

            // The CSS always comes from the bundled assets, never from the task results.
            this.cssSource = c0.g(this, "heatmap/heatmap.css");

        } catch (IOException e) {

            Crashlytics.logException(e);
        }

        // Exactly two results are expected, in the order requested in initViews; any other count
        // loads both scripts from assets instead.
        if (assetResults != null && assetResults.size() == 2) {

            this.heatmapMinJs = assetResults.get(0);
            this.heimoHeatmapJs = assetResults.get(1);

        } else {

            try {

                this.heatmapMinJs = c0.g(this, "heatmap/heatmap.min.js");
                this.heimoHeatmapJs = c0.g(this, "heatmap/heimo-heatmap.js");

            } catch (IOException e) {

                Crashlytics.logException(e);
            }
        }

        String html = this.buildHtml();

        // The client is set before loadPage so that the first onPageFinished is caught.
        wvHeatmap.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {

                c0.a(this, view);

                loadSubscription = c0.i(200).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                        .doOnCompleted(() -> {
                            // The about:blank page loaded during the fallback reload also fires
                            // onPageFinished; skipping it makes the script run only on the heatmap
                            // page.
                            if (!url.equals("about:blank")) {
                                c0.a(wvHeatmap);

                                // Creates the heatmap in the div from buildHtml and passes -80,
                                // the slider bound and the normalized points to setData. It then
                                // calls onWebViewAlmostFinished through the interface registered
                                // in initViews; with progress 0 the two numbers are -80 and -55.
                                wvHeatmap.loadUrl("javascript:HeimoHeatmap.create(document.getElementById('heatmap'));" +
                                        " HeimoHeatmap.setData(-80,"+getMaxDbm(HeatmapResultActivity.this)+","+normalizedJson+
                                        ");HeimoHeatmap.setMaxDBm("+(getMaxDbm(HeatmapResultActivity.this))+");" +
                                        " var FunctionTwo = function() { window.CallToAndroidFunction.onWebViewAlmostFinished();}; FunctionTwo();");
                            }

                        }).subscribe(aLong -> {

                }, throwable -> {

                    Crashlytics.log(4, "cl-Heatmap", throwable.getMessage());
                });
            }
        });
        loadPage(html);

        // reload from the bundled assets if the heatmap has not been rendered after 2.5 seconds
        c0.i(2500).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).doOnCompleted(() -> {

            // Skips the reload once the render callback has set heatmapRendered.
            if (!this.heatmapRendered) {

                try {
                    this.heatmapMinJs = c0.g(this, "heatmap/heatmap.min.js");
                    this.heimoHeatmapJs = c0.g(this, "heatmap/heimo-heatmap.js");
                    String reloadHtml = this.buildHtml();

                    // Stopping, clearing and passing through about:blank before the rebuilt page
                    // makes onPageFinished run again for the new load.
                    wvHeatmap.stopLoading();
                    wvHeatmap.clearCache(true);
                    c0.a(wvHeatmap);
                    wvHeatmap.loadUrl("about:blank");
                    loadPage(reloadHtml);

                } catch (IOException e) {

                    e.getMessage();
                }

            }

        }).subscribe(aLong -> {

        }, throwable -> {

            Crashlytics.log(4, "cl-Heatmap", throwable.getMessage());
        });
    }

    /**
     * Captures clResult only once and reuses the URI until the next render resets imageCaptured.
     */
    public void onButtonShowAdviceClick() {

        if (!imageCaptured) {

            // create bitmap screen capture
            Bitmap bitmap = c0.a(clResult);
            heatmapUri = saveBitmap(bitmap);
            clResult.destroyDrawingCache();
        }

        // saveBitmap returns null when permission is refused or writing fails; imageCaptured then
        // stays false, so the next click tries the capture again.
        if (heatmapUri != null) {

            imageCaptured = true;

            Intent intent = new Intent(this, HeatmapAdviceActivity.class);
            intent.putExtra("heatmap", heatmapUri.toString());
            intent.putExtra("size", size);

            startActivityForResult(intent, 1235);
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Removes the capture so the file does not outlive the screen.
        if (heatmapUri != null) {

            getContentResolver().delete(heatmapUri, null, null);
        }
    }

    @Override
    public void onPermissionsGranted(int requestId) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {

            confirmLeaveHeatmap(true);
        }
        return super.onOptionsItemSelected(item);
    }

    public void onShareButtonClick() {

        if (!imageCaptured) {

            ConstraintLayout constraintLayout = clResult;
            // The drawing cache is built here explicitly, so getDrawingCache returns the layout's
            // current content.
            constraintLayout.setDrawingCacheEnabled(true);
            constraintLayout.buildDrawingCache();
            heatmapUri = saveBitmap(constraintLayout.getDrawingCache());
            clResult.destroyDrawingCache();
        }

        if (heatmapUri != null) {

            imageCaptured = true;
            this.shareImage(heatmapUri);

        } else {

            String message = getString(R.string.heatmap_sharing_failed_toast_message);
            if (toast != null) toast.cancel();
            toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
            toast.show();
            Crashlytics.log(4, "cl-Heatmap", "sharing heatmap failed");
        }
    }

    /**
     * WebView calls JavascriptInterface methods on its own background thread; observeOn moves the
     * work to the main thread before any view is touched.
     */
    @JavascriptInterface
    public void onWebViewAlmostFinished() {

        c0.i(200).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).doOnCompleted(() -> {

        }).subscribe(aLong -> {

            this.heatmapRendered = true;
            // A fresh render makes any earlier capture stale, so the old file is deleted and the
            // next share or advice click captures again.
            this.imageCaptured = false;

            if (this.heatmapUri != null) {

                getContentResolver().delete(this.heatmapUri, null, null);
            }

            WebView view = wvHeatmap;

            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            // The bitmap matches the WebView's measured size, and view.draw then paints the page
            // into it.
            Bitmap b = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            Paint paint = new Paint();
            c.drawBitmap(b, 0, b.getHeight(), paint);
            view.draw(c);

            ivRoomPlan.setImageURI(roomPlanUri);
            ivHeatmap.setImageBitmap(b);

            // The point list must be non-empty; get(0) on an empty list throws, and the error
            // handler only logs it.
            ImageView firstPoint = c0.a(this, (int) measuredPoints.get(0).getX(), (int) measuredPoints.get(0).getY());
            // Clears markers from any earlier render before adding the new ones.
            rlMeasuredPoints.removeAllViews();
            rlMeasuredPoints.addView(firstPoint);

            for (int measuredPointIndex = 1; measuredPointIndex < measuredPoints.size(); measuredPointIndex++) {

                ImageView imageView = new ImageView(this);
                // Each remaining point is tinted from its dBm value with MULTIPLY, which keeps the
                // icon's shape and shading.
                imageView.setColorFilter(c0.b(measuredPoints.get(measuredPointIndex).getDbm()), PorterDuff.Mode.MULTIPLY);
                imageView.setAlpha(.75f);
                imageView.setImageResource(R.drawable.heatmap_ic_point_finished);
                // measure(0, 0) passes UNSPECIFIED specs, so the view reports its natural size
                // before layout; the centering below needs that size.
                imageView.measure(0, 0);
                imageView.setX((float) measuredPoints.get(measuredPointIndex).getX());
                imageView.setY((float) measuredPoints.get(measuredPointIndex).getY());
                rlMeasuredPoints.addView(imageView);

                TextView textView = new TextView(this);
                textView.setText(String.format(Locale.getDefault(), "%d", measuredPoints.get(measuredPointIndex).getDbm()));
                textView.measure(0, 0);
                // Centers the label on the marker: a 48 px icon and a 30 px label shift the text
                // by (48 - 30) / 2 = 9 px.
                textView.setX((float) measuredPoints.get(measuredPointIndex).getX() + (imageView.getMeasuredWidth() - textView.getMeasuredWidth()) / 2);
                textView.setY((float) measuredPoints.get(measuredPointIndex).getY() + (imageView.getMeasuredHeight() - textView.getMeasuredHeight()) / 2);
                textView.setVisibility(View.VISIBLE);
                rlMeasuredPoints.addView(textView);
            }

            pbWebViewProgress.setVisibility(View.GONE);
            clResult.setVisibility(View.VISIBLE);
            ivRoomPlan.setVisibility(View.VISIBLE);
            ivHeatmap.setVisibility(View.VISIBLE);
            rlMeasuredPoints.setVisibility(View.VISIBLE);
            llSliderPanel.setVisibility(View.VISIBLE);
            // The controls stay unusable until a render has finished and an image exists to
            // capture.
            showAdviceButton.setEnabled(true);
            btnShare.setEnabled(true);
            maxDbmSeekBar.setEnabled(true);

        }, throwable -> {

            Crashlytics.log(4, "cl-Heatmap", throwable.getMessage());
        });
    }

    @Override
    public void initViews() {

        setContentView(R.layout.activity_heatmap_result);

        trackScreen("Heatmap Ergebnis");

        ButterKnife.bind(this);

        ImageView slowerBtn = findViewById(R.id.heatmap_result_iv_slider_slow);
        ImageView fasterBtn = findViewById(R.id.heatmap_result_iv_slider_fast);
        // Looked up directly after bind, so these fields point at the views found by id here.
        maxDbmSeekBar = findViewById(R.id.heatmap_result_sc_max_dbm);
        infoTitle = findViewById(R.id.heatmap_info_view_tv_title);
        infoStep = findViewById(R.id.heatmap_info_view_tv_step);
        infoText = findViewById(R.id.heatmap_info_view_tv_info);
        showAdviceButton = findViewById(R.id.heatmap_result_btn_show_advice);

        Intent data = getIntent();
        Bundle bundle = data.getExtras();

        if (bundle != null) {

            if (data.hasExtra("room_plan_image")) {

                roomPlanUri = Uri.parse(data.getStringExtra("room_plan_image"));
            }

            if (bundle.containsKey("normalized_json_data")) {

                normalizedJson = bundle.getString("normalized_json_data");
            }

            if (bundle.containsKey("json_data")) {

                String jsonData = bundle.getString("json_data");

                try {

                    ObjectMapper objectMapper = new ObjectMapper();
                    // MeasuringPointListType gives Jackson the generic element type of the list.
                    measuredPoints = objectMapper.readValue(jsonData, new MeasuringPointListType());

                } catch (IOException e) {

                    // Unparseable point data closes the screen.
                    finish();
                    Log.i(TAG, e.getMessage());
                }
            }

            if (bundle.containsKey("size")) {

                this.size = bundle.getInt("size", 0);
                // For example, size 1000 gives a result area 1000 wide and 900 tall.
                this.scaledSize = (int) (this.size * 0.9);
            }
        }

        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.a1_white));
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.toolbar_ic_arrow_left_white);
        getSupportActionBar().setHomeAsUpIndicator(drawable);

        this.infoTitle.setText(this.getString(R.string.heatmap_result_title));
        this.infoStep.setText(this.getString(R.string.heatmap_result_step));
        this.infoText.setText(this.getString(R.string.heatmap_result_info));
        // Partly transparent so the room plan beneath stays visible.
        this.ivHeatmap.setAlpha(.65f);
        this.clResult.getLayoutParams().width = this.size;
        this.clResult.getLayoutParams().height = this.scaledSize;

        maxDbmSeekBar.setOnSeekBarChangeListener(new HeatmapResultSeekBarListener(this));

        Point size = new Point();
        this.getWindowManager().getDefaultDisplay().getSize(size);
        // The WebView is made as tall as the display is wide.
        this.wvHeatmap.getLayoutParams().height = size.x;

        // Registered under the name the injected script calls.
        this.wvHeatmap.addJavascriptInterface(this, "CallToAndroidFunction");
        this.wvHeatmap.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.wvHeatmap.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.wvHeatmap.getSettings().setJavaScriptEnabled(true);

        // The order of the two paths sets the result indices that onResult reads.
        new UrlContentTask(this).execute(new String[]{"static/heatmap/heatmap.min.js", "static/heatmap/heimo-heatmap.js"});
    }

    /**
     * Returns null without saving if requestPermissions returns false.
     */
    public final Uri saveBitmap(Bitmap bitmap) {

        if (!this.requestPermissions(storagePermissions, 1500, R.string.dialog_title_permission_to_take_a_photo, R.string.dialog_message_permission_to_access_storage)) {

            return null;
        }

        try {

            File file = c0.a(this, false);

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Compressed into memory at JPEG quality 100 first, then written to the file in a
            // single write.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            byte[] buffer = bos.toByteArray();

            FileOutputStream fos = new FileOutputStream(file);
            fos.write(buffer);
            fos.flush();
            fos.close();

            // Exposes the file through the app's FileProvider authority, so the share target can
            // read it through a content URI.
            return FileProvider.getUriForFile(this, "at.rallevex.android.a1wlanbox.provider", file);

        } catch (IOException e) {

            Crashlytics.logException(e);
            return null;
        }
    }
}
