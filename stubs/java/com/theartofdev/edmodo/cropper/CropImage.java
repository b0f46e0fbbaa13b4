// Stand-in for the not-served com.theartofdev.edmodo.cropper library: no cropping, the result hands back the picked image uncropped.
package com.theartofdev.edmodo.cropper;

import android.content.Intent;
import android.net.Uri;

public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    /**
     * Extra of a result intent that carries the exception of a failed pick.
     */
    public static final String CROP_IMAGE_EXTRA_ERROR = "CROP_IMAGE_EXTRA_ERROR";

    private CropImage() {
    }

    /**
     * The outcome held by the result intent: the picked image's uri as it is, or the error. Null
     * when there is no intent.
     */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null)
            return null;
        // The uri is the intent's data, not the library's parcelled cropped-image result.
        return new ActivityResult(data.getData(), (Exception) data.getSerializableExtra(CROP_IMAGE_EXTRA_ERROR));
    }

    public static final class ActivityResult {
        private final Uri uri;
        private final Exception error;

        public ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
