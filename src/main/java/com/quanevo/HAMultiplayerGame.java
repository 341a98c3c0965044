/*
 * Runs a two-player, turn-based quiz match on Google Play Games, moving from sign-in and match
 * set-up to a category list, a timed round of questions and a result screen. Match state passes
 * between the two devices as a PeerTurn stored in the match data. turnCounter 0 marks the
 * creator's round and 1 the opponent's, who is sent to the same category and given the creator's
 * recorded question indexes. The match callbacks set flags such as isDoingTurn, firstTurnOver,
 * showResult, matchCompleted and firstFF, and setViewVisibility reads them to pick the screen.
 * Per-category scores and progress live in the "score_online" preferences.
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
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.quanevo.model.HACategory;
import com.quanevo.model.HAConstant;
import com.quanevo.model.Questions;
import com.quanevo.modellistener.ModelManagerListener;
import com.quanevo.modelmanager.ModelManager;
import com.quanevo.multiplayer.basegameutil.BaseGameUtils;
import com.quanevo.service.BackGroundMusicService;
import com.quanevo.utils.CircleImageView;
import com.quanevo.utils.RandomQuestions;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.EMVideoView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.leaderboard.Leaderboards.LoadPlayerScoreResult;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchUpdateReceivedListener;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer.CancelMatchResult;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer.InitiateMatchResult;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer.LeaveMatchResult;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer.UpdateMatchResult;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.StringTokenizer;

public class HAMultiplayerGame extends Activity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, AnimationListener, OnClickListener, OnInvitationReceivedListener, OnTurnBasedMatchUpdateReceivedListener {

	/**
	 * Holds the running score as text. Every score step reads it back with Integer.parseInt, so it
	 * may only ever hold a decimal integer, negative values included.
	 */
	private TextView pointsTV;
	TextView textPOint;
	/**
	 * True while this device holds the turn; setViewVisibility then shows the category list or a
	 * result instead of the match-up buttons. processResult and setGameplayUI set it; cancel,
	 * finish, back and the rematch paths clear it.
	 */
	public boolean isDoingTurn = false;
	public static final String TAG = "MultipleGamePlayer";
	/**
	 * Request codes that onActivityResult uses to tell the opponent picker, the match inbox and
	 * the sign-in resolution apart.
	 */
	static final int RC_SELECT_PLAYERS = 10000;
	static final int RC_LOOK_AT_MATCHES = 10001;
	private static final int RC_SIGN_IN = 9001;
	private String strtitle;
	/**
	 * The creator's question indexes joined with dots, copied from mTurnData.playedQuestion when
	 * the opponent's category starts automatically.
	 */
	String playedQuestionByFirstuser;
	/**
	 * Timer choice set by a category row; GameActivity copies it into timerRequired, which
	 * loadQuestions reads to decide whether a countdown runs.
	 */
	Boolean timerReq;
	int pictureId;
	/**
	 * Splits playedQuestionByFirstuser on "." for the opponent's round, and each question takes
	 * one token. It needs at least as many tokens as the question limit, or nextToken throws
	 * NoSuchElementException.
	 */
	StringTokenizer tokens;
	/**
	 * Scratch list for randomGenerator. Each draw is appended and removed again if it was already
	 * used, so between calls it holds at most the last accepted index.
	 */
	ArrayList<String> wordDulicateList;
	/**
	 * Index chosen by the latest randomGenerator pass; loadQuestions appends it to the creator's
	 * list of played indexes.
	 */
	String dupWord;
	/**
	 * Indexes from 0 to 4 already handed out in this round. Its size caps randomGenerator's
	 * retries once five distinct values are used.
	 */
	ArrayList<String> nonDuplicateList;
	VideoView questioncircleVideoView;
	ImageView plusImage;
	EMVideoView zoomVideoView;
	MediaController mediaController;
	ScrollView scrollquestion;
	int width = 0, height = 0;
	int size = 0;
	ImageView fondovideo;
	CircleImageView questionImage;
	String extension;
	private String colorCode;
	/**
	 * Text of the correct option, resolved from the answer code on every answer tap and reused by
	 * checkRightAnswerForShuffelOption to mark the right view.
	 */
	String answer = null;
	SharedPreferences.Editor scorePreferenceOnlineEditor;
	/**
	 * url_questions is the media URL of the question on screen, which the thumbnail thread also
	 * checks to drop a stale frame. maxQuestionLimit is the category's question count as text,
	 * compared as a string in checkAndLoadQuesetion.
	 */
	private String url_questions, maxQuestionLimit;
	private LinearLayout optionLayout;
	private TextView maxQuestionTV, maxTimeTV, skipQuestionTV;
	Animation animMove1, animMove2, animMove3, animMove4, animZoomIn, animMoveonResume1, animMoveonResume2, animMoveonResume3, animMoveonResume4;
	private TextView option1, option2, option3, option4, atQuestionTv;
	private ListView listView;
	/**
	 * Categories whose product id is empty. The list shows them, and the result screens search
	 * them by categoryId for the colour and title.
	 */
	private List<CategoryOnline> posts = new ArrayList<>();
	private List<HACategory> categoryList = new ArrayList<>();
	/**
	 * One-based number of the question on screen; loadQuestions sets it to playQuestions + 1 and
	 * shows it in atQuestionTv.
	 */
	int questionno = 1;
	/**
	 * The "score_online" preference file. Its keys are a fixed prefix plus categoryId for the
	 * running score, played count, best score, leaderboard total and progress percent, plus the
	 * shared FINISHED_MULTI flag.
	 */
	SharedPreferences scorePreferenceOnline;
	private String categoryId;
	/**
	 * Questions for the chosen category as parsed from the server JSON; passed with the played
	 * count to RandomQuestions.loadfirstQuizcategory before each question.
	 */
	private List<Questions> listQuestions = new ArrayList<>();
	private Context context;
	private ProgressBar progress_bar;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Zero-based count of questions done in this round. It is restored from preferences when a
	 * round resumes and raised by one before each following question.
	 */
	private int playQuestions = 0;
	MediaPlayer mp, mp2;
	CountDownProgress countDownProgress;
	CountDownTimer countDownTimer;
	private TextView questionTV;
	HAConstant haConstant;
	/**
	 * Option texts in the order they appear on option1 to option4. Answer taps find the right view
	 * by its index here. While it is still null, before the first question is set, answer taps do
	 * nothing.
	 */
	List<String> optionShuffelList;
	private ArrayList<CategoryOnline> listCategoriesFree = new ArrayList<>();
	private CustomListAdapterOnlineMultiplayer adapter;
	private boolean isSoundOn;
	private boolean mResolvingConnectionFailure = false;
	private AlertDialog mAlertDialog;
	/**
	 * Set when the creator hands the turn over. setViewVisibility then shows the waiting screen
	 * with the creator's score and clears the flag.
	 */
	Boolean firstTurnOver = false;
	private boolean mSignInClicked = false;
	CountDownTimer timer = null;
	/**
	 * The category's maximum score as text, used as the divisor in putProgressPreferenceOnline.
	 */
	private String totalPoint = "0";
	private boolean mAutoStartSignInFlow = true;
	/**
	 * Games client built in onCreate. It is connected in onStart and after a successful sign-in
	 * resolution, and disconnected on sign-out and in onDestroy.
	 */
	private GoogleApiClient mGoogleApiClient;
	/**
	 * Set when the opponent finishes the match. setViewVisibility then shows the final result
	 * built from firstUserScore and secondUserScore.
	 */
	Boolean showResult = false;
	Boolean purchased;
	private Boolean timerRequired;
	SharedPreferences moreCategoryPurchasePreference;
	int democount = 1;
	/**
	 * Match passed in the connection hint; when present, onConnected goes straight to updateMatch.
	 * A manual sign-in tap clears it.
	 */
	private TurnBasedMatch mTurnBasedMatch;
	/**
	 * Shared match state for the current turn, read from and written to the match data.
	 * onDoneClicked and updateMatch set it to null between turns, so code that reads turnCounter
	 * has to run while a turn is loaded.
	 */
	public PeerTurn mTurnData;
	/**
	 * The match that the last update or start refers to. Its id and participant list feed
	 * takeTurn, finishMatch, leaveMatchDuringTurn and rematch.
	 */
	public TurnBasedMatch mMatch;
	LinearLayout categoryScreen;
	RelativeLayout gameScreen;
	Button checkMatches;
	/**
	 * newScoreInd comes from the "total_score" extra and is added to the leaderboard score in
	 * loadScoreOfLeaderBoard. firstUserNAME and firstUserScore are the creator's name and score as
	 * text.
	 */
	String newScoreInd, firstUserNAME, firstUserScore;
	/**
	 * Time of the last accepted click from SystemClock.elapsedRealtime. The answer, inbox,
	 * start-match and quick-match handlers drop any click within 1000 ms of it.
	 */
	private long mLastClickTime = 0;
	LinearLayout startMatchButton, checkMatchButton, signOutMatchButton;
	Boolean exit = true;
	int peopleNewScore, sportNewScore, carNewScore;
	String peopleOldScore, sportOldScore, carOldScore;
	/**
	 * Values unpacked from a finished or cancelled match: userNameFF is the name stored by the
	 * last player to close a turn, firstScoreFF the creator's score and secondScoreFF the
	 * opponent's.
	 */
	String userNameFF, secondScoreFF, firstScoreFF;
	/**
	 * Leaderboard of the chosen category, taken from the category row's getLBID.
	 */
	String leaderBoardId;
	/**
	 * secondUserScore is the opponent's score as text. twitterData is the result sentence shown on
	 * the result screen and passed on when sharing.
	 */
	String secondUserScore, twitterData;
	CountDownTimer timer2;
	int ONE_SECOND_IN_MS = 1000;
	/**
	 * SigninFailedOk switches onClick from sign-in to answers once a round has started.
	 * currentlyPlaying makes back and home leave the match. matchUpLayout marks the
	 * start/check/sign-out screen. firstFF and matchCompleted select the result view for finished
	 * matches.
	 */
	Boolean SigninFailedOk = false, matchCompleted = false, firstFF = false, currentlyPlaying = false, matchCanceled = false, matchUpLayout = false;
	/**
	 * counter tracks accepted draws in randomGenerator. countputdata lets the opponent's final
	 * result submit the leaderboard score only once per round.
	 */
	int counter = 0, countputdata = 1, turnFinish;
	ImageView winLoseImage;
	/**
	 * Full-screen overlay for the enlarged picture or the playing video. Its click listener is
	 * replaced every time media is shown, so the last handler set decides what closing it does.
	 */
	RelativeLayout zoomImageLayout;
	private ImageView zoomImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; Android throws if content has
		// already been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.multiple_game);
		// The application object is cast to HAConstant. It holds the current question's fields and
		// is passed to RandomQuestions before each question.
		haConstant = (HAConstant) getApplicationContext();

		scorePreferenceOnline = getSharedPreferences("score_online", MODE_PRIVATE);
		scorePreferenceOnlineEditor = scorePreferenceOnline.edit();

		// Tap sound, played on button clicks when sound is on.
		mp2 = MediaPlayer.create(getApplicationContext(), R.raw.tap);

		Typeface typeFaceThin = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue Thin.ttf");
		Typeface typeFaceLight = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue Light.ttf");
		TextView tv = (TextView) findViewById(R.id.titleText);
		tv.setTypeface(typeFaceThin);

		maxQuestionTV = (TextView) findViewById(R.id.maxquestion);
		maxQuestionTV.setTypeface(typeFaceLight);

		pointsTV = (TextView) findViewById(R.id.maxpoints);
		pointsTV.setTypeface(typeFaceLight);
		atQuestionTv = (TextView) findViewById(R.id.atquestion);
		progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
		progress_bar.setVisibility(View.GONE);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		scrollquestion = (ScrollView) findViewById(R.id.scrollView);
		Intent nextPage = getIntent();
		// The total score extra is kept as text and parsed only when a leaderboard submission
		// needs it.
		newScoreInd = nextPage.getStringExtra("total_score");
		countDownProgress = (CountDownProgress) findViewById(R.id.donut_progress);
		mediaController = new MediaController(this);

		// Client for the Games API with the games scope; connection callbacks come back to this
		// activity. It is only built here, and onStart connects it.
		mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(Games.API).addScope(Games.SCOPE_GAMES)
				.build();

		// Created before any round so categoryActivity and checkAndLoadQuesetion can clear and
		// read it.
		playedQuestionbyFirstPlayerList = new ArrayList<String>();

		findViewById(R.id.sign_in_button).setOnClickListener(this);
		moreCategoryPurchasePreference = getSharedPreferences("purchasingCat", MODE_PRIVATE);
		startMatchButton = (LinearLayout) findViewById(R.id.start_match_layout);
		checkMatchButton = (LinearLayout) findViewById(R.id.check_match_layout);
		signOutMatchButton = (LinearLayout) findViewById(R.id.sign_out_match_layout);
		// Sign-out clears mSignInClicked, so a later connection failure is not treated as a
		// sign-in request, disconnects if connected and leaves through onHomePressedListner.
		signOutMatchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isSoundOn) {
					mp2.start();
				}
				mSignInClicked = false;
				Games.signOut(mGoogleApiClient);
				if (mGoogleApiClient.isConnected())
					mGoogleApiClient.disconnect();
				onHomePressedListner();
			}
		});

		Button startMatchTextView = (Button) findViewById(R.id.startMatchButton);
		startMatchTextView.setTypeface(typeFaceLight);

		Button checkGamesTextView = (Button) findViewById(R.id.checkGamesButton);
		checkGamesTextView.setTypeface(typeFaceLight);
		// Kept so onBackPressed can simulate a tap on this button from a result screen.
		checkMatches = checkGamesTextView;
		Button signOutButton = (Button) findViewById(R.id.sign_out_button);
		signOutButton.setTypeface(typeFaceLight);
		signOutButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isSoundOn) {
					mp2.start();
				}

				mSignInClicked = false;
				Games.signOut(mGoogleApiClient);
				if (mGoogleApiClient.isConnected())
					mGoogleApiClient.disconnect();
				onHomePressedListner();
			}
		});

		startMatchButton.setClickable(true);
		checkMatchButton.setClickable(true);
		signOutMatchButton.setClickable(true);
		winLoseImage = (ImageView) findViewById(R.id.win_lose_screen);
		categoryScreen = (LinearLayout) findViewById(R.id.category_screen);
		gameScreen = (RelativeLayout) findViewById(R.id.topRelativeLayout);
		option1 = (TextView) findViewById(R.id.first_option);
		option1.setTypeface(typeFaceLight);
		option2 = (TextView) findViewById(R.id.second_option);
		option2.setTypeface(typeFaceLight);
		option3 = (TextView) findViewById(R.id.third_option);
		option3.setTypeface(typeFaceLight);
		option4 = (TextView) findViewById(R.id.four_option);
		option4.setTypeface(typeFaceLight);
		LinearLayout resultHomeButton = (LinearLayout) findViewById(R.id.match_layout_home);
		resultHomeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				onHomePressedListner();
			}
		});

		// Both lists back randomGenerator and are cleared whenever the category screen opens.
		wordDulicateList = new ArrayList<String>();

		nonDuplicateList = new ArrayList<String>();

	}

	/**
	 * Shows the result to the match creator: firstScoreFF is this player's score, and
	 * secondScoreFF and userNameFF are the opponent's. Scores of zero or below are printed as 0.
	 * When the higher score is itself negative, the match is shown as a tie: 3 against -2 is a
	 * win, -1 against -4 a tie.
	 */
	void showFirstplayerResult() {
		LinearLayout resultLayout = (LinearLayout) findViewById(R.id.result_layout);
		matchUpLayout = false;
		resultLayout.setClickable(false);
		findViewById(R.id.matchup_layout).setVisibility(View.GONE);
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue Thin.ttf");
		final TextView resultTitle = (TextView) findViewById(R.id.result_title_text);
		resultTitle.setTypeface(tf);

		final TextView resultText = (TextView) findViewById(R.id.result_text);

		final TextView firstUser = (TextView) findViewById(R.id.first_player_points);
		firstUser.setVisibility(View.VISIBLE);

		final TextView secondUser = (TextView) findViewById(R.id.second_player_points);
		secondUser.setVisibility(View.VISIBLE);

		winLoseImage = (ImageView) findViewById(R.id.win_lose_screen);
		// Both score strings must be decimal integers. The cancelled-match path turns the "first"
		// placeholder into "0" before this runs.
		int firstScore = Integer.parseInt(firstScoreFF);
		int secondScore = Integer.parseInt(secondScoreFF);

		if (firstScore > secondScore) {

			if (Integer.parseInt(firstScoreFF) < 0) {
				resultText.setText("Habéis empatado!");
				winLoseImage.setImageResource(R.drawable.opponent);
				twitterData = "Habéis empatado!";
			} else {
				resultText.setText("Has ganado!");
				twitterData = "Has ganado!";
				winLoseImage.setImageResource(R.drawable.cup);
			}
			if (Integer.parseInt(firstScoreFF) > 0) {
				secondUser.setText("Has conseguido: " + firstScoreFF + " puntos");

			} else {
				secondUser.setText("You scored : 0 puntos");
			}
			if (Integer.parseInt(secondScoreFF) > 0) {
				firstUser.setText(userNameFF + " ha conseguido : " + secondScoreFF + " puntos");

			} else {
				firstUser.setText(userNameFF + " ha conseguido : " + "0 puntos");
			}

		} else if (firstScore < secondScore) {

			if (Integer.parseInt(secondScoreFF) < 0) {
				resultText.setText("Habéis empatado!");
				twitterData = "Habéis empatado!";
				winLoseImage.setImageResource(R.drawable.opponent);
			} else {
				resultText.setText("Vaya...has perdido");
				twitterData = "Vaya...has perdido";
				winLoseImage.setImageResource(R.drawable.lose);
			}

			if (Integer.parseInt(firstScoreFF) > 0) {
				secondUser.setText("Has conseguido: " + firstScoreFF + " puntos");

			} else {
				secondUser.setText("Has conseguido : 0 puntos");
			}
			if (Integer.parseInt(secondScoreFF) > 0) {
				firstUser.setText(userNameFF + " ha conseguido : " + secondScoreFF + " puntos");

			} else {
				firstUser.setText(userNameFF + " ha conseguido : " + "0 puntos");
			}
		} else if (firstScore == secondScore) {

			resultText.setText("Habéis empatado!");
			twitterData = "Habéis empatado!";
			winLoseImage.setImageResource(R.drawable.opponent);

			// The scores are equal in this branch, so printing secondScoreFF on this player's line
			// shows the same number as firstScoreFF.
			if (Integer.parseInt(firstScoreFF) > 0) {

				secondUser.setText("Has conseguido : " + secondScoreFF + " puntos");
			} else {
				secondUser.setText("Has conseguido : 0 puntos");
			}
			if (Integer.parseInt(secondScoreFF) > 0) {
				firstUser.setText(userNameFF + " ha conseguido : " + secondScoreFF + " puntos");

			} else {
				firstUser.setText(userNameFF + " ha conseguido : " + "0 puntos");
			}
		}

		// posts is filled only by categoryActivity. If no entry matches categoryId, the result
		// keeps the layout's own colour and title.
		resultLayout.setVisibility(View.VISIBLE);
		for (int i = 0; i < posts.size(); i++) {
			if (categoryId.equalsIgnoreCase(posts.get(i).getCatID())) {
				resultLayout.setBackgroundColor(Color.parseColor("#" + posts.get(i).getCatColor()));
				resultTitle.setText(posts.get(i).getCatName());
			}

		}

		LinearLayout resultHomeButton = (LinearLayout) findViewById(R.id.result_home_image1);
		resultHomeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				onHomePressedListner();
			}
		});

		ImageView twitterShare = (ImageView) findViewById(R.id.result_twitter_image);
		twitterShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isSoundOn) {
					mp2.start();
				}

				shareScoreOnTwitter();
			}
		});
		ImageView fbShare = (ImageView) findViewById(R.id.fb_image);
		fbShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isSoundOn) {
					mp2.start();
				}
				shareToFacebook();
			}
		});
		// The new-match and rematch buttons are hidden here. The result views are shared with
		// setViewVisibility, which shows these buttons in other states.
		Button newMatch = (Button) findViewById(R.id.new_match);
		newMatch.setVisibility(View.INVISIBLE);

		Button rematch = (Button) findViewById(R.id.rematch);
		rematch.setVisibility(View.INVISIBLE);

	}

	/**
	 * Shows the result to the player who finished the match: secondScoreFF is this player's score,
	 * and firstScoreFF and firstUserNAME are the creator's. Non-positive scores print as 0: 0
	 * against 7 shows a loss, and 7 against 0 a win.
	 */
	void showSecondPlayerResult() {
		LinearLayout resultLayout = (LinearLayout) findViewById(R.id.result_layout);
		resultLayout.setClickable(false);
		findViewById(R.id.matchup_layout).setVisibility(View.GONE);
		matchUpLayout = false;
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue Thin.ttf");
		final TextView resultTitle = (TextView) findViewById(R.id.result_title_text);
		resultTitle.setTypeface(tf);

		final TextView resultText = (TextView) findViewById(R.id.result_text);

		final TextView secondUser = (TextView) findViewById(R.id.second_player_points);
		secondUser.setVisibility(View.VISIBLE);

		final TextView firstUser = (TextView) findViewById(R.id.first_player_points);
		firstUser.setVisibility(View.VISIBLE);

		winLoseImage = (ImageView) findViewById(R.id.win_lose_screen);
		if (Integer.parseInt(secondScoreFF) > Integer.parseInt(firstScoreFF)) {

			if (Integer.parseInt(secondScoreFF) < 0) {
				resultText.setText("Habéis empatado!");
				twitterData = "Habéis empatado!";
				winLoseImage.setImageResource(R.drawable.opponent);
			} else {
				resultText.setText("Has ganado!");
				twitterData = "Has ganado!";
				winLoseImage.setImageResource(R.drawable.cup);
			}
			if (Integer.parseInt(secondScoreFF) > 0) {
				firstUser.setText("Has conseguido : " + secondScoreFF + " puntos");

			} else {
				firstUser.setText("Has conseguido : 0 puntos");
			}
			if (Integer.parseInt(firstScoreFF) > 0) {
				secondUser.setText(firstUserNAME + " ha conseguido : " + firstScoreFF + " puntos");

			} else {
				secondUser.setText(firstUserNAME + " ha conseguido : " + "0 puntos");
			}

		} else if (Integer.parseInt(secondScoreFF) < Integer.parseInt(firstScoreFF)) {

			if (Integer.parseInt(secondScoreFF) < 0) {
				resultText.setText("Habéis empatado!");
				twitterData = "Habéis empatado!";
				winLoseImage.setImageResource(R.drawable.opponent);
			} else {
				resultText.setText("Vaya..has perdido");
				twitterData = "Vaya..has perdido";
				winLoseImage.setImageResource(R.drawable.lose);
			}

			if (Integer.parseInt(secondScoreFF) > 0) {
				firstUser.setText("Has conseguido : " + secondScoreFF + " puntos");

			} else {
				firstUser.setText("Has conseguido : 0 puntos");
			}

			if (Integer.parseInt(firstScoreFF) > 0) {

				secondUser.setText(firstUserNAME + " ha conseguido : " + firstScoreFF + " puntos");
			} else {
				secondUser.setText(firstUserNAME + " ha conseguido : " + "0 puntos");
			}
		} else if (Integer.parseInt(firstScoreFF) == Integer.parseInt(secondScoreFF)) {

			resultText.setText("Habéis empatado!");
			twitterData = "Habéis empatado!";
			winLoseImage.setImageResource(R.drawable.opponent);
			if (Integer.parseInt(secondScoreFF) > 0) {
				firstUser.setText("Has conseguido : " + secondScoreFF + " puntos");
			} else {
				firstUser.setText("Has conseguido : 0 puntos");
			}
			if (Integer.parseInt(firstScoreFF) > 0) {
				secondUser.setText(firstUserNAME + " ha conseguido : " + firstScoreFF + " puntos");

			} else {
				secondUser.setText(firstUserNAME + " ha conseguido : " + "0 puntos");
			}
		}

		resultLayout.setVisibility(View.VISIBLE);
		for (int i = 0; i < posts.size(); i++) {
			if (categoryId.equalsIgnoreCase(posts.get(i).getCatID())) {
				resultLayout.setBackgroundColor(Color.parseColor("#" + posts.get(i).getCatColor()));
				resultTitle.setText(posts.get(i).getCatName());
			}

		}

		LinearLayout resultHomeButton = (LinearLayout) findViewById(R.id.result_home_image1);
		resultHomeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				onHomePressedListner();
			}
		});

		ImageView twitterShare = (ImageView) findViewById(R.id.result_twitter_image);
		twitterShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isSoundOn) {
					mp2.start();
				}
				shareScoreOnTwitter();
			}
		});

		ImageView fbShare = (ImageView) findViewById(R.id.fb_image);
		fbShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isSoundOn) {
					mp2.start();
				}
				shareToFacebook();
			}
		});

		Button newMatch = (Button) findViewById(R.id.new_match);
		newMatch.setVisibility(View.INVISIBLE);

		Button rematch = (Button) findViewById(R.id.rematch);
		rematch.setVisibility(View.INVISIBLE);
	}

	/**
	 * Resets the round state and shows the categories fetched from the server. For the opponent
	 * (turnCounter 1), a spinner covers the step, because the adapter starts the creator's
	 * category by itself once the rows are bound.
	 */
	void categoryActivity() {

		// The draw counter and the used-index lists restart, so each round gets fresh indexes from
		// 0 to 4.
		counter = 0;

		if (playedQuestionbyFirstPlayerList.size() > 0) {
			playedQuestionbyFirstPlayerList.clear();
		}

		if (nonDuplicateList.size() > 0) {
			nonDuplicateList.clear();
		}

		if (wordDulicateList.size() > 0) {
			wordDulicateList.clear();
		}

		currentlyPlaying = true;

		if (mTurnData.turnCounter == 1) {

			categoryScreen.setVisibility(View.INVISIBLE);
			showSpinner();
		}
		questionno = 1;
		option1.setVisibility(View.INVISIBLE);
		option2.setVisibility(View.INVISIBLE);
		option3.setVisibility(View.INVISIBLE);
		option4.setVisibility(View.INVISIBLE);
		// The category screen is made visible again even for the opponent. The adapter's
		// auto-start check requires it to be visible and hides it itself before starting.
		gameScreen.setVisibility(View.GONE);
		categoryScreen.setVisibility(View.VISIBLE);

		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue Thin.ttf");
		TextView tv = (TextView) findViewById(R.id.category_title_text);
		tv.setTypeface(tf);
		listView = (ListView) findViewById(R.id.category_listview);

		// The category JSON arrives in onSuccess as the object's string form and is parsed with
		// Gson.
		ModelManager.getListCategories(HAMultiplayerGame.this, false, new ModelManagerListener() {

			@Override
			public void onSuccess(Object object) {
				Gson gson = new GsonBuilder().create();
				Type listType = new TypeToken<List<CategoryOnline>>() {
				}.getType();
				listCategoriesFree = gson.fromJson(object.toString(), listType);
				posts.clear();

				// Only categories with an empty product id are offered here; rows with any other
				// product id are left out.
				for (int i = 0; i < listCategoriesFree.size(); i++) {
					if (listCategoriesFree.get(i).getProductID().equals("")) {
						posts.add(listCategoriesFree.get(i));
					}
				}

				// A new adapter is built on every load. Binding its rows can start the opponent's
				// round, see getView.
				adapter = new CustomListAdapterOnlineMultiplayer(HAMultiplayerGame.this, posts);
				Animation animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
				LayoutAnimationController listAnimation = new LayoutAnimationController(animFadein, 0.8f);
				listView.setLayoutAnimation(listAnimation);
				listView.startLayoutAnimation();

				listView.setAdapter(adapter);

			}

			@Override
			public void onError(VolleyError error) {
				// Removes the spinner that the opponent's path showed, so the message and the list
				// are visible.
				dismissSpinner();
				Toast.makeText(getApplicationContext(), "Se necesita conexión a internet para jugar, comprueba tus ajustes de red.", Toast.LENGTH_LONG).show();
			}
		});
		LinearLayout backButton = (LinearLayout) findViewById(R.id.back_buttonimage);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				onHomePressedListner();
			}
		});

	}

	/**
	 * During a round or on the match-up screen, back leaves through onHomePressedListner, which
	 * also leaves an active match. On any other screen, such as a result, it clears the match
	 * flags, hides the result, redraws the screen and simulates a tap on the check-games button.
	 */
	public void onBackPressed() {
		if (currentlyPlaying) {

			onHomePressedListner();

		} else if (matchUpLayout) {

			onHomePressedListner();

		} else {
			matchCompleted = false;
			showResult = false;
			isDoingTurn = false;
			firstFF = false;
			matchCanceled = false;
			findViewById(R.id.result_layout).setVisibility(View.GONE);
			setViewVisibility();
			checkMatches.performClick();
		}

	}

	/**
	 * Preferences are read again on every resume, so a change to the sound or ad-purchase setting
	 * takes effect on return.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		laodAdsSharedPreference();
		loadSoundPreference();
	}

	/**
	 * Caches the ad-purchase flag in purchased for onHomePressedListner; false when it was never
	 * stored.
	 */
	private Boolean laodAdsSharedPreference() {
		SharedPreferences purchasePreference = getSharedPreferences("purchseadd",
				Context.MODE_PRIVATE);
		purchased = purchasePreference.getBoolean("purchase_add", false);
		return purchased;
	}

	/**
	 * Stores the running score as a whole percentage of the category total using integer division:
	 * 45 of 150 gives 30. totalPoint must be non-zero, and a negative running score stores a
	 * negative percent.
	 */
	private void putProgressPreferenceOnline() {
		String categoryPercentage = "Quiz_Categories_Progress_Online" + categoryId;
		int percent = (Integer.parseInt(pointsTV.getText().toString()) * 100) / Integer.parseInt(totalPoint);
		scorePreferenceOnlineEditor.putInt(categoryPercentage, percent);
		scorePreferenceOnlineEditor.commit();
	}

	/**
	 * Starts a round for the chosen category. It prepares the game views, restores the saved
	 * running score and question count unless the last round ended, downloads the questions, and
	 * after countDownTimer2's one-second wait shows the first one. A category row must have set
	 * the colour, title, limit, ids and total first.
	 */
	void GameActivity() {

		showSpinner();

		if (isSoundOn) {
			Intent intent = new Intent(this, BackGroundMusicService.class);
			startService(intent);
		}

		currentlyPlaying = true;
		// Lets the opponent's final result submit the leaderboard score again for this round.
		countputdata = 1;
		// From here on, onClick handles answers instead of the sign-in button.
		SigninFailedOk = true;
		gameScreen.setVisibility(View.GONE);
		categoryScreen.setVisibility(View.INVISIBLE);

		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue Thin.ttf");
		Typeface typeFaceLight = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue Light.ttf");
		TextView tv = (TextView) findViewById(R.id.titleText);
		tv.setTypeface(tf);

		maxQuestionTV.setTypeface(typeFaceLight);

		maxTimeTV = (TextView) findViewById(R.id.maxtime);
		optionLayout = (LinearLayout) findViewById(R.id.bottom_option_layout);
		atQuestionTv.setTypeface(typeFaceLight);
		plusImage = (ImageView) findViewById(R.id.plus_image);
		questionImage = (CircleImageView) findViewById(R.id.questionImage);
		option1.setOnClickListener(this);
		option2.setOnClickListener(this);
		option3.setOnClickListener(this);
		option4.setOnClickListener(this);

		zoomImage = (ImageView) findViewById(R.id.zoom_image);
		zoomImageLayout = (RelativeLayout) findViewById(R.id.zoom_image_layout);
		zoomVideoView = (EMVideoView) findViewById(R.id.question_video_play);
		fondovideo = (ImageView) findViewById(R.id.fondovideo);
		progress_bar.setVisibility(View.GONE);

		zoomImageLayout.setOnClickListener(this);
		zoomImageLayout.setVisibility(View.GONE);
		fondovideo.setVisibility(View.GONE);
		questionTV = (TextView) findViewById(R.id.question_text);
		questionTV.setTypeface(tf);

		textPOint = (TextView) findViewById(R.id.textPoints);
		textPOint.setTypeface(tf);

		// colorCode must be a colour string prefixed with "#", as the adapter builds it, or
		// Color.parseColor throws IllegalArgumentException.
		haConstant.setColor(colorCode);
		questioncircleVideoView = (VideoView) findViewById(R.id.videoView);

		gameScreen.setBackgroundColor(Color.parseColor(colorCode));
		tv.setText(strtitle);
		maxQuestionTV.setText(maxQuestionLimit);
		timerRequired = timerReq;

		// The badge opens the question's media full-screen: the video for media type "3",
		// otherwise the picture. Closing the overlay cancels timer and timer2 but leaves the
		// question countdown running.
		plusImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (haConstant.getMediaType().equalsIgnoreCase("3")) {
					zoomVideoView = (EMVideoView) findViewById(R.id.question_video_play);
					progress_bar.setVisibility(View.VISIBLE);
					zoomImageLayout.setVisibility(View.VISIBLE);
					zoomImage.setVisibility(View.GONE);
					zoomVideoView.setVisibility(View.VISIBLE);
					String media_url1 = Constant.LINK_THUMB + haConstant.getMedia_url_one();
					mediaController.setAnchorView(zoomVideoView);
					zoomVideoView.setVideoPath(media_url1.replaceAll(" ", "%20"));
					zoomVideoView.setOnPreparedListener(new OnPreparedListener() {
						@Override
						public void onPrepared() {
							zoomVideoView.start();
							progress_bar.setVisibility(View.GONE);
						}
					});
					zoomImageLayout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							zoomVideoView.stopPlayback();
							zoomImageLayout.setVisibility(View.GONE);
							zoomVideoView.setVisibility(View.GONE);
							progress_bar.setVisibility(View.GONE);
							if (timer != null)
								timer.cancel();
							if (timer2 != null)
								timer2.cancel();
						}
					});
				} else {
					zoomVideoView.setVisibility(View.GONE);
					zoomImageLayout.setVisibility(View.VISIBLE);
					zoomImage.setVisibility(View.VISIBLE);
					Picasso.with(HAMultiplayerGame.this).load(Constant.LINK_THUMB + haConstant.getPictureORVideo()).into(zoomImage);
					zoomImageLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							zoomImageLayout.setVisibility(View.GONE);
							zoomVideoView.setVisibility(View.GONE);
							progress_bar.setVisibility(View.GONE);
							if (timer != null)
								timer.cancel();
							if (timer2 != null)
								timer2.cancel();
						}
					});

				}
			}
		});
		// A round resumes from the stored running score unless FINISHED_MULTI is 1, which
		// checkAndLoadQuesetion writes when a round completes.
		String runningScoreKey = "Quiz_Categories_Online_Running" + categoryId;
		int finished_state = scorePreferenceOnline.getInt("FINISHED_MULTI", 0);
		if (finished_state != 1) {
			pointsTV.setText(scorePreferenceOnline.getInt(runningScoreKey, 0) + "");

		} else {
			pointsTV.setText("0");

		}

		// The score views are hidden, anchored to the parent's end edge and shown again, and the
		// non-timer points row stays hidden.
		pointsTV.setVisibility(View.GONE);
		textPOint.setVisibility(View.GONE);
		countDownProgress.setVisibility(View.GONE);
		countDownProgress.setVisibility(View.VISIBLE);

		pointsTV = (TextView) findViewById(R.id.maxpoints);
		pointsTV.setTypeface(typeFaceLight);
		textPOint = (TextView) findViewById(R.id.textPoints);
		findViewById(R.id.non_timer_pointsLayout).setVisibility(View.GONE);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pointsTV.getLayoutParams();
		params.addRule(RelativeLayout.ALIGN_PARENT_END);
		Resources r = getResources();
		// getDimension returns pixels, and dividing by density gives the dp count, which
		// setMargins then uses as pixels: a 24dp dimension at density 3 gives 72 / 3 = 24 px of
		// margin.
		int dpMargin = (int) (r.getDimension(R.dimen.cfour_zero) / getResources().getDisplayMetrics().density);
		params.setMargins(0, 0, dpMargin, 0);
		pointsTV.setLayoutParams(params);
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) textPOint.getLayoutParams();
		params2.addRule(RelativeLayout.ALIGN_PARENT_END);
		textPOint.setLayoutParams(params2);
		pointsTV.setVisibility(View.VISIBLE);
		textPOint.setVisibility(View.VISIBLE);
		countDownProgress.setVisibility(View.VISIBLE);
		LinearLayout backButton = (LinearLayout) findViewById(R.id.back_buttonimage_game);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		context = getApplicationContext();
		// Questions are fetched per category. Parsing, the resume check and the first question all
		// happen in onSuccess.
		ModelManager.getQuestionsFromServer(HAMultiplayerGame.this, categoryId, false, new ModelManagerListener() {
			@Override
			public void onSuccess(Object object) {
				Gson gson = new GsonBuilder().create();
				Type listType = new TypeToken<List<Questions>>() {
				}.getType();
				listQuestions = gson.fromJson(object.toString(), listType);
				String categoryPlayedPoints = "Quiz_Questions_No" + categoryId;
				int finished_state = scorePreferenceOnline.getInt("FINISHED_MULTI", 0);
				// With FINISHED_MULTI at 1, the count restarts at 0 and the flag is cleared, so a
				// finished round is not resumed and the next one is.
				if (finished_state != 1) {
					playQuestions = scorePreferenceOnline.getInt(categoryPlayedPoints, 0);
				} else {
					playQuestions = 0;
					questionno = 1;
					scorePreferenceOnlineEditor.putInt("FINISHED_MULTI", 0);
					scorePreferenceOnlineEditor.commit();
				}

				String count = playQuestions + "";
				// The played count is passed as text before every question, here and in
				// checkAndLoadQuesetion; haSetQuestion then reads the question from haConstant.
				RandomQuestions.loadfirstQuizcategory(haConstant, listQuestions, count);
				countDownTimer2();

			}

			// On a network error nothing is loaded: the spinner goes, and the category list is
			// shown again with a message, so the category can be tapped once more.
			@Override
			public void onError(VolleyError error) {
				dismissSpinner();
				categoryScreen.setVisibility(View.VISIBLE);
				Toast.makeText(getApplicationContext(), "Se necesita conexión a internet para jugar, comprueba tus ajustes de red.", Toast.LENGTH_LONG).show();
			}
		});

	}

	/**
	 * Runs the per-question countdown from haConstant's duration in seconds. The timer lasts one
	 * second longer than the duration and ticks once a second, so the ring counts whole seconds.
	 * When it finishes, the question counts as unanswered with no score change and the next one
	 * loads. For "10": 11000 ms, and the first tick near 10999 ms shows 10.
	 */
	private void loadCountDownAnimation() {
		countDownProgress.setMax(Integer.parseInt(haConstant.getDuration()));
		countDownProgress.setProgress(Integer.parseInt(haConstant.getDuration()));
		int sec = Integer.parseInt(haConstant.getDuration()) + 1;
		countDownTimer = (new CountDownTimer(sec * ONE_SECOND_IN_MS, ONE_SECOND_IN_MS) {
			@Override
			public void onFinish() {
				zoomImageLayout.setVisibility(View.GONE);
				checkAndLoadQuesetion();
				countDownProgress.setProgress(0);
			}

			@Override
			public void onTick(long millisUntilFinished) {
				int time = (int) (millisUntilFinished / ONE_SECOND_IN_MS);
				countDownProgress.setProgress(time);

				// The last tick shows 1, not 0, so the ring is zeroed one second later.
				if (time == 1) {
					final Handler handler = new Handler();
					final Runnable runnable = new Runnable() {
						public void run() {
							// Drops its postAtTime copy, which the wall-clock time leaves queued.
							handler.removeCallbacks(this);
							countDownProgress.setProgress(0);
						}
					};
					handler.postAtTime(runnable, System.currentTimeMillis() + ONE_SECOND_IN_MS);
					handler.postDelayed(runnable, ONE_SECOND_IN_MS);
				}
			}
		}).start();
	}

	ArrayList<String> playedQuestionbyFirstPlayerList;

	/**
	 * Draws an index from 0 to 4 and hands it to randomGenerator, which calls back here until the
	 * draw is new.
	 */
	private void randomNumber() {

		Random gen = new Random();
		int randomInt = gen.nextInt(5);

		Log.d("randomInt", String.valueOf(randomInt));

		randomGenerator(randomInt);
	}

	/**
	 * Accepts draw i if it is unused in this round, otherwise draws again. counter rises per call
	 * and drops per retry, so it equals the number of accepted indexes, and a counter above the
	 * list size means the draw repeated. Example: with [3] used, a draw of 3 is dropped and
	 * redrawn, and a draw of 1 gives [3, 1] with dupWord 1. With all five used, no retry runs and
	 * dupWord keeps the repeat.
	 */
	private void randomGenerator(int i) {

		wordDulicateList.add(String.valueOf(i));

		counter++;

		// Used entries are removed from the scratch list and new ones are added to
		// nonDuplicateList; dupWord ends as the last entry seen.
		for (Iterator<String> iterator = wordDulicateList.iterator(); iterator.hasNext();) {
			dupWord = iterator.next();
			if (nonDuplicateList.contains(dupWord)) {
				iterator.remove();
				continue;
			}
			size = nonDuplicateList.size();

			nonDuplicateList.add(dupWord);

		}

		if (counter > nonDuplicateList.size() && nonDuplicateList.size() != 5) {
			counter--;
			randomNumber();
		} else {
			return;
		}

	}

	/**
	 * Slides in the start, check and sign-out buttons one after another. Each step runs 100 ms
	 * after the previous one and then starts the next.
	 */
	private void startMatchLayoutAnimation() {
		animMove1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_fast);
		animMove1.setAnimationListener(this);
		Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			public void run() {
				// Removes the second queued copy of this runnable, so the step runs once although
				// it is posted twice.
				handler.removeCallbacks(this);
				startMatchButton.setVisibility(View.VISIBLE);
				startMatchButton.startAnimation(animMove1);
				checkMatchButton.clearAnimation();
				signOutMatchButton.clearAnimation();
				startcheckMatchAnimation();
			}
		};
		handler.postAtTime(runnable, System.currentTimeMillis() + 100);
		handler.postDelayed(runnable, 100);
	}

	private void startcheckMatchAnimation() {
		animMove2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_fast);
		animMove2.setAnimationListener(this);
		Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			public void run() {
				handler.removeCallbacks(this);
				checkMatchButton.setVisibility(View.VISIBLE);
				checkMatchButton.startAnimation(animMove2);
				signOutMatchButton.clearAnimation();
				startSignOutAnimation();
			}
		};
		handler.postAtTime(runnable, System.currentTimeMillis() + 100);
		handler.postDelayed(runnable, 100);
	}

	private void startSignOutAnimation() {
		animMove3 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_fast);
		animMove3.setAnimationListener(this);
		Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			public void run() {
				handler.removeCallbacks(this);
				signOutMatchButton.setVisibility(View.VISIBLE);
				signOutMatchButton.startAnimation(animMove3);
			}
		};
		handler.postAtTime(runnable, System.currentTimeMillis() + 100);
		handler.postDelayed(runnable, 100);
	}

	/**
	 * The option slides are staggered at 100, 200, 250 and 300 ms, so the four options enter one
	 * after another.
	 */
	private void startfirstAnimation() {

		animMove1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.movelefttoright);
		animMove1.setAnimationListener(this);
		Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			public void run() {
				handler.removeCallbacks(this);

				option1.setVisibility(View.VISIBLE);
				option1.startAnimation(animMove1);
				optionLayout.setVisibility(View.VISIBLE);
			}
		};
		handler.postAtTime(runnable, System.currentTimeMillis() + 100);
		handler.postDelayed(runnable, 100);
	}

	private void startSecondAnimation() {
		animMove2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.movelefttoright);
		animMove2.setAnimationListener(this);
		Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			public void run() {
				handler.removeCallbacks(this);
				if (haConstant.getQuestionType().equalsIgnoreCase("4")) {
					option2.setVisibility(View.VISIBLE);
					option2.startAnimation(animMove2);

				} else {
					option2.setVisibility(View.VISIBLE);
					option2.startAnimation(animMove2);
				}
			}
		};
		handler.postAtTime(runnable, System.currentTimeMillis() + 200);
		handler.postDelayed(runnable, 200);
	}

	private void startThirdAnimation() {
		animMove3 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.movelefttoright);
		animMove3.setAnimationListener(this);
		Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			public void run() {
				handler.removeCallbacks(this);

				// Question type "4", or an empty third option, leaves option3 hidden, so such a
				// question offers fewer choices.
				if (haConstant.getQuestionType().equalsIgnoreCase("4") || haConstant.getThirdOption().equals("")) {

					option3.setVisibility(View.INVISIBLE);

				} else {
					option3.setVisibility(View.VISIBLE);
					option3.startAnimation(animMove3);
				}
			}
		};
		handler.postAtTime(runnable, System.currentTimeMillis() + 250);
		handler.postDelayed(runnable, 250);
	}

	private void startFourAnimation() {
		animMove4 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.movelefttoright);
		animMove4.setAnimationListener(this);
		Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			public void run() {
				handler.removeCallbacks(this);
				// The same rule applies to option4: type "4" or an empty fourth option keeps it
				// hidden.
				if (haConstant.getQuestionType().equalsIgnoreCase("4") || haConstant.getFouroption().equals("")) {
					option4.setVisibility(View.INVISIBLE);
				} else {
					option4.setVisibility(View.VISIBLE);
					option4.startAnimation(animMove4);
				}
			}
		};
		handler.postAtTime(runnable, System.currentTimeMillis() + 300);
		handler.postDelayed(runnable, 300);
	}

	/**
	 * Reads one frame of a remote video for a thumbnail, using the URL form of setDataSource with
	 * an empty header map. It returns null when the source cannot be read and releases the
	 * retriever in every case. It blocks on the network, so haSetQuestion runs it on a worker
	 * thread.
	 */
	public static Bitmap getVideoFrame(Context context, Uri uri) {
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		try {
			HashMap<String, String> headers = new HashMap<>();
			mmr.setDataSource(uri.toString(), headers);
			// Without a time argument, the retriever chooses which frame to return.
			return mmr.getFrameAtTime();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			try {
				mmr.release();
			} catch (Exception ignored) {
			}
		}
		return null;
	}

	/**
	 * Adds the question's positive points to the shown score and plays the right-answer sound when
	 * sound is on. It then saves the played count and the new running score under the category's
	 * keys and updates the progress percent. Example: a score of 20 with positive points "10"
	 * stores 30.
	 */
	private void setPositivePoints() {
		Log.d("setPositivePoints", "setPositivePoints");
		if (isSoundOn) {
			// The previous sound player is released before a new one is created, so at most one is
			// held.
			if (mp != null)
				mp.release();
			mp = MediaPlayer.create(getApplicationContext(), R.raw.right);
			mp.start();
		} else
			Log.d("sound", "Sound is off");
		String runningScoreKey = "Quiz_Categories_Online_Running" + categoryId;
		int newScore = Integer.parseInt(pointsTV.getText().toString()) + Integer.parseInt(haConstant.getPositivePoints());
		pointsTV.setText(String.valueOf(newScore));
		String categoryPlayedPoints = "Quiz_Questions_No" + categoryId;
		// commit writes synchronously; GameActivity reads both keys back to resume a round.
		scorePreferenceOnlineEditor.putInt(categoryPlayedPoints, playQuestions);
		scorePreferenceOnlineEditor.commit();
		scorePreferenceOnlineEditor.putInt(runningScoreKey, newScore);
		scorePreferenceOnlineEditor.commit();
		putProgressPreferenceOnline();
	}

	/**
	 * Fills the question screen from the question currently held in haConstant: the text, media by
	 * type, and the option texts, shuffled when the question asks for it, with optionShuffelList
	 * matching the on-screen order. Any exception is printed and the rest of the set-up is
	 * skipped.
	 */
	@SuppressWarnings({ "rawtypes" })
	private void haSetQuestion(String className, String jsonFunction, Class[] parameterTypes, Object[] args) {

		try {
			questionTV.setText(Html.fromHtml(String.valueOf(haConstant.getQuestion())));
			scrollquestion.smoothScrollTo(0, 0);
			// The media path is the thumb base plus media_url_one. The check below needs a dot in
			// its last path segment before it treats the question as having media.
			String path = Constant.LINK_THUMB + haConstant.getMedia_url_one();

			final String[] split = path.split("\\.");
			extension = split[split.length - 1];
			System.out.println(extension);

			if ((path != null) && (!path.isEmpty()) && (!path.equals("null"))) {

				// File is used only to split off the last path segment and find its dot.
				final File photo = new File(path);
				photo.isDirectory();
				final String fileName = photo.getName();
				final int pos = fileName.lastIndexOf('.');
				// With no dot, or only a leading one, there is no usable file name, so all media
				// views are hidden.
				if (pos <= 0) {
					questionImage.setVisibility(View.INVISIBLE);
					plusImage.setVisibility(View.INVISIBLE);
					plusImage.setVisibility(View.INVISIBLE);
					questioncircleVideoView.setVisibility(View.INVISIBLE);

				} else {
					Log.e("link media", "link media:" + Constant.LINK_THUMB + haConstant.getPictureORVideo());
					final File nameWithoutExtension = new File(photo.getParent(), fileName.substring(0, pos));

					// Video questions show one frame of the video as a thumbnail with a play
					// badge. The frame is fetched on a worker thread and set on the main looper.
					if (haConstant.getMediaType().equalsIgnoreCase("3")) {
						pictureId = context.getResources().getIdentifier(String.valueOf(nameWithoutExtension), "raw", questioncircleVideoView.getContext().getPackageName());
						questioncircleVideoView.setVisibility(View.GONE);
						plusImage.setVisibility(View.VISIBLE);
						url_questions = Constant.LINK_THUMB + haConstant.getPictureORVideo();
						Uri.parse(url_questions);
						questionImage.setVisibility(View.VISIBLE);
						final String videoUrl = url_questions;
						new Thread(new Runnable() {
							@Override
							public void run() {
								// getVideoFrame reads from the network URL on this thread; the
								// frame is set on the main looper, and a null frame clears the
								// image, unless another question took the image meanwhile.
								final Bitmap frame = getVideoFrame(HAMultiplayerGame.this, Uri.parse(videoUrl));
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
						Picasso.with(HAMultiplayerGame.this).load(url_questions).into(questionImage);
						questionImage.setVisibility(View.VISIBLE);
						plusImage.setVisibility(View.VISIBLE);
						plusImage.setImageResource(R.drawable.plusbtn);
						questioncircleVideoView.setVisibility(View.GONE);
					} else if (haConstant.getMediaType().equals("1")) {
						questionImage.setVisibility(View.INVISIBLE);
						plusImage.setVisibility(View.INVISIBLE);
						plusImage.setVisibility(View.INVISIBLE);
						questioncircleVideoView.setVisibility(View.INVISIBLE);
					}
				}

			}

			startfirstAnimation();
			startSecondAnimation();
			startThirdAnimation();
			startFourAnimation();

			option1.setBackgroundResource(R.drawable.optionbg_grey);
			option2.setBackgroundResource(R.drawable.optionbg_grey);
			option3.setBackgroundResource(R.drawable.optionbg_grey);
			option4.setBackgroundResource(R.drawable.optionbg_grey);

			// Empty third or fourth options are left out before shuffling, so the list holds two
			// to four entries and the spare views stay blank.
			if (haConstant.getShuffelOptions()) {

				optionShuffelList = new ArrayList<String>();

				optionShuffelList.add(0, haConstant.getFirstOption());
				optionShuffelList.add(1, haConstant.getSecondOption());
				if (!haConstant.getThirdOption().equalsIgnoreCase("")) {
					optionShuffelList.add(2, haConstant.getThirdOption());
				}
				if (!haConstant.getFouroption().equalsIgnoreCase("")) {
					optionShuffelList.add(3, haConstant.getFouroption());
				}

				for (int i = 0; i < optionShuffelList.size(); i++) {
					Log.e("Option", "option not shuffle:" + i + "-" + optionShuffelList.get(i) + "-" + haConstant.getFirstOption());
				}

				Collections.shuffle(optionShuffelList);

				for (int i = 0; i < optionShuffelList.size(); i++) {
					Log.e("Option", "option shuffle:" + i + "-" + optionShuffelList.get(i) + "-" + haConstant.getFirstOption());
				}

				option1.setText("");
				option2.setText("");
				option3.setText("");
				option4.setText("");

				// Each option goes into the first view that is still empty. The views were cleared
				// just above, so this fills option1 onward in list order.
				for (String option : optionShuffelList) {
					if (option1.getText().toString().equalsIgnoreCase("")) {
						option1.setText(option);
					} else if (option2.getText().toString().equalsIgnoreCase("")) {
						option2.setText(option);
					} else if (option3.getText().toString().equalsIgnoreCase("")) {
						option3.setText(option);
					} else if (option4.getText().toString().equalsIgnoreCase("")) {
						option4.setText(option);
					}
				}

			} else {
				// Without shuffling, the list keeps all four entries, empty ones included, so
				// indexes 0 to 3 match the four views.
				optionShuffelList = Arrays.asList(haConstant.getFirstOption(), haConstant.getSecondOption(), haConstant.getThirdOption(), haConstant.getFouroption());
				option1.setText(haConstant.getFirstOption());
				option2.setText(haConstant.getSecondOption());
				option3.setText(haConstant.getThirdOption());
				option4.setText(haConstant.getFouroption());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shared click handler for the sign-in button, the four options and the zoom overlay. Until
	 * GameActivity first runs, only sign-in is handled. After that, taps are debounced by one
	 * second. A tapped option locks the others and scores the answer, and play moves on through
	 * the reward video or at once.
	 */
	public void onClick(View v) {
		if (!SigninFailedOk) {

			if (v.getId() == R.id.sign_in_button) {
				// When verifySampleSetup reports a problem, only a warning is logged and sign-in
				// still goes ahead.
				if (!BaseGameUtils.verifySampleSetup(this, R.string.app_id)) {
					Log.w(TAG, "*** Warning: setup problems detected. Sign in may not work!");
				}
				mSignInClicked = true;
				// A match taken from an earlier connection hint is dropped before this manual
				// connect.
				mTurnBasedMatch = null;
				findViewById(R.id.sign_in_button).setVisibility(View.GONE);
				mGoogleApiClient.connect();
			}

		} else {
			if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
				return;
			}
			mLastClickTime = SystemClock.elapsedRealtime();

			// Answers are checked once haSetQuestion has put the options, shuffled or not, in
			// optionShuffelList.
			if (optionShuffelList != null) {

				// The answer code "1" to "4" names an option before shuffling. It is turned into
				// option text so it can be matched against optionShuffelList, which holds the
				// options in view order whether or not they were shuffled.
				if (haConstant.getAnswer().equalsIgnoreCase("1")) {
					answer = haConstant.getFirstOption();
				} else if (haConstant.getAnswer().equalsIgnoreCase("2")) {
					answer = haConstant.getSecondOption();
				} else if (haConstant.getAnswer().equalsIgnoreCase("3")) {
					answer = haConstant.getThirdOption();
				} else if (haConstant.getAnswer().equalsIgnoreCase("4")) {
					answer = haConstant.getFouroption();
				}

				// Both turn counters run the same checks: the tapped view's index in
				// optionShuffelList is compared with the answer text, ignoring case. A wrong tap
				// marks the pick red and the right option green, subtracts points and loads the
				// next question.
				if (mTurnData.turnCounter == 1) {

					switch (v.getId()) {
						case R.id.first_option:

							// The other options stay unclickable until checkAndLoadQuesetion makes
							// them clickable again.
							option2.setClickable(false);
							option3.setClickable(false);
							option4.setClickable(false);
							if (answer.equalsIgnoreCase(String.valueOf(optionShuffelList.get(0)))) {
								option1.setBackgroundResource(R.drawable.optionbg_green);
								setPositivePoints();
								playVideoTwoCorrect();
							} else {
								option1.setBackgroundResource(R.drawable.optionbg_red);
								checkRightAnswerForShuffelOption();
								setNegativePoints();
								checkAndLoadQuesetion();
							}
							break;
						case R.id.second_option:

							option1.setClickable(false);
							option3.setClickable(false);
							option4.setClickable(false);
							if (answer.equalsIgnoreCase(String.valueOf(optionShuffelList.get(1)))) {
								option2.setBackgroundResource(R.drawable.optionbg_green);
								setPositivePoints();
								playVideoTwoCorrect();
							} else {
								option2.setBackgroundResource(R.drawable.optionbg_red);
								checkRightAnswerForShuffelOption();
								setNegativePoints();
								checkAndLoadQuesetion();
							}
							break;
						case R.id.third_option:

							option1.setClickable(false);
							option2.setClickable(false);
							option4.setClickable(false);
							if (answer.equalsIgnoreCase(String.valueOf(optionShuffelList.get(2)))) {
								option3.setBackgroundResource(R.drawable.optionbg_green);
								setPositivePoints();
								playVideoTwoCorrect();
							} else {
								option3.setBackgroundResource(R.drawable.optionbg_red);
								checkRightAnswerForShuffelOption();
								setNegativePoints();
								checkAndLoadQuesetion();
							}
							break;
						case R.id.four_option:

							option1.setClickable(false);
							option2.setClickable(false);
							option3.setClickable(false);
							if (answer.equalsIgnoreCase(String.valueOf(optionShuffelList.get(3)))) {
								option4.setBackgroundResource(R.drawable.optionbg_green);
								setPositivePoints();
								playVideoTwoCorrect();
							} else {
								option4.setBackgroundResource(R.drawable.optionbg_red);
								checkRightAnswerForShuffelOption();
								setNegativePoints();
								checkAndLoadQuesetion();
							}
							break;
						// The zoom overlay reaches this handler only until a media handler
						// replaces its listener.
						case R.id.zoom_image_layout:
							previousLayout();
							break;
					}
				} else {
					switch (v.getId()) {
						case R.id.first_option:

							option2.setClickable(false);
							option3.setClickable(false);
							option4.setClickable(false);
							if (answer.equalsIgnoreCase(String.valueOf(optionShuffelList.get(0)))) {
								option1.setBackgroundResource(R.drawable.optionbg_green);
								setPositivePoints();
								playVideoTwoCorrect();
							} else {
								option1.setBackgroundResource(R.drawable.optionbg_red);
								checkRightAnswerForShuffelOption();
								setNegativePoints();
								checkAndLoadQuesetion();
							}
							break;
						case R.id.second_option:

							option1.setClickable(false);
							option3.setClickable(false);
							option4.setClickable(false);
							if (answer.equalsIgnoreCase(String.valueOf(optionShuffelList.get(1)))) {
								option2.setBackgroundResource(R.drawable.optionbg_green);
								setPositivePoints();
								playVideoTwoCorrect();
							} else {
								option2.setBackgroundResource(R.drawable.optionbg_red);
								checkRightAnswerForShuffelOption();
								setNegativePoints();
								checkAndLoadQuesetion();
							}
							break;
						case R.id.third_option:

							option1.setClickable(false);
							option2.setClickable(false);
							option4.setClickable(false);
							if (answer.equalsIgnoreCase(String.valueOf(optionShuffelList.get(2)))) {
								option3.setBackgroundResource(R.drawable.optionbg_green);
								setPositivePoints();
								playVideoTwoCorrect();
							} else {
								option3.setBackgroundResource(R.drawable.optionbg_red);
								checkRightAnswerForShuffelOption();
								setNegativePoints();
								checkAndLoadQuesetion();
							}
							break;
						case R.id.four_option:

							option1.setClickable(false);
							option2.setClickable(false);
							option3.setClickable(false);
							if (answer.equalsIgnoreCase(String.valueOf(optionShuffelList.get(3)))) {
								option4.setBackgroundResource(R.drawable.optionbg_green);
								setPositivePoints();
								playVideoTwoCorrect();
							} else {
								option4.setBackgroundResource(R.drawable.optionbg_red);
								checkRightAnswerForShuffelOption();
								setNegativePoints();
								checkAndLoadQuesetion();
							}
							break;
						case R.id.zoom_image_layout:
							previousLayout();
							break;
					}
				}
			}
		}
	}

	/**
	 * After a right answer on a video question, stops the question countdown and plays the second
	 * clip full-screen. The next question loads when the clip ends or the overlay is tapped. Other
	 * questions, and video questions whose media_url_two is the bare "media/", move on at once.
	 */
	public void playVideoTwoCorrect() {
		if (haConstant.getMediaType().equalsIgnoreCase("3")) {
			if (!haConstant.getMedia_url_two().equalsIgnoreCase("media/")) {
				if (countDownTimer != null) {
					countDownTimer.cancel();
				}
				zoomVideoView = (EMVideoView) findViewById(R.id.question_video_play);
				progress_bar.setVisibility(View.VISIBLE);
				zoomImageLayout.setVisibility(View.VISIBLE);
				zoomImage.setVisibility(View.GONE);
				zoomVideoView.setVisibility(View.VISIBLE);
				mediaController.setAnchorView(zoomVideoView);
				// A clip that is still playing is reset before the new path is set.
				if (zoomVideoView.isPlaying()) {
					zoomVideoView.reset();
				}
				String media_url2 = Constant.LINK_THUMB + haConstant.getMedia_url_two();
				mediaController.setAnchorView(zoomVideoView);
				zoomVideoView.setVideoPath(media_url2.replaceAll(" ", "%20"));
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
						zoomVideoView.stopPlayback();
						zoomImageLayout.setVisibility(View.GONE);
						zoomVideoView.setVisibility(View.GONE);
						progress_bar.setVisibility(View.GONE);
						checkAndLoadQuesetion();

					}
				});
				zoomImageLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						zoomVideoView.stopPlayback();
						zoomImageLayout.setVisibility(View.GONE);
						zoomVideoView.setVisibility(View.GONE);
						progress_bar.setVisibility(View.GONE);
						checkAndLoadQuesetion();
					}
				});
			} else {
				checkAndLoadQuesetion();
			}
		} else {

			checkAndLoadQuesetion();
		}
	}

	/**
	 * A tap on the overlay while video plays stops the video and leaves the overlay up; otherwise
	 * the overlay is hidden.
	 */
	private void previousLayout() {
		if (zoomVideoView.isPlaying()) {
			zoomVideoView.stopPlayback();
		} else {
			zoomImageLayout.setVisibility(View.GONE);
		}
	}

	private void checkrightanswer() {

		for (int i = 0; i < haConstant.getOptionSize(); i++) {
			if (i == Integer.parseInt(haConstant.getAnswer())) {
				option1.setBackgroundResource(R.drawable.optionbg_green);
				break;
			} else if (i == Integer.parseInt(haConstant.getAnswer())) {
				option2.setBackgroundResource(R.drawable.optionbg_green);
				break;
			} else if (i == Integer.parseInt(haConstant.getAnswer())) {
				option3.setBackgroundResource(R.drawable.optionbg_green);
				break;
			} else if (i == Integer.parseInt(haConstant.getAnswer())) {
				option4.setBackgroundResource(R.drawable.optionbg_green);
				break;
			}
		}
	}

	/**
	 * Marks the correct option green after a wrong tap, found by text among the positions in
	 * optionShuffelList.
	 */
	private void checkRightAnswerForShuffelOption() {

		if (answer.equalsIgnoreCase(optionShuffelList.get(0))) {
			option1.setBackgroundResource(R.drawable.optionbg_green);
		}
		if (answer.equalsIgnoreCase(optionShuffelList.get(1))) {
			option2.setBackgroundResource(R.drawable.optionbg_green);
		}
		// A three-entry list only comes from shuffling with one empty option, and no index beyond
		// the list size is read.
		if (optionShuffelList.size() == 3 && (answer.equalsIgnoreCase(optionShuffelList.get(2)))) {
			option3.setBackgroundResource(R.drawable.optionbg_green);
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

	/**
	 * Subtracts the negative points from the shown score and plays the wrong-answer sound when
	 * sound is on. The lowered score stays on screen only until the next save: a score of 5 with
	 * negative points "10" shows -5.
	 */
	private void setNegativePoints() {
		if (isSoundOn) {
			if (mp != null)
				mp.release();
			mp = MediaPlayer.create(getApplicationContext(), R.raw.wrong);
			mp.start();
		}

		int newScore = Integer.parseInt(pointsTV.getText().toString()) - Integer.parseInt(haConstant.getNegativePoints());
		pointsTV.setText(String.valueOf(newScore));

	}

	/**
	 * Ends the current question 300 ms later. It stops the timers, then either finishes the round
	 * when questionno has reached the limit or loads the next question. Options are unlocked and
	 * their animations cleared first, so the next question starts clean.
	 */
	private void checkAndLoadQuesetion() {
		option1.clearAnimation();
		option2.clearAnimation();
		option3.clearAnimation();
		option4.clearAnimation();
		option1.setClickable(true);
		option2.setClickable(true);
		option3.setClickable(true);
		option4.setClickable(true);

		final Handler handler = new Handler();
		final Runnable runnable = new Runnable() {
			public void run() {
				handler.removeCallbacks(this);
				if (timer != null) {
					timer.cancel();
				}

				if (countDownTimer != null) {
					countDownTimer.cancel();
				}

				// The limit is compared as text, so it must be a plain decimal string such as
				// "5". With "5" and a fresh start, this passes after question 5.
				boolean allRight = maxQuestionLimit.equalsIgnoreCase(String.valueOf(questionno));

				if (allRight) {

					currentlyPlaying = false;
					Log.d("test", "allRight");

					Log.d("categoryID", categoryId);
					// Used indexes are joined with a trailing dot, such as "3.1.4.", which the
					// opponent's StringTokenizer splits back into 3, 1 and 4.
					String playedQuestion = "";
					for (String s : playedQuestionbyFirstPlayerList) {
						playedQuestion += s + ".";
					}

					mTurnData.playedQuestion = playedQuestion;
					final String playerScore = pointsTV.getText().toString();

					// Marks the round as done, so the next GameActivity or startMatch starts from
					// a zero score and count.
					scorePreferenceOnlineEditor.putInt("FINISHED_MULTI", 1);
					scorePreferenceOnlineEditor.commit();

					// Only positive scores reach the stored totals and the leaderboard.
					if (Integer.parseInt(playerScore) > 0) {

						putOnlineLeaderBoardSharedPreference(playerScore);
					}

					onDoneClicked();

				} else {
					option1.setVisibility(View.INVISIBLE);
					option2.setVisibility(View.INVISIBLE);
					option3.setVisibility(View.INVISIBLE);
					option4.setVisibility(View.INVISIBLE);
					// The count rises before the next load, so loadQuestions shows playQuestions +
					// 1.
					playQuestions++;
					String count = playQuestions + "";
					RandomQuestions.loadfirstQuizcategory(haConstant, listQuestions, count);
					if (timer != null)
						timer.cancel();
					if (timer2 != null)
						timer2.cancel();
					loadQuestions();
				}

			}
		};
		handler.postAtTime(runnable, System.currentTimeMillis() + 300);
		handler.postDelayed(runnable, 300);

	}

	public void unlockAchievement(String achievementId) {
		Games.Achievements.unlock(mGoogleApiClient, achievementId);

	}

	/**
	 * Keeps a best score and a running total per category, then submits the total to the
	 * category's leaderboard with the "points" tag. Example: total 40, best 30 and a round of 35
	 * make the best 35 and submit 75.
	 */
	private void putOnlineLeaderBoardSharedPreference(String playerScore) {
		String key_LeaderBoard = "Quiz_Categories_Online_LeaderBoard" + categoryId;
		String bestScoreKey = "Quiz_Categories_Online" + categoryId;

		int LeaderBoard_score = scorePreferenceOnline.getInt(key_LeaderBoard, 0);
		int bestScore = scorePreferenceOnline.getInt(bestScoreKey, 0);

		if (Integer.parseInt(playerScore) > bestScore) {

			scorePreferenceOnlineEditor.putInt(bestScoreKey, Integer.parseInt(playerScore));
			scorePreferenceOnlineEditor.commit();

		}
		int LeaderBoard_New_score = LeaderBoard_score + Integer.parseInt(playerScore);
		scorePreferenceOnlineEditor.putInt(key_LeaderBoard, LeaderBoard_New_score);
		scorePreferenceOnlineEditor.commit();

		// The submitted value is read back from preferences after the commit, so it equals the new
		// total.
		Games.Leaderboards.submitScore(mGoogleApiClient, leaderBoardId, scorePreferenceOnline.getInt(key_LeaderBoard, 0), "points");
	}

	/**
	 * Loads the player's all-time public score on leaderBoardId and submits it plus newScoreInd. A
	 * failed or empty load counts as 0. newScoreInd must parse as an integer. Example: a stored
	 * 120 with an extra of "15" submits 135.
	 */
	private void loadScoreOfLeaderBoard() {

		Games.Leaderboards.loadCurrentPlayerLeaderboardScore(mGoogleApiClient, leaderBoardId, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
				.setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {

					@Override
					public void onResult(LoadPlayerScoreResult scoreResult) {
						long score = 0;
						if (scoreResult != null) {
							if (scoreResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
								if (scoreResult.getScore() != null) {
									score = scoreResult.getScore().getRawScore();
								} else {
									score = 0;
								}
							} else {
								score = 0;
							}
						}

						int LeaderBoard_New_score = (int) score + Integer.parseInt(newScoreInd);
						Games.Leaderboards.submitScore(mGoogleApiClient, leaderBoardId, LeaderBoard_New_score);

					}
				});
	}

	/**
	 * Leaves the match during this player's turn and passes it to the participant from
	 * getNextParticipantId; processResult shows a message when the call returns. Background music
	 * stops first when sound is on.
	 */
	public void onLeaveClicked() {
		if (isSoundOn) {
			Intent intent = new Intent(this, BackGroundMusicService.class);
			stopService(intent);
		}
		showSpinner();
		String nextParticipantId = getNextParticipantId();
		Games.TurnBasedMultiplayer.leaveMatchDuringTurn(mGoogleApiClient, mMatch.getMatchId(), nextParticipantId).setResultCallback(new ResultCallback<LeaveMatchResult>() {

			@Override
			public void onResult(LeaveMatchResult result) {
				processResult(result);
			}
		});
	}

	/**
	 * Cancels the whole match. The screen is redrawn at once, before the cancel result arrives.
	 */
	public void onCancelClicked() {

		showSpinner();

		Games.TurnBasedMultiplayer.cancelMatch(mGoogleApiClient, mMatch.getMatchId()).setResultCallback(new ResultCallback<TurnBasedMultiplayer.CancelMatchResult>() {
			@Override
			public void onResult(CancelMatchResult result) {
				processResult(result);
			}
		});
		isDoingTurn = false;
		setViewVisibility();

	}

	/**
	 * Closes this player's round: it records the name, raises turnCounter, then either hands the
	 * turn over or ends the match. Going from 0 to 1 puts the creator's score, name and category
	 * into the match data with takeTurn. Going from 1 to 2 stores the opponent's score, sets the
	 * counter back to 0 and ends the match through onFinishClicked.
	 */
	public void onDoneClicked() {
		if (isSoundOn) {
			Intent intent = new Intent(this, BackGroundMusicService.class);
			stopService(intent);
		}
		showSpinner();
		String nextParticipantId = getNextParticipantId();
		String playerName = Games.Players.getCurrentPlayer(mGoogleApiClient).getDisplayName();
		mTurnData.userName = playerName;
		mTurnData.turnCounter++;
		Log.d("mTurnData.turnCounter", String.valueOf(mTurnData.turnCounter));

		if (mTurnData.turnCounter == 2) {

			secondUserScore = pointsTV.getText().toString();
			mTurnData.secondUserScoreddata = secondUserScore;
			// The counter is reset before onFinishClicked persists the turn data.
			mTurnData.turnCounter = 0;
			firstUserNAME = mTurnData.firstUserName;
			onFinishClicked();

			Log.d("FirstUserScore", firstUserScore);
			Log.d("SecondUserScore", secondUserScore);

		} else if (mTurnData.turnCounter == 1) {
			firstUserScore = pointsTV.getText().toString();
			mTurnData.data = firstUserScore;
			playerName = Games.Players.getCurrentPlayer(mGoogleApiClient).getDisplayName();
			mTurnData.firstUserName = playerName;
			// The creator's score is also saved in the "firstUSS" file under "keytest".
			SharedPreferences.Editor editor = getSharedPreferences("firstUSS", MODE_PRIVATE).edit();
			editor.putString("keytest", firstUserScore);
			editor.commit();
			mTurnData.id = categoryId;
			showSpinner();
			// Makes setViewVisibility show the waiting screen once the turn result arrives.
			firstTurnOver = true;
			Log.d("SetfirstTurnover", "true");
			Games.TurnBasedMultiplayer.takeTurn(mGoogleApiClient, mMatch.getMatchId(), mTurnData.persist(), nextParticipantId).setResultCallback(
					new ResultCallback<TurnBasedMultiplayer.UpdateMatchResult>() {
						@Override
						public void onResult(UpdateMatchResult result) {
							processResult(result);
						}
					});
			// Cleared after persist(); the next update loads the turn data again from the match.
			mTurnData = null;

		}

	}

	/**
	 * Ends the match with the final turn data, then shows the final result at once through
	 * showResult and setViewVisibility.
	 */
	public void onFinishClicked() {

		showSpinner();
		Games.TurnBasedMultiplayer.finishMatch(mGoogleApiClient, mMatch.getMatchId(), mTurnData.persist()).setResultCallback(new ResultCallback<TurnBasedMultiplayer.UpdateMatchResult>() {
			@Override
			public void onResult(UpdateMatchResult result) {
				processResult(result);
			}
		});
		isDoingTurn = false;
		showResult = true;
		Log.d("onFinishedClick", "onfinishedClick");
		setViewVisibility();
	}

	String playedQuestionIndex;

	/**
	 * Shows the next question and starts its countdown. The opponent takes the next of the
	 * creator's indexes from tokens, while the creator draws a new one and records it. With the
	 * timer on, a video question first plays its clip, and the countdown starts when the clip ends
	 * or is tapped away.
	 */
	private void loadQuestions() {
		questionno = playQuestions + 1;
		atQuestionTv.setText(String.valueOf(questionno));

		if (mTurnData.turnCounter == 1) {

			playedQuestionIndex = tokens.nextToken();

			Object[] param = { "Quiz_Category_" + categoryId + ".json", playedQuestionIndex, context };
			@SuppressWarnings("rawtypes")
			Class[] parameterTypes = { String.class, String.class, Context.class };
			haSetQuestion("com.quanevo.utils.JsonClass", "jsonFunction", parameterTypes, param);

			if (timerRequired) {
				if (haConstant.getMediaType().equalsIgnoreCase("3")) {

					zoomVideoView = (EMVideoView) findViewById(R.id.question_video_play);
					progress_bar.setVisibility(View.VISIBLE);
					fondovideo.setVisibility(View.VISIBLE);
					zoomImageLayout.setVisibility(View.VISIBLE);
					zoomImage.setVisibility(View.GONE);
					zoomVideoView.setVisibility(View.VISIBLE);

					// The video set-up runs as a separate main-thread message after this call
					// returns.
					mHandler.post(new Runnable() {
						@Override
						public void run() {

							if (zoomVideoView.isPlaying()) {
								zoomVideoView.release();
							}

							String media_url1 = Constant.LINK_THUMB + haConstant.getMedia_url_one();
							mediaController.setAnchorView(zoomVideoView);
							zoomVideoView.setVideoURI(Uri.parse(media_url1.replaceAll(" ", "%20")));
							zoomVideoView.requestFocus();
							fondovideo.setVisibility(View.GONE);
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
									zoomVideoView.stopPlayback();
									zoomImageLayout.setVisibility(View.GONE);
									zoomVideoView.setVisibility(View.GONE);
									progress_bar.setVisibility(View.GONE);
									if (timer != null)
										timer.cancel();
									if (timer2 != null)
										timer2.cancel();
									loadCountDownAnimation();
								}
							});
							zoomImageLayout.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									zoomVideoView.stopPlayback();
									zoomImageLayout.setVisibility(View.GONE);
									zoomVideoView.setVisibility(View.GONE);
									progress_bar.setVisibility(View.GONE);
									if (timer != null)
										timer.cancel();
									if (timer2 != null)
										timer2.cancel();
									loadCountDownAnimation();
								}
							});

						}
					});

				} else {
					loadCountDownAnimation();
				}
			} else {
				countDownProgress.setVisibility(View.GONE);
			}

		} else {
			// randomNumber leaves the new index in dupWord, which is then appended to the
			// creator's list.
			randomNumber();
			playedQuestionbyFirstPlayerList.add(dupWord);
			Object[] param = { "Quiz_Category_" + categoryId + ".json", dupWord, context };
			@SuppressWarnings("rawtypes")
			Class[] parameterTypes = { String.class, String.class, Context.class };
			haSetQuestion("com.quizapp.utils.JsonClass", "jsonFunction", parameterTypes, param);

			if (timerRequired) {
				if (haConstant.getMediaType().equalsIgnoreCase("3")) {

					zoomVideoView = (EMVideoView) findViewById(R.id.question_video_play);
					fondovideo.setVisibility(View.VISIBLE);
					progress_bar.setVisibility(View.VISIBLE);
					zoomImageLayout.setVisibility(View.VISIBLE);
					zoomImage.setVisibility(View.GONE);
					zoomVideoView.setVisibility(View.VISIBLE);

					mHandler.post(new Runnable() {
						@Override
						public void run() {

							if (zoomVideoView.isPlaying()) {
								zoomVideoView.release();
							}
							String media_url1 = Constant.LINK_THUMB + haConstant.getMedia_url_one();
							mediaController.setAnchorView(zoomVideoView);
							zoomVideoView.setVideoURI(Uri.parse(media_url1.replaceAll(" ", "%20")));
							zoomVideoView.requestFocus();
							fondovideo.setVisibility(View.GONE);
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
									zoomVideoView.stopPlayback();
									zoomImageLayout.setVisibility(View.GONE);
									zoomVideoView.setVisibility(View.GONE);
									progress_bar.setVisibility(View.GONE);
									if (timer != null)
										timer.cancel();
									if (timer2 != null)
										timer2.cancel();
									loadCountDownAnimation();
								}
							});
							zoomImageLayout.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									zoomVideoView.stopPlayback();
									zoomImageLayout.setVisibility(View.GONE);
									zoomVideoView.setVisibility(View.GONE);
									progress_bar.setVisibility(View.GONE);
									if (timer != null)
										timer.cancel();
									if (timer2 != null)
										timer2.cancel();
									loadCountDownAnimation();
								}
							});
						}
					});

				} else {
					loadCountDownAnimation();
				}
			} else {
				countDownProgress.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Reads the sound switch into isSoundOn, off by default, and returns it so onDestroy can test
	 * it directly.
	 */
	private Boolean loadSoundPreference() {
		SharedPreferences soundPreference = getSharedPreferences("sound", Context.MODE_PRIVATE);
		isSoundOn = soundPreference.getBoolean("turnOnOff", false);
		return isSoundOn;

	}

	/**
	 * Waits one second after the questions arrive, then loads the first question, removes the
	 * spinner and reveals the game screen. The empty onTick only fills the abstract method.
	 */
	private void countDownTimer2() {
		timer2 = new CountDownTimer(ONE_SECOND_IN_MS, 500) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				loadQuestions();
				dismissSpinner();
				gameScreen.setVisibility(View.VISIBLE);
				startfirstAnimation();
				startSecondAnimation();
				startThirdAnimation();
				startFourAnimation();

			}
		}.start();

	}

	/**
	 * Connecting on every start brings the client back after the activity returns to the
	 * foreground; results arrive in onConnected or onConnectionFailed.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		mGoogleApiClient.connect();
	}

	/**
	 * Disconnects the client, releases the answer sound, stops the music service when sound is on,
	 * and cancels all three timers so none fires into a destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mGoogleApiClient.isConnected())
			mGoogleApiClient.disconnect();
		if (mp != null)
			mp.release();
		if (loadSoundPreference()) {
			Intent intent = new Intent(this, BackGroundMusicService.class);
			stopService(intent);
		}
		option1.clearAnimation();
		option2.clearAnimation();
		option3.clearAnimation();
		option4.clearAnimation();
		if (timer != null)
			timer.cancel();
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		if (timer2 != null) {
			timer2.cancel();
		}
	}

	/**
	 * A match in the connection hint goes straight to updateMatch. Otherwise the screen is chosen
	 * from the current flags, the match-up buttons animate in, and invitation and match-update
	 * listeners are registered on the connected client.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {

		if (connectionHint != null) {
			mTurnBasedMatch = connectionHint.getParcelable(Multiplayer.EXTRA_TURN_BASED_MATCH);
			if (mTurnBasedMatch != null) {
				if (mGoogleApiClient == null || !mGoogleApiClient.isConnected()) {
					Log.d(TAG, "Warning: accessing TurnBasedMatch when not connected");
				}

				updateMatch(mTurnBasedMatch);
				return;

			}
		}

		setViewVisibility();
		startMatchLayoutAnimation();

		Games.Invitations.registerInvitationListener(mGoogleApiClient, this);
		Games.TurnBasedMultiplayer.registerMatchUpdateListener(mGoogleApiClient, this);

	}

	/**
	 * Reconnects at once and redraws the screen, which shows the login layout while the client is
	 * disconnected.
	 */
	@Override
	public void onConnectionSuspended(int i) {
		mGoogleApiClient.connect();
		setViewVisibility();
	}

	/**
	 * Starts a sign-in resolution only for the first automatic attempt or after a sign-in tap, and
	 * both flags are cleared, so later failures just show the login screen.
	 * mResolvingConnectionFailure blocks repeats until onActivityResult clears it.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		Log.d(TAG, "onConnectionFailed(): attempting to resolve");
		if (mResolvingConnectionFailure) {
			Log.d(TAG, "onConnectionFailed(): ignoring connection failure, already resolving.");
			return;
		}

		if (mSignInClicked || mAutoStartSignInFlow) {
			mAutoStartSignInFlow = false;
			mSignInClicked = false;
			mResolvingConnectionFailure = BaseGameUtils.resolveConnectionFailure(this, mGoogleApiClient, connectionResult, RC_SIGN_IN, getString(R.string.signin_other_error));
		}
		setViewVisibility();
	}

	/**
	 * Opens the turn-based inbox; the chosen match returns in onActivityResult under
	 * RC_LOOK_AT_MATCHES. The tap sound plays even when the click is debounced.
	 */
	public void onCheckGamesClicked(View view) {

		if (isSoundOn) {
			mp2.start();
		}

		if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();

		Intent intent = Games.TurnBasedMultiplayer.getInboxIntent(mGoogleApiClient);
		startActivityForResult(intent, RC_LOOK_AT_MATCHES);
	}

	/**
	 * Opens the opponent picker for exactly one other player with auto-matching allowed; the
	 * choice returns under RC_SELECT_PLAYERS.
	 */
	public void onStartMatchClicked(View view) {

		if (isSoundOn) {
			mp2.start();
		}
		findViewById(R.id.result_layout).setVisibility(View.GONE);
		if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();

		Intent intent = Games.TurnBasedMultiplayer.getSelectOpponentsIntent(mGoogleApiClient, 1, 1, true);

		startActivityForResult(intent, RC_SELECT_PLAYERS);
	}

	/**
	 * Creates a match with one auto-matched opponent and no invitees; the result goes to
	 * processResult.
	 */
	public void onQuickMatchClicked(View view) {

		if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();

		Bundle autoMatchCriteria;
		int minAutoMatchPlayers = 1;
		int maxAutoMatchPlayers = 1;

		if (minAutoMatchPlayers > 0) {
			autoMatchCriteria = RoomConfig.createAutoMatchCriteria(minAutoMatchPlayers, maxAutoMatchPlayers, 0);
		} else {
			autoMatchCriteria = null;
		}

		TurnBasedMatchConfig tbmc = TurnBasedMatchConfig.builder().setAutoMatchCriteria(autoMatchCriteria).build();

		showSpinner();

		ResultCallback<TurnBasedMultiplayer.InitiateMatchResult> cb = new ResultCallback<TurnBasedMultiplayer.InitiateMatchResult>() {
			@Override
			public void onResult(InitiateMatchResult result) {
				processResult(result);
			}
		};
		Games.TurnBasedMultiplayer.createMatch(mGoogleApiClient, tbmc).setResultCallback(cb);
	}

	/**
	 * Chooses the screen. Signed out shows the login layout. While this device holds the turn, it
	 * shows the completed-match result (firstFF) or the category list. Otherwise it shows the
	 * match-up screen, covered by the waiting screen, the final result or a finished match's
	 * result, depending on firstTurnOver, showResult and matchCompleted.
	 */
	public void setViewVisibility() {

		// Signed-in state is judged only by whether the client is connected.
		boolean isSignedIn = (mGoogleApiClient != null && mGoogleApiClient.isConnected());

		if (!isSignedIn) {
			findViewById(R.id.login_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
			findViewById(R.id.matchup_layout).setVisibility(View.GONE);
			findViewById(R.id.category_screen).setVisibility(View.GONE);

			if (mAlertDialog != null) {
				mAlertDialog.dismiss();
			}

			return;
		}

		TextView name = (TextView) findViewById(R.id.name_field);
		Typeface tfSignIn = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue Thin.ttf");
		Typeface tfSignIn2 = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue Light.ttf");
		name.setTypeface(tfSignIn2);
		name.setText("Hola " + Games.Players.getCurrentPlayer(mGoogleApiClient).getDisplayName());
		findViewById(R.id.login_layout).setVisibility(View.GONE);
		findViewById(R.id.result_layout).setVisibility(View.GONE);

		if (isDoingTurn) {
			findViewById(R.id.matchup_layout).setVisibility(View.GONE);

			// firstFF comes from updateMatch for a completed match still open for this player.
			// Here firstScoreFF is this player's score and userNameFF the opponent's name, and a
			// win also adds newScoreInd to the leaderboard.
			if (firstFF) {
				Log.d("data", firstScoreFF + "," + secondScoreFF + "," + categoryId);
				LinearLayout resultLayout = (LinearLayout) findViewById(R.id.result_layout);
				resultLayout.setClickable(false);
				findViewById(R.id.matchup_layout).setVisibility(View.GONE);

				final TextView resultTitle = (TextView) findViewById(R.id.result_title_text);
				resultTitle.setTypeface(tfSignIn);
				final TextView resultText = (TextView) findViewById(R.id.result_text);

				final TextView firstUser = (TextView) findViewById(R.id.first_player_points);
				firstUser.setVisibility(View.VISIBLE);

				final TextView secondUser = (TextView) findViewById(R.id.second_player_points);
				secondUser.setVisibility(View.VISIBLE);

				winLoseImage = (ImageView) findViewById(R.id.win_lose_screen);

				if (Integer.parseInt(firstScoreFF) > Integer.parseInt(secondScoreFF)) {

					if (Integer.parseInt(firstScoreFF) < 0) {

						resultText.setText("Habéis empatado!");
						twitterData = "Habéis empatado!";

						winLoseImage.setImageResource(R.drawable.opponent);
					} else {
						resultText.setText("Has ganado!");
						twitterData = "Has ganado!";

						winLoseImage.setImageResource(R.drawable.cup);
						loadScoreOfLeaderBoard();
					}

					if (Integer.parseInt(firstScoreFF) > 0) {

						secondUser.setText("Has conseguido : " + firstScoreFF + " puntos");
					} else {
						secondUser.setText("Has conseguido : 0 puntos");
					}
					if (Integer.parseInt(secondScoreFF) > 0) {

						firstUser.setText(userNameFF + " ha conseguido : " + secondScoreFF + " puntos");
					} else {
						firstUser.setText(userNameFF + " ha conseguido : 0 puntos");
					}

				} else if (Integer.parseInt(firstScoreFF) < Integer.parseInt(secondScoreFF)) {

					if (Integer.parseInt(secondScoreFF) < 0) {

						resultText.setText("Habéis empatado!");
						twitterData = "Habéis empatado!";

						winLoseImage.setImageResource(R.drawable.opponent);
					} else {
						resultText.setText("Vaya...has perdido");
						twitterData = "Vaya...has perdido";

						winLoseImage.setImageResource(R.drawable.lose);
					}
					if (Integer.parseInt(firstScoreFF) > 0) {

						secondUser.setText("Has conseguido : " + firstScoreFF + " puntos");
					} else {
						secondUser.setText("Has conseguido : 0 puntos");
					}

					if (Integer.parseInt(secondScoreFF) > 0) {

						firstUser.setText(userNameFF + " scored : " + secondScoreFF + " puntos");
					} else {
						firstUser.setText(userNameFF + " scored : 0 puntos");
					}
				} else if (Integer.parseInt(firstScoreFF) == Integer.parseInt(secondScoreFF)) {

					resultText.setText("Habéis empatado!");
					twitterData = "Habéis empatado!";
					winLoseImage.setImageResource(R.drawable.opponent);
					if (Integer.parseInt(firstScoreFF) > 0) {
						secondUser.setText("Has conseguido : " + secondScoreFF + " puntos");
					} else {
						secondUser.setText("Has conseguido : 0 puntos");
					}
					if (Integer.parseInt(secondScoreFF) > 0) {
						firstUser.setText(userNameFF + " ha conseguido : " + secondScoreFF + " puntos");

					} else {
						firstUser.setText(userNameFF + " ha conseguido : 0 puntos");

					}
				}

				resultLayout.setVisibility(View.VISIBLE);
				for (int i = 0; i < posts.size(); i++) {
					if (categoryId.equalsIgnoreCase(posts.get(i).getCatID())) {
						resultLayout.setBackgroundColor(Color.parseColor("#" + posts.get(i).getCatColor()));
						resultTitle.setText(posts.get(i).getCatName());
					}

				}

				LinearLayout resultHomeButton = (LinearLayout) findViewById(R.id.result_home_image1);
				resultHomeButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						onHomePressedListner();
					}
				});

				Button newMatch = (Button) findViewById(R.id.new_match);
				newMatch.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						firstTurnOver = false;
						firstFF = false;
						showResult = false;
						onStartMatchClicked(v);
					}
				});
				Button rematch = (Button) findViewById(R.id.rematch);
				rematch.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						askForRematch();
					}
				});

				ImageView twitterShare = (ImageView) findViewById(R.id.result_twitter_image);
				twitterShare.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						if (isSoundOn) {
							mp2.start();
						}
						shareScoreOnTwitter();
					}
				});
				ImageView fbShare = (ImageView) findViewById(R.id.fb_image);
				fbShare.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						shareToFacebook();
					}
				});

			} else {
				// A fresh turn goes to category selection.
				categoryActivity();
			}

		} else {
			findViewById(R.id.result_layout).setVisibility(View.GONE);
			findViewById(R.id.matchup_layout).setVisibility(View.VISIBLE);
			matchUpLayout = true;
			findViewById(R.id.category_screen).setVisibility(View.GONE);
			findViewById(R.id.topRelativeLayout).setVisibility(View.GONE);
			TextView multiplayer = (TextView) findViewById(R.id.multiplayer_text);
			multiplayer.setTypeface(tfSignIn);

			Log.d("FirstTurnover", String.valueOf(firstTurnOver));

			// Waiting screen after the creator hands over: it shows only the creator's score,
			// offers a new match, and leaves the rematch button visible but unclickable.
			if (firstTurnOver) {

				matchUpLayout = false;
				currentlyPlaying = false;
				gameScreen.setVisibility(View.GONE);
				LinearLayout resultLayout = (LinearLayout) findViewById(R.id.result_layout);
				resultLayout.setVisibility(View.VISIBLE);
				resultLayout.setClickable(false);
				findViewById(R.id.matchup_layout).setVisibility(View.GONE);
				resultLayout.setBackgroundColor(Color.parseColor(colorCode));
				TextView resultText = (TextView) findViewById(R.id.result_text);
				resultText.setText("Ahora es el turno de tu oponente");
				TextView resultTitle = (TextView) findViewById(R.id.result_title_text);
				resultTitle.setTypeface(tfSignIn);
				resultTitle.setText(strtitle);
				exit = false;

				winLoseImage.setImageResource(R.drawable.opponent);

				TextView secondUser = (TextView) findViewById(R.id.second_player_points);
				secondUser.setVisibility(View.INVISIBLE);

				TextView firstUser = (TextView) findViewById(R.id.first_player_points);

				TextView firstUserName = (TextView) findViewById(R.id.first_user_name);
				firstUserName.setVisibility(View.GONE);
				firstTurnOver = false;

				if (Integer.parseInt(firstUserScore) > 0) {
					firstUser.setText("Has conseguido : " + firstUserScore + " puntos");
				} else {
					firstUser.setText("Has conseguido : 0 puntos");
				}
				Button newMatch = (Button) findViewById(R.id.new_match);
				newMatch.setVisibility(View.VISIBLE);
				newMatch.setBackgroundColor(Color.BLACK);
				newMatch.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						firstTurnOver = false;
						firstFF = false;
						showResult = false;
						onStartMatchClicked(v);
					}
				});
				Button rematch = (Button) findViewById(R.id.rematch);
				rematch.setVisibility(View.VISIBLE);
				rematch.setBackgroundColor(getResources().getColor(R.color.fade_black));
				rematch.setClickable(false);

				LinearLayout resultHomeButton = (LinearLayout) findViewById(R.id.result_home_image1);
				resultHomeButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						onHomePressedListner();
					}
				});

				ImageView twitterShare = (ImageView) findViewById(R.id.result_twitter_image);
				twitterShare.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						if (isSoundOn) {
							mp2.start();
						}
						shareScoreOnTwitter();
					}
				});
				ImageView fbShare = (ImageView) findViewById(R.id.fb_image);
				fbShare.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						shareToFacebook();
					}
				});

			}

			// Final screen for the opponent right after finishing. firstUserScore is the creator's
			// score and secondUserScore this player's, so a higher first score is a loss here.
			// Example: 12 against 8 shows a loss, and 8 against 12 a win that submits to the
			// leaderboard once per round.
			if (showResult) {

				matchUpLayout = false;
				currentlyPlaying = false;
				gameScreen.setVisibility(View.GONE);
				LinearLayout resultLayout = (LinearLayout) findViewById(R.id.result_layout);
				resultLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.matchup_layout).setVisibility(View.GONE);
				resultLayout.setBackgroundColor(Color.parseColor(colorCode));
				final TextView resultText = (TextView) findViewById(R.id.result_text);
				final TextView resultTitle = (TextView) findViewById(R.id.result_title_text);
				resultTitle.setTypeface(tfSignIn);
				final TextView secondUser = (TextView) findViewById(R.id.second_player_points);
				secondUser.setVisibility(View.VISIBLE);

				final TextView firstUser = (TextView) findViewById(R.id.first_player_points);
				firstUser.setVisibility(View.VISIBLE);

				ImageView twitterShare = (ImageView) findViewById(R.id.result_twitter_image);
				twitterShare.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						if (isSoundOn) {
							mp2.start();
						}
						shareScoreOnTwitter();
					}
				});
				Button newMatch = (Button) findViewById(R.id.new_match);
				newMatch.setBackgroundColor(Color.BLACK);
				newMatch.setVisibility(View.VISIBLE);
				newMatch.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						firstTurnOver = false;
						showResult = false;
						onStartMatchClicked(v);
					}
				});
				final Button rematch = (Button) findViewById(R.id.rematch);
				rematch.setVisibility(View.VISIBLE);
				rematch.setBackgroundColor(Color.BLACK);
				rematch.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (isSoundOn) {
							mp2.start();
						}
						askForRematch();
					}
				});
				LinearLayout resultHomeButton = (LinearLayout) findViewById(R.id.result_home_image1);
				resultHomeButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						onHomePressedListner();
					}
				});

				// firstUserScore comes from the turn data in setGameplayUI; both strings must be
				// decimal integers.
				int firstScore = Integer.parseInt(firstUserScore);
				int secondScore = Integer.parseInt(secondUserScore);

				if (firstScore > secondScore) {

					resultTitle.setText(strtitle);
					if (Integer.parseInt(firstUserScore) < 0) {
						resultText.setText("Habéis empatado!");
						twitterData = "Habéis empatado!";
						winLoseImage.setImageResource(R.drawable.opponent);

					} else {
						resultText.setText("Vaya...has perdido");
						twitterData = "Vaya...has perdido";
						winLoseImage.setImageResource(R.drawable.lose);
					}

					if (Integer.parseInt(secondUserScore) > 0) {
						secondUser.setText("Has conseguido : " + secondUserScore + " puntos");

					} else {
						secondUser.setText("Has conseguido : 0 puntos");
					}

					if (Integer.parseInt(firstUserScore) > 0) {
						firstUser.setText(firstUserNAME + " ha conseguido : " + firstUserScore + " puntos");
					} else {
						firstUser.setText(firstUserNAME + " ha conseguido : 0 puntos");
					}

				} else if (firstScore < secondScore) {

					resultTitle.setText(strtitle);
					if (Integer.parseInt(secondUserScore) < 0) {
						resultText.setText("Habéis empatado!");
						twitterData = "Habéis empatado!";
						winLoseImage.setImageResource(R.drawable.opponent);

					} else {
						// countputdata starts at 1 in GameActivity, so only the first pass through
						// here submits.
						if (countputdata == 1)
							loadScoreOfLeaderBoard();
						countputdata++;

						resultText.setText("Has ganado!");
						twitterData = "Has ganado!";
						winLoseImage.setImageResource(R.drawable.cup);
					}
					if (Integer.parseInt(secondUserScore) > 0) {
						secondUser.setText("Has conseguido : " + secondUserScore + " puntos");

					} else {
						secondUser.setText("Has conseguido : 0 puntos");
					}

					if (Integer.parseInt(firstUserScore) > 0) {
						firstUser.setText(firstUserNAME + " ha conseguido : " + firstUserScore + " puntos");
					} else {
						firstUser.setText(firstUserNAME + " ha conseguido : 0 puntos");
					}
				}

				else if (firstScore == secondScore) {

					resultTitle.setText(strtitle);
					resultText.setText("Habéis empatado!");
					twitterData = "Habéis empatado!";
					winLoseImage.setImageResource(R.drawable.opponent);
					if (Integer.parseInt(secondUserScore) > 0) {
						secondUser.setText("Has conseguido : " + secondUserScore + " puntos");

					} else {
						secondUser.setText("Has conseguido : 0 puntos");
					}

					if (Integer.parseInt(firstUserScore) > 0) {
						firstUser.setText(firstUserNAME + " scored : " + firstUserScore + " puntos");
					} else {
						firstUser.setText(firstUserNAME + " scored : 0 puntos");

					}
					resultHomeButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							onHomePressedListner();
						}
					});

				}

			}

			// The stored name belongs to the last player to close a turn. If it is this player's,
			// they finished the match and get the second-player view.
			if (matchCompleted) {

				matchUpLayout = false;
				String playerName = Games.Players.getCurrentPlayer(mGoogleApiClient).getDisplayName();

				if (userNameFF.equalsIgnoreCase(playerName)) {
					showSecondPlayerResult();

				} else {
					showFirstplayerResult();

				}

			}

		}
	}

	/**
	 * Asks the service for a rematch of mMatch, then clears the match and turn state; the new
	 * match comes back through processResult.
	 */
	public void rematch() {

		if (isSoundOn) {
			mp2.start();
		}
		Games.TurnBasedMultiplayer.rematch(mGoogleApiClient, mMatch.getMatchId()).setResultCallback(new ResultCallback<InitiateMatchResult>() {

			@Override
			public void onResult(InitiateMatchResult result) {
				processResult(result);
			}
		});
		mMatch = null;
		isDoingTurn = false;
		mTurnData.turnCounter = 0;
	}

	/**
	 * Confirmation dialog. Yes hides the result, shows the progress layout and calls rematch; no
	 * clears the turn flag and redraws the screen.
	 */
	public void askForRematch() {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		alertDialogBuilder.setMessage("Do you want a rematch?");
		alertDialogBuilder.setCancelable(false).setPositiveButton("Sure, rematch!", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				findViewById(R.id.result_layout).setVisibility(View.GONE);
				findViewById(R.id.progressLayout).setVisibility(View.VISIBLE);
				mTurnData.turnCounter = 0;
				showResult = false;
				firstFF = false;
				rematch();

			}
		}).setNegativeButton("No.", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				if (isSoundOn) {
					mp2.start();
				}

				isDoingTurn = false;
				setViewVisibility();
			}
		});

		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();

	}

	/**
	 * Enters the playing state for a turn just unpacked into mTurnData. data holds the creator's
	 * score, or "first" for a brand-new match.
	 */
	public void setGameplayUI() {
		isDoingTurn = true;
		Log.d("Game Play UI", "first" + String.valueOf(isDoingTurn));
		firstUserScore = String.valueOf(mTurnData.data);
		setViewVisibility();

	}

	/**
	 * Captures the screen, encodes it as PNG, for which the quality value has no effect, and
	 * passes the bytes and twitterData to TwitterActivity.
	 */
	private void shareScoreOnTwitter() {
		Bitmap screenshot = screenShot();
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		screenshot.compress(Bitmap.CompressFormat.PNG, 100, stream);
		byte[] byteArray = stream.toByteArray();
		Intent i = new Intent(getApplicationContext(), TwitterActivity.class);
		i.putExtra("score", twitterData);
		i.putExtra("image", byteArray);
		startActivity(i);
	}

	/**
	 * Draws the window's root view into a new ARGB_8888 bitmap of its current size. The view must
	 * be laid out, since a zero width or height makes createBitmap throw.
	 */
	public Bitmap screenShot() {
		View rootView = getWindow().getDecorView().getRootView();
		Bitmap bitmap = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		rootView.draw(canvas);
		Log.d("Bitmap", String.valueOf(bitmap));
		return bitmap;
	}

	public void showSpinner() {
		findViewById(R.id.progressLayout).setVisibility(View.VISIBLE);
	}

	public void dismissSpinner() {
		findViewById(R.id.progressLayout).setVisibility(View.GONE);
	}

	/**
	 * Shows a non-cancellable dialog and keeps it in mAlertDialog, so setViewVisibility can
	 * dismiss the latest one when signed out.
	 */
	public void showWarning(String title, String message) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		alertDialogBuilder.setTitle(title).setMessage(message);
		alertDialogBuilder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				if (isSoundOn) {
					mp2.start();
				}
			}
		});

		mAlertDialog = alertDialogBuilder.create();

		mAlertDialog.show();

	}

	/**
	 * Handles the three request codes. A sign-in resolution reconnects on success or offers to
	 * leave. An inbox pick opens that match. A player pick creates a match with the invitees and
	 * any auto-match slots.
	 */
	@Override
	public void onActivityResult(int request, int response, Intent data) {
		super.onActivityResult(request, response, data);

		if (request == RC_SIGN_IN) {
			mSignInClicked = false;
			mResolvingConnectionFailure = false;
			if (response == RESULT_OK) {
				mGoogleApiClient.connect();
			} else {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
				alertDialogBuilder.setMessage("No se ha podido conectar a Google Play Juegos, prueba de nuevo más tarde.");
				alertDialogBuilder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						onHomePressedListner();
					}
				});

				mAlertDialog = alertDialogBuilder.create();
				mAlertDialog.show();
			}

		} else if (request == RC_LOOK_AT_MATCHES) {

			if (response != Activity.RESULT_OK) {
				return;
			}
			TurnBasedMatch match = data.getParcelableExtra(Multiplayer.EXTRA_TURN_BASED_MATCH);
			if (match != null) {
				updateMatch(match);
			} else
				Toast.makeText(getApplicationContext(), "finish", Toast.LENGTH_LONG).show();

		} else if (request == RC_SELECT_PLAYERS) {
			if (response != Activity.RESULT_OK) {
				return;
			}

			// The auto-match bounds come from the picker; with a minimum of 0, no auto-match
			// criteria are set.
			final ArrayList<String> invitees = data.getStringArrayListExtra(Games.EXTRA_PLAYER_IDS);
			int minAutoMatchPlayers = data.getIntExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, 0);
			int maxAutoMatchPlayers = data.getIntExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, 0);

			Bundle autoMatchCriteria;
			if (minAutoMatchPlayers > 0) {
				autoMatchCriteria = RoomConfig.createAutoMatchCriteria(minAutoMatchPlayers, maxAutoMatchPlayers, 0);
			} else {
				autoMatchCriteria = null;
			}

			TurnBasedMatchConfig tbmc = TurnBasedMatchConfig.builder().addInvitedPlayers(invitees).setAutoMatchCriteria(autoMatchCriteria).build();

			Games.TurnBasedMultiplayer.createMatch(mGoogleApiClient, tbmc).setResultCallback(new ResultCallback<TurnBasedMultiplayer.InitiateMatchResult>() {
				@Override
				public void onResult(InitiateMatchResult result) {
					processResult(result);
				}
			});

			showSpinner();
		}
	}

	/**
	 * Saves the screenshot to the media store and shares it with a text through the Facebook app
	 * when one is installed. Otherwise it opens the web sharer page for a fixed link, without the
	 * image.
	 */
	public void shareToFacebook() {
		Bitmap bitmap = screenShot();

		boolean facebookAppFound = false;
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/*");
		// insertImage returns the new image's URI as text, which is parsed into bmpUri.
		String pathofBmp = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "", null);
		Uri bmpUri = Uri.parse(pathofBmp);
		String shareBody = "Descárgate Cine Boum! Demuestra lo que sabes de cine";
		share.putExtra(Intent.EXTRA_TEXT, shareBody);
		share.putExtra(Intent.EXTRA_STREAM, bmpUri);

		PackageManager pm = getPackageManager();
		List<ResolveInfo> activityList = pm.queryIntentActivities(share, 0);
		for (final ResolveInfo app : activityList) {
			// The first activity whose package starts with the Facebook app's package name becomes
			// the intent's target.
			if (app.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {

				share.setPackage(app.activityInfo.packageName);

				facebookAppFound = true;
				break;
			}
		}
		if (!facebookAppFound) {

			String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + "http://www.moviequiz.example/";
			share = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));

		}

		startActivity(share);

	}

	/**
	 * Called for a new match with no data. It builds the first turn state (turnCounter 0, with
	 * placeholders "first", "0", "x" and "0") and takes a turn addressed to this player, so the
	 * result comes back as this player's turn and play starts through processResult.
	 */
	public void startMatch(TurnBasedMatch match) {
		mTurnData = new PeerTurn();
		// The shown score is restored as in GameActivity, which sets it again once a category is
		// chosen.
		String runningScoreKey = "Quiz_Categories_Online_Running" + categoryId;

		int finished_state = scorePreferenceOnline.getInt("FINISHED_MULTI", 0);
		if (finished_state != 1) {
			pointsTV.setText("" + scorePreferenceOnline.getInt(runningScoreKey, 0));
		} else {
			pointsTV.setText("0");
		}
		mTurnData.data = "first";
		mTurnData.id = "0";
		mTurnData.playedQuestion = "x";
		mTurnData.secondUserScoreddata = "0";
		mTurnData.turnCounter = 0;
		mMatch = match;
		String myID = Games.Players.getCurrentPlayerId(mGoogleApiClient);
		String turnID = mMatch.getParticipantId(myID);

		showSpinner();
		Games.TurnBasedMultiplayer.takeTurn(mGoogleApiClient, match.getMatchId(), mTurnData.persist(), turnID).setResultCallback(new ResultCallback<TurnBasedMultiplayer.UpdateMatchResult>() {

			@Override
			public void onResult(UpdateMatchResult result) {
				processResult(result);
			}
		});

	}

	/**
	 * Returns the participant after this player in the match's list. Past the end, it wraps to the
	 * first when no auto-match slots are open, or returns null so the service can auto-match.
	 * Example: [A, B] with this player as B and no open slots gives A. This player must be in the
	 * list.
	 */
	public String getNextParticipantId() {
		String myID = Games.Players.getCurrentPlayerId(mGoogleApiClient);
		String turnID = mMatch.getParticipantId(myID);
		String turnNextID = null;

		ArrayList<String> participantIDs = mMatch.getParticipantIds();
		int desiredIndex = -1;

		for (int i = 0; i < participantIDs.size(); i++) {
			if (participantIDs.get(i).equals(turnID)) {
				desiredIndex = i + 1;
			}
		}

		if (desiredIndex < participantIDs.size()) {
			turnNextID = participantIDs.get(desiredIndex);

		} else {
			turnNextID = mMatch.getAvailableAutoMatchSlots() <= 0 ? participantIDs.get(0) : null;
		}

		return turnNextID;
	}

	/**
	 * Routes a match from the inbox, the connection hint or a finished request. Cancelled, expired
	 * and auto-matching matches are handled and end here, and completed matches fill the score
	 * fields first. Then the turn status decides: on this player's turn the data is unpacked and
	 * play starts; otherwise mTurnData is cleared and the screen redrawn.
	 */
	public void updateMatch(TurnBasedMatch match) {
		this.mMatch = match;
		int status = match.getStatus();
		int turnStatus = match.getTurnStatus();
		Log.d("Status11", String.valueOf(status));
		Log.d("Status22", String.valueOf(turnStatus));

		switch (status) {
			// Cancelled match: the opponent never played, so their score is shown as 0 against the
			// creator's stored score, or against 0 when the creator never finished and data still
			// holds the "first" placeholder.
			case TurnBasedMatch.MATCH_STATUS_CANCELED:
				matchCanceled = true;
				mTurnData = PeerTurn.unpersist(this.mMatch.getData());
				secondScoreFF = "0";

				if (mTurnData.data.equals("first")) {
					firstScoreFF = "0";
				} else {
					firstScoreFF = mTurnData.data;
				}
				categoryId = mTurnData.id;
				userNameFF = mTurnData.userName;
				firstUserNAME = mTurnData.firstUserName;
				showFirstplayerResult();

				return;
			case TurnBasedMatch.MATCH_STATUS_EXPIRED:
				showWarning("Expired!", "This game is expired.  So sad!");
				return;
			case TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING:
				showWarning("Waiting for auto-match...", "We're still waiting for an automatch partner.");
				return;
			// A match that is complete for this player shows the stored result. Otherwise
			// finishMatch is called for this player as well, the fields are filled and firstFF is
			// set so the result view opens.
			case TurnBasedMatch.MATCH_STATUS_COMPLETE:
				if (turnStatus == TurnBasedMatch.MATCH_TURN_STATUS_COMPLETE) {
					matchCompleted = true;
					mTurnData = PeerTurn.unpersist(this.mMatch.getData());
					secondScoreFF = mTurnData.secondUserScoreddata;
					firstScoreFF = mTurnData.data;
					categoryId = mTurnData.id;
					userNameFF = mTurnData.userName;
					firstUserNAME = mTurnData.firstUserName;
					break;
				} else if (status == TurnBasedMatch.MATCH_STATUS_COMPLETE) {
					mTurnData = PeerTurn.unpersist(this.mMatch.getData());
					Games.TurnBasedMultiplayer.finishMatch(mGoogleApiClient, this.mMatch.getMatchId());
					userNameFF = mTurnData.userName;
					secondScoreFF = mTurnData.secondUserScoreddata;
					firstScoreFF = mTurnData.data;
					categoryId = mTurnData.id;
					currentlyPlaying = false;
					firstFF = true;

				}
		}

		switch (turnStatus) {
			// setGameplayUI leads to the result when firstFF is set and to the categories when it
			// is not.
			case TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN:
				mTurnData = PeerTurn.unpersist(this.mMatch.getData());
				setGameplayUI();
				return;

			case TurnBasedMatch.MATCH_TURN_STATUS_THEIR_TURN:
				showWarning("Espera...", "Es el turno de tu oponente");
				break;

			case TurnBasedMatch.MATCH_TURN_STATUS_INVITED:
				showWarning("Good inititative!", "Still waiting for invitations.\n\nBe patient!");
		}

		mTurnData = null;
		setViewVisibility();

	}

	/**
	 * Each processResult overload hides the spinner and returns early when checkStatusCode rejects
	 * the status.
	 */
	private void processResult(CancelMatchResult result) {
		dismissSpinner();
		if (!checkStatusCode(null, result.getStatus().getStatusCode())) {
			return;
		}
		isDoingTurn = false;
		showWarning("Match", "This match is canceled.  All other players will have their game " + "ended.");

	}

	/**
	 * A new match has no data and is started with startMatch; a match that already carries data
	 * goes to updateMatch.
	 */
	private void processResult(InitiateMatchResult result) {

		TurnBasedMatch match = result.getMatch();
		dismissSpinner();
		if (!checkStatusCode(match, result.getStatus().getStatusCode())) {
			return;
		}
		if (match.getData() != null) {
			Log.d("UpdateMatch", "in update match");
			updateMatch(match);
			return;
		}

		startMatch(match);

	}

	private void processResult(LeaveMatchResult result) {

		TurnBasedMatch match = result.getMatch();
		dismissSpinner();
		if (!checkStatusCode(match, result.getStatus().getStatusCode())) {
			return;
		}
		showWarning("Left", "You've left this match.");

	}

	/**
	 * Runs after takeTurn or finishMatch. When the turn is now this player's, as after startMatch
	 * addresses it to itself, updateMatch starts play; otherwise the screen is redrawn.
	 */
	public void processResult(UpdateMatchResult result) {

		TurnBasedMatch match = result.getMatch();
		dismissSpinner();
		if (!checkStatusCode(match, result.getStatus().getStatusCode())) {
			return;
		}
		if (match.canRematch()) {

			Log.d("CanRematch", "TRUE");
		}

		isDoingTurn = (match.getTurnStatus() == TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN);
		Log.d("isDoingTurn", String.valueOf(isDoingTurn));

		if (isDoingTurn) {

			updateMatch(match);
			return;
		}

		setViewVisibility();
	}

	@Override
	public void onInvitationReceived(Invitation invitation) {
		Toast.makeText(this, "Invitación recibida de " + invitation.getInviter().getDisplayName(), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onInvitationRemoved(String invitationId) {
		Toast.makeText(this, "Se ha eleminado una invitación.", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Match updates received while connected only show a toast, plus a leaderboard submission when
	 * the match is complete; the screen is not changed.
	 */
	@Override
	public void onTurnBasedMatchReceived(TurnBasedMatch match) {
		Toast.makeText(this, "Una partida se ha actualizado.", Toast.LENGTH_SHORT).show();

		int status = match.getStatus();

		switch (status) {
			case TurnBasedMatch.MATCH_STATUS_CANCELED:
				break;
			case TurnBasedMatch.MATCH_STATUS_EXPIRED:
				break;
			case TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING:
				break;
			case TurnBasedMatch.MATCH_STATUS_COMPLETE:
				loadScoreOfLeaderBoard();
				break;
		}

	}

	@Override
	public void onTurnBasedMatchRemoved(String matchId) {
		Toast.makeText(this, "Una partida se ha eliminado.", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows a warning dialog with the text of stringId.
	 */
	public void showErrorMessage(TurnBasedMatch match, int statusCode, int stringId) {
		showWarning("Warning", getResources().getString(stringId));
	}

	/**
	 * OK and a deferred network operation count as success, since a deferred change is queued and
	 * sent later. Any other code shows a matching message and returns false.
	 */
	private boolean checkStatusCode(TurnBasedMatch match, int statusCode) {
		switch (statusCode) {
			case GamesStatusCodes.STATUS_OK:
				return true;

			case GamesStatusCodes.STATUS_NETWORK_ERROR_OPERATION_DEFERRED:
				return true;

			case GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED:
				showErrorMessage(match, statusCode, R.string.client_reconnect_required);
				break;

			case GamesStatusCodes.STATUS_INTERNAL_ERROR:
				showErrorMessage(match, statusCode, R.string.internal_error);
				break;
			case GamesStatusCodes.STATUS_MATCH_ERROR_INACTIVE_MATCH:
				showErrorMessage(match, statusCode, R.string.match_error_inactive_match);
				break;
			case GamesStatusCodes.STATUS_MATCH_ERROR_LOCALLY_MODIFIED:
				showErrorMessage(match, statusCode, R.string.match_error_locally_modified);
				break;
			case GamesStatusCodes.STATUS_MATCH_ERROR_ALREADY_REMATCHED:
				showErrorMessage(match, statusCode, R.string.match_error_already_rematched);
				break;
			case GamesStatusCodes.STATUS_MULTIPLAYER_ERROR_NOT_TRUSTED_TESTER:
				showErrorMessage(match, statusCode, R.string.status_multiplayer_error_not_trusted_tester);
				break;
			case GamesStatusCodes.STATUS_NETWORK_ERROR_OPERATION_FAILED:
				showErrorMessage(match, statusCode, R.string.network_error_operation_failed);
				break;
			default:
				showErrorMessage(match, statusCode, R.string.unexpected_status);

		}

		return false;
	}

	/**
	 * Leaves the screen; during a round the match is left first. When ads are on (showAds 1) and
	 * not purchased, an interstitial activity opens before finishing. With showAds 0 or a purchase
	 * the activity just finishes, and any other showAds value keeps it open. purchased must
	 * already be loaded, which onResume does.
	 */
	private void onHomePressedListner() {
		Log.d("haConstant", String.valueOf(haConstant.getShowAds()));

		Log.d("purchased", String.valueOf(purchased));

		if (isSoundOn) {
			mp2.start();
		}
		if (currentlyPlaying) {
			onLeaveClicked();
		}

		if (haConstant.getShowAds() == 1) {
			if (purchased) {
				finish();
			} else {
				Intent i = new Intent(HAMultiplayerGame.this, HAInterstitialAdActivity.class);
				startActivity(i);
				overridePendingTransition(0, 0);
				finish();
			}
		} else if (haConstant.getShowAds() == 0) {
			finish();
		}
	}

	/**
	 * These AnimationListener callbacks exist for the interface; no step reacts to animation
	 * events.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}


	/**
	 * Category rows showing the name, description, thumbnail, best score and progress percent from
	 * local preferences. A tap stores the category's colour, title, limit, id, leaderboard and
	 * total in the activity and starts GameActivity. For the opponent, binding the creator's
	 * category starts it without a tap.
	 */
	public class CustomListAdapterOnlineMultiplayer extends BaseAdapter {

		private Activity activity;
		private LayoutInflater inflater;
		private List<CategoryOnline> categoryItems;

		public CustomListAdapterOnlineMultiplayer(Activity activity, List<CategoryOnline> categoryItems) {
			this.activity = activity;
			this.categoryItems = categoryItems;
		}

		@Override
		public int getCount() {
			return categoryItems.size();
		}

		@Override
		public Object getItem(int location) {
			// Returns the position itself rather than the category object.
			return location;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// The inflater is fetched on the first bind and reused, and rows are recycled through
			// convertView.
			if (inflater == null)
				inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_row, null);
			}
			// These keys match the ones written by putOnlineLeaderBoardSharedPreference and
			// putProgressPreferenceOnline for the same category id.
			String bestScoreKey = "Quiz_Categories_Online" + categoryItems.get(position).getCatID();
			String Progress_Categories = "Quiz_Categories_Progress_Online" + categoryItems.get(position).getCatID();

			Typeface mTypeLight = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue Thin.ttf");
			Typeface tfLightN = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue Light.ttf");
			Typeface tfMedium = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue Medium.ttf");
			// title
			TextView txtTitle = (TextView) convertView.findViewById(R.id.category_title);
			txtTitle.setTypeface(tfMedium);
			// description
			TextView txtDescription = (TextView) convertView.findViewById(R.id.category_subtitle);
			txtDescription.setTypeface(tfLightN);
			// category image
			ImageView imgProfilePic = (ImageView) convertView.findViewById(R.id.category_image);
			// categoryscore
			TextView score = (TextView) convertView.findViewById(R.id.score_text);
			score.setTypeface(tfLightN);
			score.setText(String.valueOf(scorePreferenceOnline.getInt(bestScoreKey, 0)));
			// completePercentage
			TextView percentage = (TextView) convertView.findViewById(R.id.complete_percent_text);
			percentage.setTypeface(tfLightN);
			// progressBar
			ProgressBar pb = (ProgressBar) convertView.findViewById(R.id.progress_bar);

			SharedPreferences palllete = getSharedPreferences("scorePreference_multiplayer", MODE_PRIVATE);
			RelativeLayout relativeLayout = (RelativeLayout) convertView.findViewById(R.id.cell_layout);
			final CategoryOnline m = categoryItems.get(position);
			relativeLayout.setBackgroundColor(Color.parseColor("#" + m.getCatColor()));
			txtTitle.setText(m.getCatName());
			txtDescription.setText(m.getCatDescr());

			String path = m.getCatThum();
			Log.d("pic", path);

			if ((path != null) && (!path.isEmpty()) && (!path.equals("null"))) {
				Picasso.with(activity).load(Constant.LINK_THUMB + path).into(imgProfilePic);
			}

			int progress = scorePreferenceOnline.getInt(Progress_Categories, 0);

			// Any percent above 100 is shown and drawn as 100, so 150 shows "100%".
			if (progress <= 100) {
				percentage.setText(String.valueOf(progress) + "%");
				pb.setProgress(scorePreferenceOnline.getInt(Progress_Categories, 0));
			} else {
				percentage.setText("100%");
				pb.setProgress(100);
			}

			// Second player: start the category chosen by the first player automatically, once;
			// the category screen is hidden below, so a later bind of the row starts nothing.
			if (mTurnData.turnCounter == 1 && String.valueOf(mTurnData.id).equals(m.getCatID()) && categoryScreen.getVisibility() == View.VISIBLE) {

				playedQuestionByFirstuser = mTurnData.playedQuestion;

				tokens = new StringTokenizer(playedQuestionByFirstuser, ".");

				findViewById(R.id.category_screen).setVisibility(View.INVISIBLE);
				// The same fields a tap sets, except that the id comes from the turn data.
				colorCode = "#" + m.getCatColor();
				strtitle = m.getCatName();
				maxQuestionLimit = m.getQlimitID();
				timerReq = true;
				categoryId = mTurnData.id;
				leaderBoardId = m.getLBID();
				totalPoint = m.getTotalpoints();

				// The round starts 500 ms after binding, through the same double-post pattern as
				// the animation steps.
				final Handler handler = new Handler();
				final Runnable runnable = new Runnable() {
					public void run() {
						handler.removeCallbacks(this);
						setVisibleGameScreen();
					}
				};
				handler.postAtTime(runnable, System.currentTimeMillis() + 500);
				handler.postDelayed(runnable, 500);
			}

			relativeLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					if (isSoundOn) {
						mp2.start();
					}
					colorCode = "#" + m.getCatColor();
					strtitle = m.getCatName();
					maxQuestionLimit = m.getQlimitID();
					timerReq = true;
					categoryId = m.getCatID();
					leaderBoardId = m.getLBID();
					totalPoint = m.getTotalpoints();
					setVisibleGameScreen();

				}
			});
			return convertView;
		}

		/**
		 * Starts the round on the outer activity.
		 */
		protected void setVisibleGameScreen() {

			GameActivity();

		}

	}

}
