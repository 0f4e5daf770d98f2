package in.ralsarel.virtualhairstyle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a phone would, under Robolectric: PhoneTest gives it a connected network, mounted
 * external storage and the styles-server stand-in; then the launcher activity that the manifest names
 * starts and gets window focus. Its first screen is written to target/home-screen.png.
 * Run with: mvn -B test -Dtest=StartApp
 */
public class StartApp extends PhoneTest {
    @Test
    public void launch() throws Exception {
        // The launcher activity is looked up from the manifest instead of being named here. A
        // manifest without a launcher entry gives a null intent.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity first = start(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher);
        // The sleep gives background threads real time. Idle then lets the main thread draw what
        // they posted before the shot.
        Thread.sleep(1000);
        idle(500);
        File file = new File("target/home-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot(first.getWindow().getDecorView()).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen: " + file);
    }
}
