/*
 * Runs the home screen, where the user takes a photo with the camera or picks one from the gallery
 * and is then sent to ModifyActivity. Images are kept in a VIRTUALHAIRSTYLE folder on external
 * storage. Files there whose names start with HSC_ fill an automatic slider, and tapping such a
 * slide opens a full-screen dialog to share or delete that file. onActivityResult routes the
 * camera and gallery request codes to ModifyActivity and closes this screen. Banner and
 * interstitial ads load only when a network connection is found, and the lifecycle callbacks
 * pause, resume and destroy the banner and start and stop the slider's cycling.
 */
package in.ralsarel.virtualhairstyle;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.INTERNET;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Registers itself as the click listener for the two buttons, the slider's click listener and its
 * page-change listener, so all of these callbacks arrive as methods of this class.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener, BaseSliderView.OnSliderClickListener,
        ViewPagerEx.OnPageChangeListener {
    /**
     * Image views used as the gallery and camera buttons; onClick tells them apart by view id.
     */
    ImageView gallery, camera;
    /**
     * Request code for the capture intent, matched in onActivityResult to send the saved temp file
     * on.
     */
    final static int TAKE_PICTURE = 1;
    /**
     * Request code for the gallery picker, matched in onActivityResult to pass the chosen Uri on.
     */
    static final int REQUEST_CODE = 2;
    /**
     * Request code for the app settings screen; onActivityResult has no branch for it, so
     * returning from settings does nothing.
     */
    static final int REQUEST_APP_SETTINGS = 5;
    private SliderLayout imageSlider;
    /**
     * Stays null when onCreate finds no network, which is why onPause, onResume and onDestroy
     * check for null first.
     */
    private AdView mAdView = null;
    /**
     * Banner inside the image dialog, assigned only when showImage runs online; it is destroyed
     * when that dialog is closed or its file deleted.
     */
    AdView popAd=null;
    /**
     * Created only when onCreate is online; showInterstitial checks for null before using it.
     */
    InterstitialAd mInterstitialAd=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws when the
        // feature is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_home);
        // Asks for camera, storage and internet permissions at startup. The buttons check the
        // grants again on each click, so a refusal only shows up later as the settings dialog.
        requestForPermission();
        // The SDK is initialised only when a network is present; the completion listener does
        // nothing.
        if(checkInternetConnection()) {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
        }
        gallery = findViewById(R.id.gallery);
        camera = findViewById(R.id.camera);
        imageSlider = findViewById(R.id.slider);
        gallery.setOnClickListener(this);
        camera.setOnClickListener(this);
        //ADS_CODE
        if (checkInternetConnection()) {
            // The banner view is looked up only here, so mAdView stays null offline.
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            // The interstitial is created and loaded once; requestNewInterstitial then sends a
            // further load request right away.
            mInterstitialAd=new InterstitialAd(HomeActivity.this);
            mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad));
            AdRequest interstitialRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(interstitialRequest);
            requestNewInterstitial();
            // After the interstitial is closed, another one is requested so that one is ready for
            // the next share.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    requestNewInterstitial();
                }
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                }
            });
        }
        //END OF ADS CODE
        loadImageSilder();

    }


    /**
     * Splits a path by its last '/' and last '.': for "/x/HSC_7.png", "full_name" gives
     * "HSC_7.png", "without_extension" gives "HSC_7", and any other type gives ".png". A path with
     * no '/' is used whole. A name with no '.' makes the extension branches throw
     * StringIndexOutOfBoundsException.
     */
    String getFileName(String path, String type) {
        if (type.equals("full_name")) {
            int startIndex = path.lastIndexOf('/');
            return path.substring(startIndex + 1, path.length());
        } else if (type.equals("without_extension")) {
            int pos = path.lastIndexOf('/');
            path = path.substring(pos + 1, path.length());
            pos = path.lastIndexOf('.');
            return path.substring(0, pos);
        } else {
            int startIndex = path.lastIndexOf(".");
            return path.substring(startIndex);
        }
    }

    /**
     * Fills the slider with saved images, or with two stock images when none are found, then sets
     * the transition, indicator and cycling. It runs only from onCreate, so a changed folder is
     * shown only after the activity is recreated.
     */
    void loadImageSilder() {
        // Keyed by file name without extension. Because it is a HashMap, slide order is
        // unspecified, and two files sharing a base name keep only the one listed last.
        HashMap<String, File> filemap = new HashMap<>();
        try {
            File dir = new File(Environment.getExternalStorageDirectory(), "VIRTUALHAIRSTYLE");
            // listFiles returns null when the folder is missing, so reading f.length throws. The
            // catch below absorbs it and the empty map leads to the stock slides.
            File f[] = dir.listFiles();
            if (f.length != 0) {
                for (File inFile : f) {
                    if (inFile.getName().startsWith("HSC_")) {
                        // Keeps the name up to its last '.', so "HSC_7.png" is stored as "HSC_7".
                        // A name with no '.' throws and ends the loop, and any slides already
                        // added stay.
                        filemap.put(inFile.getName().substring(0, inFile.getName().lastIndexOf('.')), inFile);
                    }
                }
                for (String name : filemap.keySet()) {
                    TextSliderView sliderView = new TextSliderView(this);
                    sliderView
                            .description(name)
                            .image(filemap.get(name))
                            .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                            .setOnSliderClickListener(this);
                    //add your extra information
                    sliderView.bundle(new Bundle());
                    // The key travels in the slide's bundle; onSliderClick reads it back and
                    // showImage rebuilds the path by adding ".png".
                    sliderView.getBundle()
                            .putString("extra", name);
                    imageSlider.addSlider(sliderView);
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Two stock slides are added with no click listener, so tapping them opens nothing.
        if(filemap.size()==0){
            TextSliderView textSliderView1 = new TextSliderView(this);
            textSliderView1
                    .description("Hair Style Changer")
                    .image(R.drawable.gallery_pic)
                    .setScaleType(BaseSliderView.ScaleType.CenterCrop);
            //add your extra information
            textSliderView1.bundle(new Bundle());
            textSliderView1.getBundle()
                    .putString("extra", "Hair Style Changer");
            imageSlider.addSlider(textSliderView1);
            TextSliderView textSliderView2 = new TextSliderView(this);
            textSliderView2
                    .description("Hair Style Changer")
                    .image(R.drawable.gallery_pic1)
                    .setScaleType(BaseSliderView.ScaleType.CenterCrop);
            //add your extra information
            textSliderView2.bundle(new Bundle());
            textSliderView2.getBundle()
                    .putString("extra", "Hair Style Changer");
            imageSlider.addSlider(textSliderView2);

        }
        //setup slider

        imageSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        // Indicator dots sit at the bottom centre, and DescriptionAnimation animates the text
        // caption.
        imageSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        imageSlider.setCustomAnimation(new DescriptionAnimation());
        // Sets the slider's auto-cycle timing to 2000 ms.
        imageSlider.setDuration(2000);
        imageSlider.addOnPageChangeListener(this);
    }

    /**
     * True only when write storage, read storage and camera are all granted. Both buttons use it,
     * so the gallery also needs the camera grant and the camera also needs the storage grants.
     */
    boolean checkPermission() {
        int resultWrite = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
        boolean isInternalStorageWrite =resultWrite == PackageManager.PERMISSION_GRANTED;

        int resultRead = ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE);
        boolean isInternalStorageRead = resultRead == PackageManager.PERMISSION_GRANTED;

        int resultCamera= ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        boolean isInternalCamera=resultCamera==PackageManager.PERMISSION_GRANTED;

        return isInternalStorageWrite && isInternalStorageRead && isInternalCamera;
    }

    /**
     * Creates the folder and temp file, then launches the capture intent with EXTRA_OUTPUT, so the
     * camera app writes the full image into that file. The result comes back to onActivityResult
     * as TAKE_PICTURE.
     */
    void openCamera() {
        // From API 24 a file Uri in an intent is refused, so the photo goes out through the FileProvider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (checkPermission()) {
                try{
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File dir = new File(Environment.getExternalStorageDirectory(), "VIRTUALHAIRSTYLE");
                // createImageFile needs this folder to exist. If mkdir fails, createNewFile
                // throws, which ends up as the toast below.
                if (!dir.exists())
                    dir.mkdir();
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    Toast tt = Toast.makeText(HomeActivity.this, "There was a problem saving the photo...", Toast.LENGTH_SHORT);
                    tt.setGravity(Gravity.CENTER, 0, 0);
                    tt.show();
                }
                // photoFile is null only after the IOException above, whose toast has already been
                // shown, so no camera starts.
                if (photoFile != null) {
                    Uri photoURI;
                    // The authority string must match the FileProvider declared for the app, and
                    // the file must lie in a path that provider covers; otherwise getUriForFile
                    // throws and the outer catch only logs it.
                    photoURI = FileProvider.getUriForFile(this,
                            "in.ralsarel.virtualhairstyle.provider",
                            photoFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(intent, TAKE_PICTURE);
                }
            }catch (Exception e){
                    Log.d("camera==",e.toString());
                }
            } else {
                // With permissions missing, it explains them and offers the app settings page
                // instead of opening the camera.
                goToSettings();
            }
        } else {
            // Below API 24 no runtime check is made here; the capture only needs mounted, writable
            // external storage.
            if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
                try{
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File dir = new File(Environment.getExternalStorageDirectory(), "VIRTUALHAIRSTYLE");
                if (!dir.exists())
                    dir.mkdir();
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    Toast tt = Toast.makeText(HomeActivity.this, "There was a problem saving the photo...", Toast.LENGTH_SHORT);
                    tt.setGravity(Gravity.CENTER, 0, 0);
                    tt.show();
                }
                if (photoFile != null) {
                    // A plain file Uri is still accepted below API 24.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    startActivityForResult(intent, TAKE_PICTURE);
                }
            }catch (Exception e){
                    Log.d("camera1==",e.toString());
                }
            } else {
                // Shown when storage is not mounted, or is mounted read-only.
                new AlertDialog.Builder(HomeActivity.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Warning!")
                        .setMessage("Storage Area Not Present.")
                        .setNegativeButton("OK", null)
                        .show();
            }
        }
    }

    /**
     * Opens a picker for any image type. CATEGORY_OPENABLE limits it to items that can be opened
     * as a stream, and the choice returns to onActivityResult as REQUEST_CODE.
     */
    void openGallery(){
        // The API level here differs from the one in openCamera, so on API 23 the gallery checks
        // permissions and the camera does not.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (checkPermission()) {
                try{
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(intent, REQUEST_CODE);
                }catch (Exception ee) {

                }
            } else {
                goToSettings();
            }
        } else {
            // Older devices skip the permission check. Only this branch also catches Error, which
            // it reports with a toast.
            try {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, REQUEST_CODE);
            }catch (Exception ee){

            }catch (Error e) {
                Toast tt = Toast.makeText(HomeActivity.this, "There is a problem in selected image. Please select another.", Toast.LENGTH_LONG);
                tt.setGravity(Gravity.CENTER, 0, 0);
                tt.show();
            }
        }
    }

    /**
     * Online means an active network exists, is available and is connected. Every ad load and the
     * interstitial before sharing are gated on this.
     */
    private boolean checkInternetConnection() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().isAvailable()
                && cm.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Every capture writes to the same temp.png, so each photo overwrites the last. ModifyActivity
     * is started with no path, so it has to read this fixed file. A file that can't be created
     * throws IOException, so the caller warns and starts no camera.
     */
    protected File createImageFile() throws IOException {
        File imageFile=null;
        try {
            imageFile = new File(Environment.getExternalStorageDirectory().toString() + "/VIRTUALHAIRSTYLE/temp.png");
            // An existing temp.png is reused as is, and the camera overwrites its contents.
            if(!imageFile.exists()){
                imageFile.createNewFile();
            }
        }catch (Exception e){
            // Any failure, including a SecurityException from missing storage permission, is
            // rethrown as IOException so the callers' single catch handles it.
            throw new IOException(e);
        }
        return imageFile;
    }

    /**
     * True only for the MEDIA_MOUNTED_READ_ONLY state.
     */
    private static boolean isExternalStorageReadOnly() {
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
            return true;
        }
        return false;
    }

    /**
     * True only for the fully writable MEDIA_MOUNTED state.
     */
    private static boolean isExternalStorageAvailable() {
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
            return true;
        }
        return false;
    }

    /**
     * Explains why camera and storage are needed. OK opens this app's details page in system
     * settings, built from a "package" scheme Uri of the package name; Cancel just closes the
     * dialog.
     */
    private void goToSettings() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
        builder.setTitle("Basic Permission not granted!!");
        builder.setMessage("* Camera - to capture faces " + "\n" +
                "* Gallery - for saved images " + "\n"
                +"\n"+" *** Fix *** "+"\n"+
                " App info -> Permissions");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    dialog.dismiss();
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivityForResult(intent, REQUEST_APP_SETTINGS);

                } catch (Exception e) {

                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    dialog.dismiss();
                } catch (Exception ee) {

                }
            }
        });
        builder.show();
    }

    private void requestForPermission(){
        // Uses request code 100 for the whole batch.
        ActivityCompat.requestPermissions(this, new String[]{CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, INTERNET}, 100);
    }
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 200:
                if (grantResults.length > 0) {
                    int ReadFile = grantResults[0];
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // A cancelled camera or picker does nothing.
        if (resultCode != RESULT_CANCELED) {
            try {
                // The camera result carries no path; ModifyActivity is told only "camera" and
                // reads the fixed temp file. finish() closes the home screen once ModifyActivity
                // is started.
                if (reqCode == TAKE_PICTURE && resultCode == RESULT_OK) {
                    Intent i = new Intent(HomeActivity.this, ModifyActivity.class);
                    i.putExtra("from", "camera");
                    startActivity(i);
                    finish();
                } else if (reqCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
                    Uri imageUri = data.getData();
                    Intent i = new Intent(HomeActivity.this, ModifyActivity.class);
                    i.putExtra("BitmapImage", imageUri);
                    i.putExtra("from", "gallery");
                    startActivity(i);
                    finish();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sends the two button clicks to the gallery or camera flow by view id; other views are
     * ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gallery: {
                openGallery();
                break;
            }
            case R.id.camera: {
                openCamera();
                break;
            }
        }
    }
    @Override
    protected void onStop() {
        // Stops the automatic slide timer while the screen is not visible; onResume starts it again.
        imageSlider.stopAutoCycle();
        super.onStop();
    }


    /**
     * Appending "" turns a missing "extra" value into the text "null" rather than throwing. A
     * slide keyed "HSC_7" opens VIRTUALHAIRSTYLE/HSC_7.png.
     */
    public void onSliderClick(BaseSliderView slider) {
        Bundle bundle = slider.getBundle();
        String name = bundle.get("extra") + "";
        showImage(name);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


    }

    /**
     * Only logs the new page index; no state changes when the slide changes.
     */
    public void onPageSelected(int position) {
        Log.e("Slider Demo", "Page Changed: " + position);
    }

    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Shows one saved image full screen with share, delete and cancel buttons. The dialog is not
     * cancelable, so Back does not close it and only cancel or a confirmed delete dismisses it.
     */
    public void showImage(String name) {
        final Dialog pic_chooser_dialog = new Dialog(HomeActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        pic_chooser_dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        pic_chooser_dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        pic_chooser_dialog.setContentView(R.layout.share_view);
        pic_chooser_dialog.setCancelable(false);
        final ImageView img =  pic_chooser_dialog.findViewById(R.id.share_img);
        ImageView share =  pic_chooser_dialog.findViewById(R.id.share);
        ImageView delete = pic_chooser_dialog.findViewById(R.id.delete);
        ImageView cancel =  pic_chooser_dialog.findViewById(R.id.cancel);
        //ADS CODE
        if (checkInternetConnection()) {
            // popAd is set only here, so offline it keeps whatever a previous dialog left in it.
            popAd = pic_chooser_dialog.findViewById(R.id.popadView);
            AdRequest adRequest = new AdRequest.Builder().build();
            popAd.loadAd(adRequest);
        }
        //END ADS CODE
        final File dir = new File(Environment.getExternalStorageDirectory(), "VIRTUALHAIRSTYLE");
        final File file = new File(dir, name + ".png");
        // A missing file leaves the image view with its layout default, while share and delete
        // still act on that path.
        if (file.exists()) {
            img.setImageURI(Uri.parse(file.getAbsolutePath()));
        }
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    //ADS_CODE
                    if (checkInternetConnection()) {
                        // The interstitial, if loaded, is shown before the share chooser is
                        // opened.
                        showInterstitial();
                    }
                    //END_ADS_CODE
                    globalShare(Uri.parse(file.getAbsolutePath()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openConfirmation(file,pic_chooser_dialog,dir);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The dialog's banner is destroyed before the dialog is dismissed.
                    if (popAd != null)
                        popAd.destroy();

                    pic_chooser_dialog.dismiss();
                } catch (Exception e) {

                }
            }
        });
        pic_chooser_dialog.show();
    }

    /**
     * On YES it destroys the dialog banner, closes the dialog, deletes the file, then restarts
     * HomeActivity and finishes this one. That restart is what rebuilds the slider, since slides
     * are loaded only in onCreate.
     */
    void openConfirmation(final File file,final Dialog pic_chooser_dialog,final File dir){
        AlertDialog.Builder aDialog = new AlertDialog.Builder(HomeActivity.this);
        aDialog.setMessage("Want To Delete?");
        aDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try{
                    if (popAd != null)
                        popAd.destroy();
                    pic_chooser_dialog.dismiss();
                    file.delete();
                    startActivity(new Intent(HomeActivity.this,HomeActivity.class));
                    finish();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        aDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try{
                    dialog.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        aDialog.show();
    }
    /**
     * imgUri was parsed from an absolute path, so getPath() gives that path back for the File. The
     * image goes out as image/png through a chooser, and any failure is ignored.
     */
    void globalShare(Uri imgUri) {
        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // Other apps read the image through the FileProvider, as they can't open a path.
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "in.ralsarel.virtualhairstyle.provider", new File(imgUri.getPath())));
            shareIntent.setType("image/png");
            startActivity(Intent.createChooser(shareIntent, "HairStyleChanger"));

        } catch (Exception e) {

        }
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            // The banner is paused while the activity is not in the foreground.
            mAdView.pause();
        }
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Auto-cycling starts on every resume and pairs with the stop in onStop.
        imageSlider.startAutoCycle();
        if (mAdView != null) {
            mAdView.resume();
        }
    }
    //Called before the activity is destroyed
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            // The banner is released before the activity is destroyed.
            mAdView.destroy();
        }
        super.onDestroy();
    }
    /**
     * Shows an exit prompt. "yes" opens the launcher home screen and finishes this activity, and
     * the view with id rate is relabelled "No" and only closes the prompt.
     */
    void backJob(){
        final Dialog rateDialog = new Dialog(HomeActivity.this);
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateDialog.setContentView(R.layout.rate_app);
        rateDialog.setCancelable(true);
        if (!checkInternetConnection()) {}
        TextView yes = rateDialog.findViewById(R.id.yes);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    rateDialog.dismiss();
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                }
            }
        });
        TextView rate = rateDialog.findViewById(R.id.rate);
        rate.setText("     No     ");
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    rateDialog.dismiss();
                } catch (Exception e) {
                }
            }
        });
        rateDialog.show();
    }
    /**
     * Returning true for Back stops the default handling, which would finish the activity, so the
     * exit prompt is shown instead.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                backJob();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    private void showInterstitial() {
        // mInterstitialAd is null when there was no network in onCreate; then there is no ad to show.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
    /**
     * Loads a fresh interstitial when online and is skipped offline. It is called after creation
     * and after each close, and any exception is ignored.
     */
    private void requestNewInterstitial() {
        try{
            if(checkInternetConnection()) {
                AdRequest interstitialRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(interstitialRequest);
            }
        }catch (Exception e){

        }
    }


}
