/*
 * Main menu activity: on creation it sets up ads, analytics and the Facebook share button, loads
 * the puzzles from a bundled asset into the static puzzles list, wires the menu buttons and binds
 * the Play Store billing service. Clicks pass through onClick, which plays the click sound and
 * dispatches to start, quit, sound toggle, share, store or hint-shop actions. The billing
 * connection fetches hint-pack prices on a worker thread into the static skuPrices map, which
 * onResume and openHintShop both consult to decide whether the hint shop is offered. onStart may
 * show a rating prompt, and onResume refreshes the hint counter from saved settings.
 */
package com.melsavo.mistrz_slow_nowy;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.appbrain.b_2;
import com.appbrain.h_2;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareButton;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements OnClickListener {

	/**
	 * Static so other screens can read it. startGame copies the saved puzzle index here before
	 * MainGame starts, and MainGame.restart has Settings.loadStates compare stored state against it.
	 */
	static int currentPuzzle = 0;
	/**
	 * Rebuilt by initPuzzles on every onCreate; loadIndex appends one Puzzle per record, each with
	 * exactly one Word.
	 */
	static ArrayList<Puzzle> puzzles = new ArrayList<>();

	SoundPlayer soundPlayer;
	Settings settings;
	Dictionary translator;
	Typeface typeface;
	Context context;
	String logTag = "MS2";
	/**
	 * True between onResume and onPause; the billing thread checks it before touching the
	 * hint-shop icon, and onResume shows the icon itself if prices arrived while paused.
	 */
	boolean resumed = false;

	private FirebaseAnalytics analytics;
	private h_2 interstitialAds;

	/**
	 * Static; null until the service connects, and set back to null on disconnect.
	 */
	public static IInAppBillingService billingService;
	/**
	 * Maps productId to the store's formatted price string; empty until a successful details
	 * query, and filled from the billing worker thread.
	 */
	public static HashMap<String, String> skuPrices = new HashMap<>();
	ArrayList<String> skuIds = new ArrayList<>();
	ServiceConnection billingConnection;
	ShareLinkContent shareContent;

	/**
	 * The three product IDs are appended to skuIds, which the params bundle carries as
	 * ITEM_ID_LIST for the details query.
	 */
	private void connectBilling() {
		skuIds.add("sku_10_hints");
		skuIds.add("sku_25_hints");
		skuIds.add("sku_60_hints");

		final Bundle params = new Bundle();
		params.putStringArrayList("ITEM_ID_LIST", skuIds);

		billingConnection = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				billingService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				billingService = IInAppBillingService.Stub.asInterface(service);
				// getSkuDetails is a blocking remote call, so it runs on its own thread instead of
				// inside this callback on the main thread.
				Runnable threadRun = new Runnable() {
					@Override
					public void run() {
						try {
							// 3 is the billing API version and "inapp" limits the query to
							// one-time products; a RESPONSE_CODE of 0 means success, and any other
							// code leaves skuPrices as it was.
							Bundle skuDetails = billingService.getSkuDetails(3, context.getPackageName(), "inapp", params);
							int response = skuDetails.getInt("RESPONSE_CODE");
							if (response == 0) {
								ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");

								// Cleared before refilling so a repeat connection replaces the old
								// prices; a malformed JSON entry is skipped while the rest still
								// load.
								skuPrices.clear();
								for (String thisResponse : responseList) {
									try {
										JSONObject object = new JSONObject(thisResponse);
										String sku = object.getString("productId");
										String price = object.getString("price");

										skuPrices.put(sku, price);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								// Views may only be touched on the UI thread, hence runOnUiThread;
								// while the activity is paused the icon is left for onResume to
								// show.
								if (skuPrices.size() > 0 && resumed) {
									MainActivity.this.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											((ImageView) findViewById(R.id.imAddHints)).setVisibility(View.VISIBLE);
										}
									});
								}
							}
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				};

				Thread t = new Thread(threadRun);
				t.start();
			}
		};

		// A RuntimeException from binding is only logged; skuPrices then stays empty, so
		// openHintShop does nothing.
		try {
			Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
			serviceIntent.setPackage("com.android.vending");
			bindService(serviceIntent, billingConnection, Context.BIND_AUTO_CREATE);
		} catch (RuntimeException ex) {
			Log.d(logTag, ex.getMessage());
		}
	}

	/**
	 * Replaces the static list before loading, so a re-created activity does not append a second
	 * copy of every puzzle.
	 */
	private void initPuzzles() {
		puzzles = new ArrayList<>();
		loadIndex();
	}

	private void setupViews() {
		ImageButton btStart = (ImageButton) findViewById(R.id.btStart);
		btStart.setOnClickListener(this);

        ImageButton btQuit = (ImageButton) findViewById(R.id.btQuit);
        btQuit.setOnClickListener(this);

        ImageButton btSettings = (ImageButton) findViewById(R.id.btSettings);
        btSettings.setOnClickListener(this);

		// The settings button doubles as the sound toggle, so its icon mirrors musicOn.
		if (settings.musicOn) {
			btSettings.setImageResource(R.drawable.im_soundon);
		} else {
			btSettings.setImageResource(R.drawable.im_soundoff);
		}

		((ImageView) findViewById(R.id.imAddHints)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.txHints)).setText(Integer.toString(settings.hints));
		((TextView) findViewById(R.id.txHints)).setTypeface(typeface);
		((ImageView) findViewById(R.id.imHints)).setOnClickListener(this);
		((ImageView) findViewById(R.id.imDaily)).setOnClickListener(this);
	}

	/**
	 * Reads only the first line of the asset and Base64-decodes it. The decoded text holds records
	 * separated by newlines, each a word, a tab, then entries that each end with a comma, the last
	 * one included. Each record becomes a Puzzle tagged with the upper-cased language and holding
	 * one Word whose entries are LevelWords. Returns the puzzle count, which stays 0 on
	 * IOException.
	 */
	private int loadIndex() {
		Log.d(logTag, "Loading Index: Start");
		int puzzleCount = 0;
		String language = settings.language.toUpperCase();

		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("pl_puzzle_1")));
			String line = reader.readLine();
			line = new String(Base64.decode(line, Base64.DEFAULT));
			while(line != null && !line.equals("")) {
				Puzzle puzzle = new Puzzle();
				puzzle.language = language;
				puzzles.add(puzzle);
				int puzzleIndex = puzzles.size() - 1;

				// trim drops the newline left at the front of every record after the first.
				String word = line.substring(0, line.indexOf("\t")).toUpperCase().trim();
				puzzles.get(puzzleIndex).words.add(new Word());
				int wordIndex = puzzles.get(puzzleIndex).words.size() - 1;

				puzzles.get(puzzleIndex).words.get(wordIndex).word = word;
				line = line.substring(line.indexOf("\t") + 1);
				// Example: decoded "kot\tok,tok,\nlas\tsal," gives KOT with entries OK and TOK;
				// the loop stops when the remaining text starts with a newline, the outer loop
				// reads "\nlas" as LAS with SAL, and the empty remainder ends both loops.
				while (line.length() > 0) {
					LevelWord levelWord = new LevelWord();
					String levelWordStr = line.substring(0, line.indexOf(",")).toUpperCase().trim();
					levelWord.text = levelWordStr;

					puzzles.get(puzzleIndex).words.get(wordIndex).entries.add(levelWord);
					line = line.substring(line.indexOf(",") + 1);
					if (line.indexOf("\n") == 0) {
						break;
					}
				}

			}

			puzzleCount = puzzles.size();
		} catch (IOException e) {
			e.printStackTrace();
		}

		Log.d(logTag, "DONE loading index. " + Integer.toString(puzzleCount));

		return puzzleCount;
	}

	private void shareOnFacebook() {
		// When canShow is false the share click does nothing.
		ShareDialog shareDialog = new ShareDialog(this);
		if (shareDialog.canShow(shareContent)) {
			shareDialog.show(shareContent);
		}
	}

	private void startGame() {
		currentPuzzle = settings.currentPuzzle;
		Intent intent = new Intent(this, MainGame.class);
		startActivity(intent);
	}

	private void toggleSound() {
		ImageButton btSettings = (ImageButton) findViewById(R.id.btSettings);
        if (settings.musicOn) {
            settings.musicOn = false;
            btSettings.setImageResource(R.drawable.im_soundoff);
		} else {
            settings.musicOn = true;
            btSettings.setImageResource(R.drawable.im_soundon);
		}

		// Persists immediately so the choice survives a restart.
		settings.save();
	}

	private void openHintShop() {
		// Prices arrive asynchronously from the billing thread; until at least one is parsed, the
		// hint button does nothing.
		if (skuPrices.size() == 0) {
			return;
		}

		Intent intent = new Intent(this, HintShopActivity.class);
		startActivity(intent);
	}

	/**
	 * Yes goes through this class's onBackPressed, so the interstitialAds.b(this) call runs before
	 * the menu closes; back presses and outside taps cannot dismiss the dialog.
	 */
	private void showQuitDialog() {
		final Dialog dialog = new Dialog(this);
		typeface = Typeface.createFromAsset(this.getAssets(), "fonts/Dekko-Regular.ttf");
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_yes_no);
		LinearLayout llOkDialog = (LinearLayout) dialog.findViewById(R.id.llOkDialog);
		llOkDialog.setVisibility(View.GONE);
		Button btNo = (Button) dialog.findViewById(R.id.btDialogNo);
		btNo.setTypeface(typeface);
		btNo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewAnimator viewAnimator = new ViewAnimator(context);
				viewAnimator.start();
				dialog.dismiss();
			}
		});
		btNo.setText(translator.translate(settings.language, "no"));

		Button btYes = (Button) dialog.findViewById(R.id.btDialogYes);
		btYes.setText(translator.translate(settings.language, "yes"));
		btYes.setTypeface(typeface);
		btYes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewAnimator viewAnimator = new ViewAnimator(context);
				viewAnimator.start();
				dialog.dismiss();
				MainActivity.this.onBackPressed();
			}
		});

		TextView txDialogQuestion = (TextView) dialog.findViewById(R.id.txDialogQuestion);
		txDialogQuestion.setTypeface(typeface);
		txDialogQuestion.setText(translator.translate(settings.language, "q_quit_game"));

		TextView txDialogCaption = (TextView) dialog.findViewById(R.id.txDialogCaption);
		txDialogCaption.setTypeface(typeface);
		txDialogCaption.setText(translator.translate(settings.language, "question"));
		dialog.show();
	}

	/**
	 * Either answer sets rateEnabled to false and saves it, so onStart stops showing the prompt;
	 * Yes also opens this app's store listing.
	 */
	private void showRateDialog() {
		final Dialog dialog = new Dialog(this);
		typeface = Typeface.createFromAsset(this.getAssets(), "fonts/Dekko-Regular.ttf");
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_yes_no);
		LinearLayout llOkDialog = (LinearLayout) dialog.findViewById(R.id.llOkDialog);
		llOkDialog.setVisibility(View.GONE);
		Button btNo = (Button) dialog.findViewById(R.id.btDialogNo);
		btNo.setTypeface(typeface);
		btNo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewAnimator viewAnimator = new ViewAnimator(context);
				viewAnimator.start();
				dialog.dismiss();
				settings.rateEnabled = false;
				settings.save();
			}
		});
		btNo.setText(translator.translate(settings.language, "no"));

		Button btYes = (Button) dialog.findViewById(R.id.btDialogYes);
		btYes.setText(translator.translate(settings.language, "yes"));
		btYes.setTypeface(typeface);
		btYes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewAnimator viewAnimator = new ViewAnimator(context);
				viewAnimator.start();
				dialog.dismiss();
				settings.rateEnabled = false;
				settings.save();
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("market://details?id=com.melsavo.mistrz_slow_nowy"));
				startActivity(i);
			}
		});

		TextView txDialogQuestion = (TextView) dialog.findViewById(R.id.txDialogQuestion);
		txDialogQuestion.setTypeface(typeface);
		txDialogQuestion.setText(translator.translate(settings.language, "rate_text"));

		TextView txDialogCaption = (TextView) dialog.findViewById(R.id.txDialogCaption);
		txDialogCaption.setTypeface(typeface);
		txDialogCaption.setText(translator.translate(settings.language, "rate_title"));
		dialog.show();
	}

	/**
	 * Opens a different app's store page; the imDaily icon that triggers it is hidden in every
	 * onResume.
	 */
	private void openStorePage() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.melsavo.szalonekolo"));
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed, which finishes the activity, runs only when interstitialAds.b(this)
		// returns false.
		if (!interstitialAds.b(this)) {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View view) {
		if (settings.musicOn && view.getId() != R.id.btStart) {
            soundPlayer.play(SoundPlayer.CLICK);
        }

		switch (view.getId()) {
		case R.id.fb_share_button:
			shareOnFacebook();
			break;
		case R.id.btQuit:
			showQuitDialog();
			break;
		case R.id.btSettings:
			toggleSound();
			break;
		case R.id.btStart:
			startGame();
			break;
		case R.id.imDaily:
			openStorePage();
			break;
		case R.id.imHints:
			openHintShop();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Set first because the billing thread and the dialog click handlers read context.
		context = this;

		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});

		soundPlayer = new SoundPlayer(this);
		settings = new Settings(this);
		// Forces "pl" after load, overriding any saved language; the value is written back only
		// when something calls settings.save.
		settings.language = "pl";
		translator = new Dictionary();

		analytics = FirebaseAnalytics.getInstance(this);
		Bundle bundle = new Bundle();
		analytics.logEvent("app_open", bundle);

		typeface = Typeface.createFromAsset(this.getAssets(), "fonts/Dekko-Regular.ttf");

		interstitialAds = h_2.a()
			.a(b_2.e)
			.a(this)
			.a((Context) this);

		shareContent = new ShareLinkContent.Builder()
			.setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.melsavo.mistrz_slow_nowy")).build();

		ShareButton shareButton = (ShareButton) findViewById(R.id.fb_share_button);
		shareButton.setShareContent(shareContent);
		shareButton.setOnClickListener(this);

		// Order matters: settings and typeface must exist before initPuzzles (reads
		// settings.language) and setupViews (reads musicOn, hints and typeface).
		initPuzzles();
		setupViews();
		connectBilling();
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		ViewAnimator viewAnimator = new ViewAnimator(this);
		viewAnimator.start();
		// Re-reads preferences so a hint count saved while this screen was paused is shown.
		settings.load();
		String strHints = Integer.toString(settings.hints);
		// More than 99 hints means three or more digits, so the text shrinks from 18sp to 14sp.
		if (settings.hints > 99) {
			((TextView) findViewById(R.id.txHints)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		} else {
			((TextView) findViewById(R.id.txHints)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		}
		// Counts below 10, and any count whose digits contain "11", get a trailing space: 5 shows
		// "5 ", 11 "11 ", 112 "112 ", while 25 shows "25".
		if (settings.hints >= 10 && !strHints.contains("11")) {
			((TextView) findViewById(R.id.txHints)).setText(Integer.toString(settings.hints));
		} else {
			((TextView) findViewById(R.id.txHints)).setText(Integer.toString(settings.hints) + " ");
		}

		((ImageView) findViewById(R.id.imDaily)).setVisibility(View.GONE);
		// Covers prices that arrived while paused, when the billing thread skipped showing the
		// icon.
		if (skuPrices.size() > 0) {
			((ImageView) findViewById(R.id.imAddHints)).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		final int DAYS_UNTIL_PROMPT = 2;
		try {
			long firstInstallTime = getPackageManager().getPackageInfo(getPackageName(), 0).firstInstallTime;

			Calendar cal = Calendar.getInstance();
			long now = cal.getTimeInMillis();
			long timeIntervalFromInstall = now - firstInstallTime;
			// toDays truncates, so the prompt first appears after three full days: 2 days 23 hours
			// gives 2, which is not greater than DAYS_UNTIL_PROMPT.
			long days = TimeUnit.MILLISECONDS.toDays(timeIntervalFromInstall);
			if (days > DAYS_UNTIL_PROMPT) {
				if (settings.rateEnabled) {
					showRateDialog();
				}
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
