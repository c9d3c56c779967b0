/*
 * First screen of the heatmap flow. It inflates its layout, binds the toolbar and title, and
 * installs the toolbar as the host activity's action bar with a white back arrow. The up button
 * runs the activity's back handling. The create button, wired by the generated binding, starts
 * HeatmapRoomPlanActivity with the context captured in onCreateView. getRequiredSecurityLevel
 * reports LEVEL_1 for this screen.
 */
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

import androidx.appcompat.app.AppCompatActivity;

import app.ui.base.BaseFragment;

import java.util.Objects;
import androidx.core.content.ContextCompat;

public class HeatmapIntroFragment extends BaseFragment {

    public Toolbar toolbar;

    public TextView tvTitle;

    /**
     * Set in onCreateView through requireContext, which throws if the fragment is not attached;
     * onCreateHeatmapClick uses it to build its intent.
     */
    public Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_heatmap_intro, container, false);

        trackScreen("Heatmap Intro");

        // Must run before the toolbar is touched, since the binding fills that field from this
        // view.
        ButterKnife.bind(this, view);

        context = requireContext();

        toolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.a1_white));
        toolbar.setTitle("");
        // Throws ClassCastException if the host activity is not an AppCompatActivity.
        AppCompatActivity toolbarActivity = (AppCompatActivity) getActivity();
        toolbarActivity.setSupportActionBar(toolbar);
        Objects.requireNonNull(toolbarActivity.getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        toolbarActivity.getSupportActionBar().setDisplayShowHomeEnabled(true);

        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.toolbar_ic_arrow_left_white);
        toolbarActivity.getSupportActionBar().setHomeAsUpIndicator(drawable);

       return view;
    }

    @Override
    public SecurityLevel getRequiredSecurityLevel() {

        return SecurityLevel.LEVEL_1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {

            Objects.requireNonNull(getActivity()).onBackPressed();
        }
        // Returns false even after handling home, so the event is never reported as consumed.
        return false;
    }

    public void onCreateHeatmapClick() {

        Intent intent = new Intent(this.context, HeatmapRoomPlanActivity.class);
        // Passing a null options bundle behaves like the one-argument startActivity.
        this.startActivity(intent, null);
    }

}
