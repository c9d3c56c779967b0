/*
 * Assigns MeshDeviceDetailsFragment's six view fields from the fragment_mesh_device_details layout
 * and attaches the access point rename dialog to the title view. Tapping the title opens a dialog
 * prefilled with the fragment's ssid; Speichern hands the EditText to saveCustomName and Abbrechen
 * calls cancelDialog. unbind nulls the six fields and throws IllegalStateException if called
 * twice.
 */
package at.rallevex.android.a1wlanbox.features.devices.services.mesh_overview;

import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.features.base.NonScrollListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import d.y.c0;

import app.ui.misc.RegexInputFilter;

public class MeshDeviceDetailsFragment_ViewBinding implements Unbinder {
  private MeshDeviceDetailsFragment target;


  public MeshDeviceDetailsFragment_ViewBinding(final MeshDeviceDetailsFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.fragment_mesh_device_details_tb, "field 'toolbar'", Toolbar.class);
    target.tvConnectionStrength = Utils.findRequiredViewAsType(source, R.id.fragment_mesh_device_details_connection, "field 'tvConnectionStrength'", TextView.class);
    target.lvMeshDevices = Utils.findRequiredViewAsType(source, R.id.fragment_mesh_device_details_lv_devices, "field 'lvMeshDevices'", NonScrollListView.class);
    target.ivMesh = Utils.findRequiredViewAsType(source, R.id.fragment_mesh_device_details_iv, "field 'ivMesh'", ImageView.class);
    // Looked up as a plain View first because it is stored as tvTitle and also gets the click
    // handler below; the description names both uses in the exception thrown when the id is
    // missing.
    final View view = Utils.findRequiredView(source, R.id.fragment_mesh_device_details_title, "field 'tvTitle' and method 'onTitleClicked'");
    target.tvTitle = Utils.castView(view, R.id.fragment_mesh_device_details_title, "field 'tvTitle'", TextView.class);
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // opens a single dialog.
    c0.a(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // target here is the constructor's final parameter, not the binding's field, so this
        // reference survives unbind nulling the field.
        MeshDeviceDetailsFragment fragment = target;
        // inflate layout
        LayoutInflater layoutInflater = LayoutInflater.from(fragment.requireContext());
        View view1 = layoutInflater.inflate(R.layout.user_input_dialog_box, null);

        // alert dialog
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(fragment.requireContext());
        alertDialogBuilder.setView(view1);

        // dialog sub title
        TextView subTitle = view1.findViewById(R.id.dialogSubTitle);
        subTitle.setText(c0.a(fragment.getString(R.string.connected_devices_dialog_mesh_message), new Object[]{fragment.ssid}));

        // content of dialog
        final EditText userInput = view1.findViewById(R.id.userInputDialog);
        // fragment.ssid is read each time the dialog opens, not when the binding is created.
        userInput.setText(fragment.ssid);

        // The pattern admits only ASCII letters, digits, underscore, space and hyphen, and the
        // length filter caps the name at 14 characters, tighter than the 30 used for host names.
        InputFilter[] filters = new InputFilter[]{new RegexInputFilter("^[a-zA-Z0-9_ -]+$"), new InputFilter.LengthFilter(14)};
        userInput.setFilters(filters);

        // dialog buttons
        alertDialogBuilder.setCancelable(false)
                               .setPositiveButton("Speichern",
                                 (dialog, id) -> {
                                   // The dialog closes by itself after a button press;
                                   // saveCustomName only sends the request, and the result arrives
                                   // in the fragment's callbacks.
                                   fragment.saveCustomName(userInput, dialog, id);
                                 })
                               .setNegativeButton("Abbrechen",
                                 (dialog, id) -> MeshDeviceDetailsFragment.cancelDialog(dialog, id));

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show dialog
        alertDialog.show();
      }
    });
    target.tvInfoText = Utils.findRequiredViewAsType(source, R.id.fragment_mesh_device_info_text, "field 'tvInfoText'", TextView.class);
  }

  @Override
  public void unbind() {
    MeshDeviceDetailsFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvConnectionStrength = null;
    target.lvMeshDevices = null;
    target.ivMesh = null;
    target.tvTitle = null;
    target.tvInfoText = null;
  }
}
