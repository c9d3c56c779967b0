package at.rallevex.android.a1wlanbox.features.more;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;

import f.b.c_2;

/**
 * Fills the toolbar field by id. The description string names the field for error reports.
 */
public class LicenceInfoActivity_ViewBinding implements Unbinder {
  @SuppressWarnings("unused")
  public LicenceInfoActivity_ViewBinding(LicenceInfoActivity licenceInfoActivity, View view) {
    licenceInfoActivity.toolbar = c_2.b(view, R.id.licence_info_tb, "field 'toolbar'", Toolbar.class);
  }
}
