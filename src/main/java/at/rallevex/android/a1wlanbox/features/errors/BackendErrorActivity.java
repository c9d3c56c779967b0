/*
 * Shows a failed-service-call screen whose title and message are chosen by the integer in the
 * "backend_error_code" extra, and offers a home button back to the dashboard. initViews must
 * inflate and bind the layout before reading the extras, because the setters write to the two
 * bound text views.
 */
package at.rallevex.android.a1wlanbox.features.errors;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.features.dashboard.MainActivity;

import butterknife.ButterKnife;

import d.y.c0;

import app.wifi.base.BaseWifiActivity;

public class BackendErrorActivity extends BaseWifiActivity {

    public TextView tvResultTitle;
    public TextView tvResultText;

    public final void setResultText(String text){
        c0.a(tvResultText, text);
    }

    public final void setResultTitle(String title){
        c0.a(tvResultTitle, title);
    }

    public void onHomeButtonClicked(){
        Intent intent = new Intent(this, MainActivity.class);
        intent.addCategory(Intent.CATEGORY_HOME);
        // CLEAR_TOP brings an existing MainActivity forward and removes every activity stacked
        // above it in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void initViews() {
        trackScreen("Fehlerseite - Service call failed");
        setContentView(R.layout.activity_backend_error);
        ButterKnife.bind(this);

        // With no extras or no code key, both views keep the layout's default text.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("backend_error_code")) {
                //get error code from intent
                int errorCode = extras.getInt("backend_error_code", 0);

                //get error map
                String[] errorCodeTextMap = getResources().getStringArray(R.array.error_code_texts);
                //look for correct text for current error

                for (String anErrorMap : errorCodeTextMap) {
                    // Each array entry has the form code|title|text; for example "7|Title|Text"
                    // splits into tmp[0]="7", tmp[1]="Title" and tmp[2]="Text". An entry whose
                    // code matches needs all three parts.
                    String[] tmp = anErrorMap.split("\\|");
                    if (tmp[0].equals(String.valueOf(errorCode))) {
                        setResultTitle(tmp[1]);
                        setResultText(tmp[2]);
                        // The first matching entry wins, and returning skips the unknown-code
                        // fallback below.
                        return;
                    }
                }
                // This is reached only when no entry matched the code. The code, as a string, goes
                // with the unknown-message template.
                setResultTitle(getString(R.string.error_code_unknown_title));
                setResultText(c0.a(getString(R.string.error_code_unknown_message), new Object[]{String.valueOf(errorCode)}));
            }
        }
    }
}
