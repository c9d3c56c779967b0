package at.rallevex.android.a1wlanbox.features.services.heatmap;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;

import d.y.c0;

import f.b.b;
import f.b.c_2;

/**
 * Binds the toolbar and title and forwards taps on the create button to onCreateHeatmapClick. The
 * toolbar must be set before the fragment configures it.
 */
public class HeatmapIntroFragment_ViewBinding implements Unbinder {

    public HeatmapIntroFragment_ViewBinding(HeatmapIntroFragment heatmapIntroFragment, View view) {

        heatmapIntroFragment.toolbar = c_2.b(view, R.id.heatmap_intro_tb, "field 'toolbar'", Toolbar.class);
        heatmapIntroFragment.tvTitle = c_2.b(view, R.id.heatmap_intro_tv_title, "field 'tvTitle'", TextView.class);

        c0.a(c_2.a(view, R.id.heatmap_btn_create, "method 'onCreateHeatmapClick'"), new b() {
            @Override
            public void a(View view) {
                heatmapIntroFragment.onCreateHeatmapClick();
            }
        });
    }
}
