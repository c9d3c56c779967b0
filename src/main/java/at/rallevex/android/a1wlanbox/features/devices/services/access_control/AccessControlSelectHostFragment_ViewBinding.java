package at.rallevex.android.a1wlanbox.features.devices.services.access_control;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.features.base.NonScrollListView;

import butterknife.Unbinder;

import d.y.c0;

import f.b.b;
import f.b.c_2;

/**
 * Assigns the toolbar and host list from the source view by id. It routes clicks on the add button
 * to onAddProfileButtonClicked.
 */
public class AccessControlSelectHostFragment_ViewBinding implements Unbinder {
  public AccessControlSelectHostFragment_ViewBinding(final AccessControlSelectHostFragment target,
      View source) {
    target.toolbar = c_2.b(source, R.id.fragment_time_schedule_tb, "field 'toolbar'", Toolbar.class);
    target.lvHosts = c_2.b(source, R.id.fragment_time_schedule_rlv_hosts, "field 'lvHosts'", NonScrollListView.class);
    View view;
    view = c_2.a(source, R.id.fragment_time_schedule_btn_add, "method 'onAddProfileButtonClicked'");
    c0.a(view, new b() {
      @Override
      public void a(View v) {
        target.onAddProfileButtonClicked();
      }
    });
  }
}
