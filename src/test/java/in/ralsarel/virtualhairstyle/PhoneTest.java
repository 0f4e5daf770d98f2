package in.ralsarel.virtualhairstyle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import example.cdn.StylesServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a phone gives the app, set once for every test: network, storage, the styles server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class PhoneTest {
    Application app;
    File folder;

    @Before
    public void phone() throws Exception {
        // FileProvider keeps the storage roots it has seen for the JVM's life; each test has new ones.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        app = RuntimeEnvironment.getApplication();
        // Every test starts online; a test calls network(false) to go offline.
        network(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Relative to the test JVM's working directory; openConnection reads it on each request.
        StylesServer.root = new File("stubs/styles-server");
        // Only the first install in the JVM takes; later ones change nothing.
        StylesServer.install();
        folder = new File(Environment.getExternalStorageDirectory(), "VIRTUALHAIRSTYLE");
    }

    void network(boolean connected) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null active network info is how the phone reports being offline.
        shadowOf(connectivity).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    void grantPermissions() {
        shadowOf(app).grantPermissions(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets background work (AsyncTask, Picasso) finish and post back to the main thread. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        // At most 200 rounds of 25 ms sleep and 10 ms of looper time: about 5 s of wall time and 2
        // s of looper clock.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            idle(10);
        }
        // Fails the test when the wait runs out rather than going on.
        assertTrue(done.call());
    }

    /** Starts a screen, its window focused; what it started meanwhile (the permission request) is dropped. */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    /** A 400x200 JPEG, red on the left half and blue on the right, with an EXIF orientation. */
    static void writePhoto(OutputStream out, File exifFile, int orientation) throws Exception {
        Bitmap photo = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        // Blue fills the whole photo; the clip then keeps the red to x 0 to 199, the left half.
        canvas.drawColor(Color.BLUE);
        canvas.clipRect(0, 0, 200, 200);
        canvas.drawColor(Color.RED);
        photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // Closed before ExifInterface opens the file by path, so the JPEG is complete; exifFile
        // must be the file that out wrote.
        out.close();
        ExifInterface exif = new ExifInterface(exifFile.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
    }

    /** Takes a photo as the user does: the camera button, the camera app writing it, its answer. */
    ModifyActivity openEditorWithPhoto(int orientation) throws Exception {
        grantPermissions();
        HomeActivity home = start(HomeActivity.class, new Intent(app, HomeActivity.class));
        home.findViewById(R.id.camera).performClick();
        Intent camera = shadowOf(home).getNextStartedActivity();
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePhoto(app.getContentResolver().openOutputStream(output), new File(folder, "temp.png"), orientation);
        // No data intent comes back: the photo is only in the output Uri's file.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        return start(ModifyActivity.class, shadowOf(home).getNextStartedActivity());
    }

    static Bitmap shot(View view) {
        // The view must be laid out: a zero width or height makes createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }

    static int pixel(View view, float x, float y) {
        return shot(view).getPixel((int) x, (int) y);
    }

    /** Presses a dialog button; the dialog hands the press on through the main looper. */
    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // idle(0) runs what is already due without moving the clock.
        idle(0);
    }

    static void writeFile(File file) throws Exception {
        file.getParentFile().mkdirs();
        // A 10x10 PNG, all transparent, since a new bitmap is zeroed.
        Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
    }
}
