/*
 * Wires ResultActivity's title and text views and connects its home button to onHomeButtonClicked.
 * unbind nulls only the two text fields.
 */
package at.rallevex.android.a1wlanbox.features.base;

import android.view.View;
import android.widget.TextView;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import d.y.c0;

public class ResultActivity_ViewBinding implements Unbinder {
  private ResultActivity target;

  public ResultActivity_ViewBinding(final ResultActivity target, View source) {
    this.target = target;
    target.tvResultTitle = Utils.findRequiredViewAsType(source, R.id.result_tv_info_title, "field 'tvResultTitle'", TextView.class);
    target.tvResultText = Utils.findRequiredViewAsType(source, R.id.result_tv_info_text, "field 'tvResultText'", TextView.class);
    // The home button view and a DebouncingOnClickListener are passed to c0.a. ButterKnife's
    // debouncing listener ignores rapid repeated clicks, and its doClick forwards to
    // onHomeButtonClicked.
    c0.a(Utils.findRequiredView(source, R.id.result_btn_home, "method 'onHomeButtonClicked'"), new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHomeButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ResultActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvResultTitle = null;
    target.tvResultText = null;
  }
}
