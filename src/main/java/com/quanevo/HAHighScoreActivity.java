/*
 * Runs the screen shown after a quiz round ends. It shows the score just earned, a gold or silver
 * badge, and a list of categories, each with its stored offline best. onCreate first stores the
 * new score as a per-category best in the "score_offline" preferences. It then builds the category
 * list from the bundled JSON asset, adds up the per-category bests to decide whether to show the
 * extra-level popup, and wires the Facebook and Twitter buttons to share a screenshot of the
 * window. When the Google Play Games client connects, onConnected unlocks one score-band
 * achievement and adds the new score to the played category's leaderboard total. onResume loads
 * the sound, ad-purchase and Facebook-login flags that the button handlers and the back handler
 * later read.
 */
package com.quanevo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevo.quanevo.R;
import com.quanevo.model.CategoryOnline;
import com.quanevo.model.HACategory;
import com.quanevo.model.HAConstant;
import com.quanevo.multiplayer.basegameutil.BaseGameUtils;
import com.quanevo.utils.MySharedPreferences;
import com.quanevo.utils.TinyDB;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own Play Games connection listener and failure listener, so the client built
 * in onCreate reports back to onConnected, onConnectionSuspended and onConnectionFailed here.
 */
public class HAHighScoreActivity extends Activity implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	private static final String TAG = "HAHighScore";
	private static final int RC_UNUSED = 5001;
	/**
	 * Values taken from the launching Intent. newScore and categoryID go through Integer.parseInt
	 * in onCreate, putOfflinePointsSharedPreference and the leaderboard callback, so both must be
	 * present and numeric, or a NumberFormatException is thrown.
	 */
	String categoryID, title, newScore;
	ListView scoreListView;
	public HighScoreListAdapter adapter;
	/**
	 * The same list object is handed to the adapter. loadCategoriesFromAssets clears and refills
	 * it, and loadScoreOfLeaderBoard searches it for the played category's leaderboard id.
	 */
	private List<HACategory> scoreListCategory = new ArrayList<HACategory>();
	private TextView titleTV, scoreTextView;
	MediaPlayer mp;
	/**
	 * These are boxed and stay null until loaded. isSoundOn is set by loadSoundPreference and
	 * purchased by laodAdsSharedPreference, both from onResume, so they must not be read as
	 * booleans before onResume has run.
	 */
	Boolean isSoundOn, purchased, showMoreCategories;
	LoginButton loginButton;
	/**
	 * The login button and the share dialog share this manager. onActivityResult forwards each
	 * result to it so their callbacks fire.
	 */
	CallbackManager callbackManager;
	HAConstant haConstant;
	String score = "0";
	int keycount = 0;
	private ImageView facebookIMG, twitterIMG, img_sliver;
	MySharedPreferences mySharedPreferences;
	private TinyDB tinyDB;
	private GoogleApiClient mGoogleApiClient;
	/**
	 * Stays true while a sign-in resolution screen is up, so onConnectionFailed ignores further
	 * failures. onActivityResult clears it when the RC_SIGN_IN result comes back.
	 */
	private boolean mResolvingConnectionFailure = false;
	private boolean mSignInClicked = false;
	/**
	 * Lets the automatic sign-in resolution start at most once per activity instance;
	 * onConnectionFailed sets it to false the first time it runs the resolution.
	 */
	private boolean mAutoStartSignInFlow = true;
	/**
	 * Request code passed to the sign-in resolution and matched again in onActivityResult.
	 */
	private static final int RC_SIGN_IN = 9001;
	AccessTokenTracker accessTokenTracker;
	ProfileTracker profileTracker;
	ShareDialog shareDialog;
	/**
	 * Set by the Facebook button handler and read by postStatusUpdate, so it holds the most recent
	 * screenshot taken by that button.
	 */
	Bitmap screenShotImage;
	/**
	 * Computed once in onCreate from ShareDialog.canShow; postStatusUpdate uses it to choose
	 * between the dialog and a direct ShareApi share.
	 */
	boolean canPresentShareDialog;
	Profile profile;
	AdView mAdView;
	AccessToken accessToken;
    SharedPreferences moreCategoryPurchasePreference;
    /**
     * Per-category scores are kept here under two key families. "HIGHT_SCORE" plus an id is read
     * for the badge and the popup total. "Quiz_Categories_Offline" plus an id is written by
     * putOfflinePointsSharedPreference and shown in each list row.
     */
    SharedPreferences scorePreferenceOffline;
    /**
     * Created once in onCreate and reused by putOfflinePointsSharedPreference, which commits after
     * each category match.
     */
    SharedPreferences.Editor scoreEditorOffline;
	/**
	 * Length of the JSON "Categories" array, set by loadCategoriesFromAssets; it is zero until
	 * that method has parsed the asset.
	 */
	int categoryLength;
	/**
	 * Filled in by loadScoreOfLeaderBoard and by getView with the leaderboard id of the category
	 * whose id equals categoryID.
	 */
	String leaderBoardId;
	/**
	 * Refreshed from the "isFacebookok" preference in onResume; the login callback writes that
	 * preference but does not set this field.
	 */
	boolean isFBLoggedIn = false;
	/**
	 * Set on the first onConnected, so the score is added to the leaderboard once per activity
	 * instance.
	 */
	boolean leaderBoardUpdated = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView; calling it after content is added
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The Facebook SDK is initialised before setContentView because the layout inflates a
		// Facebook LoginButton.
		FacebookSdk.sdkInitialize(getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
		setContentView(R.layout.activity_highscore);
		// Building the client does not connect it; nothing reaches the Games API until onStart
		// calls connect.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addApi(Games.API)
				.addScope(Games.SCOPE_GAMES)
				.build();
        // The cast only succeeds when the application object is an HAConstant. Colours, ad
        // settings, category counts and the store link all come from it.
        haConstant = (HAConstant) getApplicationContext();
        scorePreferenceOffline = getSharedPreferences("score_offline", MODE_PRIVATE);
        scoreEditorOffline = scorePreferenceOffline.edit();
		tinyDB = new TinyDB(this);
		// The tap sound is reused by every button and the back handler, and is released in
		// onDestroy.
		mp = MediaPlayer
				.create(getApplicationContext(), R.raw.tap);

		Intent intent = getIntent();
		newScore = intent.getStringExtra("total_score");
		categoryID = intent.getStringExtra("categoryID");
		title = intent.getStringExtra("title");
		String keyPhase = "HIGHT_SCORE" + categoryID;
		// The stored value under "HIGHT_SCORE" plus the category id, or 0 when absent; the badge
		// check below compares it with the new score.
		int totalScoreValue = scorePreferenceOffline.getInt(
				keyPhase, 0);

        // Stores the new score under the category's Quiz_Categories_Offline key when it beats the
        // stored value. It needs newScore and categoryID, which are read just above.
        putOfflinePointsSharedPreference();

		mySharedPreferences = new MySharedPreferences(this);

		scoreListView = (ListView) findViewById(R.id.highscore_list);
		// The adapter holds the same list reference, so loadCategoriesFromAssets can refill the
		// list and just notify.
		adapter = new HighScoreListAdapter(this, scoreListCategory);

        // Loaded before loadCategoriesFromAssets, which logs this value.
        showMoreCategories = laodCategorySharedPreference();

		scoreListView.setAdapter(adapter);
        // Must be assigned before loadCategoriesFromAssets, which reads it for paid categories. A
        // null here would raise an exception that the method's catch turns into an early return.
        moreCategoryPurchasePreference = getSharedPreferences("purchasingCat", MODE_PRIVATE);
		loadCategoriesFromAssets();
		loadOfflinePointsSharedPreference();

		// The thin face is used for the title here and again in every list row.
		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaNeue Thin.ttf");
		Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaNeue Light.ttf");

		RelativeLayout backgroundLayout = (RelativeLayout) findViewById(R.id.highscore_background_layout);
		// Color.parseColor throws IllegalArgumentException unless the configured colour is a
		// string it accepts, such as "#RRGGBB".
		backgroundLayout
				.setBackgroundColor(Color.parseColor(haConstant.getColor()));

		// setStatusBarColor exists only from API 21 and takes effect only with
		// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and FLAG_TRANSLUCENT_STATUS cleared.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(Color.parseColor(haConstant.getColor()));
		}
		scoreTextView = (TextView) findViewById(R.id.score_text);
		img_sliver = (ImageView) findViewById(R.id.img_sliver);
		titleTV = (TextView) findViewById(R.id.title_texthighscore);
		titleTV.setText(title);
		titleTV.setTypeface(typeface);
		scoreTextView.setText("Has conseguido " + newScore + " Puntos");
		loginButton = (LoginButton) findViewById(R.id.fblogin_btn);

        // Silver only when the new score is strictly below the stored value; equal or higher gets
        // gold. Example: stored 500 and new 500 gives gold, while new 499 gives silver.
        if(Integer.parseInt(newScore)< totalScoreValue){
            img_sliver.setImageResource(R.drawable.ic_sliver);
        }
        else {
            img_sliver.setImageResource(R.drawable.ic_gold);
        }
        
        int count =0;

        // Adds up the HIGHT_SCORE entries for each category in the list that TinyDB stored. A null
        // or empty list leaves count at 0, which matches no popup band.
        ArrayList<CategoryOnline> categoryOnlineArrayList = tinyDB.getListTotalCategory("list_total_categories", CategoryOnline.class);
        if (categoryOnlineArrayList != null && categoryOnlineArrayList.size()>0){
            for (CategoryOnline cat : categoryOnlineArrayList) {
                String keyPhase1 = "HIGHT_SCORE" + cat.getCatID();
                count += scorePreferenceOffline.getInt(keyPhase1,
                        0);
            }
        }

        // key_popup holds "0" or "1" and flips every time a popup is shown. Each branch covers the
        // band from its threshold up to the next one and requires a particular flag value, so at
        // most one dialog appears, once per band. Example: count 80000 with flag "1" shows the
        // popup and stores "0". A later visit with the same count and flag "0" matches no branch,
        // because the next "0" branch needs 125000.
        if(mySharedPreferences.getStringValue("key_popup")!= null){
            // The flag is written before the dialog is built, so the band counts as seen even if
            // the user dismisses the dialog at once.
            if(count >=25000 && count <75000 && (mySharedPreferences.getStringValue("key_popup").equalsIgnoreCase("0"))){
                mySharedPreferences.putStringValue("key_popup", "1");
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(HAHighScoreActivity.this);
                alertDialog.setMessage("Felicidades! Has desbloqueado un Nivel Extra de QuaneVo");
                alertDialog.setTitle("Nivel Extra!!!");
                // The listener does nothing, but an AlertDialog button still dismisses the dialog
                // when tapped.
                alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                // Back or a tap outside also closes the dialog, and the flag has already been
                // saved.
                alertDialog.setCancelable(true);
                AlertDialog alert11 = alertDialog.create();
                alert11.show();
            } else  if(count >=75000 && count <125000 && (mySharedPreferences.getStringValue("key_popup").equalsIgnoreCase("1"))) {
                mySharedPreferences.putStringValue("key_popup", "0");
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(HAHighScoreActivity.this);
                alertDialog.setMessage("Felicidades! Has desbloqueado un Nivel Extra de QuaneVo");
                alertDialog.setTitle("Nivel Extra!!!");
                alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alertDialog.setCancelable(true);
                AlertDialog alert11 = alertDialog.create();
                alert11.show();
            } else  if(count >=125000 && count <175000 && (mySharedPreferences.getStringValue("key_popup").equalsIgnoreCase("0"))) {
                mySharedPreferences.putStringValue("key_popup", "1");
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(HAHighScoreActivity.this);
                alertDialog.setMessage("Felicidades! Has desbloqueado un Nivel Extra de QuaneVo");
                alertDialog.setTitle("Nivel Extra!!!");
                alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alertDialog.setCancelable(true);
                AlertDialog alert11 = alertDialog.create();
                alert11.show();
            } else  if(count >=175000 && count <225000 && (mySharedPreferences.getStringValue("key_popup").equalsIgnoreCase("1"))) {
                mySharedPreferences.putStringValue("key_popup", "0");
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(HAHighScoreActivity.this);
                alertDialog.setMessage("Felicidades! Has desbloqueado un Nivel Extra de QuaneVo");
                alertDialog.setTitle("Nivel Extra!!!");
                alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alertDialog.setCancelable(true);
                AlertDialog alert11 = alertDialog.create();
                alert11.show();
            }
            else  if(count >=225000 && count <275000 && (mySharedPreferences.getStringValue("key_popup").equalsIgnoreCase("0"))) {
                mySharedPreferences.putStringValue("key_popup", "1");
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(HAHighScoreActivity.this);
                alertDialog.setMessage("Felicidades! Has desbloqueado un Nivel Extra de QuaneVo");
                alertDialog.setTitle("Nivel Extra!!!");
                alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alertDialog.setCancelable(true);
                AlertDialog alert11 = alertDialog.create();
                alert11.show();
            } else  if(count >=275000 && count <325000 && (mySharedPreferences.getStringValue("key_popup").equalsIgnoreCase("1"))) {
                mySharedPreferences.putStringValue("key_popup", "0");
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(HAHighScoreActivity.this);
                alertDialog.setMessage("Felicidades! Has desbloqueado un Nivel Extra de QuaneVo");
                alertDialog.setTitle("Nivel Extra!!!");
                alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alertDialog.setCancelable(true);
                AlertDialog alert11 = alertDialog.create();
                alert11.show();
            } else  if(count >=325000 && count <375000 && (mySharedPreferences.getStringValue("key_popup").equalsIgnoreCase("0"))) {
                mySharedPreferences.putStringValue("key_popup", "1");
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(HAHighScoreActivity.this);
                alertDialog.setMessage("Felicidades! Has desbloqueado un Nivel Extra de QuaneVo");
                alertDialog.setTitle("Nivel Extra!!!");
                alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alertDialog.setCancelable(true);
                AlertDialog alert11 = alertDialog.create();
                alert11.show();
            } else  if(count >=375000 && count <425000 && (mySharedPreferences.getStringValue("key_popup").equalsIgnoreCase("1"))) {
                mySharedPreferences.putStringValue("key_popup", "0");
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(HAHighScoreActivity.this);
                alertDialog.setMessage("Felicidades! Has desbloqueado un Nivel Extra de QuaneVo");
                alertDialog.setTitle("Nivel Extra!!!");
                alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alertDialog.setCancelable(true);
                AlertDialog alert11 = alertDialog.create();
                alert11.show();
            } else  if(count >=425000 && count <475000 && (mySharedPreferences.getStringValue("key_popup").equalsIgnoreCase("0"))) {
                mySharedPreferences.putStringValue("key_popup", "1");
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(HAHighScoreActivity.this);
                alertDialog.setMessage("Felicidades! Has desbloqueado un Nivel Extra de QuaneVo");
                alertDialog.setTitle("Nivel Extra!!!");
                alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alertDialog.setCancelable(true);
                AlertDialog alert11 = alertDialog.create();
                alert11.show();
            } else  if(count >=475000 && count <525000 && (mySharedPreferences.getStringValue("key_popup").equalsIgnoreCase("1"))) {
                mySharedPreferences.putStringValue("key_popup", "0");
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(HAHighScoreActivity.this);
                alertDialog.setMessage("Felicidades! Has desbloqueado un Nivel Extra de QuaneVo");
                alertDialog.setTitle("Nivel Extra!!!");
                alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alertDialog.setCancelable(true);
                AlertDialog alert11 = alertDialog.create();
                alert11.show();
            } else  if(count >=525000 && (mySharedPreferences.getStringValue("key_popup").equalsIgnoreCase("0"))) {
                // This top band has no upper bound. Once count reaches 525000 and the flag becomes
                // "1", no branch above 525000 accepts "1", so the popup does not appear again.
                mySharedPreferences.putStringValue("key_popup", "1");
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(HAHighScoreActivity.this);
                alertDialog.setMessage("Felicidades! Has desbloqueado un Nivel Extra de QuaneVo");
                alertDialog.setTitle("Nivel Extra!!!");
                alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alertDialog.setCancelable(true);
                AlertDialog alert11 = alertDialog.create();
                alert11.show();
            }
        } else {
            // Reached when no flag has been stored yet. The flag is seeded from count, and only
            // the first two bands show a dialog here. For a count of 125000 or more nothing is
            // stored, so this branch runs again on the next visit.
            if(count < 25000){
                mySharedPreferences.putStringValue("key_popup", "0");
            }
            if(count >= 25000 && count <75000){
                // Stores "1", the value the [75000, 125000) branch above requires, so that band's
                // popup can follow later.
                mySharedPreferences.putStringValue("key_popup", "1");
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(HAHighScoreActivity.this);
                alertDialog.setMessage("Felicidades! Has desbloqueado un Nivel Extra de QuaneVo");
                alertDialog.setTitle("Nivel Extra!!!");
                alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alertDialog.setCancelable(true);
                AlertDialog alert11 = alertDialog.create();
                alert11.show();
            }
            if(count >= 75000 && count <125000){
                // Stores "0", the value the [125000, 175000) branch above requires.
                mySharedPreferences.putStringValue("key_popup", "0");
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(HAHighScoreActivity.this);
                alertDialog.setMessage("Felicidades! Has desbloqueado un Nivel Extra de QuaneVo");
                alertDialog.setTitle("Nivel Extra!!!");
                alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alertDialog.setCancelable(true);
                AlertDialog alert11 = alertDialog.create();
                alert11.show();
            }
        }

        // Logs out of Facebook on each visit, so the login button starts from a logged-out state
        // on this screen.
        LoginManager.getInstance().logOut();



		// Both trackers have empty callbacks. startTracking below is paired with stopTracking in
		// onDestroy.
		accessTokenTracker = new AccessTokenTracker() {
			@Override
			protected void onCurrentAccessTokenChanged(
					AccessToken oldAccessToken, AccessToken currentAccessToken) {

			}
		};

		profileTracker = new ProfileTracker() {
			@Override
			protected void onCurrentProfileChanged(Profile oldProfile,
                                                   Profile currentProfile) {

			}
		};

		accessTokenTracker.startTracking();
		profileTracker.startTracking();

		// A successful login posts the screenshot and link through postStatusUpdate and saves the
		// login flag.
		loginButton.registerCallback(callbackManager, callback);
		// Checked once here; postStatusUpdate reads the stored result and does not re-query.
		canPresentShareDialog = ShareDialog.canShow(ShareLinkContent.class);

		//sharing on face book wall
		shareDialog = new ShareDialog(this);
		// Share results, from the dialog or from ShareApi with a callback, report to
		// shareCallback, which shows an alert on error or on success with a post id.
		shareDialog.registerCallback(callbackManager, shareCallback);

		ImageView homeImageview = (ImageView) findViewById(R.id.home_image1);
		// Behaves exactly like the back button, including the tap sound and the interstitial
		// choice.
		homeImageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		facebookIMG = (ImageView) findViewById(R.id.facebook_img);
		facebookIMG.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isSoundOn) {
					mp.start();
				}
				// Stored in the field as well, so postStatusUpdate shares the same screenshot if
				// login runs afterwards.
				screenShotImage = screenShot();
				String sharingLink = haConstant.getPlayStoreAppLink();

				// insertImage saves the screenshot into the device's MediaStore images and returns
				// its content URI as a string; an empty title is used.
				String path = MediaStore.Images.Media.insertImage(getContentResolver(),
						screenShotImage, "", null);
				Intent shareIntent = new Intent(Intent.ACTION_SEND);

				Uri screenshotUri = Uri.parse(path);

				shareIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
				shareIntent.setType("image/*");


				boolean isFacebookInstalled = false;
				PackageManager pm = getPackageManager();
				// Scans the apps that can receive the image share. The first one whose package
				// name starts with the Facebook app's package is pinned as the target, and the
				// loop stops there.
				List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);
				for (ResolveInfo info: resInfo) {
					if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
						shareIntent.setPackage(info.activityInfo.packageName);
						isFacebookInstalled = true;
						break;
					}
				}

				// fall back to the web sharer when the Facebook app is not installed
				if (!isFacebookInstalled) {
					// The web sharer gets only the store link; the screenshot written above is not
					// attached.
					String url = "https://www.facebook.com/sharer/sharer.php?u=" + sharingLink;
					shareIntent =  new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				}

				startActivity(shareIntent);

			}
		});

		twitterIMG = (ImageView) findViewById(R.id.twitter_img);
		twitterIMG.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isSoundOn) {
					mp.start();
				}

				// The tap sound plays first, then the screenshot is taken and handed to
				// TwitterActivity.
				shareScoreOnTwitter();
			}
		});
	}

	private void loadSoundPreference() {
		// Defaults to silent when the preference has never been written.
		SharedPreferences soundSetting = getSharedPreferences(
				"sound", Context.MODE_PRIVATE);
		isSoundOn = soundSetting.getBoolean("turnOnOff",
				false);
	}

	/**
	 * Needs a connected client; its only shown caller, loadScoreOfLeaderBoard, runs from
	 * onConnected.
	 */
	public void unlockAchievement(String achievementId) {
		Games.Achievements.unlock(mGoogleApiClient, achievementId);
	}

	/**
	 * This runs on the first Play Games connection. It unlocks at most one achievement: the one whose
	 * half-open band contains the summed best scores. Example: 130000 falls in [125000, 200000)
	 * and unlocks only that band's id. Below 25000 nothing is unlocked.
	 */
	private void loadScoreOfLeaderBoard(){

        // The same total that onCreate computes for the popup, recomputed from the TinyDB list and
        // the HIGHT_SCORE keys.
        int count =0;

        ArrayList<CategoryOnline> categoryOnlineArrayList = tinyDB.getListTotalCategory("list_total_categories", CategoryOnline.class);
        if (categoryOnlineArrayList != null && categoryOnlineArrayList.size()>0){
            for (CategoryOnline cat : categoryOnlineArrayList) {
                String keyPhase = "HIGHT_SCORE" + cat.getCatID();
                count += scorePreferenceOffline.getInt(keyPhase,
                        0);

            }
        }

        // These bands differ from the popup bands in onCreate above 125000. Example: 180000
        // unlocks the [125000, 200000) achievement here, while the popup uses [175000, 225000).
        if(count >=25000 && count < 75000){
            unlockAchievement("CgkI1OqFvMkdEAIQAg");
        }
        else if(count >=75000 && count < 125000){
            unlockAchievement("CgkI1OqFvMkdEAIQAw");
        }
        else if(count >=125000 && count < 200000){
            unlockAchievement("CgkI1OqFvMkdEAIQBA");
        }
        else if(count >=200000 && count < 275000){
            unlockAchievement("CgkI1OqFvMkdEAIQBQ");
        }
        else if(count >=275000 && count < 350000){
            unlockAchievement("CgkI1OqFvMkdEAIQBg");
        }
        else if(count >=350000 && count < 425000){
            unlockAchievement("CgkI1OqFvMkdEAIQBw");
        }
        else if(count >=425000 && count < 500000){
            unlockAchievement("CgkI1OqFvMkdEAIQCA");
        }
        else if(count >=500000 && count < 700000){
            unlockAchievement("CgkI1OqFvMkdEAIQCQ");
        }
        else if(count >=700000 && count < 1000000){
            unlockAchievement("CgkI1OqFvMkdEAIQCg");
        }
        else if(count >=1000000){
            unlockAchievement("CgkI1OqFvMkdEAIQCw");
        }
        // The played category's leaderboard, whether or not its row has been drawn yet.
        for (HACategory category : scoreListCategory) {
            // If two entries share the id, the later one's leaderboard id is kept.
            if (categoryID.equalsIgnoreCase(category.getCategoryId())) {
                leaderBoardId = category.getLeaderBoardId();
            }
        }
        // The load runs at most once, and only when categoryID parses to an integer from 1 to
        // getNumberOfCategories. Example: "3" with five categories matches at k = 3; "0" or "9"
        // submits nothing.
        for (int k = 1; k <= haConstant.getNumberOfCategories(); k++) {
            if (Integer.parseInt(categoryID) == k) {
                // Asynchronously loads the player's all-time public score on this leaderboard;
                // submitting happens in the callback, after the load has finished.
                Games.Leaderboards
                        .loadCurrentPlayerLeaderboardScore(mGoogleApiClient,
                                leaderBoardId,
                                LeaderboardVariant.TIME_SPAN_ALL_TIME,
                                LeaderboardVariant.COLLECTION_PUBLIC)
                        .setResultCallback(
                                new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {

                                    @Override
                                    public void onResult(
                                            Leaderboards.LoadPlayerScoreResult result) {
                                        // add the new score to the player's current leaderboard score
                                        int score = 0;
                                        // A null result, a non-OK status or no existing score each
                                        // leave the base at 0, so a first submission equals the
                                        // new score.
                                        if (result != null) {
                                            if (result.getStatus()
                                                    .getStatusCode() == GamesStatusCodes.STATUS_OK) {
                                                LeaderboardScore playerScore = result
                                                        .getScore();
                                                if (playerScore != null) {
                                                    // getRawScore returns a long, and the cast to int
                                                    // keeps its low 32 bits.
                                                    score = (int) (playerScore
                                                            .getRawScore());

                                                }
                                            }
                                        }

                                        // Example: stored raw score 1200 and new score 300 give a
                                        // submitted total of 1500.
                                        score += Integer.parseInt(newScore);

                                        // Submitted without a result callback, so a failed submit
                                        // is not reported here.
                                        Games.Leaderboards
                                                .submitScore(mGoogleApiClient,
                                                        leaderBoardId,
                                                        score);
                                    }
                                });
            }
        }
	}
	private void loadOfflinePointsSharedPreference() {
		for (int i = 1; i <= categoryLength; i++) {
			String keyPhase = "Quiz_Categories_Offline" + i;
			scorePreferenceOffline.getInt(keyPhase, 0);

		}
	}

	/**
	 * Writes newScore under Quiz_Categories_Offline plus the category id only when it beats the
	 * stored value, which defaults to 0. Example: stored 700 and new 650 keeps 700, while new 900
	 * stores 900. The loop matches only when categoryID parses to an integer from 1 to
	 * getNumberOfCategories.
	 */
	private void putOfflinePointsSharedPreference() {
		for (int i = 1; i <= haConstant.getNumberOfCategories(); i++) {

			if (Integer.parseInt(categoryID) == i) {
				String keyPhase = "Quiz_Categories_Offline" + i;
				if (scorePreferenceOffline.getInt(keyPhase, 0) < Integer
						.parseInt(newScore)) {
					scoreEditorOffline.putInt(keyPhase,
							Integer.parseInt(newScore));
				}
				// commit writes synchronously, even when nothing was put, so the list rows read
				// the updated best afterwards.
				scoreEditorOffline.commit();
			}
		}
	}

	/**
	 * Defaults to false; only the login callback's onSuccess writes true to this preference.
	 */
	protected void loadSharedFbLoginPreference() {
		SharedPreferences shared = getSharedPreferences("isFacebookok",   Context.MODE_PRIVATE);
		isFBLoggedIn = shared.getBoolean("isFbLoginOk", false);
	}

	/**
	 * Sets the field and returns the same value; onCreate assigns the result back to the field.
	 */
	private Boolean laodCategorySharedPreference() {
		SharedPreferences purchasePreferences = getSharedPreferences(
				"purchsemoreCategories", Context.MODE_PRIVATE);
		showMoreCategories = purchasePreferences.getBoolean(
				"more_categories_purchased", false);
		return showMoreCategories;
	}



	/**
	 * With a saved login it posts straight away. Otherwise it clicks the login button, whose
	 * success callback calls postStatusUpdate.
	 */
	private void shareScoreOnFacebookWall() {
		if (isFBLoggedIn){
			postStatusUpdate();
		} else {
			loginButton.performClick();
		}
	}

	/**
	 * Sends the full-window screenshot as PNG bytes in an Intent extra, along with the score text.
	 * PNG is lossless, so the quality argument of 100 has no effect.
	 */
	private void shareScoreOnTwitter() {

		Bitmap bitmap = screenShot();
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		byte[] byteArray = stream.toByteArray();

		Intent tweetIntent = new Intent(getApplicationContext(),
				TwitterActivity.class);
		tweetIntent.putExtra("score", "Has ganado " + newScore
				+ " puntos en Cine Boum");
		tweetIntent.putExtra("image", byteArray);
		startActivity(tweetIntent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Must run before the purchased check below, which unboxes that field.
		laodAdsSharedPreference();
		loadSoundPreference();
		// Ads are handled only when the ad mode is 1. Any other value leaves the AdView untouched.
		if (haConstant.getShowAds() == 1) {
			mAdView = (AdView) findViewById(R.id.adView);
			Boolean showAds = true;
			// Ads are hidden only when in-app ad removal is enabled and the purchase flag is true;
			// either one alone still loads an ad.
			if (haConstant.isInAppPurchaseEnabledForRemovingAds()
					&& purchased) {
				Log.d("adsRemoved", "dont show ads");

				showAds = false;
				mAdView.setVisibility(View.GONE);
			}
			if (showAds) {
				AdRequest adRequest = new AdRequest.Builder().build();
				mAdView.loadAd(adRequest);
			}
		}

		loadSharedFbLoginPreference();


	}

	@Override
	protected void onStart() {
		super.onStart();
		// onConnected runs after each successful connect; the achievement and leaderboard update
		// runs on the first one only.
		mGoogleApiClient.connect();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		accessTokenTracker.stopTracking();
		profileTracker.stopTracking();
		mp.release();
	}

	/**
	 * Defaults to not purchased when the preference is absent.
	 */
	private void laodAdsSharedPreference() {
		SharedPreferences purchasePreferences = getSharedPreferences("purchseadd", Context.MODE_PRIVATE);
		purchased = purchasePreferences.getBoolean("purchase_add", false);
	}

	@Override
	public void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);

		callbackManager.onActivityResult(requestCode, responseCode, intent);
		if (requestCode == RC_SIGN_IN) {
			Log.d(TAG, "onActivityResult with requestCode == RC_SIGN_IN, responseCode="
							+ responseCode + ", intent=" + intent);
			// Clears the in-progress flag, so onConnectionFailed no longer returns early. A later
			// failure still starts no new resolution, because mAutoStartSignInFlow is already
			// false.
			mResolvingConnectionFailure = false;
			if (responseCode == RESULT_OK) {
                // A successful sign-in reconnects, and the connection then arrives at onConnected.
                mGoogleApiClient.connect();
			} else {
				BaseGameUtils.showActivityResultError(this,
						requestCode, responseCode, R.string.signin_other_error);
			}
		}
	}

	/**
	 * Shares the screenshot as a photo through ShareApi without a callback. It then shows the link
	 * share dialog, or, when the dialog can't be shown and a profile exists, shares the photo
	 * again through ShareApi with shareCallback.
	 */
	private void postStatusUpdate() {
		Profile profile = Profile.getCurrentProfile();
		SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(screenShotImage)
                .setCaption("hello").build();

		SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo).build();
		// A null callback means this first photo share reports neither success nor failure.
		ShareApi.share(content, null);

		ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setContentTitle("Cine Boum")
		.setContentDescription("He ganado "+newScore+" puntos en Cine Boum")
		.setContentUrl(Uri.parse(haConstant.getPlayStoreAppLink()))
                .build();

		// When neither the dialog can be shown nor a profile exists, only the callback-less photo
		// share above has been attempted.
		if (canPresentShareDialog) {
			shareDialog.show(linkContent);
		} else if (profile != null) {
			ShareApi.share(content, shareCallback);

		}
	}

	/**
	 * Draws the window's decor view into a new ARGB_8888 bitmap of the same size, 4 bytes per
	 * pixel. Example: 1080 by 1920 takes about 8.3 MB. The view must already be laid out, because
	 * a width or height of 0 makes createBitmap throw.
	 */
	public Bitmap screenShot() {
		Bitmap bitmap;
		View rootView = getWindow().getDecorView().getRootView();
		bitmap = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(),
                Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		rootView.draw(canvas);
		Log.d("Bitmap", String.valueOf(bitmap));
		return bitmap;
	}

	@Override
	public void onBackPressed() {
		if (isSoundOn) {
			mp.start();
		}
		if (haConstant.getShowAds() == 1) {
			if (purchased) {
				finish();
			} else {
				startActivity(new Intent(this,
						HAInterstitialAdActivity.class));
				// Turns off the transition animation, so the move to the interstitial shows no
				// animation.
				overridePendingTransition(0, 0);
				finish();
			}
		} else if (haConstant.getShowAds() == 0) {
			finish();
		}
	}

	/**
	 * Returns the raw JSON text, or null when reading or parsing throws. On null,
	 * notifyDataSetChanged is skipped.
	 */
	private String loadCategoriesFromAssets() {
		String jsonString = null;
		try {

			scoreListCategory.clear();
			InputStream is = getAssets().open("Quiz_Categories.json");
			// The buffer is sized from available() and filled by a single read, so the whole asset
			// is taken as one block.
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();

			jsonString = new String(buffer, "UTF-8");
			Log.d("json", jsonString);
			JSONObject jObj = new JSONObject(jsonString);
			JSONArray jArray = jObj.getJSONArray("Categories");
			// Counts every category in the file, including paid ones that may not be added to the
			// list.
			categoryLength = jArray.length();

			Log.d("ArrayLength", String.valueOf(jArray.length()));
			Log.d("Bool", String.valueOf(showMoreCategories));
			Log.d("Array", String.valueOf(jArray));
			Log.d("ShowAllCategories",
					String.valueOf(haConstant.getShowAllCategories()));

			// When only free content shows, a category with an empty productIdentifier is added
			// directly. A paid one is added only when its "showMoreCategories" plus id flag is
			// true in purchasingCat. Example: id 7 with that flag false is built but never listed.
			if (!haConstant.getShowAllCategories()) {
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jObjt = jArray.getJSONObject(i);

					HACategory category = new HACategory();
					if (jObjt.optString("productIdentifier")
							.equalsIgnoreCase("")) {
						category.setCategoryColor(jObjt
								.getString("category_color"));
						category.setTimerRequired(jObjt
								.getBoolean("timer_required"));
						category.setCategoryId(jObjt.getString("category_id"));
						category.setCategoryName(jObjt
								.getString("category_name"));
						category.setLeaderBoardId(jObjt
								.getString("leaderboard_id"));
						category.setCategoryDescription(jObjt
								.getString("category_description"));
						category.setCategoryImagePath(jObjt
								.getString("category_image_path"));
						category.setCategoryQuestionLimit(jObjt
								.getString("category_questions_max_limit"));
						scoreListCategory.add(category);
					} else {
						String keyCat = "showMoreCategories"
								+ jObjt.getString("category_id");
						Log.d("keyCat", keyCat);
						// When this flag is false, the category object is filled but not added, so
						// it is dropped.
						if (!moreCategoryPurchasePreference
								.getBoolean(keyCat, false)) {
							category.setCategoryColor(jObjt
									.getString("category_color"));
							category.setTimerRequired(jObjt
									.getBoolean("timer_required"));
							category.setCategoryId(jObjt
									.getString("category_id"));
							category.setCategoryName(jObjt
									.getString("category_name"));
							category.setLeaderBoardId(jObjt
									.getString("leaderboard_id"));
							category.setCategoryDescription(jObjt
									.getString("category_description"));
							category.setCategoryImagePath(jObjt
									.getString("category_image_path"));
							category.setCategoryQuestionLimit(jObjt
									.getString("category_questions_max_limit"));

						} else {
							category.setCategoryColor(jObjt
									.getString("category_color"));
							category.setTimerRequired(jObjt
									.getBoolean("timer_required"));
							category.setCategoryId(jObjt
									.getString("category_id"));
							category.setCategoryName(jObjt
									.getString("category_name"));
							category.setLeaderBoardId(jObjt
									.getString("leaderboard_id"));
							category.setCategoryDescription(jObjt
									.getString("category_description"));
							category.setCategoryImagePath(jObjt
									.getString("category_image_path"));
							category.setCategoryQuestionLimit(jObjt
									.getString("category_questions_max_limit"));
							scoreListCategory.add(category);
						}
					}
				}
			} else {
				// With all categories shown, every entry is added and its productIdentifier is
				// copied when non-empty. getView hides paid rows only when all categories are not
				// shown, so none are hidden here.
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jObjt = jArray.getJSONObject(i);

					HACategory category = new HACategory();
					category.setCategoryColor(jObjt
							.getString("category_color"));
					category.setTimerRequired(jObjt
							.getBoolean("timer_required"));
					category.setCategoryId(jObjt.getString("category_id"));
					category.setCategoryName(jObjt.getString("category_name"));
					category.setLeaderBoardId(jObjt
							.getString("leaderboard_id"));
					category.setCategoryDescription(jObjt
							.getString("category_description"));
					category.setCategoryImagePath(jObjt
							.getString("category_image_path"));
					category.setCategoryQuestionLimit(jObjt
							.getString("category_questions_max_limit"));
					if (jObjt.optString("productIdentifier")
							.equalsIgnoreCase("")) {
						Log.d("Empty", "Empty");
					} else {
						category.setProductIdentifier(jObjt
								.optString("productIdentifier"));

					}
					scoreListCategory.add(category);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		adapter.notifyDataSetChanged();
		return jsonString;

	}

	/**
	 * Reports results from shareDialog and from the ShareApi call that passes this callback, using
	 * an alert for errors and for successes that carry a post id.
	 */
	private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
		@Override
		public void onCancel() {
			Log.d("HelloFacebook", "Canceled");
		}

		@Override
		public void onError(FacebookException error) {
			Log.d("HelloFacebook", String.format("Error: %s", error.toString()));
			String title = getString(R.string.error);
			String alertMessage = error.getMessage();

			showResult(title, alertMessage);

		}

		@Override
		public void onSuccess(Sharer.Result result) {
			Log.d("HelloFacebook", "Success!");
			// A success without a post id is only logged, and no dialog is shown.
			if (result.getPostId() != null) {
				String title = getString(R.string.success);
				String id = result.getPostId();
				String alertMessage = getString(
						R.string.successfully_posted_post, id);
				showResult(title, alertMessage);
			}
		}

		// Builds the alert on the activity's context, with a single OK button that just dismisses
		// it.
		private void showResult(String title, String alertMessage) {
			new AlertDialog.Builder(HAHighScoreActivity.this)
					.setTitle(title)
					.setMessage(alertMessage)
					.setPositiveButton(R.string.ok, null)
					.show();
		}
	};

	/**
	 * Registered on the login button in onCreate; its onSuccess both shares and saves the login
	 * flag.
	 */
	FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {

		@Override
		public void onCancel() {
			Log.d("Cancle", "Cancelled");
		}

		@Override
		public void onError(FacebookException exception) {
			Log.d("Error", String.valueOf(exception));
		}

		@Override
		public void onSuccess(LoginResult loginResult) {
			loginResult.getAccessToken();
			profile = Profile.getCurrentProfile();
			BitmapFactory.decodeResource(getApplicationContext()
                    .getResources(), R.drawable.ic_launcher);

			// Posts first and saves the login flag afterwards. The isFBLoggedIn field picks up the
			// flag only on the next onResume.
			postStatusUpdate();

			SharedPreferences.Editor editorFB = getSharedPreferences("isFacebookok", MODE_PRIVATE).edit();
			editorFB.putBoolean("isFbLoginOk", true);
			editorFB.commit();
		}

	};

	@Override
	public void onConnected(Bundle connectionHint) {
		if (!leaderBoardUpdated) {
			leaderBoardUpdated = true;
			loadScoreOfLeaderBoard();
		}
	}

	/**
	 * Reconnects straight away; a successful reconnect runs onConnected again, which does not
	 * submit the score once more.
	 */
	@Override
	public void onConnectionSuspended(int cause) {
		mGoogleApiClient.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		if (mResolvingConnectionFailure) {
			Log.d(TAG, "onConnectionFailed() ignoring connection failure; already resolving.");
			return;
		}

		if (mAutoStartSignInFlow) {
			mAutoStartSignInFlow = false;
			mResolvingConnectionFailure = BaseGameUtils.resolveConnectionFailure(this, mGoogleApiClient, result, RC_SIGN_IN, getString(R.string.signin_other_error));
		}
	}

	/**
	 * An inner class, so it reads the activity's score preferences, configuration and categoryID
	 * directly.
	 */
	public class HighScoreListAdapter extends BaseAdapter {

		Activity activity;
		private LayoutInflater inflater;
		private List<HACategory> categoryItems;

		public HighScoreListAdapter(Activity activity,
				List<HACategory> categoryItems) {
			this.categoryItems = categoryItems;
			this.activity = activity;
		}

		@Override
		public int getCount() {
			return categoryItems.size();
		}

		@Override
		public Object getItem(int location) {
			// Returns the boxed position, not the HACategory; callers must index the list
			// themselves.
			return location;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Typeface typeface = Typeface.createFromAsset(getAssets(),
					"fonts/HelveticaNeue Thin.ttf");
			// The inflater is fetched once, on the first row, and then reused.
			if (inflater == null)
				inflater = (LayoutInflater) HAHighScoreActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Recycled rows are reused as they are. A new row is inflated with a null parent.
			if (convertView == null)
				convertView = inflater.inflate(R.layout.score_row, null);
			HACategory category = categoryItems.get(position);

			LinearLayout rowLayout = (LinearLayout) convertView
					.findViewById(R.id.score_layout_rows);
            LinearLayout main_row = (LinearLayout) convertView
                    .findViewById(R.id.main_row_highscore);

            String iapidentifier = category.getProductIdentifier();
            if (!haConstant.getShowAllCategories()) {
                // Paid rows are hidden when not all categories are shown. The literal string
                // "null" counts the same as having no identifier.
                if (iapidentifier != null && !iapidentifier.isEmpty() && !iapidentifier.equals("null")) {
                    main_row.setVisibility(View.GONE);
                }
            }

			// Each category's colour string must be one Color.parseColor accepts, or building the
			// row throws.
			rowLayout.setBackgroundColor(Color.parseColor(category
					.getCategoryColor()));
			TextView categoryName = (TextView) convertView
					.findViewById(R.id.category_name);
			categoryName.setTypeface(typeface);
			categoryName.setText(category.getCategoryName());

			TextView categoryScore = (TextView) convertView
					.findViewById(R.id.category_score);

			// The same id-based key that putOfflinePointsSharedPreference writes.
			String keyPhase = "Quiz_Categories_Offline" + category.getCategoryId();

			// Shows 0 for a category that has never stored a best under this key.
			categoryScore.setText(String.valueOf(scorePreferenceOffline.getInt(
					keyPhase, 0)));
			categoryScore.setTypeface(typeface);

			// loadScoreOfLeaderBoard also takes leaderBoardId from the list, so the submitted
			// leaderboard id does not depend on this row having been rendered first.
			if (categoryID.equalsIgnoreCase(category.getCategoryId())) {
				leaderBoardId = category.getLeaderBoardId();
			}

			return convertView;
		}
	}
}
