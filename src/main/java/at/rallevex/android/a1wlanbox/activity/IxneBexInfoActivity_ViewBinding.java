/*
 * Connects the agree, dismiss, skip and details-link views of the IxneBex info layout to the
 * matching IxneBexInfoActivity methods. Each view is passed with a DebouncingOnClickListener to
 * c0.a. findRequiredView gets a description of the bound method, which ButterKnife uses in its
 * error when the id is missing. unbind does nothing, so the listeners keep their reference to the
 * target.
 */
package at.rallevex.android.a1wlanbox.activity;

import android.view.View;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import d.y.c0;

public class IxneBexInfoActivity_ViewBinding implements Unbinder {
  public IxneBexInfoActivity_ViewBinding(IxneBexInfoActivity target, View source) {
    View view;
    view = Utils.findRequiredView(source, R.id.btnIxnebexAgree, "method 'onAgreeClicked'");
    c0.a(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAgreeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnIxnebexDismiss, "method 'onDismissClicked'");
    c0.a(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDismissClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnIxnebexSkip, "method 'onSkipClicked'");
    c0.a(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSkipClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ixnebex_details_link, "method 'onDetailsLinkClicked'");
    c0.a(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDetailsLinkClicked();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
