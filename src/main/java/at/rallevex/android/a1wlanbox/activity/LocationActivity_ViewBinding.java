/*
 * Connects the location and skip buttons to LocationActivity's onLocationClicked and onSkipClicked
 * by passing each view with a DebouncingOnClickListener to c0.a. Both ids are required, and unbind
 * does nothing.
 */
package at.rallevex.android.a1wlanbox.activity;

import android.view.View;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import d.y.c0;

public class LocationActivity_ViewBinding implements Unbinder {
  public LocationActivity_ViewBinding(LocationActivity target, View source) {
    View view;
    view = Utils.findRequiredView(source, R.id.btnLocation, "method 'onLocationClicked'");
    c0.a(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onLocationClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSkip, "method 'onSkipClicked'");
    c0.a(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSkipClicked();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
