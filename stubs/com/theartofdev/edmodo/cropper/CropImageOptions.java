/*
 * Stand-in for com.theartofdev.edmodo.cropper.CropImageOptions of Android-Image-Cropper (the
 * library is not served by the registry): the crop options passed to CropImageActivity in the
 * bundle under "CROP_IMAGE_EXTRA_OPTIONS". Only the options this app sets; field names and
 * defaults as in the library.
 */
package com.theartofdev.edmodo.cropper;

import android.os.Parcel;
import android.os.Parcelable;

public class CropImageOptions implements Parcelable {

    public static final Creator<CropImageOptions> CREATOR = new Creator<CropImageOptions>() {
        @Override
        public CropImageOptions createFromParcel(Parcel in) {
            return new CropImageOptions(in);
        }

        @Override
        public CropImageOptions[] newArray(int size) {
            return new CropImageOptions[size];
        }
    };

    /** When the crop window guidelines show. */
    public CropImageView.Guidelines guidelines;

    /** Whether the crop window keeps the aspect ratio aspectRatioX : aspectRatioY. */
    public boolean fixAspectRatio;

    public int aspectRatioX;

    public int aspectRatioY;

    /** Requested width of the result in pixels (0: not set). */
    public int outputRequestWidth;

    /** Requested height of the result in pixels (0: not set). */
    public int outputRequestHeight;

    public CropImageView.RequestSizeOptions outputRequestSizeOptions;

    /** Whether the user may rotate the image. */
    public boolean allowRotation;

    /** Whether the user may flip the image. */
    public boolean allowFlipping;

    public CropImageOptions() {
        guidelines = CropImageView.Guidelines.ON_TOUCH;
        fixAspectRatio = false;
        aspectRatioX = 1;
        aspectRatioY = 1;
        outputRequestWidth = 0;
        outputRequestHeight = 0;
        outputRequestSizeOptions = CropImageView.RequestSizeOptions.NONE;
        allowRotation = true;
        allowFlipping = true;
    }

    protected CropImageOptions(Parcel in) {
        guidelines = CropImageView.Guidelines.values()[in.readInt()];
        fixAspectRatio = in.readByte() != 0;
        aspectRatioX = in.readInt();
        aspectRatioY = in.readInt();
        outputRequestWidth = in.readInt();
        outputRequestHeight = in.readInt();
        outputRequestSizeOptions = CropImageView.RequestSizeOptions.values()[in.readInt()];
        allowRotation = in.readByte() != 0;
        allowFlipping = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(guidelines.ordinal());
        dest.writeByte((byte) (fixAspectRatio ? 1 : 0));
        dest.writeInt(aspectRatioX);
        dest.writeInt(aspectRatioY);
        dest.writeInt(outputRequestWidth);
        dest.writeInt(outputRequestHeight);
        dest.writeInt(outputRequestSizeOptions.ordinal());
        dest.writeByte((byte) (allowRotation ? 1 : 0));
        dest.writeByte((byte) (allowFlipping ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Throws IllegalArgumentException when an option is out of range. */
    public void validate() {
        if (guidelines == null || outputRequestSizeOptions == null) {
            throw new IllegalArgumentException("Cannot set guidelines or request size options to null.");
        }
        if (aspectRatioX <= 0) {
            throw new IllegalArgumentException(
                    "Cannot set aspect ratio value to a number less than or equal to 0.");
        }
        if (aspectRatioY <= 0) {
            throw new IllegalArgumentException(
                    "Cannot set aspect ratio value to a number less than or equal to 0.");
        }
        if (outputRequestWidth < 0) {
            throw new IllegalArgumentException("Cannot set request width value to a number < 0 ");
        }
        if (outputRequestHeight < 0) {
            throw new IllegalArgumentException("Cannot set request height value to a number < 0 ");
        }
    }
}
