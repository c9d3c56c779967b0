/*
 * Shows an information screen and hands the user on to CoexistenceSettingActivity, passing along
 * the "class" extra it received. Request code 323 ties that launch to onActivityResult. A success
 * there finishes this activity with RESULT_OK, and a cancellation finishes it as cancelled, as do
 * the back key and the toolbar home button. initViews binds btnNext, toolbar and tvHint through
 * ButterKnife, so it must run before any of them is used.
 */
package at.rallevex.android.a1wlanbox.features.services.environment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.activity.CoexistenceSettingActivity;

import butterknife.ButterKnife;

import d.y.c0;

import app.wifi.base.BaseWifiActivity;
import androidx.core.content.ContextCompat;

public class WifiChangeChannelPreInfo
  extends BaseWifiActivity
{
  /**
   * Empty unless the launching Intent carries a "class" extra; it is forwarded unchanged to the
   * next screen.
   */
  public String className = "";
  public Button btnNext;
  public Toolbar toolbar;
  public TextView tvHint;
  
  public final void cancelAndFinish()
  {
    // 0 is RESULT_CANCELED, so the caller sees a cancellation.
    setResult(0);
    finish();
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Results from any request code other than 323 are ignored. A result code other than OK or
    // CANCELED leaves this screen open.
    if (resultCode == RESULT_OK)
    {
      if (requestCode == 323)
      {
        setResult(RESULT_OK);
        finish();
      }
    }
    else if ((resultCode == RESULT_CANCELED) && (requestCode == 323)) {
      cancelAndFinish();
    }
  }
  
  @Override
  public void onBackPressed()
  {
    cancelAndFinish();
  }
  
  public void onNextButtonClicked()
  {
    Intent intent = new Intent(this, CoexistenceSettingActivity.class);
    intent.putExtra("class", className);
    startActivityForResult(intent, 323);
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    // A home press cancels and finishes, yet the super call still decides the returned value.
    if (item.getItemId() == android.R.id.home) {
      cancelAndFinish();
    }
    return super.onOptionsItemSelected(item);
  }
  
  @Override
  public void initViews()
  {
    setContentView(R.layout.activity_wifi_change_channel_pre_info);
    ButterKnife.bind(this);
    if (getIntent().hasExtra("class")) {
      className = getIntent().getExtras().getString("class");
    }
    toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.a1_white));
    toolbar.setTitle("");
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    Drawable drawable = ContextCompat.getDrawable(this, R.drawable.toolbar_ic_arrow_left_white);
    getSupportActionBar().setHomeAsUpIndicator(drawable);
    c0.a(tvHint, tvHint.getText().toString());
  }
}
