/*
 * Hosts a web-based speed test inside a fragment. onCreateView reads the test page URL, script
 * URL, upgrade link and upgrade button text from the app config, sets up the bound WebView and
 * registers this fragment as the page's JSInterface, then loads the test page. The page reports
 * progress by calling getSpeedTestStepData. Only a complete finished report is acted on: it is
 * handed on to storage together with today's date. The WebView is blanked again when the view is
 * destroyed, and the two click handlers are wired by the view binding.
 */
package at.rallevex.android.a1wlanbox.features.services.speedtest;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import at.rallevex.android.a1wlanbox.R;
import app.ui.base.BaseFragment;
import at.rallevex.android.a1wlanbox.model.SecurityLevel;
import app.ui.dialog.ConfirmDialog;

import app.speedtest.webview.SpeedtestWebViewClient;
import butterknife.ButterKnife;

import d.y.c0;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FramedSpeedtestFragment
    extends BaseFragment {

  public WebView webview;
  public Toolbar toolbar;
  public Button upgradeButton;
  public String upgradeLink;
  public String speedTestUrl;
  public String speedTestJsUrl;

  /**
   * Delegates to clearWebView on the given fragment, so the argument must not be null.
   */
  public static void clearWebViewOf(FramedSpeedtestFragment f) {
    f.clearWebView();
  }

  /**
   * Stops any load, wipes the cache and navigates to about:blank so the test page stops running.
   * The null check covers calls before binding has set the field.
   */
  public final void clearWebView() {
    if (webview != null) {
      webview.stopLoading();
      webview.clearCache(true);
      c0.a(webview);
      webview.loadUrl("about:blank");
    }
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Runs on every view teardown, so a test still in progress does not keep running in a detached
    // WebView.
    clearWebView();
  }

  @Override
  public SecurityLevel getRequiredSecurityLevel() {
    return SecurityLevel.LEVEL_0;
  }

  @Override
  @SuppressLint("AddJavascriptInterface")
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    trackScreen("Speedtest");
    View view = inflater.inflate(R.layout.fragment_framed_speedtest, container, false);
    ButterKnife.bind(this, view);
    // On IOException the error is only logged, and speedTestUrl keeps its previous value, which is
    // null on first creation.
    try {
      speedTestUrl = c0.b(getContext()).getConfig().getSettings().getAndroidSpeedtestUrl();
    } catch (IOException e) {
      Log.e(FramedSpeedtestFragment.class.getSimpleName(), "Couldn't load speedtest url from config!");
    }
    try {
      speedTestJsUrl = c0.b(getContext()).getConfig().getSettings().getAndroidSpeedtestHeimo3Js();
    } catch (IOException e) {
      Log.e(FramedSpeedtestFragment.class.getSimpleName(), "Couldn't load speedtest js from config!");
    }

    // Exposes this fragment's @JavascriptInterface methods to the page under the name JSInterface.
    // Only getSpeedTestStepData carries that annotation, so it is the one method the page can
    // call.
    webview.addJavascriptInterface(this, "JSInterface");
    webview.getSettings().setJavaScriptEnabled(true);
    webview.getSettings().setDomStorageEnabled(true);
    webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    webview.setWebViewClient(new SpeedtestWebViewClient(this));

    toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.a1_white));
    toolbar.setTitle("");

    ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
    ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
    Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.toolbar_ic_arrow_left_white);
    ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(drawable);

    // If reading the link fails, upgradeLink stays null and onUpgradespeedButtonClicked ignores
    // clicks.
    try {
      upgradeLink = c0.b(getContext()).getConfig().getSettings().getUpgradeButtonLink();
    } catch (IOException e) {
      e.printStackTrace();
    }

    try {
      String s = c0.b(getContext()).getConfig().getSettings().getUpgradeButtonText();
      upgradeButton.setText(s);
    } catch (IOException e) {
      e.printStackTrace();
    }

    c0.a(webview);
    webview.loadUrl(speedTestUrl);

    return view;
  }

  @JavascriptInterface
  public void getSpeedTestStepData(final String value) {
    if (value == null) return;
    // Decimal points become commas before splitting on semicolons. For example,
    // finished;12.5;80.3;20.1 yields the fields finished, 12,5, 80,3 and 20,1.
    String string = value.replace('.', ',');
    final String[] split = string.split(";");
    // split drops trailing empty strings, so input made only of semicolons, such as ;;, gives an
    // empty array. This guard keeps split[0] valid.
    if (split.length <= 0) {
      return;
    }

    String runningOS = split[0];

    // Reports arrive off the UI thread. When the fragment is no longer attached there is no
    // activity to post to, so the report is dropped.
    final Activity activity = getActivity();
    if (activity == null) {
      return;
    }
    activity.runOnUiThread(() -> {
      switch (runningOS) {
        case "finished":
          // expected format: finished;ping;download;upload
          if (split.length == 4) {
            // Formats today's date as two-digit day, two-digit month and four-digit year,
            // separated by points.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormatter = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
            c0.h(activity, dateFormatter.format(new Date()));
            // Field 1 of the report is the ping, and it goes under the key speed_test_ping in the
            // WLANManager preferences.
            c0.a(activity.getSharedPreferences("WLANManager",
                                                   Context.MODE_PRIVATE), "speed_test_ping", split[1]);
            c0.i(activity, split[2]);
            c0.j(activity, split[3]);
          }
          break;
        default:
          break;
      }
    });
  }

  /**
   * Logs an analytics event, then shows the speed test hint dialog, whose click callback is empty.
   */
  public void onInfoButtonClicked() {
    trackEvent("selling", "aufrufen", "upselling_speedtest");
    new ConfirmDialog(getContext(), (dialog, which) -> {
    }).showMessage(4444, R.string.hint, R.string.dialog_text_speedtest_hint, R.string.ok);
  }

  public void onUpgradespeedButtonClicked() {
    if (upgradeLink == null) {
      return;
    }
    startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(upgradeLink)));
  }
}
