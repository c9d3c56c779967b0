/*
 * Stand-in for com.theartofdev.edmodo.cropper.CropImageActivity of Android-Image-Cropper (the
 * library is not served by the registry). It has no cropping UI: it reads the source Uri and the
 * options from the bundle "CROP_IMAGE_EXTRA_BUNDLE" and at once returns the source image
 * uncropped as CropImage.ActivityResult under "CROP_IMAGE_EXTRA_RESULT" (RESULT_OK). Without a
 * source, or with invalid options, it returns CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with the
 * error in the result. Declare it in the manifest (it shows nothing, so
 * android:theme="@android:style/Theme.NoDisplay" fits).
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getBundleExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE);
        Uri source = null;
        CropImageOptions options = null;
        if (bundle != null) {
            bundle.setClassLoader(CropImageOptions.class.getClassLoader());
            source = bundle.getParcelable(CropImage.CROP_IMAGE_EXTRA_SOURCE);
            options = bundle.getParcelable(CropImage.CROP_IMAGE_EXTRA_OPTIONS);
        }

        Exception error = null;
        if (source == null) {
            error = new IllegalArgumentException("No source image Uri given");
        } else if (options != null) {
            try {
                options.validate();
            } catch (IllegalArgumentException e) {
                error = e;
            }
        }

        CropImage.ActivityResult result =
                new CropImage.ActivityResult(source, error == null ? source : null, error);
        Intent data = new Intent();
        data.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, result);
        setResult(error == null ? RESULT_OK : CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, data);
        finish();
    }
}
