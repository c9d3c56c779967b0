/*
 * Looks up the "more" screen's rows by id, stores the version text and the privacy row in
 * MoreFragment's fields, and gives each row a click handler that calls the matching MoreFragment
 * method. Three separate views (a text, an image and a button) all lead to onFeedbackClicked. The
 * version text is both a field and a click target. Every lookup is required, so a layout missing
 * any of these ids fails as soon as the binding is created.
 */
package at.rallevex.android.a1wlanbox.features.more;

import android.view.View;
import android.widget.TextView;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.features.base.ListRowView;

import butterknife.Unbinder;

import d.y.c0;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MoreFragment_ViewBinding implements Unbinder {
  private MoreFragment target;

  public MoreFragment_ViewBinding(final MoreFragment target, View source) {
    this.target = target;
    // Reused for each lookup, since every handler is attached right after its view is found.
    View view;
    // One lookup serves both the field and the click handler. castView then checks the type and
    // throws if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.fragment_more_tv_app_version, "field 'tvAppVersion' and method 'onSecretAppResetClicked'");
    target.tvAppVersion = Utils.castView(view, R.id.fragment_more_tv_app_version, "field 'tvAppVersion'", TextView.class);
    // DebouncingOnClickListener ignores further clicks until the current one has been handled on
    // the main thread, so a double tap does not push two fragments.
    c0.a(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSecretAppResetClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_more_privacy, "field 'lrvPrivacy' and method 'onPrivacyItemClicked'");
    target.lrvPrivacy = Utils.castView(view, R.id.fragment_more_privacy, "field 'lrvPrivacy'", ListRowView.class);
    c0.a(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPrivacyItemClicked();
      }
    });
    // Views bound only for clicks get no field, so unbind has nothing to clear for them.
    view = Utils.findRequiredView(source, R.id.fragment_more_tips, "method 'onTipsItemClicked'");
    c0.a(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTipsItemClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_more_imprint, "method 'onImprintItemClicked'");
    c0.a(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImprintItemClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_more_tv_feedback, "method 'onFeedbackClicked'");
    c0.a(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFeedbackClicked();
      }
    });
    // The feedback image and button below call the same method as the feedback text, so all three
    // open the same screen.
    view = Utils.findRequiredView(source, R.id.fragment_more_iv_feedback, "method 'onFeedbackClicked'");
    c0.a(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFeedbackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_more_btn_feedback, "method 'onFeedbackClicked'");
    c0.a(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFeedbackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_more_settings, "method 'onSettingsItemClicked'");
    c0.a(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSettingsItemClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_more_supported_device_list, "method 'onSupportedDevicesClicked'");
    c0.a(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSupportedDevicesClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MoreFragment target = this.target;
    // target is set to null on the first call, so a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the two fields are cleared; unbind leaves the click handlers set in the constructor in
    // place.
    target.tvAppVersion = null;
    target.lrvPrivacy = null;
  }
}
