/*
 * Drives ModifyActivity under Robolectric with PhoneTest's helpers and checks it mostly by colour:
 * the camera photo is red on its left half and blue on its right, and each style image from the
 * styles server has one of the solid colours named in the constants. A point of the canvas or of a
 * thumbnail is read and compared within a tolerance, so moves, resizes and deletions show up as
 * which colour lies where. Style downloads and thumbnails arrive asynchronously, so the helpers
 * idle the main looper or waitFor a condition before reading. Next, the save screen and going back
 * are driven end to end through the image editor's result.
 */
package in.ralsarel.virtualhairstyle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.adobe.creativesdk.aviary.StandInEditorActivity;
import com.github.amlcurran.showcaseview.ShowcaseView;

import example.cdn.StylesServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ModifyActivityTest extends PhoneTest {
    /**
     * The expected centre colours of the server's style images, named by category and place in the
     * strip. GREY is what a thumbnail shows while it has no image: thumbnail waits until it is
     * gone, and the missing-style test expects it to stay.
     */
    static final int MEN_1 = 0xFFE53935, WOMEN_1 = 0xFF43A047, WOMEN_2 = 0xFF1E88E5, WOMEN_3 = 0xFF8E24AA, GREY = 0xFF9E9E9E;

    /**
     * A fresh empty directory each test; pointing StylesServer.root at it leaves the server with
     * no index and no styles.
     */
    @Rule
    public TemporaryFolder empty = new TemporaryFolder();

    /** The editor with a camera photo (red left, blue right), once the style index is in. */
    ModifyActivity editor() throws Exception {
        final ModifyActivity editor = openEditorWithPhoto(1);
        // A non-empty strip means the index has been read and the first category's items are
        // built.
        waitFor(() -> strip(editor).getChildCount() > 0);
        return editor;
    }

    static ViewGroup strip(ModifyActivity editor) {
        // The grid view's only child is its LinearLayout strip, whose children are the style items
        // in order.
        return (ViewGroup) ((ViewGroup) editor.findViewById(R.id.hairgridview)).getChildAt(0);
    }

    /** The colour in the middle of a thumbnail, once Picasso has put its image there. */
    static int thumbnail(ModifyActivity editor, int position) throws Exception {
        final ImageView image = strip(editor).getChildAt(position).findViewById(R.id.grid_img);
        // Waits until Picasso's image has replaced the grey placeholder before the colour is read.
        waitFor(() -> centre(image) != GREY);
        return centre(image);
    }

    static int centre(ImageView image) {
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Waits out the editor's one-second delay and the download that follows a tap on a style. */
    static void styleLoaded(final ModifyActivity editor) throws Exception {
        idle(1000);
        // The progress dialog closes after each download whether or not an image came back, so
        // this wait also ends for a missing style.
        waitFor(() -> !editor.pDialogIM.isShowing());
    }

    static void tapStyle(ModifyActivity editor, int position) throws Exception {
        strip(editor).getChildAt(position).performClick();
        styleLoaded(editor);
    }

    static void chooseMenuItem(Activity activity, String title) {
        // Long-press menus show as a ListView in the latest popup window; every item with the
        // given title is clicked, and idle(0) then runs what the click posted.
        ListView menu = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getCount(); i++) {
            if (menu.getAdapter().getItem(i).toString().equals(title)) {
                menu.performItemClick(null, i, i);
            }
        }
        idle(0);
    }

    static int canvas(ModifyActivity editor, float dx, float dy) {
        View canvas = editor.photoSorter;
        // Offsets are from the canvas centre, where a new style is laid; (0, 0) therefore reads
        // the topmost style there, and plus or minus a quarter width lands in the photo's right or
        // left half.
        return pixel(canvas, canvas.getWidth() / 2f + dx, canvas.getHeight() / 2f + dy);
    }

    static void assertColour(int expected, int actual) {
        // Each channel must differ by less than 40, so scaling that blends edges does not fail a
        // check; the failure message is the actual colour in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }

    static String latestAlertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static void touch(View view, int action, float... xy) {
        // xy holds x then y for each pointer in turn, so four numbers make two pointers with ids 0
        // and 1; the event is dispatched to the view as if it came from the screen.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    static void drag(View view, float x, float y, float dx) {
        // One move of dx along x between down and up; a style under the down point shifts by
        // exactly dx, because the canvas adds each move's difference from the last position.
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, x + dx, y);
        touch(view, MotionEvent.ACTION_UP, x + dx, y);
    }

    @Test
    public void cameraPhotoShowsAsItIsAndAPickedOneTurnedByItsExif() throws Exception {
        ModifyActivity camera = editor();
        // The camera photo stands as taken: red a quarter width left of centre, blue a quarter
        // width right.
        assertColour(Color.RED, canvas(camera, -camera.photoSorter.getWidth() / 4f, 0));
        assertColour(Color.BLUE, canvas(camera, camera.photoSorter.getWidth() / 4f, 0));

        File picked = new File(folder, "picked.jpg");
        // Picked through HomeActivity as a file Uri, so the editor can find the file and read its
        // EXIF; written with 6, the photo shows turned, red above the centre and blue below.
        writePhoto(new FileOutputStream(picked), picked, 6);
        HomeActivity home = start(HomeActivity.class, new Intent(app, HomeActivity.class));
        home.findViewById(R.id.gallery).performClick();
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ModifyActivity gallery = start(ModifyActivity.class, shadowOf(home).getNextStartedActivity());
        assertColour(Color.RED, canvas(gallery, 0, -gallery.photoSorter.getHeight() / 4f));
        assertColour(Color.BLUE, canvas(gallery, 0, gallery.photoSorter.getHeight() / 4f));
        assertEquals(Color.TRANSPARENT, canvas(gallery, 100, 0)); // scaled as it stands turned, so it fits
    }

    @Test
    public void withoutPhotoFileOrStorageTheEditorWarns() {
        // No photo was written for this camera start, so the editor warns by toast; with external
        // storage removed it shows an alert instead.
        Intent fromCamera = new Intent(app, ModifyActivity.class).putExtra("from", "camera");
        start(ModifyActivity.class, fromCamera);
        assertEquals("Please take another photo...", ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        start(ModifyActivity.class, fromCamera);
        assertEquals("Storage Area Not Present.", latestAlertMessage());
    }

    @Test
    public void indexGivesTheStyleListsWomenFirstAndSeedsTheFavourites() throws Exception {
        ModifyActivity editor = editor();
        // The women's styles come first, three of them, and the first start stores the two
        // favourites checked.
        assertEquals(3, strip(editor).getChildCount());
        assertColour(WOMEN_1, thumbnail(editor, 0));
        assertEquals("b_c1_01,g_c1_02", PreferenceManager.getDefaultSharedPreferences(app).getString("favourite", null));
    }

    @Test
    public void categoryButtonsSwitchTheStrip() throws Exception {
        ModifyActivity editor = editor();
        editor.findViewById(R.id.male_hair).performClick();
        assertEquals(3, strip(editor).getChildCount());
        assertColour(MEN_1, thumbnail(editor, 0));
        editor.findViewById(R.id.addi).performClick();
        assertEquals(2, strip(editor).getChildCount());
        editor.findViewById(R.id.female_hair).performClick();
        assertColour(WOMEN_1, thumbnail(editor, 0));
    }

    @Test
    public void unreadableIndexGivesFiftyOfEachAndAMissingStyleLoadsNothing() throws Exception {
        // With no index each category falls back to fifty items; tapping the last one loads
        // nothing, so its thumbnail stays GREY, no style is added and delete stays hidden.
        StylesServer.root = empty.getRoot();
        ModifyActivity editor = editor();
        assertEquals(50, strip(editor).getChildCount());
        editor.findViewById(R.id.male_hair).performClick();
        assertEquals(50, strip(editor).getChildCount());
        editor.findViewById(R.id.addi).performClick();
        assertEquals(50, strip(editor).getChildCount());
        tapStyle(editor, 49);
        assertEquals(GREY, centre((ImageView) strip(editor).getChildAt(49).findViewById(R.id.grid_img)));
        assertEquals(0, editor.photoSorter.getCount());
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.delete).getVisibility());
    }

    @Test
    public void withoutNetworkTheEditorSaysSoAndOkLeadsHome() throws Exception {
        network(false);
        ModifyActivity editor = openEditorWithPhoto(1);
        AlertDialog oops = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Oops! Unable To Connect Internet.", shadowOf(oops).getMessage().toString());
        press(oops, DialogInterface.BUTTON_POSITIVE);
        assertEquals(HomeActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void tappingOrLongPressingAStyleLaysItOverThePhoto() throws Exception {
        ModifyActivity editor = editor();
        // A tapped style is laid at the canvas centre and shows the delete button; one added
        // through the long-press menu goes on top, so the centre then shows it.
        tapStyle(editor, 2);
        assertEquals(1, editor.photoSorter.getCount());
        assertColour(WOMEN_3, canvas(editor, 0, 0));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.delete).getVisibility());

        strip(editor).getChildAt(1).performLongClick();
        chooseMenuItem(editor, "Add style");
        styleLoaded(editor);
        assertEquals(2, editor.photoSorter.getCount());
        assertColour(WOMEN_2, canvas(editor, 0, 0));
    }

    @Test
    public void oneFingerDragsTheTouchedStyleAndTwoResizeIt() throws Exception {
        ModifyActivity editor = editor();
        // Style 0 starts centred. A drag beginning 100 left of centre misses it, so nothing moves
        // and that point still shows the photo's red.
        tapStyle(editor, 0);
        View canvas = editor.photoSorter;
        float x = canvas.getWidth() / 2f, y = canvas.getHeight() / 2f;
        drag(canvas, x - 100, y, 60);
        assertColour(WOMEN_1, canvas(editor, 0, 0));
        assertColour(Color.RED, canvas(editor, -100, 0));

        // A drag from the centre moves the style 60 right: its colour is now at +60, and -20, 80
        // left of its centre, shows red again.
        drag(canvas, x, y, 60);
        assertColour(WOMEN_1, canvas(editor, 60, 0));
        assertColour(Color.RED, canvas(editor, -20, 0));

        // Pinch: the down at +50 lands on the style centred at +60, and the second finger at +70
        // gives a span of 20; moving the fingers to +20 and +100 gives a span of 80, so the scale
        // goes from 1 to 4 and the style now covers -20.
        touch(canvas, MotionEvent.ACTION_DOWN, x + 50, y);
        // The pointer index sits in the action's upper bits, making this the second finger going
        // down.
        touch(canvas, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x + 50, y, x + 70, y);
        touch(canvas, MotionEvent.ACTION_MOVE, x + 20, y, x + 100, y);
        assertColour(WOMEN_1, canvas(editor, -20, 0));
    }

    @Test
    public void deleteRemovesTheSelectedStyleAndHidesWithNoneLeft() throws Exception {
        ModifyActivity editor = editor();
        tapStyle(editor, 0);
        View canvas = editor.photoSorter;
        // Style 0 is moved 80 right, then style 1 is laid at the centre; the zero-length drag at
        // +80 selects the style found there, searched from the top, and delete then removes style
        // 0, leaving WOMEN_2 at the centre and the photo's blue at +80.
        drag(canvas, canvas.getWidth() / 2f, canvas.getHeight() / 2f, 80);
        tapStyle(editor, 1);
        drag(canvas, canvas.getWidth() / 2f + 80, canvas.getHeight() / 2f, 0);
        editor.findViewById(R.id.delete).performClick();
        assertEquals(1, editor.photoSorter.getCount());
        assertColour(WOMEN_2, canvas(editor, 0, 0));
        assertColour(Color.BLUE, canvas(editor, 80, 0));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.delete).getVisibility());
        // The last delete leaves no style and hides the button.
        editor.findViewById(R.id.delete).performClick();
        assertEquals(0, editor.photoSorter.getCount());
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.delete).getVisibility());
    }

    @Test
    public void favouritesAreAddedUpToSixteenLaidOnThePhotoAndRemoved() throws Exception {
        // Fifteen favourites are seeded, duplicates included: one more is accepted with a toast,
        // and the next is refused with the sixteen-style alert.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("favourite", "g_c1_01,g_c1_01,g_c1_01,g_c1_01,g_c1_01,g_c1_01,g_c1_01,g_c1_01,g_c1_01,g_c1_01,g_c1_01,g_c1_01,g_c1_01,g_c1_01,addi1").commit();
        ModifyActivity editor = editor();
        strip(editor).getChildAt(2).performLongClick();
        chooseMenuItem(editor, "Add to favourite");
        assertEquals("Style successfully added to Favourite.", ShadowToast.getTextOfLatestToast());
        strip(editor).getChildAt(2).performLongClick();
        chooseMenuItem(editor, "Add to favourite");
        assertEquals("Sorry! You can add only 16 styles.", latestAlertMessage());

        // The favourites popup is a GridView; item 15 is the style just added, and tapping it lays
        // WOMEN_3 at the centre.
        editor.findViewById(R.id.favourite).performClick();
        GridView favourites = (GridView) shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals(16, favourites.getCount());
        favourites.performItemClick(null, 15, 15);
        styleLoaded(editor);
        assertColour(WOMEN_3, canvas(editor, 0, 0));

        editor.findViewById(R.id.favourite).performClick();
        favourites = (GridView) shadowOf(app).getLatestPopupWindow().getContentView();
        // The long-click listener is called directly with no view; removing position 14 (addi1)
        // leaves fifteen, and the stored list ends with the last two kept.
        favourites.getOnItemLongClickListener().onItemLongClick(favourites, null, 14, 14);
        chooseMenuItem(editor, "Remove from favourite");
        assertEquals(15, ((AdapterView<?>) shadowOf(app).getLatestPopupWindow().getContentView()).getCount());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getString("favourite", null).endsWith("g_c1_01,g_c1_03"));

        // With an empty stored list, adding one style stores just its name, with no comma.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("favourite", "").commit();
        strip(editor).getChildAt(0).performLongClick();
        chooseMenuItem(editor, "Add to favourite");
        assertEquals("g_c1_01", PreferenceManager.getDefaultSharedPreferences(app).getString("favourite", null));
    }

    @Test
    public void walkthroughShowsSevenHintsOnFirstUseOnly() throws Exception {
        ModifyActivity editor = editor();
        // Each showing hint is dismissed through its button, with a second's idle for the next to
        // appear; seven appear on first use, and a second editor shows none.
        int hints = 0;
        for (ShowcaseView hint = showing(editor); hint != null; hint = showing(editor)) {
            hint.findViewById(com.github.amlcurran.showcaseview.R.id.showcase_button).performClick();
            idle(1000);
            hints++;
        }
        assertEquals(7, hints);
        assertNull(showing(editor()));
    }

    static ShowcaseView showing(Activity activity) {
        ViewGroup decor = activity.findViewById(android.R.id.content);
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof ShowcaseView && ((ShowcaseView) decor.getChildAt(i)).isShowing()) {
                return (ShowcaseView) decor.getChildAt(i);
            }
        }
        return null;
    }

    /** Next, then the image editor's answer handed back as a phone would: the save screen. */
    Dialog next(ModifyActivity editor) {
        // idle(3000) lets the editor capture the canvas and start the image editor; the result
        // code and intent that StandInEditorActivity sets on create are handed back through
        // receiveResult, and after another idle the save screen is the latest dialog.
        editor.findViewById(R.id.next).performClick();
        idle(3000);
        Intent edit = shadowOf(editor).getNextStartedActivity();
        StandInEditorActivity imageEditor = Robolectric.buildActivity(StandInEditorActivity.class, edit).create().get();
        shadowOf(editor).receiveResult(edit, shadowOf(imageEditor).getResultCode(), shadowOf(imageEditor).getResultIntent());
        idle(1000);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void nextSendsTheCanvasToTheImageEditorAndShowsItsResult() throws Exception {
        ModifyActivity editor = editor();
        // The result is saved once in folder under an HSC_ name, and its centre shows the tapped
        // style's colour.
        tapStyle(editor, 2);
        Dialog save = next(editor);
        assertTrue(save.isShowing());
        assertNotNull(((ImageView) save.findViewById(R.id.capturedImage)).getDrawable());
        File[] results = folder.listFiles((dir, name) -> name.startsWith("HSC_"));
        assertEquals(1, results.length);
        Bitmap result = BitmapFactory.decodeFile(results[0].getPath());
        assertColour(WOMEN_3, result.getPixel(result.getWidth() / 2, result.getHeight() / 2));
    }

    @Test
    public void saveScreenSharesSetsWallpaperRatesAndCloses() throws Exception {
        ModifyActivity editor = editor();
        Dialog save = next(editor);
        // Share sends a provider Uri whose file name starts with HSC_; save sets the system
        // wallpaper and confirms with an alert.
        save.findViewById(R.id.shareBtn).performClick();
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals("HairStyleChanger", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Uri image = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("in.ralsarel.virtualhairstyle.provider", image.getAuthority());
        assertTrue(new File(image.getPath()).getName().startsWith("HSC_"));

        save.findViewById(R.id.saveBtn).performClick();
        idle(1000);
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals("Wallpaper successfully changed.", latestAlertMessage());

        // Rate opens the store page while online and the no-network alert while offline; back
        // closes the save screen.
        save.findViewById(R.id.rate_us).performClick();
        assertEquals("market://details?id=in.ralsarel.virtualhairstyle", shadowOf(editor).getNextStartedActivity().getDataString());
        network(false);
        save.findViewById(R.id.rate_us).performClick();
        assertEquals("Oops! Unable To Connect Internet.", latestAlertMessage());

        save.findViewById(R.id.backBtn).performClick();
        assertFalse(save.isShowing());

        network(false);
        // An editor started offline and brought online before Next must still start the share.
        ModifyActivity offlineAtStart = openEditorWithPhoto(1);
        network(true);
        next(offlineAtStart).findViewById(R.id.shareBtn).performClick();
        assertNotNull(shadowOf(offlineAtStart).getNextStartedActivity());
    }

    @Test
    public void backButtonOrKeyReleasesTheImagesAndReturnsHomeWhereTheResultIsASlide() throws Exception {
        ModifyActivity editor = editor();
        // Back releases the images, which sets blankFlag, finishes the editor and starts home,
        // where the HSC_ result is now the first slide.
        next(editor);
        editor.findViewById(R.id.back).performClick();
        assertTrue(editor.photoSorter.blankFlag);
        assertTrue(editor.isFinishing());
        Intent home = shadowOf(editor).getNextStartedActivity();
        assertEquals("HSC_", HomeActivityTest.slides(start(HomeActivity.class, home)).getSliderView(0).getDescription().substring(0, 4));

        // An editor started from the camera with no photo also goes home on a back key pressed and
        // released.
        ActivityController<ModifyActivity> other = Robolectric.buildActivity(ModifyActivity.class, new Intent(app, ModifyActivity.class).putExtra("from", "camera")).setup();
        other.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        other.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(HomeActivity.class.getName(), shadowOf(other.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(other.get().isFinishing());
    }

    @Test
    public void fileNamesAndExifRules() {
        // getFileName splits a URL or path by the mode given, and HomeActivity has the same
        // helper; exifToDegrees maps 6, 3 and 8 to 90, 180 and 270, and other values such as 2 to
        // 0.
        ModifyActivity editor = new ModifyActivity();
        String url = "https://cdn.example/styles/men/b_c1_03.png";
        assertEquals("b_c1_03.png", editor.getFileName(url, "full_name"));
        assertEquals("b_c1_03", editor.getFileName(url, "without_extension"));
        assertEquals(".png", editor.getFileName(url, "extension"));
        assertEquals("b", new HomeActivity().getFileName("/a/b.png", "without_extension"));
        assertEquals(90, editor.exifToDegrees(6));
        assertEquals(180, editor.exifToDegrees(3));
        assertEquals(270, editor.exifToDegrees(8));
        assertEquals(0, editor.exifToDegrees(2));
    }
}
