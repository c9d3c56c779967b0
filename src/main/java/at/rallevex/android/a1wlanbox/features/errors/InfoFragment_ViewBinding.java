/*
 * Connects an InfoFragment to its layout. It looks up the info link as a TextView and the
 * reconnect view, and routes debounced reconnect clicks to the fragment's restartAppSession.
 * unbind reverses this once: the target field is the bound flag, and unbind clears it together
 * with the fragment's view field and the click listener.
 */
package at.rallevex.android.a1wlanbox.features.errors;

import android.view.View;
import android.widget.TextView;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import d.y.c0;

public class InfoFragment_ViewBinding implements Unbinder {
  private InfoFragment target;

  /**
   * Kept so that unbind can remove the click listener from this view.
   */
  private View reconnectView;

  public InfoFragment_ViewBinding(InfoFragment target, View view) {
    this.target = target;
    // Required view 'infoLink' from field 'infoLink'
    target.infoLink = Utils.findRequiredViewAsType(view, R.id.info_link, "field 'infoLink'", TextView.class);
    // findRequiredView throws if the layout lacks info_reconnect, so a missing view fails at bind
    // time rather than leaving a null field.
    View reconnectView = Utils.findRequiredView(view, R.id.info_reconnect, "method 'onReconnectClicked'");
    this.reconnectView = reconnectView;
    // The handler uses the constructor's target parameter, not this.target, so it still reaches
    // the fragment after unbind has nulled the field.
    c0.a(reconnectView,new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.restartAppSession();
      }
    });
  }

  /**
   * Clears the bound view and the click listener from the target.
   */
  public void unbind() {
    InfoFragment target = this.target;
    // A null target means unbind has already run. Returning here keeps a second call from using
    // reconnectView, which the first call set to null.
    if (target == null) {
      return;
    }
    this.target = null;
    target.infoLink = null;
    reconnectView.setOnClickListener(null);
    reconnectView = null;
  }
}
