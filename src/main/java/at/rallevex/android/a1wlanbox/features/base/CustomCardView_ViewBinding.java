/*
 * Wires CustomCardView's two TextView fields to the views found by id in the source view and
 * clears them again on unbind. findRequiredViewAsType fails if an id is missing or the view has
 * the wrong type.
 */
package at.rallevex.android.a1wlanbox.features.base;

import android.view.View;
import android.widget.TextView;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CustomCardView_ViewBinding implements Unbinder {
  private CustomCardView target;

  public CustomCardView_ViewBinding(CustomCardView target, View source) {
    this.target = target;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.custom_card_view_title, "field 'tvTitle'", TextView.class);
    target.tvText = Utils.findRequiredViewAsType(source, R.id.custom_card_view_text, "field 'tvText'", TextView.class);
  }

  @Override
  public void unbind() {
    CustomCardView target = this.target;
    // A second unbind throws, because target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvText = null;
  }
}
