/*
 * Shows the free categories for the year stored under "is_year", fetched through ModelManager and
 * parsed from JSON with Gson. onCreate issues two requests: checkOwnedItems fills the visible list
 * and caches it under "list_categories", and checkTotalItems only caches a second filtered list
 * under "list_total_categories", which ExtraCategoryActivity reads to total its scores. onResume
 * rereads the ad-removal and sound flags from SharedPreferences each time the screen comes
 * forward. onBackPressed uses those same flags to decide whether to play a tap sound and whether
 * to pass through the interstitial ad screen before closing. onDestroy releases the tap player and
 * unbinds the billing connection when one was assigned.
 */
package com.quanevo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.android.volley.VolleyError;
import com.quanevo.adapter.CustomListAdapter;
import com.quanevo.adapter.CustomListOnlineAdapter;
import com.quanevo.quanevo.R;
import com.quanevo.model.CategoryOnline;
import com.quanevo.model.HACategory;
import com.quanevo.model.HAConstant;
import com.quanevo.modellistener.ModelManagerListener;
import com.quanevo.modelmanager.ModelManager;
import com.quanevo.utils.MySharedPreferences;
import com.quanevo.utils.TinyDB;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Categories extends Activity {

    private ListView listView;
    Context context;
    private CustomListAdapter adapter;
    private List<HACategory> categoryList = new ArrayList<>();
    AdView mAdView;
    HAConstant haConstant;
    IInAppBillingService mService;
    private MySharedPreferences data;
    ServiceConnection mServiceConn;
    SharedPreferences moreCategoryPurchasePreference;
    Boolean purchased, isSoundOn;

    MediaPlayer mp;

    int keycount = 0;

    private CustomListOnlineAdapter mAdapter;
    private ProgressBar progress_dialog;
    /**
     * Free categories of the selected year, appended to by checkOwnedItems and handed to the list
     * adapter; each successful response adds its matches to what is already here.
     */
    private ArrayList<CategoryOnline> listFrees = new ArrayList<>();
    /**
     * Same filter applied to the total-categories response; this list is only cached, never
     * displayed.
     */
    private ArrayList<CategoryOnline> listFreesTotal = new ArrayList<>();
    /**
     * Product ids that checkItemOwned compares against.
     */
    private ArrayList<String> listSkus = new ArrayList<String>();
    private TinyDB tinyDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The warning is only a Toast, so the screen still builds and both requests below still
        // run without a connection.
        if (!isNetworkStatusAvialable(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Se necesita conexión a internet para jugar, comprueba tus ajustes de red.", Toast.LENGTH_LONG).show();
        }

        // requestWindowFeature has to run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.categories_activity);

        // The Application object is cast to HAConstant, which supplies the ads switch read in
        // onResume and onBackPressed; the cast fails unless HAConstant is the app's application
        // class.
        haConstant = (HAConstant) getApplicationContext();
        data = new MySharedPreferences(this);

        mp = MediaPlayer.create(getApplicationContext(), R.raw.tap);

        listView = (ListView) findViewById(R.id.category_listview);
        tinyDB = new TinyDB(Categories.this);
        progress_dialog = (ProgressBar) findViewById(R.id.progress_dialog);
        moreCategoryPurchasePreference = getSharedPreferences("purchasingCat", 0);
        // Both requests rely on listView, tinyDB, progress_dialog and data being assigned above,
        // because their callbacks use them.
        checkOwnedItems();
        checkTotalItems();
        TextView tv = (TextView) findViewById(R.id.header_text);
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue Thin.ttf");
        tv.setTypeface(face);

        LinearLayout backButton = (LinearLayout) findViewById(R.id.back_buttonimage);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Colouring the status bar needs API 21; older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor("#2D2D2D"));
        }


        this.context = this.getApplicationContext();
    }

    /*
    * loads the free categories of the current year, caches them and shows them in the list
    * */
    public void checkOwnedItems() {
        ModelManager.getListCategories(Categories.this, false, new ModelManagerListener() {
            @Override
            public void onSuccess(Object object) {
                //data extraction
                Gson gson = new GsonBuilder()
                        .create();

                Type listType = new TypeToken<List<CategoryOnline>>() {
                }.getType();

                // The response's string form is parsed as a JSON array, and each entry is compared
                // against the year read from preferences on every pass.
                for (CategoryOnline cat : (List<CategoryOnline>) gson.fromJson(object.toString(), listType)) {
                    // keep free categories of the selected year
                    if (cat.getProductID().equalsIgnoreCase("") && cat.getIs_year().equals(data.getStringValue("is_year"))) {
                        listFrees.add(cat);
                    }
                }

                // The filtered list is cached through TinyDB before the view is updated.
                tinyDB.putListCategory("list_categories", listFrees);
                // The spinner is hidden only on success; onError leaves it showing.
                progress_dialog.setVisibility(View.GONE);

                //update adapter
                mAdapter = new CustomListOnlineAdapter(Categories.this, listFrees);

                // Each row starts sliding in 0.8 of the animation's length after the previous row.
                LayoutAnimationController controller = new LayoutAnimationController(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down), 0.8f);
                listView.setLayoutAnimation(controller);
                listView.startLayoutAnimation();
                listView.setAdapter(mAdapter);
            }

            @Override
            public void onError(VolleyError volleyError) {
                // String.valueOf turns a null message into text, since Log.e does not accept a
                // null message.
                Log.e("Error categories", String.valueOf(volleyError.getMessage()));
                volleyError.printStackTrace();
            }
        });
    }

    /**
     * Fetches the full category list with the same free-and-year filter and only caches it;
     * ExtraCategoryActivity sums high scores over this cached list.
     */
    public void checkTotalItems() {
        ModelManager.getListTotalCategories(Categories.this, false, new ModelManagerListener() {
            @Override
            public void onSuccess(Object object) {
                //data extraction
                Gson gson = new GsonBuilder()
                        .create();

                Type listType = new TypeToken<List<CategoryOnline>>() {
                }.getType();

                for (CategoryOnline cat : (List<CategoryOnline>) gson.fromJson(object.toString(), listType)) {
                    // keep free categories of the selected year
                    if (cat.getProductID().equalsIgnoreCase("") && cat.getIs_year().equals(data.getStringValue("is_year"))) {
                        listFreesTotal.add(cat);
                    }
                }
                tinyDB.putListCategory("list_total_categories", listFreesTotal);
            }

            @Override
            public void onError(VolleyError volleyError) {
                Log.e("Error categories", String.valueOf(volleyError.getMessage()));
                volleyError.printStackTrace();
            }
        });
    }


    /*
    * checks whether the given product id is among the owned skus
    */
    private boolean checkItemOwned(String productId) {
        // An empty list returns false at once; otherwise matching ignores case, so "ABC" and "abc"
        // count as the same product.
        if (listSkus.size() == 0) {
            return false;
        }

        boolean isPurchased = false;
        for (String purchasedId : listSkus) {
            if (purchasedId.equalsIgnoreCase(productId)) {
                isPurchased = true;
                break;
            }
        }

        return isPurchased;
    }

    @Override
    public void onBackPressed() {
        // isSoundOn and purchased are filled in by onResume, so these checks rely on onResume
        // having run first.
        if (isSoundOn) {
            mp.start();
        }

        // A switch value of 1 sends users without the ad-removal purchase through the interstitial
        // screen before closing, 0 just closes, and any other value leaves the screen open.
        if (haConstant.getShowAds() == 1) {
            if (purchased) {
                finish();
            } else {
                startActivity(new Intent(Categories.this, HAInterstitialAdActivity.class));
                // Zero animations make the hand-off to the ad screen instant.
                overridePendingTransition(0, 0);
                finish();
            }
        } else if (haConstant.getShowAds() == 0) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Preferences are reread on every resume, so a purchase or sound change made on another
        // screen applies when returning here.
        laodAdsSharedPreference();
        loadSoundPreference();
        mAdView = (AdView) findViewById(R.id.adView);
        // An ad is requested only when the app-wide switch is 1 and the ad-removal purchase is
        // absent.
        if (haConstant.getShowAds() == 1) {
            if (purchased) {
                Log.d("Remove ADs", "Ads Removed");
                mAdView.setVisibility(View.GONE);
            } else {
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            }
        }
    }

    private void laodAdsSharedPreference() {
        SharedPreferences preferences = getSharedPreferences("purchseadd", 0);
        // Defaults to false, so ads show until the purchase flag has been stored.
        purchased = preferences.getBoolean("purchase_add", false);
    }

    private void loadSoundPreference() {
        SharedPreferences preferences = getSharedPreferences("sound", MODE_PRIVATE);
        // Sound defaults to off when no choice has been stored.
        isSoundOn = preferences.getBoolean("turnOnOff", false);
    }

    /**
     * Returns true only when an active network exists and reports itself connected; a missing
     * ConnectivityManager or no active network gives false.
     */
    public static boolean isNetworkStatusAvialable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
            if (networkInfo != null) {
                if (networkInfo.isConnected())
                    return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The connection is unbound only when it was assigned, since unbindService throws for a
        // connection that was never bound.
        if (mServiceConn != null) {
            this.unbindService(mServiceConn);
        }
        if (mp != null) {
            mp.release();
        }
    }
}
