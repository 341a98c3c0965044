/*
 * Binds a list of online quiz categories to list rows and controls entry to each quiz by
 * accumulated points. getView fills a recycled list_row with the category's name, description,
 * colour and remote thumbnail, plus its stored offline score and progress, then attaches a click
 * handler. The handler calls checkScore, which sums the per-category high scores in the
 * "score_offline" preferences over the total category list kept in TinyDB and compares that sum
 * with the category's required points. If the sum is high enough it launches HAGameActivity and
 * finishes the current activity; otherwise it shows a toast. checkScore reads the preferences
 * field that getView sets, so it only works after at least one row has been bound.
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
import android.widget.Toast;

import com.quanevo.HAGameActivity;
import com.quanevo.quanevo.R;
import com.quanevo.configs.Constant;
import com.quanevo.model.CategoryOnline;
import com.quanevo.utils.TinyDB;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CustomExtraAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<CategoryOnline> categoryItems;
    private TinyDB tinyDB;
    private Boolean isSoundOn;
    /**
     * Assigned on every getView call and read later by checkScore from click handlers; it stays
     * null until the first row is bound.
     */
    SharedPreferences scorePreferenceOffline;
    /**
     * Overwritten on each getView, so it holds only the bar of the most recently bound row.
     */
    ProgressBar progressBar;

    public CustomExtraAdapter(Activity activity, List<CategoryOnline> categoryItems) {
        this.activity = activity;
        this.categoryItems = categoryItems;
        // Supplies the category lists that onClick and checkScore read.
        tinyDB = new TinyDB(activity);
    }

    @Override
    public int getCount() {
        return categoryItems.size();
    }

    /**
     * Returns the position itself, boxed, rather than the CategoryOnline; callers that need the
     * model must index categoryItems.
     */
    @Override
    public Object getItem(int location) {
        return location;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Preferences are read again on every bind, so the sound flag and scores reflect the latest
     * stored values each time a row comes into view.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //loadSound preference
        loadSoundPreference();

        //Quiz Score Preferences for offline quiz
        scorePreferenceOffline = activity.getSharedPreferences("score_offline", Context.MODE_PRIVATE);

        //scores in Offline quiz based on category Id
        final String score_offline = "Quiz_Categories_Offline" + categoryItems.get(position).getCatID();
        //scores in percent based on category Id
        final String score_progress_offline = "Quiz_Categories_Progress_Offline" + categoryItems.get(position).getCatID();

        // The inflater is fetched once and reused for later rows.
        if (inflater == null) {
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // A recycled convertView is reused without clearing, so every widget below must be
        // overwritten to remove the previous row's data.
        if (convertView == null) {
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
        score_text.setTypeface(face_light);
        // The key is "Quiz_Categories_Offline" plus the category id, so id 7 reads
        // "Quiz_Categories_Offline7"; a missing key gives 0.
        score_text.setText(String.valueOf(scorePreferenceOffline.getInt(score_offline, 0)));
        TextView complete_percent_text = (TextView) convertView.findViewById(R.id.complete_percent_text);
        complete_percent_text.setTypeface(face_light);
        progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
        //stored score in percent
        int calc_percent = scorePreferenceOffline.getInt(score_progress_offline, 0);

        // Caps the stored percentage for display: 75 shows "75%" and fills the bar to 75, while
        // 130 shows "100%" and a full bar.
        if (calc_percent <= 100) {
            complete_percent_text.setText(String.valueOf(calc_percent) + "%");
            progressBar.setProgress(scorePreferenceOffline.getInt(score_progress_offline, 0));
        } else {
            complete_percent_text.setText("100%");
            progressBar.setProgress(100);
        }

        RelativeLayout layout_cell = (RelativeLayout) convertView.findViewById(R.id.cell_layout);

        final CategoryOnline category = categoryItems.get(position);
        // getCatColor must be a hex colour without the leading '#', e.g. "FF5722" becomes
        // "#FF5722"; any value Color.parseColor rejects throws IllegalArgumentException.
        layout_cell.setBackgroundColor(Color.parseColor("#" + category.getCatColor()));
        category_title.setText(category.getCatName());
        description.setText(category.getCatDescr());
        String path = category.getCatThum();
        Log.d("pic", String.valueOf(path));


        // A null, empty or literal "null" thumbnail path skips loading; otherwise the path is
        // appended to Constant.LINK_THUMB to form the image URL.
        if (path != null && !path.isEmpty() && !path.equals("null")) {
            Picasso.with(activity).load(Constant.LINK_THUMB + path).into(category_image);
        } else {
            // Cancelling any pending Picasso load and clearing the drawable keeps a recycled row
            // from showing the previous category's thumbnail.
            Picasso.with(activity).cancelRequest(category_image);
            category_image.setImageDrawable(null);
        }

        layout_cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When TinyDB has no "list_categories" or that list is empty, a click does nothing
                // at all, not even a toast.
                if(tinyDB.getListCategory("list_categories", CategoryOnline.class)!=null &&tinyDB.getListCategory("list_categories", CategoryOnline.class).size()>0)
                {
                    // checkScore decides whether the player has enough points for this category;
                    // the list passed in only sets how many times the same comparison runs.
                    if (checkScore(tinyDB.getListCategory("list_categories", CategoryOnline.class),category)) {
                        // Each tap creates a new MediaPlayer, which releases itself when the tap
                        // sound finishes.
                        if (isSoundOn) {
                            MediaPlayer mp = MediaPlayer.create(activity.getApplicationContext(), R.raw.tap);
                            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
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
                        // The timer is always enabled for these categories.
                        i.putExtra("timer", true);
                        i.putExtra("categoryID", category.getCatID());
                        i.putExtra("totalPoint", category.getTotalpoints());
                        activity.startActivity(i);
                        // finish() removes this activity from the back stack, so leaving the game
                        // does not return to this list.
                        activity.finish();

                    } else {
                        Toast.makeText(v.getContext(), "Todavía no tienes los puntos necesarios para este nivel :(", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
        return convertView;
    }

    /**
     * Returns true only when the sum of all stored high scores is strictly greater than
     * mCategory's required points, and returns false for an empty list without checking anything.
     * Each loop pass recomputes the same sum without using model, so for a non-empty list only
     * that sum matters. Example: high scores of 40 and 35 sum to 75, which passes a requirement of
     * 70 but not one of 75.
     */
    public boolean checkScore(ArrayList<CategoryOnline> list, CategoryOnline mCategory) {
        for (CategoryOnline model : list) {
            //sum of high scores over all categories
            int allScore = 0;
            // The sum covers every category in TinyDB's "list_total_categories"; if that list is
            // null or empty the sum stays 0, and the check then passes only for a negative
            // requirement.
            ArrayList<CategoryOnline> listTotal = tinyDB.getListTotalCategory("list_total_categories", CategoryOnline.class);
            if (listTotal != null && listTotal.size() > 0) {
                for (CategoryOnline categoryOnline : listTotal) {
                    // Each high score uses the key "HIGHT_SCORE" plus the category id; a category
                    // that has never been played counts as 0.
                    final String score_offline = "HIGHT_SCORE" + categoryOnline.getCatID();
                    allScore = allScore + scorePreferenceOffline.getInt(score_offline, 0);

                }
            }
            // getPuntosnecesarios must parse as an int; a non-numeric value throws
            // NumberFormatException inside the click handler.
            if (allScore > Integer.parseInt(mCategory.getPuntosnecesarios()))
                return true;

        }
        return false;
    }

    //Method to load sound Preference change
    private void loadSoundPreference() {
        // A missing "turnOnOff" entry means sound is off.
        isSoundOn = activity.getSharedPreferences("sound", Context.MODE_PRIVATE).getBoolean("turnOnOff", false);
    }
}
