/*
 * Shows the extra categories whose product id is empty, fetched through ModelManager and parsed
 * from JSON, and sets a header message from offline scores. The list is filled in the listener
 * callback. The score total is computed directly in onCreate from the list that Categories caches
 * under list_total_categories, so the total is zero until that cache exists. Each cached
 * category's high score is read from the score_offline preferences and added up.
 */
package com.quanevo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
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

import com.android.volley.VolleyError;
import com.quanevo.adapter.CustomExtraAdapter;
import com.quanevo.quanevo.R;
import com.quanevo.model.CategoryOnline;
import com.quanevo.model.HAConstant;
import com.quanevo.modellistener.ModelManagerListener;
import com.quanevo.modelmanager.ModelManager;
import com.quanevo.utils.TinyDB;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ExtraCategoryActivity extends Activity {

    private ListView listView;
    Context context;
    HAConstant haConstant;
    private ProgressBar progress_dialog;
    Boolean purchased, isSoundOn;
    private CustomExtraAdapter mAdapter;
    private ArrayList<CategoryOnline> listFrees = new ArrayList<>();
    MediaPlayer mp;
    private TinyDB tinyDB;
    SharedPreferences scorePreferenceOffline, moreCategoryPurchasePreference;
    private TextView header_text, tv_dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isNetworkStatusAvialable(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Se necesita conexión a internet para jugar, comprueba tus ajustes de red.", Toast.LENGTH_LONG).show();
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_extra);
        haConstant = (HAConstant) getApplicationContext();
        mp = MediaPlayer.create(getApplicationContext(), R.raw.tap);
        listView = (ListView) findViewById(R.id.category_listview);
        progress_dialog = (ProgressBar) findViewById(R.id.progress_dialog);
        // The spinner is hidden straight away, so no loading indicator appears while the request
        // runs.
        progress_dialog.setVisibility(View.GONE);
        tv_dialog = (TextView) findViewById(R.id.tv_dialog);
        scorePreferenceOffline = getSharedPreferences("score_offline", MODE_PRIVATE);
        tinyDB = new TinyDB(ExtraCategoryActivity.this);

        // onError is empty, so a failed request leaves the list blank and shows no message.
        ModelManager.getExtraCagories(ExtraCategoryActivity.this, false, new ModelManagerListener() {
            @Override
            public void onSuccess(Object object) {
                //data extraction
                Gson gson = new GsonBuilder()
                        .create();

                Type listType = new TypeToken<List<CategoryOnline>>() {
                }.getType();

                // Only the product-id test applies here; unlike Categories, there is no year
                // filter.
                for (CategoryOnline cat : (List<CategoryOnline>) gson.fromJson(object.toString(), listType)) {
                    // keep free categories only
                    if (cat.getProductID().equalsIgnoreCase("")) {
                        listFrees.add(cat);
                    }
                }
                //update adapter
                mAdapter = new CustomExtraAdapter(ExtraCategoryActivity.this, listFrees);

                // Each row starts sliding in 0.8 of the animation's length after the previous row.
                LayoutAnimationController controller = new LayoutAnimationController(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down), 0.8f);
                listView.setLayoutAnimation(controller);
                listView.startLayoutAnimation();
                listView.setAdapter(mAdapter);
            }

            @Override
            public void onError(VolleyError volleyError) {

            }
        });

        TextView tv = (TextView) findViewById(R.id.header_text);
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue Thin.ttf");
        tv.setTypeface(face);
        // The header text is set in code, replacing the text the layout declares.
        tv.setText("Extra");

        tv_dialog.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue Thin.ttf"));

        // sum of the offline high scores of all categories
        int currentScore = 0;
        // A missing or empty cache skips the loop and leaves the total at 0.
        ArrayList<CategoryOnline> regularCategory = tinyDB.getListTotalCategory("list_total_categories", CategoryOnline.class);
        if (regularCategory != null && regularCategory.size() > 0) {
            for (CategoryOnline category : regularCategory) {
                // Scores are keyed by "HIGHT_SCORE" plus the category id, so id 5 gives the key
                // HIGHT_SCORE5, and a key that is not stored adds 0.
                String hightScore = "HIGHT_SCORE" + category.getCatID();
                int score = scorePreferenceOffline.getInt(hightScore, 0);
                currentScore = currentScore + score;
            }
        }

        // A zero total, whether from no cache or no scores, shows the unlock hint; otherwise the
        // sum is shown, so scores of 120 and 80 give "Puntos Acumulados: 200".
        if (currentScore == 0) {
            tv_dialog.setText("Consigue puntos y desbloquea Niveles Extra exclusivos\n");
        } else {
            tv_dialog.setText("Puntos Acumulados: " + currentScore);
        }

        LinearLayout backButton = (LinearLayout) findViewById(R.id.back_buttonimage);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor("#2D2D2D"));
        }
        this.context = this.getApplicationContext();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the tap sound player created in onCreate.
        mp.release();
    }

    /**
     * Same test as in Categories: true only for an active network that reports itself connected.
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
}
