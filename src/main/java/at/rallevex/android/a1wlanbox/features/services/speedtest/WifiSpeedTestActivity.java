/*
 * Runs a WebView-based Wi-Fi speed test in an activity and mirrors its progress in native views.
 * startSpeedTest configures the WebView, resets the display and loads the test page. The page then
 * calls getSpeedTestStepData with semicolon-separated reports whose first field names the step:
 * ping, download, upload or finished. currentStep follows that order, switching labels, icons and
 * a cycling placeholder text at each change. A main-thread timeout is rescheduled at step changes
 * and fails the test if it fires before testDone is set. Both the finished report and the timeout
 * end in onTestFinished, which picks the message from the last step reached, blanks the WebView
 * and saves the date and speeds to the WLANManager preferences.
 */
package at.rallevex.android.a1wlanbox.features.services.speedtest;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import at.rallevex.android.a1wlanbox.R;
import app.wifi.base.BaseWifiActivity;
import app.ui.dialog.ConfirmDialog;
import at.rallevex.android.a1wlanbox.ui.speedtest.StepCycler;
import at.rallevex.android.a1wlanbox.view.SpeedTestGaugeView;

import butterknife.ButterKnife;

import d.y.c0;

import app.speedtest.webview.WifiSpeedTestWebViewClient;
import rx.Observable;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import com.crashlytics.android.Crashlytics;

public class WifiSpeedTestActivity
    extends BaseWifiActivity {

  public WebView wvSpeedTest;
  public Toolbar toolbar;
  public LinearLayout llDownload;
  public LinearLayout llInfo;
  public TextView tvHeadline;
  public TextView tvStepLabel;
  public TextView tvStepValue;
  public TextView tvStepUnit;
  public TextView tvPingEndValue;
  public TextView tvDownloadEndValue;
  public TextView tvUploadEndValue;
  public TextView llInfoText;
  public TextView btnStartSpeedTest;
  public LinearLayout llSpeedTest;
  public SpeedTestGaugeView speedTestGaugeView;
  public FrameLayout flSpeedTest;
  public ProgressBar pbSpeedTest;
  public Button btnInfo;

  public String speedTestUrl;
  public String speedTestJsUrl;

  public StepCycler stepCycler;
  public Subscription tickerSubscription;
  public Subscription infoSubscription;

  public Handler timeoutHandler;

  /**
   * Name of the last step reached: start, ping, download, upload or finished. It decides both how
   * a report is handled and which failure text appears.
   */
  public String currentStep = "";

  /**
   * Cleared by startSpeedTest and set by onTestFinished. A timeout only acts while it is false.
   */
  public boolean testDone = false;
  /**
   * Set by any completed or timed-out run, and turned into RESULT_OK when leaving the activity.
   */
  public boolean hasResult = false;

  public boolean successful = true;
  /**
   * Set only when the upload step starts with at least three fields. A value of 0 means nothing
   * arrived, and is saved as ---.
   */
  public float downloadSpeed;
  public float uploadSpeed;

  /**
   * Example: if the timeout fires while currentStep is download, the download failure text is
   * shown, downloadSpeed is still 0, and --- is stored for both speeds.
   */
  public final void onTestFinished() {
    hasResult = true;
    testDone = true;
    cancelTicker();
    cancelTimeout();

    // After a normal finish the step is finished and the completion text is shown. Any earlier
    // step selects its matching failure text.
    switch (currentStep) {
      case "start":
        showErrorInfo(R.string.wifi_speed_test_failed_info);
        break;
      case "ping":
        showErrorInfo(R.string.wifi_speed_test_ping_failed_info);
        break;
      case "download":
        showErrorInfo(R.string.wifi_speed_test_download_failed_info);
        break;
      case "upload":
        showErrorInfo(R.string.wifi_speed_test_upload_failed_info);
        break;
      case "finished":
        llDownload.setVisibility(View.INVISIBLE);
        llInfo.setVisibility(View.VISIBLE);
        llInfoText.setText(R.string.wifi_speed_test_finished_info);
        break;
    }

    // Only failed runs are reported to Answers. A successful run logs nothing here.
    if(!successful) {
      Answers tracker = Answers.getInstance();
      CustomEvent event = new CustomEvent("Speedtest");
      event.putCustomAttribute("successful", "false");
      tracker.logCustom(event);
    }

    // Same teardown as stopWebView: the page is stopped and replaced by about:blank, so the test
    // no longer runs in the background.
    wvSpeedTest.stopLoading();
    wvSpeedTest.clearCache(true);
    c0.a(wvSpeedTest);
    wvSpeedTest.loadUrl("about:blank");

    btnStartSpeedTest.setEnabled(true);

    SimpleDateFormat dateFormatter = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
    String currentDate = dateFormatter.format(new Date());
    c0.a(getSharedPreferences("WLANManager", MODE_PRIVATE), "speed_test_date", currentDate);

    // A zero speed means no value arrived, so --- is stored instead of a number formatted with the
    // main_info_speed_test_value pattern.
    if (downloadSpeed == 0.0f) {
      c0.a(getSharedPreferences("WLANManager", MODE_PRIVATE), "speed_test_down", "---");
    } else {
      String downResult = String.format(Locale.getDefault(),
          getString(R.string.main_info_speed_test_value),
          downloadSpeed);
      c0.a(getSharedPreferences("WLANManager", MODE_PRIVATE), "speed_test_down", downResult);
    }

    if (uploadSpeed == 0.0f) {
      c0.a(getSharedPreferences("WLANManager", MODE_PRIVATE), "speed_test_up", "---");
    } else {
      String upResult = String.format(Locale.getDefault(), getString(R.string.main_info_speed_test_value),
                                      uploadSpeed);
      c0.a(getSharedPreferences("WLANManager", MODE_PRIVATE), "speed_test_up", upResult);
    }
  }

  public final void resetValues() {
    downloadSpeed = 0.0f;
    uploadSpeed = 0.0f;
    speedTestGaugeView.setDownloadSpeed(0.0f);
    tvStepValue.setText("");
    speedTestGaugeView.setUploadSpeed(0.0f);
    tvPingEndValue.setText("--");
    tvDownloadEndValue.setText("--");
    tvUploadEndValue.setText("--");
  }

  public final void clearStepValue() {
    tvStepValue.setText("");
  }

  public final void showStartInfo() {
    llDownload.setVisibility(View.INVISIBLE);
    llInfo.setVisibility(View.VISIBLE);
    llInfoText.setText(R.string.wifi_speed_test_start_info);
  }

  /**
   * Every 500 ms the main thread shows the next placeholder from StepCycler.steps, until
   * cancelTicker unsubscribes.
   */
  public final void startStepTicker() {
    stepCycler = new StepCycler();
    tickerSubscription = Observable.interval(500, TimeUnit.MILLISECONDS)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(l -> {
                     // advance to the next step text, wrapping around after the last one
                     int index = stepCycler.index;
                     // Wraps at the last index. With three entries the index runs 0, 1, 2, 0 and
                     // so on.
                     if (index >= StepCycler.steps.length - 1) {
                       index = 0;
                     } else {
                       index++;
                     }
                     stepCycler.index = index;
                     tvStepValue.setText(StepCycler.steps[stepCycler.index]);
                   },
                   e -> Crashlytics.log(Log.INFO, "cl-SpeedTest", e.getMessage()));

  }

  /**
   * Config read failures only print a stack trace, and the URL fields keep their earlier values.
   */
  public final void startSpeedTest() {
    try {
      speedTestUrl = c0.b(this).getConfig().getSettings().getAndroidSpeedtestUrl();
    } catch (IOException e) {
      e.printStackTrace();
    }

    try {
      speedTestJsUrl = c0.b(this).getConfig().getSettings().getAndroidSpeedtestHeimo3Js();
    } catch (IOException e) {
      e.printStackTrace();
    }

    // Registers this activity's @JavascriptInterface method, getSpeedTestStepData, for the page
    // under the name JSInterface.
    wvSpeedTest.addJavascriptInterface(this, "JSInterface");
    wvSpeedTest.getSettings().setJavaScriptEnabled(true);
    // Hardware layers exist only from API 11 on, hence the version check.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      wvSpeedTest.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }
    wvSpeedTest.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    wvSpeedTest.setWebViewClient(new WifiSpeedTestWebViewClient(this));

    llInfo.setVisibility(View.INVISIBLE);
    llDownload.setVisibility(View.VISIBLE);
    // Re-arms the run. With testDone false the timeout can end the test, and the start button
    // stays disabled until onTestFinished enables it again.
    testDone = false;
    btnStartSpeedTest.setEnabled(false);
    resetValues();

    setStepLabel(getString(R.string.wifi_speed_test_ping), R.color.a1_controls_gray);
    setStepIcon(R.drawable.speed_test_ic_ping);
    tvStepUnit.setText(getString(R.string.wifi_speed_test_ping_unit));
    clearStepValue();

    startStepTicker();
    // start is the assumed step until the page's first ping report. A timeout in this state shows
    // the general failure text.
    currentStep = "start";

    // The page has 10 s before a ping value or the download step resets this timer; otherwise the
    // test fails.
    scheduleTimeout(10000);

    c0.a(wvSpeedTest);
    wvSpeedTest.loadUrl(speedTestUrl);
  }

  public final void cancelTicker() {
    if (tickerSubscription != null && !tickerSubscription.isUnsubscribed()) {
      tickerSubscription.unsubscribe();
    }
  }

  public final void cancelTimeout() {
    if (timeoutHandler != null) {
      timeoutHandler.removeCallbacksAndMessages(null);
    }
  }

  public final void stopWebView() {
    wvSpeedTest.stopLoading();
    wvSpeedTest.clearCache(true);
    c0.a(wvSpeedTest);
    wvSpeedTest.loadUrl("about:blank");
  }

  public final void setStepLabel(String label, int colorId) {
    tvStepLabel.setText(label);
    tvStepLabel.setTextColor(ContextCompat.getColor(this, colorId));
  }

  public final void setStepIcon(int resId) {
    tvStepLabel.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
  }

  /**
   * Report fields sit at fixed indexes: 1 is ping, 2 is download and 3 is upload. A field exists
   * only when the count exceeds its index.
   */
  public final boolean hasPingFields(int count) {
    return count > 1;
  }

  public final boolean hasDownloadFields(int count) {
    return count > 2;
  }

  public final boolean hasFinalFields(int count) {
    return count > 3;
  }

  @SuppressWarnings("unused")
  @JavascriptInterface
  public void getSpeedTestStepData(final String data) {
    if (data == null) return;
    // Decimal commas become points so Float.valueOf can parse them. For example,
    // download;12,5;80,3 gives split[2] as 80.3.
    String string = data.replaceAll(",", ".");
    final String[] split = string.split(";");
    // Input made only of semicolons splits to an empty array. This guard keeps split[0] valid.
    if (split.length <= 0) {
      return;
    }

    final String runningOS = split[0];

    // Reports arrive on a WebView background thread, while views and state fields are used on the
    // UI thread, so all handling is posted there.
    runOnUiThread(() -> {
      switch (runningOS) {
        case "ping":
          // The first ping report only enters the step. Values are shown from the next ping report
          // on, and each one stops the ticker and gives the download step 15 s to begin.
          if (!currentStep.equals("ping")) {
            currentStep = "ping";
          } else {
            if (hasPingFields(split.length)) {
              cancelTicker();
              tvStepValue.setText(split[1]);
              cancelTimeout();
              scheduleTimeout(15000);
            }
          }
          break;
        case "download":
          // Every download report stops the running ticker. Only the report that enters the step
          // starts a fresh one.
          cancelTicker();
          // Entering download: the final ping value from field 1 is shown, the label and unit
          // switch, and a 15 s timeout starts.
          if (!currentStep.equals("download")) {
            cancelTimeout();
            scheduleTimeout(15000);
            currentStep = "download";
            if (hasPingFields(split.length)) {
              tvPingEndValue.setText(split[1]);
            }
            setStepLabel(getString(R.string.wifi_speed_test_download), R.color.a1_green);
            setStepIcon(R.drawable.speed_test_ic_download);
            tvStepUnit.setText(getString(R.string.wifi_speed_test_download_unit));
            clearStepValue();
            startStepTicker();
          } else {
            // A live download value cancels the timeout without scheduling a new one, so none is
            // pending until the upload step begins.
            if (hasDownloadFields(split.length)) {
              cancelTicker();
              cancelTimeout();
              tvStepValue.setText(split[2]);
              speedTestGaugeView.setDownloadSpeed(Float.valueOf(split[2]));
            }
          }
          break;
        case "upload":
          // Entering upload fixes the download result. Field 2 is shown, read back from the text
          // view into downloadSpeed, and upload gets a 20 s timeout.
          if (!currentStep.equals("upload")) {
            cancelTimeout();
            scheduleTimeout(20000);
            currentStep = "upload";
            if (hasDownloadFields(split.length)) {
              tvDownloadEndValue.setText(split[2]);
              downloadSpeed = Float.valueOf(tvDownloadEndValue.getText().toString());
              speedTestGaugeView.setDownloadSpeed(Float.valueOf(split[2]));
            }
            setStepLabel(getString(R.string.wifi_speed_test_upload), R.color.a1_yellow);
            setStepIcon(R.drawable.speed_test_ic_upload);
            tvStepUnit.setText(getString(R.string.wifi_speed_test_upload_unit));
            clearStepValue();
            startStepTicker();
          } else {
            // A live upload value stops the ticker and cancels the timeout. The test now ends only
            // with the finished report.
            if (hasFinalFields(split.length)) {
              cancelTicker();
              cancelTimeout();
              tvStepValue.setText(split[3]);
              speedTestGaugeView.setUploadSpeed(Float.valueOf(split[3]));
            }
          }
          break;
        case "finished":
          // The check makes onTestFinished run only once, even if the page reports finished
          // repeatedly. startSpeedTest sets the step back to start for the next run.
          if (!currentStep.equals("finished")) {
            cancelTimeout();
            currentStep = "finished";
            if (hasFinalFields(split.length)) {
              speedTestGaugeView.setUploadSpeed(Float.valueOf(split[3]));
              tvPingEndValue.setText(split[1]);
              tvDownloadEndValue.setText(split[2]);
              tvUploadEndValue.setText(split[3]);
              // uploadSpeed is parsed from the displayed text, for example 20.1 from
              // finished;12.5;80.3;20.1.
              uploadSpeed = Float.valueOf(tvUploadEndValue.getText().toString());
            }
            successful = true;
            onTestFinished();
          }
          break;
      }
    });
  }

  /**
   * Shows the failure text, then after 5 s swaps in the completion text. The subscription is kept
   * so onDestroy can cancel it.
   */
  public final void showErrorInfo(int infoText) {
    llDownload.setVisibility(View.INVISIBLE);
    llInfo.setVisibility(View.VISIBLE);
    llInfoText.setText(getString(infoText));
    infoSubscription = Observable.timer(5000, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe((Long l) -> llInfoText.setText(getString(R.string.wifi_speed_test_finished_info)),
                   e -> Crashlytics.log(Log.INFO, "cl-SpeedTest", e.getMessage()));
  }

  // ends the test as failed if no further step data arrives in time
  public final void scheduleTimeout(int timeInMs) {
    // A new main-looper handler is stored on each call, and cancelTimeout removes the posts of the
    // one stored last.
    timeoutHandler = new Handler(Looper.getMainLooper());
    timeoutHandler.postDelayed(() -> {
      // testDone is true once onTestFinished has run, so a timeout arriving after completion does
      // nothing.
      if (!testDone) {
        successful = false;
        if (tvPingEndValue.getText().equals("--")) {
          tvPingEndValue.setText("--");
        }
        // Result fields that never received a value are shown as -- before the run ends as failed.
        if (downloadSpeed == 0.0f) {
          tvDownloadEndValue.setText("--");
        }
        if (uploadSpeed == 0.0f) {
          tvUploadEndValue.setText("--");
        }
        onTestFinished();
      }
    }, timeInMs);
  }

  @Override
  public void onBackPressed() {
    // Returns RESULT_OK after any completed or timed-out run, and RESULT_CANCELED if none ended.
    setResult(hasResult ? RESULT_OK : RESULT_CANCELED);
    finish();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Teardown stops the page, the ticker, the timeout and the pending info swap, and puts the
    // views back into their start state.
    stopWebView();
    cancelTicker();
    cancelTimeout();
    resetValues();
    showStartInfo();
    btnStartSpeedTest.setEnabled(true);
    if (infoSubscription != null && !infoSubscription.isUnsubscribed()) {
      infoSubscription.unsubscribe();
    }
  }

  public void onInfoButtonClicked() {
    new ConfirmDialog(this, (dialog, which) -> {
    }).showMessage(4444, R.string.hint, R.string.dialog_text_speedtest_hint, R.string.ok);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      setResult(hasResult ? RESULT_OK : RESULT_CANCELED);
      finish();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    trackScreen("Speedtest");
    // The band text comes from the current connection's frequency. A null or empty value becomes
    // an empty string so the headline format never receives null.
    String fbText = c0.c(connectivityMonitor.wifiManager.getConnectionInfo().getFrequency()).getFriendlyValue();
    if (TextUtils.isEmpty(fbText)) {
      fbText = "";
    }

    tvHeadline.setText(getString(R.string.wifi_speed_test_headline_ssid_fb, connectivityMonitor.getCurrentSsid(), fbText));
  }

  @Override
  public void initViews() {
    setContentView(R.layout.activity_wifi_speed_test);
    ButterKnife.bind(this);

    toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.a1_white));
    toolbar.setTitle("");
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeButtonEnabled(true);
    Drawable drawable = ContextCompat.getDrawable(this, R.drawable.toolbar_ic_arrow_left_white);
    getSupportActionBar().setHomeAsUpIndicator(drawable);

    // With the start_speedtest_automatically extra the test begins at once. Otherwise the start
    // info is shown and the user starts the test with the button.
    if (getIntent().getBooleanExtra("start_speedtest_automatically", false)) {
      startSpeedTest();
    } else {
      llDownload.setVisibility(View.INVISIBLE);
      llInfo.setVisibility(View.VISIBLE);
      llInfoText.setText(R.string.wifi_speed_test_start_info);
    }
  }

  public void onStartSpeedTestClicked() {
    startSpeedTest();
  }
}
