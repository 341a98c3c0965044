/*
 * Binds a list of bundled HACategory items to list rows and starts a quiz when a row is tapped.
 * getView fills a recycled list_row with the category's text and colour, its stored offline score
 * and completion percentage, and an image looked up as a drawable resource from the category's
 * image path. The click handler can play a tap sound, passes the category's settings to
 * HAGameActivity and finishes the current activity.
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
import com.quanevo.model.HACategory;

import java.io.File;
import java.util.List;

public class CustomListAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<HACategory> categoryItems;
    /**
     * Set at the start of each getView and read by the click handlers, so it has a value before
     * any row can be tapped.
     */
    private Boolean isSoundOn;
    ProgressBar progressBar;

    public CustomListAdapter(Activity activity, List<HACategory> categoryItems) {
        this.activity = activity;
        this.categoryItems = categoryItems;
    }

    @Override
    public int getCount() {
        return categoryItems.size();
    }

    @Override
    public Object getItem(int location) {
        // Returns the position itself rather than the HACategory.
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
        // Score keys are built from the row position plus one, not from getCategoryId: row 0 reads
        // "Quiz_Categories_Offline1" and "Quiz_Categories_Progress_Offline1".
        int cId = position + 1;

        //scores in Offline quiz based on category Id
        final String score_offline = "Quiz_Categories_Offline"+cId;
        //scores in percent based on category Id
        final String score_progress_offline = "Quiz_Categories_Progress_Offline"+cId;

        if (inflater == null) {
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        if (convertView == null) {
            // A recycled view keeps its old contents, so each widget below is rewritten for the
            // new row.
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
        score_text.setText(String.valueOf(scorePreferenceOffline.getInt(score_offline, 0)));
        TextView complete_percent_text = (TextView) convertView.findViewById(R.id.complete_percent_text);
        complete_percent_text.setTypeface(face_light);
        progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
        //stored score in percent
        int calc_percent = scorePreferenceOffline.getInt(score_progress_offline, 0);

        // Percentages above 100 show as "100%" with a full bar: a stored 60 shows "60%", and 140
        // shows "100%".
        if (calc_percent <= 100) {
            complete_percent_text.setText(String.valueOf(calc_percent) + "%");
            progressBar.setProgress(scorePreferenceOffline.getInt(score_progress_offline, 0));
        } else {
            complete_percent_text.setText("100%");
            progressBar.setProgress(100);
        }

        RelativeLayout layout_cell = (RelativeLayout) convertView.findViewById(R.id.cell_layout);

        final HACategory category = categoryItems.get(position);
        // The colour is parsed exactly as stored, with no '#' added, so getCategoryColor must
        // already include it, e.g. "#3F51B5".
        layout_cell.setBackgroundColor(Color.parseColor(category.getCategoryColor()));
        category_title.setText(category.getCategoryName());
        description.setText(category.getCategoryDescription());
        String path = category.getCategoryImagePath();
        Log.d("pic", String.valueOf(path));
        // When the path is null, empty or "null", the image view is left untouched and keeps
        // whatever image a recycled row last showed.
        if (path != null && !path.isEmpty() && !path.equals("null")) {
            final File imageFile = new File(path);
            imageFile.isDirectory();

            //File name without extension
            String fileName = imageFile.getName();
            // dotIndex > 0 skips names with no extension and names that start with a dot, such as
            // ".png", and leaves the image unchanged.
            int dotIndex = fileName.lastIndexOf('.');
            if (dotIndex > 0) {
                //join parent path and file name
                File nameWithoutExtension = new File(imageFile.getParent(), fileName.substring(0, dotIndex));
                //look up drawable from parent path and file name
                category_image.setImageResource(activity.getResources().getIdentifier(String.valueOf(nameWithoutExtension), "drawable", category_image.getContext().getPackageName()));
            }
        }

        layout_cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                String catcolor = category.getCategoryColor();
                Intent i = new Intent(activity, HAGameActivity.class);
                i.putExtra("colorcode", catcolor);
                i.putExtra("title", category.getCategoryName());
                i.putExtra("maxQuestion", category.getCategoryQuestionLimit());
                // The timer flag comes from the category instead of always being true, and no
                // total points are passed.
                i.putExtra("timer", category.getTimerRequired());
                i.putExtra("categoryID", category.getCategoryId());
                activity.startActivity(i);
                // The list activity finishes once the game starts, so going back from the game
                // does not return here.
                activity.finish();
            }
        });
        return convertView;
    }

    //Method to load sound Preference change
    private void loadSoundPreference() {
        // Defaults to false, so sound stays off until the "sound" preferences hold true under
        // "turnOnOff".
        isSoundOn = activity.getSharedPreferences("sound", Context.MODE_PRIVATE).getBoolean("turnOnOff", false);
    }
}
