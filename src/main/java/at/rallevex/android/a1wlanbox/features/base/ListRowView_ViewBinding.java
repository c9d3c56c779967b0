/*
 * Wires ListRowView's five view fields (title, subtitle, icon, container, arrow) to the views
 * found by id in the source view, and nulls them on unbind. The owning view calls ButterKnife.bind
 * before it reads any attributes, so these fields must be set first.
 */
package at.rallevex.android.a1wlanbox.features.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ListRowView_ViewBinding implements Unbinder {
  private ListRowView target;

  /**
   * findRequiredViewAsType throws if an id is missing or has another view type, so list_row_item
   * must contain all five views.
   */
  public ListRowView_ViewBinding(ListRowView target, View source) {
    this.target = target;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.list_row_view_item_tv_title, "field 'tvTitle'", TextView.class);
    target.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.list_row_view_item_tv_subtitle, "field 'tvSubtitle'", TextView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.list_row_view_item_iv_icon, "field 'ivIcon'", ImageView.class);
    target.clContainer = Utils.findRequiredViewAsType(source, R.id.list_row_view_cl_container, "field 'clContainer'", ConstraintLayout.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.list_row_view_item_iv_arrow, "field 'ivArrow'", ImageView.class);
  }

  @Override
  public void unbind() {
    ListRowView target = this.target;
    // Unbinding twice throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvSubtitle = null;
    target.ivIcon = null;
    target.clContainer = null;
    target.ivArrow = null;
  }
}
