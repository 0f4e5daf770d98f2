/*
 * Drives HomeActivity under Robolectric through PhoneTest's helpers: each test starts a fresh
 * activity, taps its views and reads back through shadows what it started, showed or wrote. Saved
 * images are written into folder before the activity is started, and their slides are read from
 * that activity; slides reaches into the slider library's pager to count and read them. Dialogs
 * are taken as the latest one shown, so each check must follow the tap that opened it.
 */
package in.ralsarel.virtualhairstyle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderAdapter;
import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeActivityTest extends PhoneTest {
    /**
     * Each call starts a new HomeActivity, so one started after files are written sees them as
     * slides.
     */
    HomeActivity home() {
        return start(HomeActivity.class, new Intent(app, HomeActivity.class));
    }

    static SliderAdapter slides(HomeActivity home) {
        // The pager holds an InfinitePagerAdapter; its real adapter is the wrapped one, whose
        // count is the number of distinct slides.
        ViewPagerEx pager = home.findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
        return ((InfinitePagerAdapter) pager.getAdapter()).getRealAdapter();
    }

    @Test
    public void startShowsButtonsSliderAndBannerAndAsksForPermissions() {
        HomeActivity home = home();
        assertTrue(home.findViewById(R.id.gallery).isShown());
        assertTrue(home.findViewById(R.id.camera).isShown());
        assertTrue(home.findViewById(R.id.slider).isShown());
        assertTrue(home.findViewById(R.id.adView) instanceof AdView);
        // containsAll lets the activity ask for more than these three; only these three must be in
        // the last request.
        assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)));
    }

    @Test
    public void savedImagesAreSlidesTitledByNameElseTheTwoBuiltInOnes() throws Exception {
        SliderAdapter builtIn = slides(home());
        // With no saved image the slider shows two built-in slides, the second carrying the title
        // checked.
        assertEquals(2, builtIn.getCount());
        assertEquals("Hair Style Changer", builtIn.getSliderView(1).getDescription());

        // temp.png is left out of the slides, so these two files give one slide, titled by its
        // file name without the extension: HSC_1.
        writeFile(new File(folder, "HSC_1.png"));
        writeFile(new File(folder, "temp.png"));
        SliderAdapter saved = slides(home());
        assertEquals(1, saved.getCount());
        assertEquals("HSC_1", saved.getSliderView(0).getDescription());
    }

    Dialog openViewer(HomeActivity home) {
        // Tapping the first slide opens the viewer, taken as the most recent dialog shown.
        slides(home).getSliderView(0).getView().performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void tappingASavedSlideShowsItFullScreenUntilCancel() throws Exception {
        writeFile(new File(folder, "HSC_1.png"));
        Dialog viewer = openViewer(home());
        assertTrue(viewer.isShowing());
        assertNotNull(((ImageView) viewer.findViewById(R.id.share_img)).getDrawable());
        // Cancel closes the viewer without leaving the activity.
        viewer.findViewById(R.id.cancel).performClick();
        assertFalse(viewer.isShowing());
    }

    @Test
    public void viewerSharesTheImageThroughTheChooser() throws Exception {
        writeFile(new File(folder, "HSC_1.png"));
        // Runs twice, started online and started offline; the network is switched on before each
        // share, so sharing must work whatever the state was at start.
        for (boolean onlineAtStart : new boolean[]{true, false}) {
            network(onlineAtStart);
            HomeActivity home = home();
            network(true);
            openViewer(home).findViewById(R.id.share).performClick();
            Intent chooser = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals("HairStyleChanger", chooser.getStringExtra(Intent.EXTRA_TITLE));
            // The image reaches the chooser as the EXTRA_STREAM of the wrapped intent; it must be
            // a content Uri of the app's provider that opens and decodes through the content
            // resolver.
            Uri image = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("in.ralsarel.virtualhairstyle.provider", image.getAuthority());
            assertNotNull(BitmapFactory.decodeStream(app.getContentResolver().openInputStream(image)));
        }
    }

    @Test
    public void viewerDeletesTheImageOnlyOnYes() throws Exception {
        File saved = new File(folder, "HSC_1.png");
        writeFile(saved);
        HomeActivity home = home();
        Dialog viewer = openViewer(home);
        viewer.findViewById(R.id.delete).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Want To Delete?", shadowOf(ask).getMessage().toString());
        // No keeps the file; a second tap on delete followed by Yes removes it, starts
        // HomeActivity again and finishes this one.
        press(ask, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(saved.exists());

        viewer.findViewById(R.id.delete).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(saved.exists());
        assertEquals(HomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void cameraPhotoOpensTheEditorAndACancelledCameraDoesNothing() throws Exception {
        // With permissions granted the camera button goes straight to the camera instead of the
        // alert checked in the permissions test.
        grantPermissions();
        HomeActivity home = home();
        home.findViewById(R.id.camera).performClick();
        Intent camera = shadowOf(home).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("in.ralsarel.virtualhairstyle.provider", output.getAuthority());
        // The photo is written through the content Uri the camera was handed, which backs onto
        // temp.png in folder, as a camera app would before returning.
        writePhoto(app.getContentResolver().openOutputStream(output), new File(folder, "temp.png"), 1);

        // A cancelled result starts nothing; an OK one opens the editor marked as coming from the
        // camera and finishes home.
        shadowOf(home).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(home).getNextStartedActivity());
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(ModifyActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("camera", editor.getStringExtra("from"));
        assertTrue(home.isFinishing());

        // SDK_INT is changed only around the click and put back in finally, so everything after
        // sees the real level; even at 24 the output Uri must come from the provider.
        int sdk = Build.VERSION.SDK_INT;
        HomeActivity onApi24 = home();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 24); // file Uris are refused from 24 on
        try {
            onApi24.findViewById(R.id.camera).performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        output = shadowOf(onApi24).getNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("in.ralsarel.virtualhairstyle.provider", output.getAuthority());
    }

    @Test
    public void pickedImageOpensTheEditor() {
        grantPermissions();
        HomeActivity home = home();
        home.findViewById(R.id.gallery).performClick();
        Intent picker = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        // The picked Uri reaches the editor unchanged under BitmapImage.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals("gallery", editor.getStringExtra("from"));
        assertEquals(picked, editor.getParcelableExtra("BitmapImage"));
    }

    @Test
    public void withoutPermissionsCameraAndGalleryAskForThemAndOkOpensSettings() {
        // Without grantPermissions both buttons show the alert instead; its positive button opens
        // this app's details page in system settings, addressed as package: plus the package name.
        HomeActivity home = home();
        for (int button : new int[]{R.id.camera, R.id.gallery}) {
            home.findViewById(button).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Basic Permission not granted!!", shadowOf(dialog).getTitle().toString());
            press(dialog, DialogInterface.BUTTON_POSITIVE);
            Intent settings = shadowOf(home).getNextStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
            assertEquals("package:in.ralsarel.virtualhairstyle", settings.getDataString());
        }
    }

    @Test
    public void backAsksToExitAndYesGoesToThePhonesHomeScreen() {
        // The back key opens an exit dialog rather than leaving. Its No button has the id rate and
        // its text is compared trimmed; No closes only the dialog, while Yes starts an intent of
        // the HOME category and finishes the activity.
        HomeActivity home = home();
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        TextView no = exit.findViewById(R.id.rate);
        assertEquals("No", no.getText().toString().trim());
        no.performClick();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());

        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(home.isFinishing());
    }
}
