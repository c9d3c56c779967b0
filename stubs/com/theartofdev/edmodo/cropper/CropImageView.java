/*
 * Stand-in for com.theartofdev.edmodo.cropper.CropImageView of Android-Image-Cropper (the library
 * is not served by the registry). The library's class is the cropping view; this stand-in has no
 * cropping UI and holds only the option enums that CropImageOptions uses.
 */
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    private CropImageView() {
    }

    /** When the guidelines of the crop window are shown. */
    public enum Guidelines {
        OFF,
        ON_TOUCH,
        ON
    }

    /** How the cropped image is sized to outputRequestWidth/outputRequestHeight. */
    public enum RequestSizeOptions {
        NONE,
        SAMPLING,
        RESIZE_INSIDE,
        RESIZE_FIT,
        RESIZE_EXACT
    }
}
