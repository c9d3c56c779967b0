/*
 * Drives the room-plan step of the heatmap flow: the user takes a floor plan picture with the
 * camera or picks one from the gallery, crops it to a fixed 10:9 frame and continues with the
 * cropped image. onImagePickerClick offers the two sources and asks for the needed permissions,
 * then opens the source at once or waits for onPermissionsGranted. The chosen image goes through
 * startCrop, whose result fills ivRoomPlanPicker, enables btnNext and is stored in
 * croppedImageUri. onNextButtonClick passes that URI as a string to HeatmapSetModemActivity. The
 * three Uri fields carry state between these asynchronous callbacks.
 */
package at.rallevex.android.a1wlanbox.features.services.heatmap;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import at.rallevex.android.a1wlanbox.R;

import butterknife.ButterKnife;

import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageView;

import d.y.c0;

import app.wifi.base.PermissionBaseActivity;
import app.heatmap.listeners.HeatmapRoomPlanLayoutListener;
import app.ui.dialog.ResultListener;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageOptions;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Objects;

public class HeatmapRoomPlanActivity extends PermissionBaseActivity implements ResultListener
{
    public static final String TAG = HeatmapRoomPlanActivity.class.getSimpleName();

    /**
     * The camera path requests storage write access as well as the camera, while the gallery path
     * requests storage only; both arrays go to requestPermissions in onImagePickerClick.
     */
    public static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] STORAGE_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    // XML
    public ConstraintLayout clMain;
    public Toolbar toolbar;
    public FrameLayout flNavBar;

    public ImageView ivRoomPlanPicker;
    public TextView tvRoomPlanPickerTitle;
    public ConstraintLayout clInfoView;
    public Button btnNext;

    // info view
    public TextView tvInfoTitle;
    public TextView tvInfoStep;
    public TextView tvInfoText;

    /**
     * Requested output size for the cropped image, read by startCrop; this class never assigns
     * them, and a field left unassigned stays 0.
     */
    public int requestWidth;
    public int requestHeight;

    /**
     * selectedImageUri holds the gallery pick, cameraImageUri the file the camera writes into, and
     * croppedImageUri the cropper's output that onNextButtonClick forwards.
     */
    public Uri selectedImageUri;
    public Uri cameraImageUri;
    public Uri croppedImageUri;

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void initViews()
    {
        // setContentView must run before ButterKnife.bind, since the binding looks its views up in
        // the activity's content view.
        setContentView(R.layout.activity_heatmap_room_plan);
        trackScreen("Heatmap Raumplan auswählen");

        ButterKnife.bind(this);

        // The info-view text views are looked up by hand rather than through the binding.
        tvInfoTitle = findViewById(R.id.heatmap_info_view_tv_title);
        tvInfoStep = findViewById(R.id.heatmap_info_view_tv_step);
        tvInfoText = findViewById(R.id.heatmap_info_view_tv_info);

        // toolbar
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.a1_white));
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Drawable arrow = ContextCompat.getDrawable(this, R.drawable.toolbar_ic_arrow_left_white);
        getSupportActionBar().setHomeAsUpIndicator(arrow);

        // info view
        tvInfoTitle.setText(getString(R.string.heatmap_room_plan_title));
        tvInfoStep.setText(getString(R.string.heatmap_room_plan_step));
        tvInfoText.setText(getString(R.string.heatmap_room_plan_info));

        // Next stays disabled while selectedImageUri is null, so it cannot be pressed before an
        // image has been chosen.
        btnNext.setEnabled(selectedImageUri != null);

        // The listener receives this activity and is called whenever the view tree's global layout
        // changes, after clMain has real measurements.
        clMain.getViewTreeObserver().addOnGlobalLayoutListener(new HeatmapRoomPlanLayoutListener(this));
        c0.i(this);
    }

    public final void openGallery()
    {
        Intent gallery = new Intent();
        gallery.setType("image/*");
        gallery.setAction(Intent.ACTION_GET_CONTENT);

        startActivityWithResult(gallery, Activity.RESULT_OK, result ->
        {
            // A null result means no image came back: nothing is cropped and selectedImageUri
            // keeps its previous value.
            if (result != null)
            {
                selectedImageUri = result.getData();
                startCrop(selectedImageUri);
            }
            else
            {
                Log.i(TAG, "could not load image from gallery");
            }
        });
    }

    public final void openCamera()
    {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // resolveActivity returns null when no installed app handles image capture, and then only
        // a toast is shown.
        if (cameraIntent.resolveActivity(getPackageManager()) != null)
        {
            File imageFile;
            try
            {
                imageFile = c0.a(this, false);
                // The authority string must match the app's FileProvider declaration, or
                // getUriForFile cannot build the URI.
                cameraImageUri = FileProvider.getUriForFile(this, "at.rallevex.android.a1wlanbox.provider", imageFile);
            }
            catch (IOException e)
            {
                // If the image file cannot be created, the capture is abandoned before the camera
                // is started.
                Log.i(TAG, e.getMessage());
                return;
            }

            // Grant URI permissions for all potential target applications
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);

            for (ResolveInfo resolveInfo : resInfoList)
            {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, cameraImageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            // The callback ignores the returned intent and crops the file at cameraImageUri,
            // because with EXTRA_OUTPUT the camera writes the picture there.
            startActivityWithResult(cameraIntent, Activity.RESULT_OK, result -> startCrop(cameraImageUri));
        }
        else
        {
            Log.i(TAG, "no camera intent defined");
            Toast.makeText(this, R.string.heatmap_room_plan_toast_no_camera, Toast.LENGTH_LONG).show();
        }
    }

    public final void startCrop(Uri imageUri)
    {
        CropImageOptions cropOptions = new CropImageOptions();
        // The ratio is fixed at 10:9, so a crop frame 1000 pixels wide is 900 pixels high;
        // flipping and guidelines are turned off.
        cropOptions.aspectRatioX = 10;
        cropOptions.aspectRatioY = 9;
        cropOptions.fixAspectRatio = true;
        cropOptions.fixAspectRatio = true;
        cropOptions.allowFlipping = false;
        cropOptions.guidelines = CropImageView.Guidelines.OFF;

        cropOptions.outputRequestWidth = requestWidth;
        cropOptions.outputRequestHeight = requestHeight;
        // RESIZE_INSIDE scales the cropped image uniformly so neither side exceeds requestWidth or
        // requestHeight.
        cropOptions.outputRequestSizeOptions = CropImageView.RequestSizeOptions.RESIZE_INSIDE;

        // validate checks the option values and throws on invalid ones before the crop screen is
        // launched.
        cropOptions.validate();

        Intent intent = new Intent();
        intent.setClass(this, CropImageActivity.class);

        // The cropper reads its source and options from a bundle stored under
        // CROP_IMAGE_EXTRA_BUNDLE, so these key strings must match what CropImageActivity expects.
        Bundle bundle = new Bundle();
        bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", imageUri);
        bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", cropOptions);
        intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);

        startActivityWithResult(intent, Activity.RESULT_OK, result ->
        {
            if (result != null)
            {
                // The crop result arrives as a parcelable under CROP_IMAGE_EXTRA_RESULT; when its
                // URI is null, the preview and Next button stay as they were.
                CropImage.ActivityResult cropResult = result.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT");

                Uri uri = cropResult.getUri();
                if (uri != null)
                {
                    ivRoomPlanPicker.setImageURI(uri);

                    btnNext.setEnabled(true);
                    croppedImageUri = uri;
                }

                // clean up
                if (cameraImageUri != null)
                {
                    getContentResolver().delete(cameraImageUri, null, null);
                }
            }
            else
            {
                Log.i(TAG, "Image cropper didn't provide any data");
            }
        });
    }

    /**
     * PermissionBaseActivity calls this once all permissions requested under requestCode were
     * granted.
     */
    @Override
    public void onPermissionsGranted(int requestCode)
    {
        // 2000 and 2001 are the request codes used in onImagePickerClick for camera and gallery;
        // they must stay in step with those calls.
        if (requestCode == 2000)
        {
            openCamera();
        }
        else if (requestCode == 2001)
        {
            openGallery();
        }
    }

    /*
        Listener methods
     */
    public void onImagePickerClick()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.heatmap_room_plan_image_picker_dialog_title));
        builder.setItems(getResources().getStringArray(R.array.heatmap_room_plan_image_picker_dialog_options), (dialog, which) ->
        {
            // Index 0 is camera and 1 is gallery, in the order of the options array. When
            // requestPermissions returns true the action runs at once; otherwise it runs later
            // from onPermissionsGranted, which the base class calls once the permissions were
            // granted.
            if (which == 0)
            {
                if (requestPermissions(CAMERA_PERMISSIONS, 2000, R.string.dialog_title_permission_to_take_a_photo, R.string.dialog_message_permission_to_take_a_photo))
                {
                    openCamera();
                }
            }
            else if (which == 1)
            {
                if (requestPermissions(STORAGE_PERMISSIONS, 2001, R.string.dialog_title_permission_to_take_a_photo, R.string.dialog_message_permission_to_access_storage))
                {
                    openGallery();
                }
            }
        });
        builder.create().show();
    }

    public void onNextButtonClick()
    {
        Intent intent = new Intent(this, HeatmapSetModemActivity.class);
        // croppedImageUri is set in the crop callback at the same moment btnNext is enabled, and
        // it is passed on as a string under room_plan_image.
        intent.putExtra("room_plan_image", croppedImageUri.toString());
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            // Tapping the home arrow calls confirmLeaveHeatmap(true), and the item is still handed
            // to the superclass afterwards.
            confirmLeaveHeatmap(true);
        }

        return super.onOptionsItemSelected(item);
    }
}
