/*
 * Connects NetworkServicesFragment to its layout: the constructor finds the five service rows by
 * id and gives each a click listener that calls the fragment's matching handler. Only the speed
 * test row is also stored in a field, after castView checks that it is a ListRowView. The
 * descriptive strings appear only in the error thrown when a required view is missing, so each id
 * must exist in the layout.
 */
package at.rallevex.android.a1wlanbox.features.services;

import android.view.View;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.features.base.ListRowView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import d.y.c0;

public class NetworkServicesFragment_ViewBinding implements Unbinder {

    public NetworkServicesFragment_ViewBinding(final NetworkServicesFragment target, View source) {
        View view;

        view = Utils.findRequiredView(source, R.id.fragment_services_lrv_speedtest, "field 'lrvSpeedtest' and method 'onSpeedtestListRowViewItemClicked'");
        target.lrvSpeedtest = Utils.castView(view, R.id.fragment_services_lrv_speedtest, "field 'lrvSpeedtest'", ListRowView.class);
        // DebouncingOnClickListener ignores further clicks until the current one has been handled
        // on the main thread, so a double tap does not start two backend checks; the view and
        // listener are passed to c0.a.
        c0.a(view, new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onSpeedtestListRowViewItemClicked();
            }
        });

        // The remaining rows are looked up only to attach their handlers; no field keeps them.
        view = Utils.findRequiredView(source, R.id.fragment_services_lrv_environment, "method 'onEnvironmentListRowViewItemClicked'");
        c0.a(view, new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onEnvironmentListRowViewItemClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.fragment_services_lrv_measure, "method 'onMeasureListRowViewItemClicked'");
        c0.a(view, new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onMeasureListRowViewItemClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.fragment_services_lrv_heatmap, "method 'onHeatmapListRowViewItemClicked'");
        c0.a(view, new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onHeatmapListRowViewItemClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.fragment_services_lrv_qr, "method 'onQrListRowViewItemClicked'");
        c0.a(view, new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onQrListRowViewItemClicked();
            }
        });
    }

    @Override
    public void unbind() {
        // No references are held, so there is nothing to release.
    }
}
