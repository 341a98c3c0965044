/*
 * Binds online quiz categories to list rows, showing each one's stored high score as a percentage
 * of its total points, and opens the quiz on tap with no points check. getView reads "HIGHT_SCORE"
 * plus the category id from the "score_offline" preferences and works out the completion
 * percentage from the category's total points. It also sets the colour and text, loads the
 * thumbnail with Picasso and attaches a click handler. The handler can play a tap sound, starts
 * HAGameActivity with the category's settings, including its getLBID value as "scoreID", and
 * finishes the current activity.
 */
package com.quanevo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevo.HAGameActivity;
import com.quanevo.quanevo.R;
import com.quanevo.configs.Constant;
import com.quanevo.model.CategoryOnline;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CustomListOnlineAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<CategoryOnline> categoryItems;
    /**
     * Set again at the start of every getView, so click handlers see the value from the most
     * recent bind.
     */
    private Boolean isSoundOn;
    ProgressBar progressBar;

    public CustomListOnlineAdapter(Activity activity, List<CategoryOnline> categoryItems) {
        this.activity = activity;
        this.categoryItems = categoryItems;
    }

    @Override
    public int getCount() {
        return categoryItems.size();
    }

    @Override
    public Object getItem(int location) {
        // Returns the position, not the CategoryOnline at that position.
        return location;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //loadSound preference
        loadSoundPreference();

        //Quiz Score Preferences for offline quiz
        SharedPreferences scorePreferenceOffline = activity.getSharedPreferences("score_offline", Context.MODE_PRIVATE);
        categoryItems.get(position).getCatID();
        categoryItems.get(position).getCatID();

        //high score based on category Id
        int score_offline = 0;

        if (inflater == null) {
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        if (convertView == null) {
            // A recycled row is reused without clearing, so every field below is set again for
            // this position.
            convertView = inflater.inflate(R.layout.list_row, null);
        }

        Typeface face = Typeface.createFromAsset(activity.getAssets(),
                "fonts/HelveticaNeue Medium.ttf");
        Typeface face_light = Typeface.createFromAsset(activity.getAssets(),
                "fonts/HelveticaNeue Light.ttf");
        TextView category_title = (TextView) convertView.findViewById(R.id.category_title);
        category_title.setTypeface(face);
        TextView description = (TextView) convertView.findViewById(R.id.category_subtitle);
        description.setTypeface(face_light);
        ImageView category_image = (ImageView) convertView.findViewById(R.id.category_image);
        TextView score_text = (TextView) convertView.findViewById(R.id.score_text);
        // Reads the same "HIGHT_SCORE" keys that CustomExtraAdapter sums when it checks required
        // points; a missing key gives 0.
        score_offline = scorePreferenceOffline.getInt("HIGHT_SCORE" + categoryItems.get(position).getCatID(), 0);
        score_text.setTypeface(face_light);
        score_text.setText(String.valueOf(score_offline));
        TextView complete_percent_text = (TextView) convertView.findViewById(R.id.complete_percent_text);
        complete_percent_text.setTypeface(face_light);
        progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
        //calculate score in percent
        int calc_percent = (score_offline * 100 / Integer.parseInt(categoryItems.get(position).getTotalpoints()));
        // A score above the total, e.g. 70 out of 60 giving 116, shows as "100%" with a full bar.
        if (calc_percent <= 100) {
            complete_percent_text.setText(String.valueOf(calc_percent) + "%");
            progressBar.setProgress(calc_percent);
        } else {
            complete_percent_text.setText("100%");
            progressBar.setProgress(100);
        }

        RelativeLayout layout_cell = (RelativeLayout) convertView.findViewById(R.id.cell_layout);

        final CategoryOnline category = categoryItems.get(position);
        Log.e("color", "color:" + category.getCatColor());
        // The stored colour has no '#', so one is added here, e.g. "009688" becomes "#009688".
        layout_cell.setBackgroundColor(Color.parseColor("#" + category.getCatColor()));
        category_title.setText(category.getCatName());
        description.setText(category.getCatDescr());
        String path = category.getCatThum();
        Log.d("pic", String.valueOf(path));


        // Only a non-empty path other than "null" starts a load from Constant.LINK_THUMB plus the
        // path; otherwise the image view is left as it was.
        if (path != null && !path.isEmpty() && !path.equals("null")) {
            Picasso.with(activity).load(Constant.LINK_THUMB + path).into(category_image);
        }

        layout_cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new MediaPlayer, which its completion listener releases once
                // the sound ends.
                if (isSoundOn) {
                    MediaPlayer mp = MediaPlayer.create(activity.getApplicationContext(), R.raw.tap);
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer player) {
                            player.release();
                        }
                    });
                    mp.start();
                }
                String catcolor = category.getCatColor();
                Intent i = new Intent(activity, HAGameActivity.class);
                i.putExtra("colorcode", "#" + catcolor);
                i.putExtra("title", category.getCatName());
                i.putExtra("maxQuestion", category.getQlimitID());
                // The timer is always enabled for online categories.
                i.putExtra("timer", true);
                i.putExtra("categoryID", category.getCatID());
                i.putExtra("totalPoint", category.getTotalpoints());
                // Adds getLBID under "scoreID", an extra that CustomExtraAdapter does not send.
                i.putExtra("scoreID", category.getLBID());
                activity.startActivity(i);
                // Finishing here means pressing back in the game does not return to this list.
                activity.finish();
            }
        });
        return convertView;
    }

    //Method to load sound Preference change
    private void loadSoundPreference() {
        isSoundOn = activity.getSharedPreferences("sound", Context.MODE_PRIVATE).getBoolean("turnOnOff", false);
    }
}
