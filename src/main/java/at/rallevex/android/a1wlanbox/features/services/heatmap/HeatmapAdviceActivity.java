/*
 * Shows a captured heatmap image next to advice text and offers three actions: share the image,
 * open a web page, or return to the main screen. The result screen supplies the image URI and a
 * width as the "heatmap" and "size" extras. initViews reads them and sizes the frame to 90% as
 * tall as it is wide. The generated binding, run by ButterKnife.bind, fills the public view fields
 * and routes the three button clicks to the handlers here. Because of that, bind must run after
 * setContentView and before any bound field is used.
 */
package at.rallevex.android.a1wlanbox.features.services.heatmap;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.features.dashboard.MainActivity;

import butterknife.ButterKnife;

import d.y.c0;

import app.wifi.base.PermissionBaseActivity;

import java.util.Objects;
import androidx.core.content.ContextCompat;
import com.crashlytics.android.Crashlytics;

public class HeatmapAdviceActivity extends PermissionBaseActivity {

    public ConstraintLayout clMain;

    public Toolbar toolbar;

    public FrameLayout flHeatmap;

    public ImageView ivHeatmap;

    public ConstraintLayout clInfoView;

    public LinearLayout llNavigationButtonPanel;

    public TextView infoTitle;

    public TextView infoStep;

    public TextView infoText;

    public Uri heatmapUri;

    /**
     * Target width in pixels from the "size" extra; stays 0 when the extra is absent.
     */
    public int size;

    /**
     * 90% of size, truncated toward zero and used as the frame height; for example, size 1080
     * gives 972.
     */
    public int scaledSize;

    /**
     * The last toast shown is kept so that a new failure message cancels the old one instead of
     * queueing behind it.
     */
    public Toast toast;

    private final static String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public void initViews() {

        setContentView(R.layout.activity_heatmap_advice);

        trackScreen("Heatmap Empfehlung");

        // Must follow setContentView, because the binding looks views up by id in the inflated
        // layout.
        ButterKnife.bind(this);

        infoTitle = findViewById(R.id.heatmap_info_view_tv_title);
        infoStep = findViewById(R.id.heatmap_info_view_tv_step);
        infoText = findViewById(R.id.heatmap_info_view_tv_info);
        Button btnStart = findViewById(R.id.heatmap_advice_btn_start);
        Button btnOpenWebshop = findViewById(R.id.heatmap_advice_btn_open_webshop);

        if (getIntent().hasExtra("heatmap")) {

            heatmapUri = Uri.parse(getIntent().getStringExtra("heatmap"));
            // ivHeatmap is only non-null after the bind call above, so this block cannot move
            // before it.
            ivHeatmap.setImageURI(heatmapUri);
        }

        if (getIntent().hasExtra("size")) {

            this.size = getIntent().getIntExtra("size", 0);
            this.scaledSize = (int) (this.size * 0.9);
        }

        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.a1_white));
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // requireNonNull fails fast if no action bar was installed; the later getSupportActionBar
        // calls rely on this check.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.toolbar_ic_arrow_left_white);
        getSupportActionBar().setHomeAsUpIndicator(drawable);

        this.infoTitle.setText(this.getString(R.string.heatmap_advice_title));
        this.infoStep.setText(this.getString(R.string.heatmap_advice_step));
        c0.a(this.infoText, this.getString(R.string.heatmap_advice_info));

        // The layout params are changed in place; with no "size" extra, both dimensions become 0.
        flHeatmap.getLayoutParams().height = scaledSize;
        flHeatmap.getLayoutParams().width = size;
    }

    @Override
    public void onPermissionsGranted(int requestId) {

    }

    public void onOpenWebshopButtonClick() {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getString(R.string.wifi_measure_info_url)));
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the toolbar's up arrow asks for confirmation; every item still goes to the
        // superclass, whose result is returned.
        if (item.getItemId() == android.R.id.home) {

            confirmLeaveHeatmap(true);
        }
        return super.onOptionsItemSelected(item);
    }

    public void onShareButtonClick() {

        // heatmapUri is set only when the "heatmap" extra was present, so without it sharing ends
        // in a toast and a log entry.
        if (this.heatmapUri != null) {

            shareImage(this.heatmapUri);

        } else {

            String message = getString(R.string.heatmap_sharing_failed_toast_message);
            if (toast != null) toast.cancel();
            toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
            toast.show();
            Crashlytics.log(4, "cl-Heatmap", "sharing heatmap failed");
        }
    }

    public void onStartButtonClick() {

        Intent intent = new Intent(HeatmapAdviceActivity.this, MainActivity.class);
        // CLEAR_TOP closes the activities above an existing MainActivity in the task, so the
        // heatmap screens leave the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
