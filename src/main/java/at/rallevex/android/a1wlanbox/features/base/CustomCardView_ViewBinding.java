package at.rallevex.android.a1wlanbox.features.base;

import android.view.View;
import android.widget.TextView;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CustomCardView_ViewBinding implements Unbinder {

  /**
   * Throws if either id is missing from custom_card_view or is not a TextView.
   */
  public CustomCardView_ViewBinding(CustomCardView target, View source) {
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.custom_card_view_title, "field 'tvTitle'", TextView.class);
    target.tvText = Utils.findRequiredViewAsType(source, R.id.custom_card_view_text, "field 'tvText'", TextView.class);
  }

}
