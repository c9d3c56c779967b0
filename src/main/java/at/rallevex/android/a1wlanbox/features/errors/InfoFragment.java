/*
 * Shows an information screen that needs only security level LEVEL_0. onCreateView inflates the
 * layout and binds infoLink through ButterKnife. onViewCreated then gives that link a click
 * handler that records a tracking event and opens a browser on a link read from remote
 * configuration. The screen's reconnect action is wired in the generated binding class, which
 * calls restartAppSession.
 */
package at.rallevex.android.a1wlanbox.features.errors;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.model.SecurityLevel;
import at.rallevex.android.a1wlanbox.util.RemoteConfig;

import app.ui.base.BaseFragment;

import butterknife.ButterKnife;

import d.y.c0;

public class InfoFragment extends BaseFragment {

    /**
     * Assigned by the binding during ButterKnife.bind in onCreateView, so it is set before
     * onViewCreated reads it.
     */
    public TextView infoLink;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_info, container, false);

        // Binding has to run before the root view is returned, because onViewCreated expects
        // infoLink to be non-null.
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public SecurityLevel getRequiredSecurityLevel() {
        // Reports LEVEL_0, the same level the error fragment in this package requires.
        return SecurityLevel.LEVEL_0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Attached in onViewCreated, which runs after onCreateView has bound infoLink.
        c0.a(infoLink, v -> {
            trackEvent("selling", "aufrufen", "view_all_provider_products");
            // The link is read at click time, so each click uses the remote config value current
            // at that moment.
            String url = RemoteConfig.A1_WLAN_REQUIRED_BUTTON_LINK.getString();

            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(browserIntent, null);
        });
    }
}
