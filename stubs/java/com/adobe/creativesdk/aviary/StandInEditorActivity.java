/*
 * Stand-in for the Adobe Creative SDK image editor (com.adobe.creativesdk.aviary), a whole program of
 * its own that is not rebuilt here. It makes no edits: it writes the image that the data Uri names to
 * the output, in the format and quality asked for, and answers RESULT_OK with the output as a file Uri.
 */
package com.adobe.creativesdk.aviary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class StandInEditorActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Bitmap image = BitmapFactory.decodeFile(request.getData().getPath());
        Uri output = request.getParcelableExtra(AdobeImageIntent.EXTRA_OUTPUT_URI);
        File outputFile = new File(output.getPath());
        try (FileOutputStream out = new FileOutputStream(outputFile)) {
            image.compress(Bitmap.CompressFormat.valueOf(request.getStringExtra(AdobeImageIntent.EXTRA_OUTPUT_FORMAT)),
                    request.getIntExtra(AdobeImageIntent.EXTRA_OUTPUT_QUALITY, 100), out);
            setResult(RESULT_OK, new Intent().putExtra(AdobeImageIntent.EXTRA_OUTPUT_URI, Uri.fromFile(outputFile)));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
