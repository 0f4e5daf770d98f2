package in.ralsarel.virtualhairstyle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * The editor's canvas: the photo at the bottom, where it stays put, and over it the hairstyles from
 * the styles server. One finger on a style selects and drags it; two fingers resize the selected one.
 */
public class PhotoSortrView extends View {
    /** While set nothing is drawn: unloadImages sets it, goToNext clears it before the capture. */
    public boolean blankFlag = false;
    /**
     * Set only by addImages and cleared only by unloadImages. Touches never move it.
     */
    private Bitmap photo;
    private final ArrayList<Style> styles = new ArrayList<>();
    /**
     * This is also the style that two fingers resize and deleteImages removes. It is null when
     * there are none.
     */
    private Style selected;
    private boolean dragging;
    /**
     * lastX and lastY hold the previous event's position, the base of each drag step. lastSpan is
     * the distance between the first two fingers at the last pointer-down or move.
     */
    private float lastX, lastY, lastSpan;

    public PhotoSortrView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The photo, drawn centred beneath the styles. A photo that could not be read adds nothing. */
    public void addImages(Bitmap bitmap) {
        if (bitmap != null) {
            photo = bitmap;
            invalidate();
        }
    }

    /**
     * Downloads the style of that bare name, from the folder that its first letter picks as in
     * ModifyActivity ("b" men, "g" women, else additional), and lays it centred over the photo as the
     * selected style. Loaded or not, the editor's progress dialog closes and its delete button follows.
     */
    public void addImages(final String name) {
        // For example "b_c1_03" goes to men, "g_c1_02" to women and "addi1" to additional.
        final String folder = name.startsWith("b") ? "men" : name.startsWith("g") ? "women" : "additional";
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                // A failed download gives null, and so does data that does not decode.
                try (InputStream in = new URL("https://cdn.example/styles/" + folder + "/" + name + ".png").openStream()) {
                    return BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null) {
                    // Centred on the view at scale 1 and added last, so it is drawn on top.
                    selected = new Style(bitmap, getWidth() / 2f, getHeight() / 2f);
                    styles.add(selected);
                    invalidate();
                }
                // Runs whether or not a style loaded, so the dialog always closes. The cast holds
                // only while the view sits in a ModifyActivity.
                ModifyActivity editor = (ModifyActivity) getContext();
                editor.imageDowloadEnd();
                editor.visibilityOfDelete();
            }
        }.execute();
    }

    public int getCount() {
        return styles.size();
    }

    /** Removes the selected style; the topmost of those left is selected next. */
    public void deleteImages() {
        // With nothing selected the list stays as it is.
        styles.remove(selected);
        selected = styles.isEmpty() ? null : styles.get(styles.size() - 1);
        invalidate();
    }

    /** Recycles every image; blankFlag keeps them from being drawn again. */
    public void unloadImages() {
        // Set first, so no later draw touches the recycled bitmaps.
        blankFlag = true;
        if (photo != null) {
            photo.recycle();
            photo = null;
        }
        for (Style style : styles) {
            style.bitmap.recycle();
        }
        styles.clear();
        selected = null;
        invalidate();
    }

    public void refreshCanvas() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (blankFlag) {
            return;
        }
        if (photo != null) {
            // Drawn at its own size, so a photo larger than the view is cut off at its edges.
            canvas.drawBitmap(photo, (getWidth() - photo.getWidth()) / 2f, (getHeight() - photo.getHeight()) / 2f, null);
        }
        for (Style style : styles) {
            // Stretched into bounds, so scale resizes a style about its centre.
            canvas.drawBitmap(style.bitmap, null, style.bounds(), null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                // Searched from the end, topmost style first, stopping at the first hit. A touch
                // on no style keeps the old selection but starts no drag.
                for (int i = styles.size() - 1; i >= 0 && !dragging; i--) {
                    dragging = styles.get(i).bounds().contains(event.getX(), event.getY());
                    if (dragging) {
                        selected = styles.get(i);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The span at which the second finger lands is the base for the first resize step.
                lastSpan = span(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays carries the drag on from where it is.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stays);
                lastY = event.getY(stays);
                // Returning here skips the update below, which would read pointer 0 even when that
                // is the finger that lifted.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1 && selected != null) {
                    float span = span(event);
                    // For example, fingers 20 apart moving to 80 apart multiply the scale by 4.
                    selected.scale *= span / lastSpan;
                    lastSpan = span;
                } else if (dragging) {
                    // For example, a down at x 100 and a move to 160 shift the style by 60.
                    selected.x += event.getX() - lastX;
                    selected.y += event.getY() - lastY;
                }
                invalidate();
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    /**
     * Called only with at least two pointers, and only the first two count.
     */
    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static class Style {
        final Bitmap bitmap;
        float x, y, scale = 1;

        Style(Bitmap bitmap, float x, float y) {
            this.bitmap = bitmap;
            this.x = x;
            this.y = y;
        }

        RectF bounds() {
            // For example, a 200 by 100 bitmap at scale 1.5 centred on (300, 400) gives left 150,
            // top 325, right 450, bottom 475.
            float halfWidth = bitmap.getWidth() * scale / 2, halfHeight = bitmap.getHeight() * scale / 2;
            return new RectF(x - halfWidth, y - halfHeight, x + halfWidth, y + halfHeight);
        }
    }
}
