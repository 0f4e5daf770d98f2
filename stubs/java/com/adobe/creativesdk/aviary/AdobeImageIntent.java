/*
 * Stand-in for the Adobe Creative SDK image editor (com.adobe.creativesdk.aviary), which no registry
 * here serves: builds the intent that starts the stand-in editor, StandInEditorActivity.
 */
package com.adobe.creativesdk.aviary;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.adobe.creativesdk.aviary.internal.headless.utils.MegaPixels;

public class AdobeImageIntent {
    /** The output asked for, and the Uri of the edited image in the editor's result. */
    public static final String EXTRA_OUTPUT_URI = "extra-output-uri";
    static final String EXTRA_OUTPUT_FORMAT = "extra-output-format";
    static final String EXTRA_OUTPUT_QUALITY = "extra-output-quality";

    public static class Builder {
        private final Intent intent;

        public Builder(Context context) {
            intent = new Intent(context, StandInEditorActivity.class);
        }

        public Builder setData(Uri image) {
            intent.setData(image);
            return this;
        }

        public Builder withOutput(Uri output) {
            intent.putExtra(EXTRA_OUTPUT_URI, output);
            return this;
        }

        public Builder withOutputFormat(Bitmap.CompressFormat format) {
            intent.putExtra(EXTRA_OUTPUT_FORMAT, format.name());
            return this;
        }

        /** The stand-in makes no edits, so the image keeps its own size. */
        public Builder withOutputSize(MegaPixels size) {
            return this;
        }

        public Builder withOutputQuality(int quality) {
            intent.putExtra(EXTRA_OUTPUT_QUALITY, quality);
            return this;
        }

        public Intent build() {
            return intent;
        }
    }
}
