/*
 * Builds the home screen: one button per distinct year found in the server's category list,
 * buttons for three other screens, and two switches kept in the "sound" preference file. Every
 * navigation goes through open, which plays the tap sound when "turnOnOff" is set and passes the
 * offline total score as a string extra. A year button writes its year under "is_year" before it
 * opens Categories, so the value is in place when that screen starts. Year buttons appear only
 * after getListCategories answers; when it fails, a toast is shown and no year buttons are added.
 */
package com.quanevo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.quanevo.quanevo.R;
import com.quanevo.model.CategoryOnline;
import com.quanevo.modellistener.ModelManagerListener;
import com.quanevo.modelmanager.ModelManager;
import com.quanevo.utils.MySharedPreferences;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Launcher: picks the year Categories shows ("is_year"), opens the other screens and holds the
 * "sound" switches the screens read ("turnOnOff", "explanationOnOff").
 */
public class HAHomeActivity extends Activity {

    /**
     * Tap sound, created once in onCreate and replayed by every open call.
     */
    MediaPlayer mp;
    /**
     * Read by the switches and by open, so it has to be assigned before switchOnChange and any
     * click can run.
     */
    SharedPreferences soundPreference;
    /**
     * Light face shared by every button and switch; it is loaded before the request is sent, so
     * the asynchronous year callback can rely on it.
     */
    Typeface light;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home);

        mp = MediaPlayer.create(getApplicationContext(), R.raw.tap);
        soundPreference = getSharedPreferences("sound", MODE_PRIVATE);

        TextView tv = (TextView) findViewById(R.id.header_text);
        tv.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue Thin.ttf"));
        light = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue Light.ttf");

        final LinearLayout yearLayout = (LinearLayout) findViewById(R.id.year_layout);
        ModelManager.getListCategories(HAHomeActivity.this, false, new ModelManagerListener() {
            @Override
            public void onSuccess(Object object) {
                Type listType = new TypeToken<List<CategoryOnline>>() {
                }.getType();
                List<String> years = new ArrayList<>();
                // Parses the response text as a JSON array of categories. The contains check keeps
                // only the first occurrence of each year, in server order, so categories with
                // years A, B, A give two buttons, A then B.
                for (CategoryOnline cat : (List<CategoryOnline>) new GsonBuilder().create().fromJson(object.toString(), listType)) {
                    if (!years.contains(cat.getIs_year())) {
                        years.add(cat.getIs_year());
                    }
                }
                for (final String year : years) {
                    Button button = new Button(HAHomeActivity.this);
                    button.setText(year);
                    button.setTypeface(light);
                    // Each listener captures its own button's year through the final loop
                    // variable.
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new MySharedPreferences(HAHomeActivity.this).putStringValue("is_year", year);
                            open(Categories.class);
                        }
                    });
                    yearLayout.addView(button);
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                // The toast is the only reaction to a failed request: no retry is made and the
                // year layout stays empty.
                Toast.makeText(getApplicationContext(), "Se necesita conexión a internet para jugar, comprueba tus ajustes de red.", Toast.LENGTH_LONG).show();
            }
        });

        openOnClick(R.id.extra_button, ExtraCategoryActivity.class);
        openOnClick(R.id.more_button, HANewMoreCategories.class);
        openOnClick(R.id.multiplayer_button, HAMultiplayerGame.class);
        switchOnChange(R.id.sound_switch, "turnOnOff");
        switchOnChange(R.id.explanation_switch, "explanationOnOff");

        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor("#2D2D2D"));
        }
    }

    private void openOnClick(int id, final Class<?> screen) {
        Button button = (Button) findViewById(id);
        button.setTypeface(light);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(screen);
            }
        });
    }

    private void switchOnChange(int id, final String key) {
        Switch sw = (Switch) findViewById(id);
        sw.setTypeface(light);
        // The switch starts from the stored value, false if the key was never written. It is set
        // before the listener is attached, so this initial state is not written back.
        sw.setChecked(soundPreference.getBoolean(key, false));
        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // commit writes synchronously, so the new value is saved before any screen opened
                // next reads it.
                soundPreference.edit().putBoolean(key, isChecked).commit();
            }
        });
    }

    private void open(Class<?> screen) {
        if (soundPreference.getBoolean("turnOnOff", false)) {
            mp.start();
        }
        // HAMultiplayerGame adds "total_score" to the category's leaderboard score after a win.
        int totalScore = getSharedPreferences("score_offline", MODE_PRIVATE).getInt("TOTAL_SCORE", 0);
        startActivity(new Intent(HAHomeActivity.this, screen).putExtra("total_score", String.valueOf(totalScore)));
    }
}
