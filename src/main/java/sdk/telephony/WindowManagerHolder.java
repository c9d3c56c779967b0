/*
 * Holds a Context and a public WindowManager field; the constructor stores only the context.
 */
package sdk.telephony;

import android.content.Context;
import android.view.WindowManager;

public class WindowManagerHolder {
  public Context context;

  public WindowManager windowManager;

  public WindowManagerHolder(final Context context) {
    this.context = context;
  }
}
