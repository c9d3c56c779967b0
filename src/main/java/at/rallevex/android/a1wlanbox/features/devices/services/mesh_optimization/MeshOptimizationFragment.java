/*
 * Shows mesh optimization findings as a vertical stack of cards built from a List<Message> passed
 * in the fragment arguments under "messages". onCreateView inflates the layout, binds toolbar and
 * llMessages through ButterKnife, and installs the toolbar as the activity's support action bar
 * with a white back arrow. onViewCreated runs after that binding and fills llMessages with one
 * card per message, choosing the icon from the message type. An empty list yields a single fixed
 * success card instead.
 */
package at.rallevex.android.a1wlanbox.features.devices.services.mesh_optimization;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.common.dto.Message;
import at.rallevex.android.a1wlanbox.features.base.CustomCardView;
import at.rallevex.android.a1wlanbox.model.SecurityLevel;

import butterknife.ButterKnife;

import app.ui.base.BaseFragment;

import java.util.List;

public class MeshOptimizationFragment extends BaseFragment {

    public Toolbar toolbar;

    public LinearLayout llMessages;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mesh_optimization, container, false);
        // Must run before the toolbar is used: it assigns toolbar and llMessages, which stay null
        // until then.
        ButterKnife.bind(this, rootView);

        // set title color
        toolbar.setTitleTextColor(ContextCompat.getColor(requireContext(), R.color.a1_white));
        toolbar.setTitle("");

        // change navigation button
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        // The cast requires the host activity to be an AppCompatActivity, and
        // getSupportActionBar() returns this toolbar's action bar only after this call.
        appCompatActivity.setSupportActionBar(toolbar);
        appCompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        appCompatActivity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable navigationDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.toolbar_ic_arrow_left_white);
        appCompatActivity.getSupportActionBar().setHomeAsUpIndicator(navigationDrawable);

        return rootView;
    }

    @Override
    public SecurityLevel getRequiredSecurityLevel() {
        return SecurityLevel.LEVEL_2;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Precondition: the arguments hold a list under "messages"; with no arguments, or no such
        // key, the loop below throws NullPointerException on the null list.
        List<Message> messages = (List<Message>) getArguments().getSerializable("messages");
        for (Message m : messages) {
            CustomCardView card = new CustomCardView(requireContext());
            card.setText(m.getDescription());
            card.setTitle(m.getTitle());
            // Matching is exact and case-sensitive, so "info" or an unknown type reaches default
            // and the card gets image id 0; a null type throws NullPointerException in the switch.
            switch (m.getType()) {
                case "INFO":
                    card.setImage(R.drawable.common_ic_attention_info);
                    break;
                case "WARNING":
                    card.setImage(R.drawable.alert_sign_attention_cropped);
                    break;
                case "ERROR":
                    card.setImage(R.drawable.alert_sign_warning_cropped);
                    break;
                default:
                    card.setImage(0);
            }
            llMessages.addView(card);
        }
        // Checked after the loop, so the fallback card appears only when the list had no entries,
        // never next to real messages.
        if (messages.isEmpty()) {
            CustomCardView card = new CustomCardView(requireContext());
            card.setText("Ihr Nova Mesh WLAN wurde überprüft. Es wurde kein störendes WLAN gefunden und die Kanalwahl läuft optimal.");
            card.setTitle("Alles Bestens!");
            card.setImage(R.drawable.alert_sign_thumb_up_cropped_copy);
            llMessages.addView(card);
        }
    }
}
