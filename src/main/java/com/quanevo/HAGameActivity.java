/*
 * Runs one quiz category as a single-player game. Questions are fetched from the server and loaded
 * one at a time into a shared HAConstant, the options slide in, and a tap is scored against the
 * correct option's text. Score, resume index, progress, high score and a finished flag are kept
 * per category in the "score_offline" preferences, so reopening a category resumes at the stored
 * question. The path is fetch, a one-second delay, loadQuestions, an optional countdown, then
 * answer, skip or timeout, an optional explanation or video, and finally
 * checkQuestionLimitAndLoadQuesetion, which loads the next question or ends the round.
 */
package com.quanevo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.volley.VolleyError;
import com.quanevo.quanevo.R;
import com.quanevo.configs.Constant;
import com.quanevo.countdownanimation.CountDownProgress;
import com.quanevo.model.CategoryOnline;
import com.quanevo.model.HAConstant;
import com.quanevo.model.Questions;
import com.quanevo.modellistener.ModelManagerListener;
import com.quanevo.modelmanager.ModelManager;
import com.quanevo.multiplayer.basegameutil.BaseGameUtils;
import com.quanevo.service.BackGroundMusicService;
import com.quanevo.utils.CircleImageView;
import com.quanevo.utils.RandomQuestions;
import com.quanevo.utils.TinyDB;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.EMVideoView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Serves as the click listener for the four option views and the skip text. It is also the zoom
 * overlay's listener until another listener replaces it, and it receives the GoogleApiClient
 * connection callbacks. When the ads setting is 0 or 1, onStop and back both finish the activity,
 * so a game is carried across visits by the stored preferences and not by this object.
 */
public class HAGameActivity extends Activity implements View.OnClickListener, Animation.AnimationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {


    /**
     * Text of the correct option, set by onClick from the answer number before any comparison.
     * Answers are matched by option text, ignoring case, and not by position.
     */
    String answer=null;

    /**
     * Request code passed to BaseGameUtils.resolveConnectionFailure; onActivityResult acts only on
     * results that carry it.
     */
    private static final int RC_SIGN_IN = 9001;
    public static final String TAG = "MultipleGamePlayer";
    private GoogleApiClient mGoogleApiClient;

    private TextView atQuestionTv;
    private TextView maxQuestionTV;
    private TextView maxTimeTV;
    private TextView pointsTV;
    private TextView skipQuestionTV;
    private TextView explanationText;
    /**
     * One-based number of the current question. It is shown in atQuestionTv and compared as text
     * with maxQuestionLimit to decide when the round ends. loadQuestions always sets it to
     * playQuestions + 1.
     */
    int questionNo = 1;

    ImageView fondovideo;
    CountDownTimer timer = null;
    int width = 0;
    int height = 0;
    int size = 0;
    int ONE_SECOND_IN_MS =1000;

    /**
     * elapsedRealtime of the last tap that onClick accepted, used for its one-second debounce.
     */
    private long mLastClickTime = 0;

    /**
     * Zero-based index of the current question in posts. It is saved under "Quiz_Questions_Number"
     * plus the category id, so a later visit resumes at the same question.
     */
    private int playQuestions = 0;

    RelativeLayout topLayout;
    private RelativeLayout rl_main;

    private ProgressBar progress_bar;

    CircleImageView questionImage;
    private LinearLayout optionLayout;
    private TextView option1, option2, option3, option4;
    Animation animMove1, animMove2, animMove3, animMove4, animZoomIn;

    private ImageView zoomImage;
    ImageView plusImage;
    RelativeLayout zoomImageLayout, explanationLayout;
    EMVideoView zoomVideoView;

    String categoryId;
    private String colorCode, title, maxQuestionLimit;
    /**
     * Both are filled only by loadSoundPreference, which onResume, onStop and onDestroy call.
     * Before the first onResume both are false.
     */
    private boolean isExplanationOn, isSoundOn;

    private ArrayList<String> listIdQuestion = new ArrayList<String>();

    /**
     * Question list parsed from the server response. It is passed with the current index to
     * RandomQuestions.loadfirstQuizcategory, and the code then reads the question's fields from
     * haConstant.
     */
    List<Questions> posts;
    private TinyDB tinyDB;
    private Context context;

    /**
     * Bound to the main looper, so runnables posted from the frame thread in haSetQuestion change
     * views on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    ScrollView scrollquestion;
    /**
     * From the "timer" extra. When true, each question gets a countdown, and a video question
     * first plays its intro video. When false, the countdown view is hidden and a question waits
     * for a tap or a skip.
     */
    private Boolean timerRequired;
    private TextView questionTV;

    /**
     * Also written for image questions, so a video frame that arrives after the game has moved to
     * an image question is dropped as well.
     */
    private String url_questions;
    private String scoreID;
    /**
     * Maximum reachable points as a decimal string from the "totalPoint" extra.
     * putProgressPreferenceOffline divides by it, so it must parse to a nonzero int.
     */
    private String totalPoint = "0";

    /**
     * Sign-in state. mResolvingConnectionFailure blocks a second resolution while one is under
     * way, and mAutoStartSignInFlow lets the first failure start a resolution on its own, once per
     * activity.
     */
    private boolean mResolvingConnectionFailure = false;
    private boolean mSignInClicked = false;
    private boolean mAutoStartSignInFlow = true;

    /**
     * Whether ads were bought, read from the "purchseadd" preferences by laodAdsSharedPreference
     * in onResume and onStop. onBackPressed uses the value read in the last onResume.
     */
    Boolean purchased;

    /**
     * Wires up the views, reads the intent extras, restores or resets the category's stored
     * progress and starts the question fetch. No question is shown until the fetch succeeds and
     * timer2 fires.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_hagame);
        // The application object must be an HAConstant. It holds the current question until
        // checkQuestionLimitAndLoadQuesetion swaps in a new instance.
        haConstant = (HAConstant) getApplicationContext();
        scorePreferenceOffline = getSharedPreferences("score_offline", MODE_PRIVATE);
        scorePreferenceOfflineEditor = scorePreferenceOffline.edit();
        // Tap sound, played on back and on stop when sound is on, and released in onDestroy.
        mp2 = MediaPlayer.create(getApplicationContext(), R.raw.tap);
        Typeface helveticaThin = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue Thin.ttf");
        Typeface helveticaLight = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue Light.ttf");

        TextView txtTitle = (TextView) findViewById(R.id.titleText);
        txtTitle.setTypeface(helveticaThin);

        maxQuestionTV = (TextView) findViewById(R.id.maxquestion);
        maxQuestionTV.setTypeface(helveticaLight);

        maxTimeTV = (TextView) findViewById(R.id.maxtime);
        maxTimeTV.setTypeface(helveticaLight);

        pointsTV = (TextView) findViewById(R.id.maxpoints);
        pointsTV.setTypeface(helveticaLight);

        skipQuestionTV = (TextView) findViewById(R.id.skip_text);
        skipQuestionTV.setTypeface(helveticaLight);


        optionLayout = (LinearLayout) findViewById(R.id.bottom_option_layout);


        atQuestionTv = (TextView) findViewById(R.id.atquestion);
        atQuestionTv.setTypeface(helveticaLight);

        countDownProgress = (CountDownProgress) findViewById(R.id.donut_progress);
        plusImage = (ImageView) findViewById(R.id.plus_image);

        questionImage = (CircleImageView) findViewById(R.id.questionImage);

        explanationText = (TextView) findViewById(R.id.explanation_text);
        explanationText.setTypeface(helveticaLight);

        answerStatusTextView = (TextView) findViewById(R.id.answer_status);

        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        rl_main = (RelativeLayout) findViewById(R.id.rl_main);

        option1 = (TextView) findViewById(R.id.first_option);
        option1.setTypeface(helveticaLight);
        option2 = (TextView) findViewById(R.id.second_option);
        option2.setTypeface(helveticaLight);
        option3 = (TextView) findViewById(R.id.third_option);
        option3.setTypeface(helveticaLight);
        option4 = (TextView) findViewById(R.id.four_option);
        option4.setTypeface(helveticaLight);

        option1.setOnClickListener(this);
        option2.setOnClickListener(this);
        option3.setOnClickListener(this);
        option4.setOnClickListener(this);

        skipQuestionTV.setOnClickListener(this);

        zoomImage = (ImageView) findViewById(R.id.zoom_image);
        fondovideo = (ImageView) findViewById(R.id.fondovideo);
        zoomVideoView = (EMVideoView) findViewById(R.id.question_video_play);

        zoomImageLayout = (RelativeLayout) findViewById(R.id.zoom_image_layout);
        zoomImageLayout.setOnClickListener(this);
        // The zoom overlay starts hidden. This activity is its first click listener; the plus
        // button, the intro video and the second video each replace that listener later.
        zoomImageLayout.setVisibility(View.GONE);


        explanationLayout = (RelativeLayout) findViewById(R.id.pop_up_image);

        explanationLayout.setVisibility(View.GONE);




        mediaController = new MediaController(this);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        width = displaymetrics.widthPixels;
        height = displaymetrics.heightPixels;

        scrollquestion = (ScrollView) findViewById(R.id.scrollView);
        questionTV = (TextView) findViewById(R.id.question_text);
        // Lets long question text scroll inside the text view as well as in the surrounding
        // ScrollView.
        questionTV.setMovementMethod(new ScrollingMovementMethod());
        questionTV.setTypeface(helveticaThin);
        txtpoints = (TextView) findViewById(R.id.textPoints);
        txtpoints.setTypeface(helveticaThin);

        TextView text_question = (TextView) findViewById(R.id.text_question);
        text_question.setTypeface(helveticaLight);


        // colorcode must be a string that Color.parseColor accepts, such as "#3F51B5". It colours
        // the status bar and the top bar, and parseColor throws on any other value.
        colorCode = getIntent().getStringExtra("colorcode");
        haConstant.setColor(colorCode);
        title = getIntent().getStringExtra("title");
        categoryId = getIntent().getStringExtra("categoryID");
        // Kept as text and matched against questionNo's decimal string. "10" ends the round after
        // question 10, but "010" would never equal any questionNo.
        maxQuestionLimit = getIntent().getStringExtra("maxQuestion");



        totalPoint = getIntent().getStringExtra("totalPoint");
        scoreID = getIntent().getStringExtra("scoreID");
        questioncircleVideoView = (VideoView) findViewById(R.id.videoView);

        progress_bar.setVisibility(View.GONE);
        fondovideo.setVisibility(View.GONE);

        tinyDB = new TinyDB(HAGameActivity.this);

        // Colouring the status bar needs API 21, so older devices keep the theme's bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(colorCode));
        }

        // The client connects in onStart and again after a suspension. Whether it is connected
        // decides, at the end of a round, if the leaderboard receives a score.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Games.API)
                .addScope(Games.SCOPE_GAMES)
                .build();

        topLayout = (RelativeLayout) findViewById(R.id.topRelativeLayout);
        // The top bar stays hidden until startfirstAnimation shows it together with the first
        // question.
        topLayout.setVisibility(View.GONE);
        topLayout.setBackgroundColor(Color.parseColor(colorCode));
        txtTitle.setText(title);
        maxQuestionTV.setText(getIntent().getStringExtra("maxQuestion"));
        // The timer defaults to false when the extra is absent.
        timerRequired = getIntent().getBooleanExtra("timer", false);


        // Opens the current question's media full size. Media type "3" streams media_url_one in
        // the video view; any other type loads getPictureORVideo into the zoom image with Picasso.
        // Each tap installs a fresh overlay listener that closes the overlay.
        plusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(haConstant.getMediaType().equalsIgnoreCase("3")) {
                    zoomVideoView = (EMVideoView) findViewById(R.id.question_video_play);
                    progress_bar.setVisibility(View.VISIBLE);
                    zoomImageLayout.setVisibility(View.VISIBLE);
                    zoomImage.setVisibility(View.GONE);
                    zoomVideoView.setVisibility(View.VISIBLE);

                    String videoUrl = Constant.LINK_THUMB + haConstant.getMedia_url_one();
                    mediaController.setAnchorView(zoomVideoView);
                    // Spaces are the only characters escaped in the path. The player starts, and
                    // the spinner hides, once preparation finishes.
                    zoomVideoView.setVideoPath(videoUrl.replaceAll(" ", "%20"));
                    zoomVideoView.setOnPreparedListener(new OnPreparedListener() {
                        @Override
                        public void onPrepared() {
                            zoomVideoView.start();
                            progress_bar.setVisibility(View.GONE);
                        }
                    });
                    // Closing the overlay cancels timer and timer2 but not countDownTimer, so a
                    // running question countdown keeps going behind it.
                    zoomImageLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            zoomVideoView.stopPlayback();
                            zoomImageLayout.setVisibility(View.GONE);
                            zoomVideoView.setVisibility(View.GONE);
                            progress_bar.setVisibility(View.GONE);
                            if (timer != null) {
                                timer.cancel();
                            }
                            if (timer2 != null) {
                                timer2.cancel();
                            }

                        }
                    });

                }else {
                zoomVideoView.setVisibility(View.GONE);
                zoomImageLayout.setVisibility(View.VISIBLE);
                zoomImage.setVisibility(View.VISIBLE);
                Picasso.with(HAGameActivity.this).load(Constant.LINK_THUMB + haConstant.getPictureORVideo()).into(zoomImage);


                zoomImageLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        zoomImageLayout.setVisibility(View.GONE);
                        zoomVideoView.setVisibility(View.GONE);
                        progress_bar.setVisibility(View.GONE);
                        if (timer != null) {
                            timer.cancel();
                        }
                        if (timer2 != null) {
                            timer2.cancel();
                        }

                    }
                });
            }}
        });


        // Without a timer the points sit centred. With a timer they align to the end with a right
        // margin, and the countdown view is shown.
        if (!timerRequired) {

            countDownProgress.setVisibility(View.GONE);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pointsTV.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            int leftMarginDp = 0;
            int topMarginDp = 0;
            int rightMarginDp = 0;
            int bottomMarginDp = 0;
            params.setMargins(leftMarginDp, topMarginDp, rightMarginDp, bottomMarginDp);
            pointsTV.setLayoutParams(params);

            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) txtpoints.getLayoutParams();
            params2.addRule(RelativeLayout.CENTER_IN_PARENT);
            txtpoints.setLayoutParams(params2);
        }
        else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pointsTV.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            int leftMarginDp = 0;
            int topMarginDp = 0;
            // getDimension returns pixels, which setMargins takes as they are.
            int rightMarginPx = (int) getResources().getDimension(R.dimen.cfour_zero);
            int bottomMarginDp = 0;
            params.setMargins(leftMarginDp, topMarginDp, rightMarginPx, bottomMarginDp);
            pointsTV.setLayoutParams(params);

            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) txtpoints.getLayoutParams();
            params2.addRule(RelativeLayout.ALIGN_PARENT_END);
            txtpoints.setLayoutParams(params2);

            countDownProgress.setVisibility(View.VISIBLE);
            // In timer mode the stored score is shown only if the last round of this category was
            // not finished; a finished category starts again from 0. For example, a stored score
            // of 35 with FINISHED at 0 shows 35.
            if (scorePreferenceOffline.getInt("FINISHED" + categoryId, 0) != 1) {
                int points = scorePreferenceOffline.getInt("Quiz_Categories_Offline" + categoryId, 0);
                pointsTV.setText(String.valueOf(points));
            } else {
                scorePreferenceOfflineEditor.putInt("Quiz_Categories_Offline" + categoryId, 0);
                scorePreferenceOfflineEditor.commit();
                pointsTV.setText(String.valueOf(0));
            }
        }
        // Backing lists for randomNumber and the option draw. They are created once per activity,
        // and only the option lists are cleared, so the question keys stay distinct across the
        // questions of one visit.
        wordDulicateList = new ArrayList<>();
        wordDulicateListOptions = new ArrayList<>();
        nonDuplicateList = new ArrayList<>();
        nonDuplicateListOptions = new ArrayList<>();

        LinearLayout backButton = (LinearLayout) findViewById(R.id.back_buttonimage);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        context = this.getApplicationContext();

        // questionNo is restored from the stored index (default 1), or reset to 1 after a finished
        // round. loadQuestions overwrites it with playQuestions + 1 once the questions arrive.
        if (scorePreferenceOffline.getInt("FINISHED" + categoryId, 0) != 1) {

            questionNo = scorePreferenceOffline.getInt("Quiz_Questions_Number" + categoryId, 1);
        } else {
            scorePreferenceOfflineEditor.putInt("Quiz_Questions_Number" + categoryId, 0);
            scorePreferenceOfflineEditor.commit();

            questionNo = 1;


        }
        // Parsing the JSON array into List<Questions> needs the TypeToken, because generic erasure
        // leaves Gson no element type otherwise.
        ModelManager.getQuestionsFromServer(HAGameActivity.this, categoryId, false, new ModelManagerListener() {
            @Override
            public void onSuccess(Object object) {
                Gson gson = new GsonBuilder().create();
                Type collectionType = new TypeToken<List<Questions>>() {
                }.getType();
                posts = gson.fromJson(object.toString(), collectionType);

                // Resume or restart. An unfinished category continues at the saved zero-based
                // index, while a finished one has its index, progress and FINISHED flag set back
                // to 0. For example, leaving during question 4 stored 3, so playQuestions becomes
                // 3 and question 4 is shown again.
                if (scorePreferenceOffline.getInt("FINISHED" + categoryId, 0) != 1) {

                    playQuestions = scorePreferenceOffline.getInt("Quiz_Questions_Number" + categoryId, 0);
                } else {
                    scorePreferenceOfflineEditor.putInt("Quiz_Questions_Number" + categoryId, 0);
                    scorePreferenceOfflineEditor.commit();

                    playQuestions = 0;
                    questionNo = 1;


                    scorePreferenceOfflineEditor.putInt("Quiz_Categories_Progress_Offline" + categoryId, 0);
                    scorePreferenceOfflineEditor.commit();

                    scorePreferenceOfflineEditor.putInt("FINISHED" + categoryId, 0);
                    scorePreferenceOfflineEditor.commit();


                }


                // Puts the question at playQuestions into haConstant before countDownTimer2 lets
                // loadQuestions read it.
                RandomQuestions.loadfirstQuizcategory(haConstant, posts, playQuestions + "");


                // The first question appears after a one-second delay.
                countDownTimer2();

            }

            @Override
            public void onError(VolleyError error) {


            }

        });
    }

    /**
     * Current question data. It starts as the application object and is replaced by a new
     * HAConstant for every later question.
     */
    HAConstant haConstant;
    VideoView questioncircleVideoView;
    /**
     * Option text per slot: index 0 is the text on option1, and so on. onClick compares the tapped
     * slot's entry with answer. The list's size (2, 3 or 4) tells checkRightAnswerForShuffelOption
     * which slots exist.
     */
    List<String> optionShuffelList;

    public boolean checkData(String word, ArrayList<String> list) {
        for (int i = 0; i < list.size(); i++) {
            String temp = list.get(i);

            if (word.equals(temp)) {
                return true;
            }
        }
        return false;

    }

    /**
     * Circular countdown view. loadCountDownAnimation sets its maximum to the question's duration
     * and counts its progress down.
     */
    CountDownProgress countDownProgress;

    /**
     * Per-question countdown. It is cancelled in checkQuestionLimitAndLoadQuesetion and when an
     * explanation or second video opens, so its onFinish does not move past a question that is
     * still on screen.
     */
    CountDownTimer countDownTimer;

    /**
     * Runs one countdown of getDuration seconds, which must parse as an int. The timer lasts one
     * extra second and ticks each second, and the integer division turns milliseconds left into
     * the seconds shown: a tick with 4980 ms left shows 4. For a duration of 10 the timer spans
     * 11000 ms. When it ends without an answer, the overlay closes and the game moves on with no
     * points lost.
     */
    private void loadCountDownAnimation() {
        int maxProgress = Integer.parseInt(haConstant.getDuration());

        countDownProgress.setMax(maxProgress);
        countDownProgress.setProgress(maxProgress);

        countDownTimer = new CountDownTimer((maxProgress + 1) * ONE_SECOND_IN_MS, ONE_SECOND_IN_MS) {
            public void onTick(long millisUntilFinished) {

                int progress = (int) (millisUntilFinished / ONE_SECOND_IN_MS);

                countDownProgress.setProgress(progress);
                // At 1 the ring would stay at 1 until onFinish, so a runnable sets it to 0 one
                // second later.
                if (progress == 1) {

                    Handler timerHandler = new Handler();
                    Runnable timerRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // Drops its postAtTime copy, which the wall-clock time leaves queued.
                            timerHandler.removeCallbacks(this);
                            countDownProgress.setProgress(0);
                        }
                    };

                    timerHandler.postAtTime(timerRunnable, System.currentTimeMillis() + ONE_SECOND_IN_MS);
                    timerHandler.postDelayed(timerRunnable, ONE_SECOND_IN_MS);

                }
            }


            // Timeout path, with no score change. The ring is also zeroed here in case the delayed
            // runnable has not yet run.
            public void onFinish() {

                zoomImageLayout.setVisibility(View.GONE);

                checkQuestionLimitAndLoadQuesetion();
                countDownProgress.setProgress(0);

            }
        }.start();

    }


    /**
     * Stores the displayed score as a whole percentage of totalPoint, with the fraction dropped.
     * For example, 30 points of 150 stores 20, and 29 of 150 stores 19. A negative score stores a
     * negative percentage.
     */
    private void putProgressPreferenceOffline() {
        int newScore = Integer.parseInt(pointsTV.getText().toString());
        int finalPer = (newScore * 100) / Integer.parseInt(totalPoint);
        scorePreferenceOfflineEditor.putInt("Quiz_Categories_Progress_Offline" + categoryId, finalPer);
        scorePreferenceOfflineEditor.commit();
    }


    private int randomInt;

    ArrayList<String> wordDulicateList;
    ArrayList<String> nonDuplicateList;
    int counter;
    String dupWord;

    ArrayList<String> wordDulicateListOptions;
    ArrayList<String> nonDuplicateListOptions;
    int counterOptions;
    String dupWordOptions;
    private int randomIntforoptions;

    /**
     * Draws a question key into randomInt and hands it to randomGenerator, which may call back
     * here to draw again.
     */
    private void randomNumber() {

        /** Generate a random number from 0 to 4. */
        randomInt = new Random().nextInt(5);

        randomGenerator();
    }

    /**
     * Keeps nonDuplicateList as the keys already used and leaves dupWord on this question's key.
     * The draw is appended to wordDulicateList; the pass removes entries already used and records
     * new ones, so dupWord ends on the draw. counter counts accepted draws. Example: with keys 3
     * and 1 used, a draw of 3 is removed, counter 3 exceeds size 2, and a new draw follows. Once
     * all five keys 0 to 4 are used, no redraw happens and dupWord repeats a used key.
     */
    private void randomGenerator() {
        wordDulicateList.add(String.valueOf(randomInt));
        counter++;
        Iterator<String> iter = wordDulicateList.iterator();
        while (iter.hasNext()) {
            dupWord = iter.next();
            if (nonDuplicateList.contains(dupWord)) {
                iter.remove();

            } else {
                size = nonDuplicateList.size();
                nonDuplicateList.add(dupWord);
            }
        }
        // Draw again while the number was already used and not all five are taken
        if (counter > nonDuplicateList.size() && nonDuplicateList.size() != 5) {
            counter--;
            randomNumber();
        }


    }


    private void randomGeneratorForOtions() {
        wordDulicateListOptions.add(String.valueOf(randomIntforoptions));
        counterOptions++;
        Iterator<String> iter = wordDulicateListOptions.iterator();
        while (iter.hasNext()) {
            dupWordOptions = iter.next();
            if (nonDuplicateListOptions.contains(dupWordOptions)) {
                iter.remove();

            } else {
                size = nonDuplicateListOptions.size();
                nonDuplicateListOptions.add(dupWordOptions);
                if (nonDuplicateListOptions.size() < 5) {



                    if (dupWordOptions.equalsIgnoreCase("0")) {
                        option1.setText(haConstant.getFirstOption());
                    }

                    else if (dupWordOptions.equalsIgnoreCase("1")) {
                        option2.setText(haConstant.getSecondOption());

                    }

                    else if (dupWordOptions.equalsIgnoreCase("2")) {
                        option3.setText(haConstant.getThirdOption());
                    }

                    else if (dupWordOptions.equalsIgnoreCase("3")) {

                        option4.setText(haConstant.getFouroption());

                    }
                    randomNumberforoptions();
                }

            }
        }

        if(counterOptions > nonDuplicateListOptions.size()){

        if (nonDuplicateListOptions.size() == 4) {
            Log.d("questionfinish", "OptionCompleted");

        }else {
            Log.d("repeat","Repeat");
            counterOptions--;
            randomNumberforoptions();
        }
    }
    }

    private void randomNumberforoptions() {
        /** Generate a random number from 0 to 3. */
        randomIntforoptions = new Random().nextInt(4);

        Toast.makeText(HAGameActivity.this, "random:" + randomIntforoptions, Toast.LENGTH_LONG).show();


        randomGeneratorForOtions();
    }


    /**
     * Shows the top bar and, after about 100 ms, slides option1 and the option row in. The four
     * start methods post at 100, 200, 250 and 300 ms, so the options enter one after another.
     */
    private void startfirstAnimation() {
        topLayout.setVisibility(View.VISIBLE);
        animMove1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.movelefttoright);
        animMove1.setAnimationListener(this);
        Handler timerHandler = new Handler();
        Runnable timerRunnable = new Runnable() {
            public void run() {
                // Drops its postAtTime copy, which the wall-clock time leaves queued.
                timerHandler.removeCallbacks(this);
                if(haConstant.getQuestionType().equalsIgnoreCase("4")){
                    // Question type "4" is true/false. The first two options keep their shuffled
                    // texts, and the third and fourth are hidden.
                    option1.setVisibility(View.VISIBLE);
                    option1.startAnimation(animMove1);

                    optionLayout.setVisibility(View.VISIBLE);
                }
                else{
                    option1.setVisibility(View.VISIBLE);
                    option1.startAnimation(animMove1);

                    optionLayout.setVisibility(View.VISIBLE);
                }
            }
        };

        timerHandler.postAtTime(timerRunnable, System.currentTimeMillis() + 100);
        timerHandler.postDelayed(timerRunnable, 100);

    }

    /**
     * Slides option2 in after about 200 ms; both question types show it.
     */
    private void startSecondAnimation() {
        animMove2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.movelefttoright);
        animMove2.setAnimationListener(this);

        Handler timerHandler2 = new Handler();
        Runnable timerRunnable2 = new Runnable() {
            public void run() {
                timerHandler2.removeCallbacks(this);
                     if(haConstant.getQuestionType().equalsIgnoreCase("4")){
                         option2.setVisibility(View.VISIBLE);
                         option2.startAnimation(animMove2);
                     }
                     else {
                         option2.setVisibility(View.VISIBLE);
                         option2.startAnimation(animMove2);
                     }
            }
        };

        timerHandler2.postAtTime(timerRunnable2, System.currentTimeMillis() + 200);
        timerHandler2.postDelayed(timerRunnable2, 200);

    }

    /**
     * After about 250 ms, hides option3 for true/false questions or when the third option's text
     * is empty, and slides it in otherwise. clearAnimation stops a slide still attached from
     * before, and INVISIBLE keeps the slot's space in the layout.
     */
    private void startThirdAnimation() {
        animMove3 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.movelefttoright);
        animMove3.setAnimationListener(this);

        Handler timerHandler3 = new Handler();
        Runnable timerRunnable3 = new Runnable() {
            public void run() {
                timerHandler3.removeCallbacks(this);

                if (haConstant.getQuestionType().equalsIgnoreCase("4") ||
                        haConstant.getThirdOption().equals("")) {
                    option3.clearAnimation();
                    option3.setVisibility(View.INVISIBLE);
                } else {
                    option3.setVisibility(View.VISIBLE);
                    option3.startAnimation(animMove3);
                }
            }
        };

        timerHandler3.postAtTime(timerRunnable3, System.currentTimeMillis() + 250);
        timerHandler3.postDelayed(timerRunnable3, 250);

    }

    /**
     * Enables all four options again, since an answer tap disables the others. This happens at
     * once, before any slide-in runs. After about 300 ms, option4 is hidden or slid in by the same
     * rule as option3.
     */
    private void startFourAnimation() {

        option1.setClickable(true);
        option2.setClickable(true);
        option3.setClickable(true);
        option4.setClickable(true);
        animMove4 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.movelefttoright);
        animMove4.setAnimationListener(this);

        Handler timerHandler4 = new Handler();
        Runnable timerRunnable4 = new Runnable() {
            public void run() {
                timerHandler4.removeCallbacks(this);
                if (haConstant.getQuestionType().equalsIgnoreCase("4") ||
                        haConstant.getFouroption().equals("")) {

                    option4.clearAnimation();
                    option4.setVisibility(View.INVISIBLE);
                } else {
                    option4.setVisibility(View.VISIBLE);
                    option4.startAnimation(animMove4);
                }
            }
        };

        timerHandler4.postAtTime(timerRunnable4, System.currentTimeMillis() + 300);
        timerHandler4.postDelayed(timerRunnable4, 300);

    }


    /**
     * Reads a representative frame from a remote video URL with MediaMetadataRetriever, passing an
     * empty header map. It returns null when the source cannot be read or no frame comes back, and
     * it releases the retriever in every case. It does network work, so haSetQuestion calls it on
     * a background thread.
     */
    public static Bitmap getVideoFrame(Context context, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            retriever.setDataSource(uri.toString(), new HashMap<String, String>());
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
        return bitmap;
    }


    /**
     * Plays the right or wrong sound. The previous player is released before a new one is created,
     * so only one is held at a time.
     */
    MediaPlayer mp;

    /**
     * Runs the named method reflectively, on a new instance made with the class's no-argument
     * constructor, and then shows the question that haConstant holds. Next it sets up the media
     * thumbnail by media type, starts the option slide-ins, greys the option backgrounds and fills
     * the option texts, shuffling them when the question asks for it. Any exception, including a
     * failed reflective lookup, is printed and the rest of the setup is skipped.
     */
    private void haSetQuestion(String myclasspath, String mymethodname, Class<?>[] methodsignature, Object[] args) {


        try {
            Class<?> myclass = Class.forName(myclasspath);
            Method mymethod = myclass.getDeclaredMethod(mymethodname, methodsignature);
            Object classInstance = myclass.newInstance();
            String answer = (String) mymethod.invoke(classInstance, args);



            questionTV.setText(Html.fromHtml(String.valueOf(haConstant.getQuestion())));
            scrollquestion.smoothScrollTo(0, 0);

            // The concatenated URL is never null. Whether the question has media is decided by the
            // last path segment having a dot after its first character.
            String mediaUrl = Constant.LINK_THUMB + haConstant.getMedia_url_one();
            String[] mimeData = mediaUrl.split("\\.");
            extension = mimeData[mimeData.length - 1];


            if (mediaUrl != null && !mediaUrl.isEmpty() && !mediaUrl.equals("null")) {

                File file = new File(mediaUrl);
                String fileName = file.getName();
                int mid = fileName.lastIndexOf(".");


                // A file name with no extension means no media: the image, the plus button and the
                // video are hidden. A URL ending in "media/" is one case, since its last segment
                // is "media".
                if (mid <= 0) {
                    questionImage.setVisibility(View.INVISIBLE);
                    plusImage.setVisibility(View.INVISIBLE);
                    plusImage.setVisibility(View.INVISIBLE);
                    questioncircleVideoView.setVisibility(View.INVISIBLE);
                }
                else {

                    Log.e("link media", "link media:" + Constant.LINK_THUMB + haConstant.getPictureORVideo());
                    String file_name = fileName.substring(0, mid);
                    File fileLocal = new File(file.getParent(), file_name);


                    // Media type "3" is video: a frame from the video serves as the circular
                    // thumbnail, and the plus button shows the play icon. Type "2" is an image
                    // loaded by Picasso, with the plus icon. Type "1" hides all media.
                    if (haConstant.getMediaType().equalsIgnoreCase("3")) {
                        Context ctx = questioncircleVideoView.getContext();
                        pictureId = context.getResources().getIdentifier(String.valueOf(fileLocal), "raw", ctx.getPackageName());
                        questioncircleVideoView.setVisibility(View.GONE);
                        plusImage.setVisibility(View.VISIBLE);

                        url_questions = Constant.LINK_THUMB + haConstant.getPictureORVideo();
                        questionImage.setVisibility(View.VISIBLE);

                        // The frame is fetched off the UI thread, and shown through mHandler on it
                        // while this question's video is still the current one.
                        final String videoUrl = url_questions;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                final Bitmap frame = getVideoFrame(HAGameActivity.this, Uri.parse(videoUrl));
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (videoUrl.equals(url_questions)) {
                                            questionImage.setImageBitmap(frame);
                                        }
                                    }
                                });
                            }
                        }).start();

                        plusImage.setImageResource(R.drawable.playbtn);
                    } else if (haConstant.getMediaType().equals("2")) {

                        url_questions = Constant.LINK_THUMB + haConstant.getPictureORVideo();

                        Picasso.with(HAGameActivity.this).load(url_questions).into(questionImage);

                        questionImage.setVisibility(View.VISIBLE);
                        plusImage.setVisibility(View.VISIBLE);
                        plusImage.setImageResource(R.drawable.plusbtn);
                        questioncircleVideoView.setVisibility(View.GONE);


                    }


                    else if (haConstant.getMediaType().equals("1")) {

                        questionImage.setVisibility(View.INVISIBLE);
                        plusImage.setVisibility(View.INVISIBLE);
                        plusImage.setVisibility(View.INVISIBLE);
                        questioncircleVideoView.setVisibility(View.INVISIBLE);
                    }

                }

            }


            // The option texts are set below, after the slide-ins are scheduled. The slide-ins run
            // at least 100 ms later, so they show the new texts.
            startfirstAnimation();

            startSecondAnimation();

            startThirdAnimation();

            startFourAnimation();

            // Clears the green or red marks left by the previous answer.
            option1.setBackgroundResource(R.drawable.optionbg_grey);
            option2.setBackgroundResource(R.drawable.optionbg_grey);
            option3.setBackgroundResource(R.drawable.optionbg_grey);
            option4.setBackgroundResource(R.drawable.optionbg_grey);


            // Shuffled case: the option texts go into optionShuffelList, which is shuffled and
            // written into the slots in list order. "bonus" questions use only the first two
            // options. Other questions leave out an empty third or fourth option, and the slots
            // past the list keep an empty text. Example: options A, B, C and an empty fourth give
            // three entries, say [C, A, B], written to option1 through option3.
            if (haConstant.getShuffelOptions()) {

                optionShuffelList = new ArrayList<String>();

                if(haConstant.getQuestionType().equals("bonus"))
                {
                    optionShuffelList.add(0, haConstant.getFirstOption());
                    optionShuffelList.add(1, haConstant.getSecondOption());

                    Collections.shuffle(optionShuffelList);
                    option1.setText("");
                    option2.setText("");


                    for (String optionNames : optionShuffelList) {
                        if (option1.getText().toString().equalsIgnoreCase("")) {

                            option1.setText(optionNames);

                        } else if (option2.getText().toString().equalsIgnoreCase("")) {

                            option2.setText(optionNames);

                        }

                    }

                }

                else{
                    optionShuffelList.add(0, haConstant.getFirstOption());
                    optionShuffelList.add(1, haConstant.getSecondOption());

                    if (!haConstant.getThirdOption().equalsIgnoreCase("")) {
                        optionShuffelList.add(2, haConstant.getThirdOption());
                    }

                    if (!haConstant.getFouroption().equalsIgnoreCase("")) {
                        optionShuffelList.add(3, haConstant.getFouroption());
                    }


                    Collections.shuffle(optionShuffelList);
                    option1.setText("");
                    option2.setText("");
                    option3.setText("");
                    option4.setText("");


                    // Each text goes into the first slot whose text is still empty, which works
                    // because all four slots were cleared just before.
                    for (String optionNames : optionShuffelList) {
                        if (option1.getText().toString().equalsIgnoreCase("")) {

                            option1.setText(optionNames);

                        } else if (option2.getText().toString().equalsIgnoreCase("")) {

                            option2.setText(optionNames);

                        } else if (option3.getText().toString().equalsIgnoreCase("")) {

                            option3.setText(optionNames);

                        } else if (option4.getText().toString().equalsIgnoreCase("")) {

                            option4.setText(optionNames);

                        }

                    }

                }


                for (int i = 0; i < optionShuffelList.size(); i++) {
                    Log.e("option", "option:" + haConstant.getSecondOption() + "-" + optionShuffelList.get(i) + "-" +
                            haConstant.getFirstOption());

                }

            } else {

                // Unshuffled case: the list always holds all four texts in order, so slot i
                // matches option i+1, and an empty option stays as an empty entry.
                optionShuffelList = Arrays.asList(haConstant.getFirstOption(), haConstant.getSecondOption(),
                        haConstant.getThirdOption(), haConstant.getFouroption());
                option1.setText(haConstant.getFirstOption());
                option2.setText(haConstant.getSecondOption());
                option3.setText(haConstant.getThirdOption());
                option4.setText(haConstant.getFouroption());
            }


        }

        catch(Exception e){
            e.printStackTrace();

        }

    }



    /**
     * One-shot delay before the first question. Closing an overlay or moving to the next question
     * also cancels it, which matters only while its single second is still running.
     */
    CountDownTimer timer2;
    /**
     * Waits one second, then shows the question already placed in haConstant and starts the option
     * slide-ins. The 500 ms ticks do nothing.
     */
    private void countDownTimer2() {

        timer2 = new CountDownTimer(ONE_SECOND_IN_MS, 500) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                loadQuestions();
                startfirstAnimation();
                startSecondAnimation();
                startThirdAnimation();
                startFourAnimation();

            }
        };
        timer2.start();
    }

    /**
     * Handles an answer tap, the skip text and the zoom overlay. The correct text is looked up
     * from the answer number, and the tapped slot's entry in optionShuffelList is compared with
     * it, ignoring case. A right answer turns the slot green, adds points and goes to the
     * correct-answer path. A wrong one turns the slot red and marks the right slot green, then
     * runs the wrong-answer path and deducts points.
     */
    @Override
    public void onClick(View v) {

        // Example: a second tap 600 ms after the first is dropped, while one 1000 ms after it is
        // handled.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        // Example: answer "2" with second option "Paris" sets answer to "Paris". If shuffling put
        // Paris in slot 3, only a tap on option3 matches, through optionShuffelList.get(2).
        if (haConstant.getAnswer().equalsIgnoreCase("1")) {
            answer = haConstant.getFirstOption();


        } else if (haConstant.getAnswer().equalsIgnoreCase("2")) {
            answer = haConstant.getSecondOption();

        } else if (haConstant.getAnswer().equalsIgnoreCase("3")) {
            answer = haConstant.getThirdOption();

        } else if (haConstant.getAnswer().equalsIgnoreCase("4")) {
            answer = haConstant.getFouroption();

        }


        switch (v.getId()) {

            case R.id.first_option:

                // The other options are disabled for this question; startFourAnimation enables
                // them again for the next one.
                option2.setClickable(false);
                option3.setClickable(false);
                option4.setClickable(false);
                if (answer.equalsIgnoreCase(String.valueOf(optionShuffelList.get(0)))) {
                    option1.setBackgroundResource(R.drawable.optionbg_green);
                    setPositivePoints();
                    correctAnsExplanation();


                } else {
                    // The deduction can come after wrongAnsExplanation because moving on is posted
                    // about 300 ms later, so points are deducted before the next question loads.
                    option1.setBackgroundResource(R.drawable.optionbg_red);
                    checkRightAnswerForShuffelOption();
                    wrongAnsExplanation();
                    setNegativePoints();


                }

                break;
            case R.id.second_option:
                option1.setClickable(false);
                option3.setClickable(false);
                option4.setClickable(false);

                if (answer.equalsIgnoreCase(String.valueOf(optionShuffelList.get(1)))) {
                    option2.setBackgroundResource(R.drawable.optionbg_green);
                    setPositivePoints();
                    correctAnsExplanation();

                } else {
                    option2.setBackgroundResource(R.drawable.optionbg_red);
                    checkRightAnswerForShuffelOption();
                    wrongAnsExplanation();
                    setNegativePoints();

                }
                break;

            case R.id.third_option:
                option1.setClickable(false);
                option2.setClickable(false);
                option4.setClickable(false);

                if (answer.equalsIgnoreCase(String.valueOf(optionShuffelList.get(2)))) {
                    option3.setBackgroundResource(R.drawable.optionbg_green);
                    setPositivePoints();
                    correctAnsExplanation();

                } else {
                    option3.setBackgroundResource(R.drawable.optionbg_red);
                    checkRightAnswerForShuffelOption();
                    wrongAnsExplanation();
                    setNegativePoints();


                }

                break;
            case R.id.four_option:

                option1.setClickable(false);
                option2.setClickable(false);
                option3.setClickable(false);

                if (answer.equalsIgnoreCase(String.valueOf(optionShuffelList.get(3)))) {
                    option4.setBackgroundResource(R.drawable.optionbg_green);
                    setPositivePoints();
                    correctAnsExplanation();


                } else {
                    option4.setBackgroundResource(R.drawable.optionbg_red);
                    checkRightAnswerForShuffelOption();
                    wrongAnsExplanation();
                    setNegativePoints();

                }
                break;

            // Skipping moves on without any change to the score.
            case R.id.skip_text:
                checkQuestionLimitAndLoadQuesetion();
                break;
            // Reached only while this activity is still the overlay's listener; the plus button
            // and the video setups replace it.
            case R.id.zoom_image_layout:
                previousLayout();
                break;


        }
    }

    /**
     * While a video is playing, a tap only stops it and leaves the overlay up. Otherwise the tap
     * hides the overlay.
     */
    private void previousLayout() {

        if (zoomVideoView.isPlaying()) {
            zoomVideoView.stopPlayback();
        } else {

            zoomImageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Marks green every slot whose text equals answer, ignoring case. It reads only as many slots
     * as optionShuffelList holds, so a two-option question never reads index 2. Two slots with the
     * same text would both turn green.
     */
    private void checkRightAnswerForShuffelOption() {

        if (answer.equalsIgnoreCase(optionShuffelList.get(0))) {

            option1.setBackgroundResource(R.drawable.optionbg_green);
        }
        if (answer.equalsIgnoreCase(optionShuffelList.get(1))) {

            option2.setBackgroundResource(R.drawable.optionbg_green);
        }
        if (optionShuffelList.size() == 3) {
            if (answer.equalsIgnoreCase(optionShuffelList.get(2))) {

                option3.setBackgroundResource(R.drawable.optionbg_green);
            }
        }
        if (optionShuffelList.size() == 4) {
            if (answer.equalsIgnoreCase(optionShuffelList.get(2))) {

                option3.setBackgroundResource(R.drawable.optionbg_green);
            }
            if (answer.equalsIgnoreCase(optionShuffelList.get(3))) {

                option4.setBackgroundResource(R.drawable.optionbg_green);
            }
        }
    }


    private void checkrightanswer() {
        for (int i = 0; i < haConstant.getOptionSize(); i++) {


            if (i == Integer.parseInt(haConstant.getAnswer())) {
                option1.setBackgroundResource(R.drawable.optionbg_green);
                break;
            }
            if (i == Integer.parseInt(haConstant.getAnswer())) {
                option2.setBackgroundResource(R.drawable.optionbg_green);
                break;
            }
            if (i == Integer.parseInt(haConstant.getAnswer())) {
                option3.setBackgroundResource(R.drawable.optionbg_green);
                break;
            }
            if (i == Integer.parseInt(haConstant.getAnswer())) {
                option4.setBackgroundResource(R.drawable.optionbg_green);
                break;
            }
        }
    }





    //Answer status
    TextView answerStatusTextView;

    TextView txtpoints;
    /**
     * Plays the right sound when sound is on, then saves the new score, the current question
     * number and the progress percentage. Example: a stored score of 20 with positive points "10"
     * shows and stores 30, and with a totalPoint of 150 the progress becomes 20.
     */
    private void setPositivePoints() {

            Log.d("setPositivePoints", "setPositivePoints");
            if (isSoundOn) {
                if (mp != null) {
                    mp.release();
                }
                mp = MediaPlayer.create(getApplicationContext(), R.raw.right);
                mp.start();
            } else {
                Log.d("sound", "Sound is off");
            }

            // Adds to the stored category score, which setNegativePoints keeps equal to the
            // displayed one.
            int positivePoints = Integer.parseInt(haConstant.getPositivePoints());
            int score = scorePreferenceOffline.getInt("Quiz_Categories_Offline" + categoryId, 0) + positivePoints;
            pointsTV.setText(String.valueOf(score));

            scorePreferenceOfflineEditor.putInt("Quiz_Questions_No" + categoryId, questionNo);
            scorePreferenceOfflineEditor.commit();

            scorePreferenceOfflineEditor.putInt("Quiz_Categories_Offline" + categoryId, score);
            scorePreferenceOfflineEditor.commit();
            putProgressPreferenceOffline();


    }


    /**
     * Plays the wrong sound when sound is on, then lowers the score. Example: a shown score of 30
     * with negative points "5" shows and stores 25. Progress is not recomputed here, so the stored
     * percentage keeps the value from the last right answer.
     */
    private void setNegativePoints() {

        if (isSoundOn) {
            if (mp != null) {
                mp.release();
            }
            mp = MediaPlayer.create(getApplicationContext(), R.raw.wrong);
            mp.start();
        } else {
            Log.d("sound", "Sound is off");
        }

        // Deducts from the displayed points and stores the result, which can go below zero.
        int oldPoint = Integer.parseInt(pointsTV.getText().toString());
        int newScore = oldPoint - Integer.parseInt(haConstant.getNegativePoints());
        pointsTV.setText(String.valueOf(newScore));
        scorePreferenceOfflineEditor.putInt("Quiz_Categories_Offline" + categoryId, newScore);
        scorePreferenceOfflineEditor.commit();

    }


    /**
     * Moves past the current question after an answer, a skip, a timeout, or the closing of an
     * explanation or video. Animations stop at once. After about 300 ms the timers are cancelled,
     * and then the round ends when questionNo as text equals maxQuestionLimit; otherwise the next
     * question is loaded.
     */
    private void checkQuestionLimitAndLoadQuesetion() {
        option1.clearAnimation();
        option2.clearAnimation();
        option3.clearAnimation();
        option4.clearAnimation();
        Handler timerHandler3 = new Handler();
        Runnable timerRunnable3 = new Runnable() {
            public void run() {
                timerHandler3.removeCallbacks(this);
                if (timer != null) {
                    timer.cancel();
                }
                if (countDownTimer != null) {
                    countDownTimer.cancel();

                }

                // Round end. TOTAL_SCORE grows by the whole score on a category's first finish,
                // and by the improvement when a finish beats the high score. Example: a high score
                // of 40 and a score of 55 add 15, while a score of 30 adds nothing. A stored high
                // score of 0 counts as no earlier finish.
                if (maxQuestionLimit.equalsIgnoreCase(String.valueOf(questionNo))) {
                    int score = Integer.parseInt(pointsTV.getText().toString());
                    int totalScore = scorePreferenceOffline.getInt("TOTAL_SCORE", 0);

                    int highestScore = scorePreferenceOffline.getInt("HIGHT_SCORE" + categoryId, 0);

                    if (highestScore == 0) {
                        totalScore = totalScore + score;
                    } else if (highestScore != 0 && highestScore < score) {
                        int difference = score - highestScore;
                        totalScore = totalScore + difference;
                    }

                    scorePreferenceOfflineEditor.putInt("TOTAL_SCORE", totalScore);
                    scorePreferenceOfflineEditor.commit();

                    // FINISHED makes the next visit restart the category from question 1; in timer
                    // mode the score also starts again from 0.
                    scorePreferenceOfflineEditor.putInt("FINISHED" + categoryId, 1);
                    scorePreferenceOfflineEditor.commit();

                    if ((highestScore == 0) || (highestScore < score)) {

                        scorePreferenceOfflineEditor.putInt("HIGHT_SCORE" + categoryId, score);
                        scorePreferenceOfflineEditor.commit();
                    }

                    // The leaderboard value is the sum of the stored high scores over the saved
                    // category list. An absent or empty list gives 0.
                    List<CategoryOnline> categoriesList = tinyDB.getListTotalCategory("list_total_categories", CategoryOnline.class);

                    int leaderBoardTotalPoints = 0;

                    if (categoriesList != null && categoriesList.size() > 0) {

                        for (CategoryOnline categoriesItems : categoriesList) {

                            String categoID = categoriesItems.getCatID();

                            int highscoreSP = scorePreferenceOffline.getInt("HIGHT_SCORE" + categoID, 0);


                            leaderBoardTotalPoints = leaderBoardTotalPoints + highscoreSP;


                        }
                    }
                    // A score is submitted only while the Games client is connected; the round
                    // ends the same way either way.
                    if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                        putOnlineLeaderBoardSharedPreference(leaderBoardTotalPoints + "");

                    }



                    // The high-score screen receives the round score as a string, and finish()
                    // removes this activity from the back stack.
                    Intent intent = new Intent(getApplicationContext(), HAHighScoreActivity.class);
                    intent.putExtra("total_score", "" + score);
                    intent.putExtra("categoryID", categoryId);
                    intent.putExtra("title", title);
                    startActivity(intent);
                    finish();
                } else {
                    // Next question: the options stay hidden until the slide-ins show them, and
                    // the index moves on. A fresh HAConstant receives the question at the new
                    // index before loadQuestions saves and shows it. From here on the activity no
                    // longer reads the application object.
                    option1.setVisibility(View.INVISIBLE);
                    option2.setVisibility(View.INVISIBLE);
                    option3.setVisibility(View.INVISIBLE);
                    option4.setVisibility(View.INVISIBLE);
                    playQuestions = playQuestions + 1;
                    haConstant = new HAConstant();

                    RandomQuestions.loadfirstQuizcategory(haConstant, posts, playQuestions + "");

                    if (timer != null) {
                        timer.cancel();
                    }
                    if (timer2 != null) {
                        timer2.cancel();
                    }

                    loadQuestions();


                }
            }
        };

        timerHandler3.postAtTime(timerRunnable3, System.currentTimeMillis() + 300);
        timerHandler3.postDelayed(timerRunnable3, 300);

    }


    /**
     * Chooses what follows a right answer. With no explanation text (null, empty or the text
     * "null"), a video question plays its second video and other questions move on. With text,
     * both explanation texts are first cleared on haConstant. Then, if explanations are on, the
     * countdowns stop in timer mode and the text is shown. Otherwise a video question plays its
     * second video and others move on.
     */
    private void correctAnsExplanation() {
        explanation = haConstant.getCorrectAnsExp();

        if (explanation == null || explanation.isEmpty() || explanation.equals("null")) {
            if (haConstant.getMediaType().equals("3")) {
                playVideoTwoCorrect();
            } else {
                checkQuestionLimitAndLoadQuesetion();
            }
        } else {

            haConstant.setCorrectAnsExp("");
            haConstant.setWrongAnsExp("");

            if (isExplanationOn) {

                if (timerRequired) {
                    if (timer != null) {

                        timer.cancel();
                    }
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    if (timer2 != null) {
                        timer2.cancel();
                    }

                }
                showExplanation();

            } else if (haConstant.getMediaType().equals("3")) {
                playVideoTwoCorrect();
            } else {
                checkQuestionLimitAndLoadQuesetion();
            }

        }
    }


    MediaController mediaController;

    String extension;
    int pictureId;

    /**
     * Plays the question's second video in the zoom overlay after a right answer, and moves on
     * when the video ends or the overlay is tapped. A getMedia_url_two of exactly "media/",
     * compared ignoring case, counts as no second video and moves on at once. The question
     * countdown is cancelled first, so it cannot time out during the video.
     */
    public void playVideoTwoCorrect() {
        if (!haConstant.getMedia_url_two().equalsIgnoreCase("media/")) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }

            zoomVideoView = (EMVideoView) findViewById(R.id.question_video_play);

            progress_bar.setVisibility(View.VISIBLE);
            zoomImageLayout.setVisibility(View.VISIBLE);

            zoomImage.setVisibility(View.GONE);
            zoomVideoView.setVisibility(View.VISIBLE);

            // A video still playing from the intro or the zoom view is reset before the new path
            // is set.
            if (zoomVideoView.isPlaying()) {
                zoomVideoView.reset();
            }

            String videoUrl = Constant.LINK_THUMB + haConstant.getMedia_url_two();
            mediaController.setAnchorView(zoomVideoView);
            zoomVideoView.setVideoPath(videoUrl.replaceAll(" ", "%20"));

            zoomVideoView.requestFocus();

            zoomVideoView.setOnPreparedListener(new OnPreparedListener() {
                @Override
                public void onPrepared() {
                    zoomVideoView.start();
                    progress_bar.setVisibility(View.GONE);

                }
            });

            zoomVideoView.setOnCompletionListener(new OnCompletionListener() {
                @Override
                public void onCompletion() {

                    zoomImageLayout.setVisibility(View.GONE);
                    zoomVideoView.setVisibility(View.GONE);
                    progress_bar.setVisibility(View.GONE);

                    checkQuestionLimitAndLoadQuesetion();

                }
            });
            // Replaces the overlay listener, so a tap stops the video and moves on, the same as
            // completion.
            zoomImageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    zoomVideoView.stopPlayback();
                    zoomImageLayout.setVisibility(View.GONE);
                    zoomVideoView.setVisibility(View.GONE);
                    progress_bar.setVisibility(View.GONE);

                    checkQuestionLimitAndLoadQuesetion();


                }
            });
        } else {
            checkQuestionLimitAndLoadQuesetion();
        }

    }

    /**
     * Text shown by showExplanation, taken from haConstant before both explanation fields are
     * cleared.
     */
    String explanation;

    /**
     * Works like correctAnsExplanation but for a wrong answer, with no second video. Without
     * explanation text, or with explanations off, the game moves on directly.
     */
    private void wrongAnsExplanation() {

        explanation = haConstant.getWrongAnsExp();

        if (explanation == null || explanation.isEmpty() || explanation.equals("null")) {
            checkQuestionLimitAndLoadQuesetion();
        } else {

            haConstant.setCorrectAnsExp("");
            haConstant.setWrongAnsExp("");


            if (isExplanationOn) {
                if (timerRequired) {
                    if (timer != null) {
                        timer.cancel();
                    }
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    if (timer2 != null) {
                        timer2.cancel();
                    }
                }
                showExplanation();

            } else {
                checkQuestionLimitAndLoadQuesetion();
            }

        }
    }



    /**
     * Shows the explanation overlay with the options disabled. The game waits until the overlay is
     * tapped, because in timer mode the countdowns were cancelled before this call.
     */
    private void showExplanation() {

        option1.setClickable(false);
        option2.setClickable(false);
        option3.setClickable(false);
        option4.setClickable(false);


        explanationLayout.setVisibility(View.VISIBLE);
        explanationText.setVisibility(View.VISIBLE);
        explanationText.setText(explanation);



        explanationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                explanationLayout.setVisibility(View.GONE);

                checkQuestionLimitAndLoadQuesetion();
            }
        });

    }


    /**
     * Shows the question already placed in haConstant. It draws a key with randomNumber, sets the
     * displayed number to playQuestions + 1 and saves playQuestions as the resume index. It then
     * calls the JSON loader through haSetQuestion with the category's file name, the drawn key and
     * the application context. Example: category 7 at index 2 shows 3 and passes
     * "Quiz_Category_7.json". In timer mode, a video question plays its first video before the
     * countdown starts; other questions start the countdown at once.
     */
    private void loadQuestions() {
        randomNumber();
        questionNo = playQuestions + 1;
        progress_bar.setVisibility(View.GONE);
        atQuestionTv.setText(String.valueOf(questionNo));
        questionImage.setVisibility(View.GONE);
        // Saved before the question is set, so leaving at this point resumes at this question.
        scorePreferenceOfflineEditor.putInt("Quiz_Questions_Number" + categoryId, playQuestions);
        scorePreferenceOfflineEditor.commit();


        Class<?>[] parameterTypes = new Class[] {String.class, String.class,Context.class};


        haSetQuestion("com.quanevo.utils.JsonClass", "jsonFunction",parameterTypes, new Object[]{"Quiz_Category_" + categoryId + ".json", dupWord,context});

        // The option draw lists start empty for each question.
        nonDuplicateListOptions.clear();
        wordDulicateListOptions.clear();



        if (timerRequired) {
            if(haConstant.getMediaType().equalsIgnoreCase("3")) {
                zoomVideoView = (EMVideoView) findViewById(R.id.question_video_play);
                progress_bar.setVisibility(View.VISIBLE);
                fondovideo.setVisibility(View.VISIBLE);
                zoomImageLayout.setVisibility(View.VISIBLE);
                zoomImage.setVisibility(View.GONE);
                zoomVideoView.setVisibility(View.VISIBLE);
                // Posted, so the video setup runs after the current pass on the main thread;
                // fondovideo stays shown until the runnable runs.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (zoomVideoView.isPlaying()) {
                            zoomVideoView.release();
                        }
                        String videoUrl = Constant.LINK_THUMB + haConstant.getMedia_url_one();
                        mediaController.setAnchorView(zoomVideoView);
                        zoomVideoView.setVideoURI(Uri.parse(videoUrl.replaceAll(" ", "%20")));
                        zoomVideoView.requestFocus();
                        fondovideo.setVisibility(View.GONE);
                        zoomVideoView.setOnPreparedListener(new OnPreparedListener() {
                            @Override
                            public void onPrepared() {
                                zoomVideoView.start();
                                progress_bar.setVisibility(View.GONE);
                            }
                        });

                        // This question's countdown starts only once the intro video ends or is
                        // dismissed.
                        zoomVideoView.setOnCompletionListener(new OnCompletionListener() {
                            @Override
                            public void onCompletion() {

                                zoomVideoView.stopPlayback();
                                zoomImageLayout.setVisibility(View.GONE);
                                zoomVideoView.setVisibility(View.GONE);
                                progress_bar.setVisibility(View.GONE);

                                if (timer != null) {
                                    timer.cancel();
                                }
                                if (timer2 != null) {
                                    timer2.cancel();
                                }
                                loadCountDownAnimation();
                            }
                        });

                        zoomImageLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                zoomVideoView.stopPlayback();
                                zoomImageLayout.setVisibility(View.GONE);
                                zoomVideoView.setVisibility(View.GONE);
                                progress_bar.setVisibility(View.GONE);

                                if (timer != null) {
                                    timer.cancel();
                                }
                                if (timer2 != null) {
                                    timer2.cancel();
                                }

                                loadCountDownAnimation();

                            }
                        });


                    }
                });

            }
            else
            {
                loadCountDownAnimation();
            }



        } else {

            // Without a timer there is no countdown, and the question waits for a tap or a skip.
            countDownProgress.setVisibility(View.GONE);
        }


    }



    /**
     * Connects the Games client each time the activity starts; onDestroy disconnects it.
     */
    @Override
    protected void onStart() {
        super.onStart();


        mGoogleApiClient.connect();



    }


    @Override
    public void onConnected(Bundle connectionHint) {

    }

    /**
     * Reconnects right away after a suspension.
     */
    @Override
    public void onConnectionSuspended(int i) {
        mGoogleApiClient.connect();

    }


    /**
     * Ends a sign-in resolution: both flags are cleared, a successful result reconnects, and any
     * other result shows a short message. Other request codes, such as the leaderboard screen's
     * 5001, only reach the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == RC_SIGN_IN) {
            mSignInClicked = false;
            mResolvingConnectionFailure = false;
            if (resultCode == RESULT_OK) {
                mGoogleApiClient.connect();
            } else {

                Toast.makeText(this, "No se ha podido conectar a Google Play Juegos, prueba de nuevo m\u00e1s tarde.", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Starts a sign-in resolution when mSignInClicked or mAutoStartSignInFlow is set, and never
     * while a resolution is already in progress. Both flags are cleared first, so later failures
     * are left alone. The value returned by resolveConnectionFailure records whether a resolution
     * is now under way.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.d(TAG, "onConnectionFailed(): attempting to resolve");
        if (mResolvingConnectionFailure) {
            Log.d(TAG, "onConnectionFailed(): ignoring connection failure, already resolving.");
            return;
        }

        if (mSignInClicked || mAutoStartSignInFlow) {
            mAutoStartSignInFlow = false;
            mSignInClicked = false;
            mResolvingConnectionFailure = BaseGameUtils.resolveConnectionFailure(this,
                    mGoogleApiClient, result,
                    RC_SIGN_IN, getString(R.string.signin_other_error));
        }

    }



    /**
     * Submits the summed high scores to the leaderboard whose id haConstant holds, then opens the
     * leaderboards screen with request code 5001. highScore must be a decimal int string.
     */
    private void putOnlineLeaderBoardSharedPreference(String highScore) {

        Games.Leaderboards.submitScore(mGoogleApiClient,
                haConstant.getTotalWinsLeaderBoardId(),
                Integer.parseInt(highScore),
                "points");

        startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mGoogleApiClient), 5001);
    }



    /**
     * Releases what the activity holds: the Games connection, both sound players, the background
     * music service when sound is on, any running option animations and all timers.
     * loadSoundPreference rereads the sound setting here, so the service is stopped according to
     * the current value.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();


        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        Log.d("Destroy", "Destroy");
        if (mp != null) {
            mp.release();
        }
        if (mp2 != null) {
            mp2.release();
        }

        if (loadSoundPreference()) {
            stopService(new Intent(HAGameActivity.this, BackGroundMusicService.class));
        }
        option1.clearAnimation();
        option2.clearAnimation();
        option3.clearAnimation();
        option4.clearAnimation();

        if (timer != null) {
            timer.cancel();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (timer2 != null) {
            timer2.cancel();
        }

    }

    /**
     * Reads the purchase flag and the sound and explanation settings, and starts background music
     * when sound is on. These fields are first set here, before any answer can be scored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        laodAdsSharedPreference();
        if (loadSoundPreference()) {
            startService(new Intent(HAGameActivity.this, BackGroundMusicService.class));
        }

    }

    /**
     * Leaving the screen ends the visit. Music stops, the tap sound plays when sound is on, and
     * the activity finishes. When getShowAds is 1 and purchased is false, HAInterstitialAdActivity
     * starts first. With getShowAds at 0 the activity just finishes, and any other value leaves it
     * alive. Progress survives in the preferences.
     */
    @Override
    protected void onStop() {
        super.onStop();
        laodAdsSharedPreference();

        if (loadSoundPreference()) {
            stopService(new Intent(HAGameActivity.this, BackGroundMusicService.class));
        }

        if (isSoundOn) {
            mp2.start();
        }

        if(haConstant.getShowAds() == 1)
        {
            if(purchased)
            {

                finish();
            }
            else {
                Intent sp = new Intent(HAGameActivity.this, HAInterstitialAdActivity.class);
                startActivity(sp);
                // Turns off the transition animation, so the ad screen replaces this one without a
                // slide.
                overridePendingTransition(0, 0);
                finish();
            }
        }
        else if(haConstant.getShowAds() == 0)
        {

            finish();
        }

    }

    /**
     * Reads "purchase_add" from the "purchseadd" preferences, false when absent.
     */
    private void laodAdsSharedPreference() {

        SharedPreferences loadPreference = getSharedPreferences("purchseadd", 0);
        purchased = loadPreference.getBoolean("purchase_add", false);
    }

    /**
     * Refreshes isSoundOn and isExplanationOn from the "sound" preferences, both false when
     * absent, and returns the sound setting.
     */
    private Boolean loadSoundPreference() {


        SharedPreferences loadPreference = getSharedPreferences("sound", MODE_PRIVATE);


        isSoundOn = loadPreference.getBoolean("turnOnOff", false);
        isExplanationOn = loadPreference.getBoolean("explanationOnOff", false);


        return isSoundOn;
    }

    /**
     * Keys written to the "score_offline" preferences, each followed by the category id: FINISHED
     * (1 after a completed round), Quiz_Categories_Offline (score), Quiz_Questions_Number (resume
     * index), Quiz_Categories_Progress_Offline (percentage), Quiz_Questions_No and HIGHT_SCORE.
     * TOTAL_SCORE has no suffix. Every write is committed at once.
     */
    SharedPreferences scorePreferenceOffline;
    SharedPreferences.Editor scorePreferenceOfflineEditor;

    MediaPlayer mp2;




    /**
     * The option slide-ins name this activity as their listener. All three callbacks are empty, so
     * the sequence runs on the posted delays alone.
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * Exits the same way as onStop, but without calling the superclass; purchased is the value
     * read in the last onResume. When getShowAds is neither 0 nor 1, the back press does nothing.
     */
    @Override
    public void onBackPressed() {


        if (isSoundOn) {
            mp2.start();
        }




        if(haConstant.getShowAds() == 1)
        {
            if(purchased)
            {

                finish();
            }
            else {
                Intent sp = new Intent(HAGameActivity.this, HAInterstitialAdActivity.class);
                startActivity(sp);
                overridePendingTransition(0, 0);
                finish();
            }
        }
        else if(haConstant.getShowAds() == 0)
        {

            finish();
        }

    }

}
