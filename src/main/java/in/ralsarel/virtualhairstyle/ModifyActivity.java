/*
 * Lets the user place hairstyle images over a photo and then hands the result to an image editor
 * and a save dialog. onCreate wires the toolbar buttons and ads and starts AmazonS3Task, which
 * reads a remote JSON index on a background thread and fills the men, women and additional style
 * URL lists plus the favourites. Once contentArea has been laid out, init loads the photo, from a
 * gallery Uri or a camera temp file, scaled to that area into photoSorter. Grid taps and menu
 * picks post a delayed task that passes a bare style name to photoSorter.addImages. Next captures
 * the canvas to PNG and starts the editor, and onActivityResult opens the save dialog with
 * wallpaper, share and rating actions.
 */
package in.ralsarel.virtualhairstyle;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;

import com.adobe.creativesdk.aviary.AdobeImageIntent;
import com.adobe.creativesdk.aviary.internal.headless.utils.MegaPixels;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.SimpleShowcaseEventListener;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import in.ralsarel.virtualhairstyle.ui.TwoWayAdapterView;
import in.ralsarel.virtualhairstyle.ui.TwoWayGridView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that every toolbar button shares one onClick dispatcher. The field
 * clickedGender holds "men", "women" or any other value, which means additional. Grid positions
 * are read from the list that value selects, so it has to stay in step with the adapter that
 * loadContent last installed.
 */
public class ModifyActivity extends AppCompatActivity implements OnClickListener{
	//variables
	String clickedGender="women";
	/**
	 * Stays zero until init reads contentArea after the first layout pass, so the bitmap loaders
	 * give a usable scale only once init has run.
	 */
	int contentHeight=0,contentWidth=0;
	/**
	 * Kept so that init, which runs later from the layout listener, can read the "from" and
	 * "BitmapImage" extras.
	 */
	Intent intent=null;
	/**
	 * tbitmap holds the decoded source and finalBitmap the scaled and rotated result. Because they
	 * are fields, a loader that fails returns whatever finalBitmap held before, which is null on
	 * first use.
	 */
	Bitmap tbitmap=null,finalBitmap=null;
	
	/**
	 * Collects every canvas capture from getScreen so that goToPrevious can recycle them when
	 * leaving.
	 */
	ArrayList<Bitmap> bitmapAl=new ArrayList<>();
	
	/**
	 * Set only when a connection exists in onCreate. The lifecycle methods check for null because
	 * of that.
	 */
	private AdView mAdView=null;
	/**
	 * Also null when onCreate found no connection. showInterstitial guards against that.
	 */
	InterstitialAd mInterstitialAd=null;
	/**
	 * Banner inside the save dialog. It is assigned only when that dialog opens with a connection.
	 */
	AdView saveAd=null;
	
	/**
	 * Full image URLs built in AmazonS3Task.onPostExecute. A grid position indexes straight into
	 * this list or one of its siblings.
	 */
	private ArrayList<String> imagePathsForMen = new ArrayList<String>();
	private ArrayList<String> imagePathsForWomen = new ArrayList<String>();
	/**
	 * Rebuilt from the "favourite" preference each time the favourite popup or the
	 * add-to-favourite action runs, so its order always matches the stored comma-separated names.
	 */
	private ArrayList<String> favouriteList = new ArrayList<String>();
	private ArrayList<String> imagePathForAddi = new ArrayList<String>();
	/**
	 * Horizontal style grid. loadContent swaps its adapter when the category changes.
	 */
	private TwoWayGridView mImageGrid;
	
	/**
	 * Default shared preferences. The key "favourite" holds comma-separated style names and
	 * "showHint" records that the help tour has finished.
	 */
	SharedPreferences sprefPur;
	//-Request-Code-----------------------
	 static final int REQ_CODE_CSDK_IMAGE_EDITOR = 3001;
	//-Classes----------------------------
	PhotoSortrView photoSorter;
	//-UI---------------------------------
	private ImageView backBtn,menHairBtn,womenHairBtn,nextBtn, favouriteBtn,deleteBtn,addiBtn;
	/**
	 * Measured in init to size the loaded photo. It is also the view whose layout triggers init.
	 */
	FrameLayout contentArea;
	//-Animation--------------------------
	Animation animFadeOut,animFadeIn;
	/**
	 * One progress dialog shared by every delayed add, the Next capture, the editor result and the
	 * wallpaper save. It is created by imageDownloadStart before any of these can run.
	 */
	Dialog pDialogIM;
	/**
	 * The order matters here: the window features are set before setContentView, pDialogIM is
	 * built before any listener can show it, and init is deferred until contentArea has a size.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_modify);
		imageDownloadStart();
		// Reset on every creation and cleared again at the end of init once the photo is loaded.
		firstTime=true;
		
		intent=getIntent();
		backBtn = findViewById(R.id.back);
		menHairBtn = findViewById(R.id.male_hair);
		womenHairBtn = findViewById(R.id.female_hair);
		nextBtn = findViewById(R.id.next);
		favouriteBtn = findViewById(R.id.favourite);
		deleteBtn = findViewById(R.id.delete);
		addiBtn = findViewById(R.id.addi);
		sprefPur = PreferenceManager.getDefaultSharedPreferences(ModifyActivity.this);
		
		photoSorter=findViewById(R.id.photoSorter);
		contentArea = findViewById(R.id.contentArea);

		animFadeOut = AnimationUtils.loadAnimation(getApplicationContext(),android.R.anim.fade_out);
		animFadeIn = AnimationUtils.loadAnimation(getApplicationContext(),android.R.anim.fade_in);
		
		backBtn.setOnClickListener(this);
		menHairBtn.setOnClickListener(this);
		womenHairBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		favouriteBtn.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
		addiBtn.setOnClickListener(this);

		// Both ad kinds are set up only with a connection; without one mInterstitialAd stays null
		// for the life of the activity.
		if(checkInternetConnection()){
	    mAdView = findViewById(R.id.adView);	
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad));
		
		AdRequest adIRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adIRequest);
		
		requestNewInterstitial();
		
		// Loads a fresh interstitial after each one closes, so the next showInterstitial has an ad
		// ready.
		mInterstitialAd.setAdListener(new AdListener() {
		    public void onAdFailedToLoad(int errorCode) {
		    }
		    @Override
		    public void onAdClosed() {
		    	requestNewInterstitial();
		    }
		});
		}
		// contentArea has zero size before layout, so init waits for the first global layout. The
		// listener removes itself so that init runs once.
		ViewTreeObserver vto = contentArea.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				init();
				contentArea.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
		// The style lists can only be filled from the remote index; without a connection the
		// dialog sends the user back home.
		if(checkInternetConnection()){
			new AmazonS3Task().execute();
		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(ModifyActivity.this);
			builder.setMessage("Oops! Unable To Connect Internet.");
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
							goToPrevious();
					}
			});
			builder.show();
		}
		mImageGrid = findViewById(R.id.hairgridview);
		// position indexes the list chosen by clickedGender, which matches the adapter loadContent
		// installed for that category.
		mImageGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(TwoWayAdapterView parent, View v, final int position, long id) {
				pDialogIM.show();
				// The one-second delay lets the progress dialog draw before the image is added on
				// the UI thread. PhotoSortrView dismisses pDialogIM once the download ends.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						String imagePath = "";
						if(clickedGender.equals("men"))
							imagePath = imagePathsForMen.get(position);
						else if (clickedGender.equals("women"))
							imagePath = imagePathsForWomen.get(position);
						else
							imagePath = imagePathForAddi.get(position);

						// Turns the URL into a bare name: a path ending in /b_c1_07.png gives
						// b_c1_07, and that name is what addImages receives.
						String url = getFileName(imagePath,"without_extension");
						if(checkInternetConnection()){
							photoSorter.addImages(url);
						}else{
							AlertDialog.Builder builder = new AlertDialog.Builder(ModifyActivity.this);
							builder.setMessage("Oops! Unable To Connect Internet.");
							builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
											goToPrevious();
									}
							});
							builder.show();
						}
						// Runs right after the add, so the delete button fades in once photoSorter
						// holds a style.
						visibilityOfDelete();
					}
				}, 1000);
			}
		  });
		// Vibrates for 100 ms as feedback, then opens the add or favourite menu for the same
		// position.
		mImageGrid.setOnItemLongClickListener(new TwoWayAdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(TwoWayAdapterView<?> adapterView, View view, final int position, long pos) {
				Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				v.vibrate(100);
				openPOPUp(view,position);
				return true;
			}
		});
		// The preference defaults to false, so the tour runs until its last step stores true.
		// Otherwise the delete button starts hidden because no style has been placed yet.
		if(!sprefPur.getBoolean("showHint", false)){
			showHelpScreen();
		}else{
			deleteBtn.setVisibility(View.INVISIBLE);
		}
	}// end of onCreate
	
	
	/**
	 * Menu for one grid item. "Add style" follows the same delayed path as a tap, and "add to
	 * favourite" appends the item's bare name to the stored list.
	 */
	void openPOPUp(View view,final int position){
		PopupMenu popUp = new PopupMenu (this, view);
		MenuInflater inflater = popUp.getMenuInflater();
		inflater.inflate(R.menu.popup_menu,popUp.getMenu());
		popUp.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
					case R.id.add_style:
						pDialogIM.show();
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							public void run() {
								String imagePath = "";
								if(clickedGender.equals("men"))
									imagePath = imagePathsForMen.get(position);
								else if(clickedGender.equals("women"))
									imagePath = imagePathsForWomen.get(position);
								else
									imagePath = imagePathForAddi.get(position);

								String url = getFileName(imagePath,"without_extension");
								if(checkInternetConnection()){
									photoSorter.addImages(url);
								}else{
									AlertDialog.Builder builder = new AlertDialog.Builder(ModifyActivity.this);
									builder.setMessage("Oops! Unable To Connect Internet.");
									builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
													goToPrevious();
											}
									});
									builder.show();
								}
								visibilityOfDelete();
							}
						}, 1000);
						break;
					case R.id.add_to_favourite:
						String imagePath = "";
						if(clickedGender.equals("men"))
							 imagePath = imagePathsForMen.get(position);
						else if(clickedGender.equals("women"))
							imagePath = imagePathsForWomen.get(position);
						else
							imagePath = imagePathForAddi.get(position);
						try {
							// Rebuilds favouriteList from the preference only so the current count
							// can be checked below. Names starting with b map to the men folder,
							// names starting with g to the women folder, and all others to the
							// additional folder.
							favouriteList.clear();
							String loadfavourite = sprefPur.getString("favourite", "");
							if (!loadfavourite.equals("") || loadfavourite != null) {
								String[] temp1 = loadfavourite.split(",");
								for (int i = 0; i < temp1.length; i++) {
									if (temp1[i].startsWith("b")) {
										favouriteList.add("https://cdn.example/styles/men/"+ temp1[i] + ".png");
									} else if (temp1[i].startsWith("g")) {
										favouriteList.add("https://cdn.example/styles/women/"+ temp1[i] + ".png");
									} else {
										favouriteList.add("https://cdn.example/styles/additional/"+ temp1[i] + ".png");
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						String url = getFileName(imagePath, "without_extension");
						// Up to 15 entries the add goes through, so the list can reach 16. With 16
						// already stored the dialog refuses the add.
						if (favouriteList.size() > 15) {
							AlertDialog.Builder builder = new AlertDialog.Builder(ModifyActivity.this);
							builder.setMessage("Sorry! You can add only 16 styles.");
							builder.setPositiveButton("OK", null);
							builder.show();
							
						} else {
							// The first add to an empty preference stores the name alone, so no empty
							// name comes out of the split. Duplicates are not checked.
							String stored = sprefPur.getString("favourite", "");
							String temp2 = stored.equals("") ? url : stored + "," + url;
							SharedPreferences.Editor edit = sprefPur.edit();
							edit.putString("favourite", temp2);
							// commit writes synchronously, so the next read of "favourite" in this
							// activity sees the new name.
							edit.commit();
							Toast toast = Toast.makeText(ModifyActivity.this, "Style successfully added to Favourite.", Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
						break;
					default:
						break;
				}
		
			return true;
			}
		});
		popUp.show();
	}

	/**
	 * The menu is anchored to the favourite button, and popupWindow is passed in so each action
	 * can close or refresh the favourites popup.
	 */
	void openFavouritePOPUp(View view,final int position,final PopupWindow popupWindow){
		PopupMenu popUp = new PopupMenu (this, favouriteBtn);
		MenuInflater inflater = popUp.getMenuInflater();
		inflater.inflate(R.menu.popup_menu_favourite,popUp.getMenu());
		popUp.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
					case R.id.add_style:
						try {
							popupWindow.dismiss();
						} catch (Exception e){}
						pDialogIM.show();
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							public void run() {
								// The popup grid's adapter wraps favouriteList, so position picks
								// the same entry the user long-pressed.
								final String imagePath = favouriteList.get(position);
								String url = getFileName(imagePath,"without_extension");
								if(checkInternetConnection()){
									photoSorter.addImages(url);
								}else{
									AlertDialog.Builder builder = new AlertDialog.Builder(ModifyActivity.this);
									builder.setMessage("Oops! Unable To Connect Internet.");
									builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
													goToPrevious();
											}
									});
									builder.show();
								}
								visibilityOfDelete();
							}
						}, 1000);
						break;
					// Removes by index from the stored string. This relies on favouriteList having
					// been built from the same split in the same order. For example,
					// "b_c1_02,g_c1_10" with position 1 becomes "b_c1_02".
					case R.id.remove_from_favourite:
						if (favouriteList.size() > 0) {
							String loadfavourite = sprefPur.getString("favourite", "");
							List<String> stringList = new ArrayList<String>();
							String[] array = loadfavourite.split(",");
							for (int i=0; i < array.length; i++){
								stringList.add(array[i]);
							}
							stringList.remove(position);
							String finalString = StringUtils.join(stringList, ",");
							SharedPreferences.Editor edit = sprefPur.edit();
							edit.putString("favourite", finalString);
							edit.commit();
							try {
								popupWindow.dismiss();
								// Reopening rebuilds favouriteList from the shortened preference,
								// so the popup grid shows the removal.
								openPOPUpWindow();
							}catch (Exception e){}
							Toast toast = Toast.makeText(ModifyActivity.this, "Style successfully removed from Favourite.", Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
						break;
					default:
						break;
				}

				return true;
			}
		});
		popUp.show();
	}

	/**
	 * Dispatches every toolbar button by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back: goToPrevious(); break;
			case R.id.next: goToNext(); break;
			case R.id.male_hair: loadContent("men"); break;
			case R.id.female_hair: loadContent("women"); break;
			// The favourites popup opens only when favouriteList holds entries.
			case R.id.favourite:
				if(favouriteList.size()!=0) {
					openPOPUpWindow();
				}
				else {
					AlertDialog.Builder builder = new AlertDialog.Builder(ModifyActivity.this);
					builder.setMessage("Oops! Unable To Connect Internet.");
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							goToPrevious();
						}
					});
					builder.show();
				}
			break;
			// Removes styles from photoSorter, then hides the delete button if none are left.
			case R.id.delete: photoSorter.deleteImages();
				visibilityOfDelete();
				break;
			case R.id.addi: loadContent("addi"); break;
			default: break;
		}
	}

	/**
	 * Sets clickedGender first, so that later grid taps read from the list shown here. An empty
	 * list means the index was not loaded, and the dialog returns home. Any value other than "men"
	 * or "women" uses the additional list.
	 */
	void loadContent(String gender){
		clickedGender=gender;
		if(clickedGender.equals("men")){
			if(imagePathsForMen.size()!=0){
				mImageGrid.setAdapter(new ImageAdapter(this, R.layout.grid_image,imagePathsForMen));
			}
			else{
				AlertDialog.Builder builder = new AlertDialog.Builder(ModifyActivity.this);
				builder.setMessage("Oops! Unable To Connect Internet.");
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						goToPrevious();
					}
				});
				builder.show();
			}
		}
		else if(clickedGender.equals("women")){
			if(imagePathsForWomen.size()!=0){
				mImageGrid.setAdapter(new ImageAdapter(this, R.layout.grid_image,imagePathsForWomen));
			}
			else{
				AlertDialog.Builder builder = new AlertDialog.Builder(ModifyActivity.this);
				builder.setMessage("Oops! Unable To Connect Internet.");
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						goToPrevious();
					}
				});
				builder.show();
			}
		}
		else{
			if(imagePathForAddi.size()!=0){
				mImageGrid.setAdapter(new ImageAdapter(this, R.layout.grid_image,imagePathForAddi));
			}
			else{
				AlertDialog.Builder builder = new AlertDialog.Builder(ModifyActivity.this);
				builder.setMessage("Oops! Unable To Connect Internet.");
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						goToPrevious();
					}
				});
				builder.show();
			}
		}
	}

	/**
	 * Screen position of the favourite button, refreshed in onWindowFocusChanged. The favourites
	 * popup opens 50 px right of and below it.
	 */
	Point point;
	/**
	 * Rebuilds favouriteList from the preference and shows it in a grid inside a focusable popup.
	 * A tap adds the style; a long press opens the favourite menu.
	 */
	void openPOPUpWindow(){
			try {
				favouriteList.clear();
				String loadfavourite = sprefPur.getString("favourite", "");
				if (!loadfavourite.equals("") || loadfavourite != null) {
					String[] temp1 = loadfavourite.split(",");
					for (int i = 0; i < temp1.length; i++) {
						if (temp1[i].startsWith("b")) {
							favouriteList.add("https://cdn.example/styles/men/"+ temp1[i] + ".png");
						} else if (temp1[i].startsWith("g")) {
							favouriteList.add("https://cdn.example/styles/women/"+ temp1[i] + ".png");
						} else {
							favouriteList.add("https://cdn.example/styles/additional/"+ temp1[i] + ".png");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

				LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
				View popupView = inflater.inflate(R.layout.favourite, null);
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				int screenHeight = dm.heightPixels;
				int screenWidth = dm.widthPixels;
				// Focusable is set to true so outside touches and back can dismiss the popup.
				final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
				popupWindow.setOutsideTouchable(true);
				popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
				popupWindow.setBackgroundDrawable(new ColorDrawable());
				// point is set on the first window focus change, so this popup needs the window to
				// have gained focus first.
				popupWindow.showAtLocation(popupView, Gravity.NO_GRAVITY,point.x+50, point.y+50);
				GridView mImageGridP = popupView.findViewById(R.id.favourite_grid_view);
				mImageGridP.setAdapter(new ImageAdapter(this, R.layout.grid_image,favouriteList));
				// Dismisses the popup before the delayed add, so the progress dialog and the new
				// style are not covered.
				mImageGridP.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView parent, View v,final int position, long id) {
						popupWindow.dismiss();
						pDialogIM.show();
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							public void run() {
								final String imagePath = favouriteList.get(position);
								String url = getFileName(imagePath,"without_extension");
								if(checkInternetConnection()){
									photoSorter.addImages(url);
								}else{
									AlertDialog.Builder builder = new AlertDialog.Builder(ModifyActivity.this);
									builder.setMessage("Oops! Unable To Connect Internet.");
									builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											goToPrevious();
										}
									});
									builder.show();
								}
								visibilityOfDelete();
							}
						}, 1000);
					}
				});
				// Passes popupWindow on so the remove action can dismiss it and reopen a refreshed
				// popup.
				mImageGridP.setOnItemLongClickListener(new OnItemLongClickListener() {
					public boolean onItemLongClick(AdapterView parent, View view, final int position, long id) {
						Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
						v.vibrate(100);
						openFavouritePOPUp(parent, position,popupWindow);
						return true;
					}
				});
	}

	/**
	 * True only when an active network exists and is both available and connected. It is checked
	 * again before each network use because the state can change while the screen is open.
	 */
	private boolean checkInternetConnection() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected())
			return true;
		else
			return false;
	}

	/**
	 * Three modes, shown on "a/b_c1_07.png". "full_name" gives "b_c1_07.png". "without_extension"
	 * gives "b_c1_07", and needs a dot in the name, or substring(0, -1) throws. Any other mode
	 * returns the extension with its dot, ".png".
	 */
	String getFileName(String path, String mode) {
		if (mode.equals("full_name")) {
			int i = path.lastIndexOf('/');
			return path.substring(i + 1, path.length());
		}
		else if (mode.equals("without_extension")) {
			int i = path.lastIndexOf('/');
			String name = path.substring(i + 1, path.length());
			int j = name.lastIndexOf('.');
			return name.substring(0, j);
		}
		else {
			int i = path.lastIndexOf(".");
			return path.substring(i);
		}
	}
	/**
	 * Runs on each focus change, so point follows the favourite button's current position on
	 * screen.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		int[] locations = new int[2];
		ImageView button = findViewById(R.id.favourite);
		button.getLocationOnScreen(locations);
		//point coordinate of popup window
		point = new Point();
		point.x = locations[0];
		point.y = locations[1];
	}
	/**
	 * Called once, after layout, from the listener in onCreate. The intent must carry the "from"
	 * extra: "gallery" reads the Uri extra "BitmapImage", and anything else loads the camera's
	 * temp.png from external storage.
	 */
	private void init(){
		contentHeight=contentArea.getHeight();
		contentWidth=contentArea.getWidth();
		//gallery working
		if(intent.getStringExtra("from").equals("gallery")){
			try {
				Uri imageUri = intent.getParcelableExtra("BitmapImage");
				photoSorter.addImages(getBitmapFromExternalStorage(imageUri));
			}catch (Exception e){}
		}
		//camera working
		else {
			if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
				try {
					// The camera path reads a fixed temp.png in the VIRTUALHAIRSTYLE folder. If it
					// is missing, the toast asks for a new photo.
					File mFile = new File(Environment.getExternalStorageDirectory().toString() + "/VIRTUALHAIRSTYLE/", "temp.png");
					if (mFile.exists()) {
						try {
							photoSorter.addImages(getBitmapFromExternalStorageDirectory(mFile));
						} catch (Exception e) {
						}
					} else {
						Toast toast = Toast.makeText(ModifyActivity.this, "Please take another photo...", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				} catch (Exception e) {}
			} else {
				new AlertDialog.Builder(this) .setIcon(android.R.drawable.ic_dialog_alert) .setTitle("Warning!") .setMessage("Storage Area Not Present.") .setNegativeButton("OK", null) .show();
			}
		}
		// Cleared only after the photo load has been attempted.
		firstTime=false;
	}
	/**
	 * Reads the EXIF turn through ImageFilePath, keeping 0 if that fails, then decodes the full
	 * stream and scales it by one uniform factor. The wide branch keeps the larger ratio:
	 * 4000x3000 into 1080x1600 gives 0.533 and 2133x1600. Otherwise it keeps the smaller one:
	 * 3000x4000 gives 0.36 and 1080x1440.
	 */
	public Bitmap getBitmapFromExternalStorage(Uri mPath)
	{
		int rotation=0;
		InputStream inputStream = null;
		try 
		{
			try
			{		
				String realPath = ImageFilePath.getPath(ModifyActivity.this, mPath);
				final ExifInterface exif = new ExifInterface(realPath);
				rotation = exifToDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
			}
			catch(Exception e){}
			inputStream = getContentResolver().openInputStream(mPath);
			tbitmap=BitmapFactory.decodeStream(inputStream);
			// The photo is scaled as it stands once turned, so a turn of 90 or 270 swaps its sides.
			int tWidth=rotation%180==0?tbitmap.getWidth():tbitmap.getHeight();
			int tHeight=rotation%180==0?tbitmap.getHeight():tbitmap.getWidth();
			//calculating the scale factor..
			float width_ratio=(float)contentWidth/tWidth;
			float height_ratio=(float)contentHeight/tHeight;
			if(tWidth>tHeight){
				if(width_ratio>=height_ratio){
					height_ratio=width_ratio;
				}
			}else{
				if(width_ratio<=height_ratio){
					height_ratio=width_ratio;
				}
			}
			width_ratio=height_ratio;
			//output bitmap as per the calculation of the scale factor.
			Matrix mat = new Matrix();
			mat.postScale(width_ratio, height_ratio);
			// The scale is uniform, so scaling before turning gives the same final size. The turn
			// swaps the output's sides for 90 and 270.
			mat.postRotate(rotation);
			finalBitmap=Bitmap.createBitmap(tbitmap, 0, 0, tbitmap.getWidth(),tbitmap.getHeight(), mat, true);	
		}
		catch(Error e)
		{}
		catch(Exception e)
		{}
		finally
		{	
			try
			{
				// If openInputStream failed, inputStream is null; the resulting exception is
				// caught here.
				inputStream.close();
			}
			catch(Exception e)
			{
			}
		}
		return finalBitmap;
	} 
	/**
	 * Same scaling as getBitmapFromExternalStorage, but for a file path, and decoded at a reduced
	 * sample size first. Errors are printed and the previous finalBitmap is returned.
	 */
	public Bitmap getBitmapFromExternalStorageDirectory(File mPath)
	{
		int rotation=0;
		try 
		{
			try
			{
				ExifInterface exif = new ExifInterface(mPath.getAbsolutePath());
				rotation = exifToDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
			}
			catch(Exception e)
			{
			}

			BitmapFactory.Options mOptions = new BitmapFactory.Options();
			mOptions.inJustDecodeBounds=true;
			mOptions.inJustDecodeBounds = false;
			// A sample size of 4 decodes a quarter of each side: a 4000x3000 file arrives as
			// 1000x750 before the content-area scale.
			mOptions.inSampleSize = 4;  //original bitmap is scaled by this number
			mOptions.inPurgeable = true;
			tbitmap=BitmapFactory.decodeFile(mPath.getAbsolutePath(),mOptions);

			// The photo is scaled as it stands once turned, so a turn of 90 or 270 swaps its sides.
			int tWidth=rotation%180==0?tbitmap.getWidth():tbitmap.getHeight();
			int tHeight=rotation%180==0?tbitmap.getHeight():tbitmap.getWidth();
			//calculating the scale factor..
			float width_ratio=(float)contentWidth/tWidth;
			float height_ratio=(float)contentHeight/tHeight;
			if(tWidth>tHeight){
				if(width_ratio>=height_ratio){
					height_ratio=width_ratio;
				}
			}else{
				if(width_ratio<=height_ratio){
					height_ratio=width_ratio;
				}
			}
			width_ratio=height_ratio;
			//output bitmap as per the calculation of the scale factor.
			Matrix mat = new Matrix();
			mat.postScale(width_ratio, height_ratio);
			mat.postRotate(rotation);
			finalBitmap=Bitmap.createBitmap(tbitmap, 0, 0, tbitmap.getWidth(),tbitmap.getHeight(), mat, true);

		} 
		catch(Error e)
		{			
			e.printStackTrace();
		}
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
		return finalBitmap;
	} 

	/**
	 * Reads the ORIENTATION column for the Uri from MediaStore. It returns -1 when the query gives
	 * no cursor or no row.
	 */
	public int getOrientation(Context context, Uri photoUri) { 
		Cursor cursor = getContentResolver().query(photoUri, new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null); 
		if (cursor != null && cursor.moveToFirst()) { 
			return cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION)); 
		} 
		return -1; 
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
	 * True only for the MEDIA_MOUNTED state; init needs this before reading temp.png.
	 */
	private static boolean isExternalStorageAvailable() {
		String extStorageState = Environment.getExternalStorageState(); 
		if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
			return true; 
		} 
		return false;
	}

	/**
	 * Creates the VIRTUALHAIRSTYLE folder if needed and returns a fixed virtualhairstyle.png, so
	 * each capture overwrites the last. Any failure is rethrown as IOException, and getScreen
	 * shows a toast for it.
	 */
	protected File createImageFile() throws IOException {
		File imageFile=null; 
		try 
		{ 
			File dir = new File(Environment.getExternalStorageDirectory(),"VIRTUALHAIRSTYLE"); 
			if (!dir.exists()) 
			{ 
				dir.mkdir(); 
			}
			imageFile=new File(Environment.getExternalStorageDirectory().toString()+"/VIRTUALHAIRSTYLE/virtualhairstyle.png"); 
			if (!imageFile.exists()) 
			{ 
				imageFile.createNewFile();	
			}
		} 
		catch (Exception e)
		{
			throw new IOException(e);
		}
		return imageFile; 
	} 
	/**
	 * Names the file HSC_ plus the millisecond clock. It does not create the folder, so it relies
	 * on getScreen's createImageFile running first in goToNext. If createNewFile fails, the File
	 * is still returned.
	 */
	protected File createFinalImageFile() throws IOException {
		File imageFile=null; 
		try 
		{	
			String fileName = "HSC_"+ String.valueOf(System.currentTimeMillis())+ ".png";
			imageFile=new File(Environment.getExternalStorageDirectory().toString()+"/VIRTUALHAIRSTYLE/"+fileName); 
			if (!imageFile.exists()) 
			{ 
				imageFile.createNewFile();	
			}
		} 
		catch (Exception e) {}
		return imageFile; 
	}

	/**
	 * Full-screen, untitled and not cancelable, so the user cannot dismiss it while a delayed task
	 * is pending. The feature request has to come before setContentView.
	 */
	void imageDownloadStart(){
		pDialogIM = new Dialog(this, android.R.style.Theme_Translucent);
		pDialogIM.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		pDialogIM.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pDialogIM.setContentView(R.layout.custom_progress_dialog);
		// set cancelable to false
		pDialogIM.setCancelable(false);
	}

	/**
	 * Does nothing when the dialog is not showing, so it can be called after other paths have
	 * already dismissed it.
	 */
	void imageDowloadEnd(){
		if(pDialogIM != null && pDialogIM.isShowing()){
			pDialogIM.dismiss();
		}
	}


	/**
	 * Static, so its value is shared by every instance of this activity.
	 */
	public static boolean firstTime=true;

	/**
	 * Maps the three EXIF rotation tags to degrees. Every other value, including normal, flips and
	 * undefined, gives 0.
	 */
	public int exifToDegrees(int exifOrientation)
	{        if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {            return 90;        } 
		else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {            return 180;        } 
		else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {            return 270;        }            
		return 0;    
	}
	
	
	/**
	 * Reacts only to RESULT_OK for the editor's request code. The edited image arrives as the
	 * "extra-output-uri" extra, and the save dialog opens a second later, after the progress
	 * dialog has shown.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) 
	{	
		if (resultCode == RESULT_OK) {
			if (requestCode ==REQ_CODE_CSDK_IMAGE_EDITOR) 
			{
				try
				{
					pDialogIM.show();
					final Uri editedImageUri = data.getParcelableExtra("extra-output-uri");
					Handler h = new Handler();
					h.postDelayed(new Runnable() {
						public void run() {
							openSavePopUp(editedImageUri);
							imageDowloadEnd();
						}
					}, 1000);
				}
				catch(Exception e){}
			}
		}
	}
	
	/**
	 * Captures canvas_area through its drawing cache and writes it as PNG to the fixed file from
	 * createImageFile. It returns the absolute path, or "" when the file could not be made.
	 */
	public String getScreen() 
	{
		FileOutputStream mFileOutputStream = null;
		Bitmap mBm=null;
		String shot="";
		try 
		{
			//-----Creating The Bitmap----------------------------------------------------------------------
			View canvasArea = findViewById(R.id.canvas_area);
			canvasArea.invalidate();
			canvasArea.setDrawingCacheEnabled(true);
			canvasArea.buildDrawingCache();
			mBm = canvasArea.getDrawingCache(true);
			//-----Creating The File-------------------------------------------------------------------------
			File mFile=null;
			try
			{
				mFile=createImageFile();
			}
			catch (IOException e)
			{
				Toast toast = Toast.makeText(ModifyActivity.this, "There was a problem saving the photo...", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				mFile=null;
			}
			catch (Exception e){}
			//------------------------------------------------------------------------------------------------
			if(mFile!=null){
				try
				{
					mFileOutputStream = new FileOutputStream(mFile);
					mBm.compress(Bitmap.CompressFormat.PNG, 100, mFileOutputStream);
				}
				catch(Exception e){}
				try
				{
					shot=mFile.getAbsolutePath();
				}
				catch(Exception e){}
			}else{
				shot="";
			}
		}
		catch (Exception e){
			shot = "";
		}
		finally 
		{
			try
			{
				// When the stream was never opened, mFileOutputStream is null and the exception is
				// caught, so the capture is still recorded below.
				mFileOutputStream.flush();
				mFileOutputStream.close();
			}
			catch(Exception e){}
			try
			{
				// Every capture is added, even a null one, so goToPrevious can recycle it later;
				// recycling null throws and is caught there.
				bitmapAl.add(mBm);
			}
			catch(Exception e){}
		}
		return shot;
	}
	
	/**
	 * Tears down in order: unload photoSorter, drop the bitmap fields, recycle the captures, then
	 * start HomeActivity and finish. Each step is wrapped so one failure does not stop the rest.
	 */
	public void goToPrevious()
	{
		try{photoSorter.unloadImages();}catch(Exception e){}

		try{tbitmap=null;}catch(Exception e){}
		try{finalBitmap=null;}catch(Exception e){}
		try{
			for(Bitmap mBitmap : bitmapAl){
				try{
					mBitmap.recycle();}catch(Exception e){}
			}
		}
		catch(Exception e){}
		startActivity(new Intent(ModifyActivity.this,HomeActivity.class));
    	finish();
	}
	
	/**
	 * Runs three seconds after the progress dialog appears. The canvas is refreshed before
	 * getScreen captures it. The editor gets the capture as input and the HSC_ file as output,
	 * with PNG at 8 megapixels and quality 100.
	 */
	void goToNext(){
		pDialogIM.show();
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			public void run() {
				Uri screenUri = null;
				Uri outputUri = null;
				try {
					photoSorter.blankFlag = false;
					photoSorter.refreshCanvas();
					// getScreen returns "" on failure, which the check below turns away.
					screenUri = Uri.parse(getScreen());
					File outputFile = createFinalImageFile();
					// Uri.parse of a bare path gives a Uri with no scheme, holding only the file
					// path.
					outputUri = Uri.parse(outputFile.getAbsolutePath());
				} catch (Exception ex) {
				}
				if (screenUri != null && !screenUri.toString().equals("")) {
					Intent imageEditorIntent = new AdobeImageIntent.Builder(ModifyActivity.this).setData(screenUri).withOutput(outputUri)
							.withOutputFormat(Bitmap.CompressFormat.PNG).withOutputSize(MegaPixels.Mp8)
							.withOutputQuality(100)
							.build();
					// This request code is the one onActivityResult matches before opening the
					// save dialog.
					startActivityForResult(imageEditorIntent, REQ_CODE_CSDK_IMAGE_EDITOR);
				} else {
					Toast.makeText(ModifyActivity.this, "Select an image from the Gallery", Toast.LENGTH_LONG).show();
				}
				if(pDialogIM != null && pDialogIM.isShowing()){
					pDialogIM.dismiss();
				}
			}
		}, 3000);
	}
	
	/**
	 * Full-screen dialog showing the edited image. Its buttons share it, set it as wallpaper or
	 * rate the app, and back only closes it. A banner and a chance of an interstitial are shown
	 * when connected.
	 */
	void openSavePopUp(final Uri editedImageUri){
		final Dialog popup_dialog = new Dialog(ModifyActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
		popup_dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		popup_dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationfromBottom;
		popup_dialog.setContentView(R.layout.activity_save);
		// set cancelable to false
		popup_dialog.setCancelable(false);
		
		ImageView canvas = popup_dialog.findViewById(R.id.capturedImage);
		ImageView backBtn = popup_dialog.findViewById(R.id.backBtn);
		ImageView saveBtn = popup_dialog.findViewById(R.id.saveBtn);
		ImageView shareBtn = popup_dialog.findViewById(R.id.shareBtn);
		ImageView rateUs = popup_dialog.findViewById(R.id.rate_us);
		FrameLayout viewport = popup_dialog.findViewById(R.id.viewport);

		if(checkInternetConnection()){
			saveAd= popup_dialog.findViewById(R.id.adSaveView);
			AdRequest adRequest = new AdRequest.Builder().build();
			saveAd.loadAd(adRequest);
		}
		if(checkInternetConnection()) {
			Random r = new Random();
			// nextInt(100) gives 0 to 99, and 20 of those values (0, 5, ..., 95) leave remainder
			// 0, so about one opening in five shows an interstitial.
			int rand = r.nextInt(100) % 5;
			if (rand == 0)
				showInterstitial();
		}
		try{
			canvas.setImageBitmap(null);
			canvas.setImageURI(editedImageUri);
		}catch(Exception e){}

		shareBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkInternetConnection()) {
					showInterstitial();
				}
				// Shares even when offline; only the interstitial depends on the connection.
				globalShare(editedImageUri);
			}
		});
		
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(saveAd != null){
					saveAd.resume();
				}
				popup_dialog.dismiss();
			}
		});
		rateUs.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (checkInternetConnection()) {
						// Opens the app's store listing through the market scheme with
						// ACTION_VIEW.
						Uri uri = Uri.parse("market://details?id=in.ralsarel.virtualhairstyle");
						Intent rating = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(rating);
					}
					else {
						AlertDialog.Builder builder = new AlertDialog.Builder(ModifyActivity.this);
						builder.setMessage("Oops! Unable To Connect Internet.");
						builder.setPositiveButton("Ok", null);
						builder.show();

					}
				}catch(Exception e){}
			}
		});
		// Despite its name, it sets the edited image as the device wallpaper, one second after the
		// progress dialog appears.
		saveBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pDialogIM.show();
				Handler h = new Handler();
				h.postDelayed(new Runnable() {
					public void run() {
						if (checkInternetConnection()) {
							showInterstitial();
						}
						WallpaperManager myWallpaperManager
								= WallpaperManager.getInstance(ModifyActivity.this);
						// openInputStream can throw FileNotFoundException, which is an IOException,
						// so it is caught here. The stream is closed and the progress dialog
						// dismissed either way.
						try (InputStream in = getContentResolver().openInputStream(editedImageUri)) {
							myWallpaperManager.setBitmap(BitmapFactory.decodeStream(in));
							AlertDialog.Builder builder = new AlertDialog.Builder(ModifyActivity.this);
							builder.setMessage("Wallpaper successfully changed.");
							builder.setPositiveButton("OK",null);
							builder.show();
						} catch (IOException e) {
						}
						finally {
							if(pDialogIM != null && pDialogIM.isShowing()){
								pDialogIM.dismiss();
							}
						}
					}
				}, 1000);

			}
		});
		popup_dialog.show();
	}

	/**
	 * imageUri's path is turned back into a File for FileProvider. The authority must match the
	 * provider declared in the manifest, or getUriForFile throws and the share is skipped.
	 */
	void globalShare(Uri imageUri){
		try {
			Intent share = new Intent();
			share.setAction(Intent.ACTION_SEND);
			// Other apps read the image through the FileProvider, as they can't open a path.
			share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "in.ralsarel.virtualhairstyle.provider", new File(imageUri.getPath())));
			// The editor's output format is set to PNG.
			share.setType("image/png");
			startActivity(Intent.createChooser(share, "HairStyleChanger"));
		}catch(Exception e){}
	}

 	/**
 	 * super finishes the activity first; goToPrevious then releases the images and starts the home
 	 * screen.
 	 */
 	@Override
 	public void onBackPressed() {
 		super.onBackPressed();
 		goToPrevious();
 	}
 	
 	/**
 	 * Pauses the banner before the activity pauses, matching the resume in onResume.
 	 */
 	@Override
	public void onPause() {
	    if (mAdView != null) mAdView.pause();	    
	    super.onPause();
	}

	@Override
	public void onResume() {
	    super.onResume();
	    if (mAdView != null) mAdView.resume();
	    
	}

	/**
	 * Releases the banner when the activity is destroyed; it is null when no ad was set up.
	 */
	@Override
	public void onDestroy() {
	    if (mAdView != null) mAdView.destroy();
	    super.onDestroy();
	}
	/**
	 * Called when the save dialog opens, on share and on wallpaper save.
	 */
	public void showInterstitial() {
	    // mInterstitialAd is never created when there was no connection in onCreate, even if
	    // callers find one now; then there is no ad to show.
	    if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
	      mInterstitialAd.show();
	    }
	  }
	/**
	 * Callers reach this only after onCreate has created mInterstitialAd. The connection is
	 * checked again because it may have dropped.
	 */
	private void requestNewInterstitial() {
		try {
			if(checkInternetConnection()) {
				AdRequest adIRequest3 = new AdRequest.Builder().build();
				mInterstitialAd.loadAd(adIRequest3);
			}
		}catch(Exception e){}
	}
	/**
	 * Shows the delete button only while photoSorter holds at least one style, fading it in or
	 * out.
	 */
	void visibilityOfDelete(){
		if(photoSorter.getCount()==0){
			deleteBtn.setAnimation(animFadeOut);
			deleteBtn.setVisibility(View.INVISIBLE);
		}else{
			deleteBtn.setAnimation(animFadeIn);
			deleteBtn.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Seven showcase steps: each is built in the previous one's hide callback, so they appear one
	 * at a time: back, men, women, additional, next, favourite, delete. Only the last step stores
	 * showHint, so leaving mid-tour repeats it next time.
	 */
	void showHelpScreen(){
		ViewTarget target1 = new ViewTarget(R.id.back, this);
		ViewTarget target2 = new ViewTarget(R.id.male_hair, this);
		ViewTarget target3 = new ViewTarget(R.id.female_hair, this);
		ViewTarget target4 = new ViewTarget(R.id.next, this);
		ViewTarget target5 = new ViewTarget(R.id.favourite, this);
		ViewTarget target6 = new ViewTarget(R.id.delete, this);
		ViewTarget target7 = new ViewTarget(R.id.addi, this);

		new ShowcaseView.Builder(this).withMaterialShowcase().setStyle(R.style.CustomShowcaseTheme3)
				.setTarget(target1).hideOnTouchOutside().setContentTitle("Previous")
				.setContentText("Go back to the previous option.")
				.setShowcaseEventListener(new SimpleShowcaseEventListener() {
					@Override
					public void onShowcaseViewHide(ShowcaseView materialShowcaseView) {
						super.onShowcaseViewHide(materialShowcaseView);
						new ShowcaseView.Builder(ModifyActivity.this).withMaterialShowcase()
								.setStyle(R.style.CustomShowcaseTheme3)
								.setTarget(target2).hideOnTouchOutside()
								.setContentTitle("Men Hair Styles")
								.setContentText("Tap to load Men hair styles.")
								.setShowcaseEventListener(new SimpleShowcaseEventListener() {
									@Override
									public void onShowcaseViewHide(ShowcaseView materialShowcaseView) {
										super.onShowcaseViewHide(materialShowcaseView);
										new ShowcaseView.Builder(ModifyActivity.this).withMaterialShowcase()
												.setStyle(R.style.CustomShowcaseTheme3)
												.setTarget(target3).hideOnTouchOutside()
												.setContentTitle("Women Hair Styles")
												.setContentText("Tap to load Women hair styles.")
												.setShowcaseEventListener(new SimpleShowcaseEventListener() {
													@Override
													public void onShowcaseViewHide(ShowcaseView materialShowcaseView) {
														super.onShowcaseViewHide(materialShowcaseView);
														new ShowcaseView.Builder(ModifyActivity.this).withMaterialShowcase()
																.setStyle(R.style.CustomShowcaseTheme3)
																.setTarget(target7).hideOnTouchOutside()
																.setContentTitle("Additional")
																.setContentText("Browse additional styles.")
																.setShowcaseEventListener(new SimpleShowcaseEventListener() {
																	@Override
																	public void onShowcaseViewHide(ShowcaseView materialShowcaseView) {
																		super.onShowcaseViewHide(materialShowcaseView);
																		new ShowcaseView.Builder(ModifyActivity.this).withMaterialShowcase()
																				.setStyle(R.style.CustomShowcaseTheme3)
																				.setTarget(target4).hideOnTouchOutside()
																				.setContentTitle("Next")
																				.setContentText("Tap for more editing options.")
																				.setShowcaseEventListener(new SimpleShowcaseEventListener() {
																					@Override
																					public void onShowcaseViewHide(ShowcaseView materialShowcaseView) {
																						super.onShowcaseViewHide(materialShowcaseView);
																						new ShowcaseView.Builder(ModifyActivity.this).withMaterialShowcase()
																								.setStyle(R.style.CustomShowcaseTheme3)
																								.setTarget(target5).hideOnTouchOutside()
																								.setContentTitle("Favourite")
																								.setContentText("Browse your favourite styles.")
																								.setShowcaseEventListener(new SimpleShowcaseEventListener() {
																									@Override
																									public void onShowcaseViewHide(ShowcaseView materialShowcaseView) {
																										super.onShowcaseViewHide(materialShowcaseView);
																										new ShowcaseView.Builder(ModifyActivity.this).withMaterialShowcase()
																												.setStyle(R.style.CustomShowcaseTheme4)
																												.setTarget(target6).hideOnTouchOutside()
																												.setContentTitle("Delete")
																												.setContentText("Delete any selected style.")
																												.setShowcaseEventListener(new SimpleShowcaseEventListener() {
																													@Override
																													public void onShowcaseViewHide(ShowcaseView materialShowcaseView) {
																														super.onShowcaseViewHide(materialShowcaseView);
																														// Marks the tour done, so onCreate skips it from now
																														// on and hides the delete button instead.
																														SharedPreferences.Editor edit = sprefPur.edit();
																														edit.putBoolean("showHint", true);
																														edit.commit();
																														deleteBtn.setVisibility(View.INVISIBLE);
																													}
																												}).build();
																									}
																								}).build();
																					}
																				}).build();
																	}
																}).build();
													}
												}).build();
									}
								}).build();
					}
				}).build();
	}
	/**
	 * Downloads the style index on a background thread and builds the URL lists on the UI thread
	 * in onPostExecute. It shows its own dialog rather than pDialogIM, so a style add cannot
	 * dismiss it.
	 */
	class AmazonS3Task extends AsyncTask<Void,Void,Void>{
		String fullString="";
		Dialog pDialog;
		@Override
		protected void onPreExecute() {
			pDialog = new Dialog(ModifyActivity.this, android.R.style.Theme_Translucent);
			pDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
			pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			pDialog.setContentView(R.layout.custom_progress_dialog);
			// set cancelable to false
			pDialog.setCancelable(false);
			pDialog.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// On failure or no connection fullString stays "", and onPostExecute falls back to its
			// defaults.
			if (checkInternetConnection()) {
				try {
					URL indexUrl = new URL("https://cdn.example/styles/vhs.txt");
					try (BufferedReader in = new BufferedReader(new InputStreamReader(indexUrl.openStream()))) {
						String inputLine;
						while ((inputLine = in.readLine()) != null) {
							// Lines are joined with no separator, which JSON parsing tolerates
							// except inside a string value.
							fullString = fullString + inputLine;
						}
					}
				} catch (Exception exception) { }
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			if(pDialog != null && pDialog.isShowing()){
				pDialog.dismiss();
			}
			// Defaults used when parsing fails: an empty or invalid index gives 50 styles in each
			// list. If parsing fails after the counts are read, the counts are kept and
			// favouriteStyle stays "".
			String menHairNo="50",womenHairNo="50",addiNo="50",favouriteStyle="";
			if(fullString!=null||!fullString.equals("")) {
				try {
					JSONObject mainObj = new JSONObject(fullString);
					JSONObject menHairObj = mainObj.getJSONObject("men_hair_link");
					JSONObject womenHairObj = mainObj.getJSONObject("women_hair_link");
					JSONObject addiObj = mainObj.getJSONObject("additional_link");
					menHairNo = menHairObj.getString("no_of_hair");
					womenHairNo = womenHairObj.getString("no_of_hair");
					addiNo = addiObj.getString("no_of_additional");
					JSONObject favObj = mainObj.getJSONObject("favourite_styles");
					favouriteStyle = favObj.getString("styles");
				} catch (Exception e) {
					Log.d("====err====", e.toString());
				}
				try {
					imagePathsForMen.clear();
					imagePathsForWomen.clear();
					favouriteList.clear();
					imagePathForAddi.clear();
				} catch (Exception e) {}
				// The counts are strings in the index. A value that is not numeric throws
				// NumberFormatException here, and nothing catches it.
				int menHairNoI = Integer.parseInt(menHairNo);
				int womenHairNoI = Integer.parseInt(womenHairNo);
				int addiNoI = Integer.parseInt(addiNo);
				// Numbers 1 to 9 are zero-padded: i=7 gives b_c1_07, i=12 gives b_c1_12 and i=100
				// gives b_c1_100. The additional names are not padded, as in addi3.
				for (int i = 1; i <= menHairNoI; i++) {
					if (i >= 1 && i <= 9)
						imagePathsForMen.add("https://cdn.example/styles/men/b_c1_0" + i + ".png");
					else imagePathsForMen.add("https://cdn.example/styles/men/b_c1_" + i + ".png");
				}
				for (int i = 1; i <= womenHairNoI; i++) {
					if (i >= 1 && i <= 9)
						imagePathsForWomen.add("https://cdn.example/styles/women/g_c1_0" + i + ".png");
					else imagePathsForWomen.add("https://cdn.example/styles/women/g_c1_" + i + ".png");
				}
				for (int i = 1; i <= addiNoI; i++) {
					imagePathForAddi.add("https://cdn.example/styles/additional/addi" + i + ".png");
				}
				// Seeds favourites from the index only when none are stored, so a user's list is
				// never replaced. Removing every favourite stores "", which seeds again on the
				// next start.
				String loadfavouriteSeed = sprefPur.getString("favourite", "");
				if (loadfavouriteSeed.equals("") || loadfavouriteSeed == null) {
					SharedPreferences.Editor edit = sprefPur.edit();
					edit.putString("favourite", favouriteStyle);
					edit.commit();
				}
				try {
					String loadfavourite = sprefPur.getString("favourite", "");
					// Replaces the field with a new list before filling it, so favouriteList
					// afterwards refers to a different object.
					favouriteList = new ArrayList<String>();
					favouriteList.clear();
					if (!loadfavourite.equals("") || loadfavourite != null) {
						String[] temp = loadfavourite.split(",");
						for (int i = 0; i < temp.length; i++) {
							if (temp[i].startsWith("b")) {
								favouriteList.add("https://cdn.example/styles/men/" + temp[i] + ".png");
							} else if (temp[i].startsWith("g")) {
								favouriteList.add("https://cdn.example/styles/women/" + temp[i] + ".png");
							} else {
								favouriteList.add("https://cdn.example/styles/additional/" + temp[i] + ".png");
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Women is the default category. If its count is 0, loadContent shows the dialog that
			// returns home.
			loadContent("women");
			super.onPostExecute(result);
		}
	}
}
