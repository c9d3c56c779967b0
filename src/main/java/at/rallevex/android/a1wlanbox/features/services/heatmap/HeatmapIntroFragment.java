package at.rallevex.android.a1wlanbox.features.services.heatmap;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.model.SecurityLevel;

import butterknife.ButterKnife;

import d.b.k.l_2;

import app.ui.base.BaseFragment;

import java.util.Objects;

/**
 * Intro screen. Its create button opens HeatmapRoomPlanActivity.
 */
public class HeatmapIntroFragment extends BaseFragment {

    public Toolbar toolbar;

    public TextView tvTitle;

    public Context context;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_heatmap_intro, container, false);

        trackScreen("Heatmap Intro");

        ButterKnife.a(this, view);

        // onCreateHeatmapClick needs this context, so the button only works after the view has
        // been created.
        context = m();

        toolbar.setTitleTextColor(d.h.e.a.a(context, R.color.a1_white));
        toolbar.setTitle("");
        // Throws ClassCastException if the host activity is not an l_2.
        l_2 toolbarActivity = (l_2) f();
        toolbarActivity.a(toolbar);
        // The up arrow must be enabled here, or the home item handled in a(MenuItem) never
        // appears.
        Objects.requireNonNull(toolbarActivity.q()).c(true);
        toolbarActivity.q().d(true);

        Drawable drawable = d.h.e.a.c(context, R.drawable.toolbar_ic_arrow_left_white);
        toolbarActivity.q().b(drawable);

       return view;
    }

    @Override
    public SecurityLevel getRequiredSecurityLevel() {

        return SecurityLevel.LEVEL_1;
    }

    @Override
    public void b(Bundle savedInstanceState) {

        super.b(savedInstanceState);
    }

    @Override
    public boolean a(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {

            Objects.requireNonNull(f()).onBackPressed();
        }
        // Returns false even after going back, so the event is not reported as consumed.
        return false;
    }

    public void onCreateHeatmapClick() {

        Intent intent = new Intent(this.context, HeatmapRoomPlanActivity.class);
        this.a(intent, null);
    }

}
