package com.melsavo.mistrz_slow_nowy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareButton;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class MainGame extends Activity implements View.OnClickListener, RewardedVideoAdListener {

    Context context;
    Typeface typeface;
    Settings gameState;
    Dictionary dictionary;
    SoundPlayer soundPlayer;

    ArrayList<LevelWord> words;                 // lista słów do odgadnięcia
    ArrayList<LevelWord> solvedWords;           // lista rozwiązanych słów - bez powtórek
    ArrayList<Character> letters;               // lista literek
    String entered;                             // zeskładane przez gracza słowo
    float screenHeightDp;					    // wysokość ekranu w density pixels
    float screenWidthDp;					    // szerokość ekranu w density pixels
    int screenWidthPx;                          // szerokość ekranu w pikselach
    int screenHeightPx;                         // wysokość ekranu w pikselach
    ShareLinkContent shareContent;
    RequestQueue requestQueue;                  // kolejka wysyłania żądań do serwera

    int score = 0;                        	    // ile punktów zdobyto
    int startHints = 20;
    int bonusProgress = 0;                      // pokazuje stan progresu
    int bonusThreshold = 5;                     // co ile poziomów przyznawać bonus z podpowiedziami
    String statsUrl = "https://stats.example/mistrz2_stats.php?level=$lv&action=$a";
    int solvedCount = 0;                        // ile osób rozwiązało daną łamigłówkę
    int adCounter = 0;                          // licznik do przełączania reklam
    int adInterval = 3;                         // co ile rozwiązań puzzla wyświetlać reklamę pełnoekranową

    int pendingIndex = -1;
    ArrayList<Integer> hintPositions = new ArrayList<Integer>();    // lista pozycji, w które dodano podpowiedzi

    boolean replaying = true;                   // true podczas odtwarzania planszy - wycisza dźwięk odgadniętego słowa

    private InterstitialAd interstitialAd;
    private RewardedVideoAd rewardedVideoAd;
    private FirebaseAnalytics analytics;

    private AdView adView;


    //////////////////////////////////
    // Przelicz wartości DIP na piksele.
    public static int dpToPx(float dp)
    {
        DisplayMetrics metrics=Resources.getSystem().getDisplayMetrics();
        // densityDpi / 160 is the scale factor. At 480 dpi, 40 dp becomes 120 px.
        return Math.round(dp*(metrics.densityDpi/160.0f));
    }

    //////////////////////////////////
    // Usuń znak ze wskazanej pozycji.
    public static String removeCharAt(String s, int pos) {
        // pos must be between 0 and length - 1, or substring throws.
        return s.substring(0, pos) + s.substring(pos + 1);
    }

    //////////////////////////
    // Obsługa wciskania liter
    private void onLetterClicked(View v)
    {
        if (gameState.musicOn) soundPlayer.play(SoundPlayer.CLICK);

        Button b = (Button) v;
        // Tag 0 means the letter button is unselected and 1 means selected. resetLetterButtons
        // puts every button back to 0.
        if (((int) b.getTag()) != 0) {
            b.setBackgroundResource(R.drawable.block_light);
            b.setTag(0);

            // Scans from the end, so deselecting a letter that appears twice removes its last
            // occurrence in entered. If no match is found, entered stays as it is.
            for (int i=entered.length(); i>0; i--)
                if (entered.substring(i-1, i).equals(b.getText().toString())) {
                    entered = removeCharAt(entered, i-1);
                    break;
                }
        }
        else {
            entered += b.getText();
            b.setBackgroundResource(R.drawable.block_orange);
            b.setTag(1);
        }

        ((TextView) findViewById(R.id.txEntered)).setText(entered);
    }

    //////////////////////////////////////////
    // Wczytaj statystki dla bieżącego poziomu.
    private void loadStats(int level)
    {
        // Both placeholders in statsUrl are replaced: $lv with the level and $a with "get" here or
        // "put" in saveStats.
        String url = statsUrl.replace("$lv", Integer.toString(level)).replace("$a", "get");
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    // W przypadku otrzymania odpowiedzi zapisz wartość w zmiennej solvedCount.
                    @Override
                    public void onResponse(String response) {
                        // The body must be an integer, whitespace around it aside. An empty or
                        // other body counts as zero solvers, and so does any request error.
                        try {
                            solvedCount = Integer.parseInt(response.trim());
                        } catch (NumberFormatException e) {
                            solvedCount = 0;
                        }

                        TextView txSolved = (TextView) findViewById(R.id.txSolved);
                        String solvedtxt = "";

                        if (solvedCount > 0) {
                            String s_count = Integer.toString(solvedCount);

                            // $2 becomes the plural form and $1 the count. Only exactly 2, 3 or 4
                            // take "osoby", so 12 or 22 fall to "osob".
                            solvedtxt = dictionary.translate(gameState.language, "solved_by").replace("$2",
                                    s_count.equals("1") ? dictionary.translate(gameState.language, "osobe") :
                                            s_count.equals("2") || s_count.equals("3") || s_count.equals("4") ? dictionary.translate(gameState.language, "osoby") :
                                                    dictionary.translate(gameState.language, "osob")).replace("$1", s_count);
                        }

                        txSolved.setText(solvedtxt);
                    }
                },

                // W przypadku błędu.
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Ustaw liczbę graczy na zero
                        solvedCount = 0;

                        TextView txSolved = (TextView) findViewById(R.id.txSolved);
                        txSolved.setText("");
                    }
                });

        requestQueue.add(request);
    }

    //////////////////////////////////////////////////
    // Zapisz statystykę dla bieżącego poziomu.
    private void saveStats(int level)
    {
        // Recording also goes out as a GET, with action=put, and the reply body is ignored.
        String url = statsUrl.replace("$lv", Integer.toString(level)).replace("$a", "put");
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String str) {}
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("STATS", String.valueOf(error.getMessage()));
                    }
                });
        // dodajemy żądanie do kolejki wysyłania, tu żądanie jest wysyłane na serwer
        requestQueue.add(request);
    }

    ///////////////////////////////////////////////////////////
    // Odkryj pojedynczą literkę zapisanej podpowiedzi.
    private void revealCell(int txId)
    {
        if (hintPositions.size() > 0) {
            if (gameState.musicOn) soundPlayer.play(SoundPlayer.HINT);

            // Cell ids decode as: id % 100 is the word (row) index, and (id - 1000) with that
            // remainder removed, divided by 100, is the letter index. For example, 1203 gives word
            // 3 and letter 2. Decoding is exact only while a puzzle has fewer than 100 words.
            int word = txId % 100, offset = txId - 1000;
            int letter = (offset - (offset % 100)) / 100;    // pozycja litery w słowie (indeks)
            final TextView tv = (TextView) findViewById(txId);

            // The tag goes to 1 right away, before the delayed animation, so saveHints and
            // revealHint already count this cell as revealed.
            if (tv != null) {
                // Pokoloruj komórkę.
                tv.setTag(1);

                // Opóźnij animację o 50 ms.
                new Handler().postDelayed(new Runnable() {
                    final Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_out);

                    @Override
                    public void run() { tv.startAnimation(animation); }
                }, 50);

                // Opóźnij animację o 100 ms.
                new Handler().postDelayed(new Runnable() {
                    final Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);

                    @Override
                    public void run() {
                        tv.setText(Character.toString(words.get(word).text.charAt(letter)));
                        tv.setBackground(getResources().getDrawable(R.drawable.block_green));
                        tv.startAnimation(animation);

                        // The row's visible letters are put into entered so checkWord can be
                        // reused. Empty cells add nothing, so the length matches the word only
                        // once every cell shows a letter. entered is put back afterwards.
                        String save_entered = entered; // Zachowaj zawartość ekranu
                        entered = ""; // Wyczyść ekran

                        // Sprawdź, czy litery w całym wierszu są odkryte
                        for (int i=0; i<words.get(word).text.length(); i++) {
                            TextView txCell = (TextView) findViewById(word + 1000 + (i * 100));
                            if (txCell != null)
                                entered += txCell.getText().toString();
                        }

                        // Jeśli tak, sprawdź poprawność słowa
                        if (entered.length() > 3 && words.get(word).text.length() == entered.length())
                            checkWord();

                        entered = save_entered;
                    }
                }, 100);
            }
        }
    }

    /////////////////////////////
    // Odkryj rozwiązane słowo.
    private void revealWord(final int w)
    {
        for(int i=0; i<words.get(w).text.length(); i++)
        {
            int txId = w + 1000 + (i*100);
            final TextView tv = (TextView) findViewById(txId); // pobiera kwadrat z ekranu
            final int charIndex = i;

            if (tv != null) {
                new Handler().postDelayed(new Runnable() {
                    final Animation animation_out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_out);

                    @Override
                    public void run() {
                        tv.startAnimation(animation_out);
                    }
                }, charIndex * 50);

                // Each letter's zoom-out starts at i * 50 ms and its zoom-in at i * 100 ms. Letter
                // 3 goes out at 150 ms and in at 300 ms, so the word fills in from left to right.
                new Handler().postDelayed(new Runnable() {
                    final Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);

                    @Override
                    public void run() {
                        tv.setText(Character.toString(words.get(w).text.charAt(charIndex)));
                        tv.setBackground(getResources().getDrawable(R.drawable.block_green));
                        tv.setTag(1);
                        tv.startAnimation(animation);

                        // Saved after every letter, so the save made for the last letter holds the
                        // whole word.
                        saveHints(); // Zapisz dane, aby po przerwaniu gry odtworzyć stan planszy.
                    }
                }, charIndex * 100);
            }
        }
    }

    ////////////////////////////////////////
    // Skonfiguruj reklamy.
    private void setupAds()
    {
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(interstitialRequest);
        // When the interstitial closes, this listener loads the next one and then calls nextLevel.
        // On the checkWord branch that calls interstitialAd.show(), the level advances here rather
        // than through a Handler.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                AdRequest interstitialRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(interstitialRequest);
                nextLevel();
            }
        });

        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedAd();
    }

    ////////////////////////////////////////////////////////
    // Załaduj reklamę wideo z nagrodą w formie podpowiedzi.
    private void loadRewardedAd()
    {
        rewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build());
    }

    /////////////////////////////////////////
    // Sprawdź rozmiar ekranu urządzenia w px.
    private void readScreenSize()
    {
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);

        screenWidthPx = point.x;
        screenHeightPx = point.y;
    }

    ///////////////////////////////////////////////
    // Ustaw właściwości wyświetlanych komponentów.
    private void bindViews()
    {
        // Ukryj komunikat o grze zakończonej
        RelativeLayout rlGameOver = (RelativeLayout) findViewById(R.id.rlGameOver);
        rlGameOver.setVisibility(View.GONE);
        ((Button) findViewById(R.id.btRetry)).setOnClickListener(this);

        TextView txSolved = (TextView) findViewById(R.id.txSolved); txSolved.setTypeface(typeface);
        TextView txLevel = (TextView) findViewById(R.id.txLevel); txLevel.setTypeface(typeface);
        TextView txHints = (TextView) findViewById(R.id.txHints); txHints.setTypeface(typeface); txHints.setText(Integer.toString(gameState.hints));
        TextView txEntered = (TextView) findViewById(R.id.txEntered); txEntered.setTypeface(typeface);

        ((ImageButton) findViewById(R.id.btNext)).setVisibility(View.GONE);
        Button btShuffle = (Button) findViewById(R.id.btShuffle); btShuffle.setOnClickListener(this);
        Button btAccept = (Button) findViewById(R.id.btAccept); btAccept.setOnClickListener(this);
        Button btHint = (Button) findViewById(R.id.btHint); btHint.setOnClickListener(this);
        ((ImageButton) findViewById(R.id.btBack)).setOnClickListener(this);
        ImageButton btVideo = (ImageButton)findViewById(R.id.btVideo); btVideo.setOnClickListener(this);
        btVideo.setVisibility(View.GONE);

        Button btL1 = (Button) findViewById(R.id.btL1); btL1.setOnClickListener(this); btL1.setTypeface(typeface);
        Button btL2 = (Button) findViewById(R.id.btL2); btL2.setOnClickListener(this); btL2.setTypeface(typeface);
        Button btL3 = (Button) findViewById(R.id.btL3); btL3.setOnClickListener(this); btL3.setTypeface(typeface);
        Button btL4 = (Button) findViewById(R.id.btL4); btL4.setOnClickListener(this); btL4.setTypeface(typeface);
        Button btL5 = (Button) findViewById(R.id.btL5); btL5.setOnClickListener(this); btL5.setTypeface(typeface);
        Button btL6 = (Button) findViewById(R.id.btL6); btL6.setOnClickListener(this); btL6.setTypeface(typeface);

        // Przelicz rozmiar przycisków liter.
        ViewGroup.LayoutParams params = btL1.getLayoutParams();
        // Buttons are one eighth of the screen width, with text two thirds of their height. A 360
        // dp screen gives 45 dp buttons, or 135 px at 3x, with 90 px text.
        params.width = dpToPx(screenWidthDp / 8);
        params.height = params.width;
        btShuffle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (params.height / 1.5f));
        btShuffle.setLayoutParams(params);

        params = btL1.getLayoutParams();
        params.width = dpToPx(screenWidthDp / 8);
        params.height = params.width;
        btAccept.setTextSize(TypedValue.COMPLEX_UNIT_PX, (params.height / 1.5f));
        btAccept.setLayoutParams(params);

        params = btL1.getLayoutParams();
        params.width = dpToPx(screenWidthDp / 8);
        params.height = params.width;
        btL1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (params.height / 1.5f));
        btL1.setLayoutParams(params);

        params = btL2.getLayoutParams();
        params.width = dpToPx(screenWidthDp / 8);
        params.height = params.width;
        btL2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (params.height / 1.5f));
        btL2.setLayoutParams(params);

        params = btL3.getLayoutParams();
        params.width = dpToPx(screenWidthDp / 8);
        params.height = params.width;
        btL3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (params.height / 1.5f));
        btL3.setLayoutParams(params);

        params = btL4.getLayoutParams();
        params.width = dpToPx(screenWidthDp / 8);
        params.height = params.width;
        btL4.setTextSize(TypedValue.COMPLEX_UNIT_PX, (params.height / 1.5f));
        btL4.setLayoutParams(params);

        params = btL5.getLayoutParams();
        params.width = dpToPx(screenWidthDp / 8);
        params.height = params.width;
        btL5.setTextSize(TypedValue.COMPLEX_UNIT_PX, (params.height / 1.5f));
        btL5.setLayoutParams(params);

        params = btL6.getLayoutParams();
        params.width = dpToPx(screenWidthDp / 8);
        params.height = params.width;
        btL6.setTextSize(TypedValue.COMPLEX_UNIT_PX, (params.height / 1.5f));
        btL6.setLayoutParams(params);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // Zacznij grę od początku. Jeśli użytkownik przerwał zagadkę, odtwórz porzucone podpowiedzi.
    private void restart()
	{
        if (gameState.musicOn)
            soundPlayer.play(SoundPlayer.CLICK);

		// score and adCounter start from zero on each restart.
		score = 0;
        adCounter = 0;

        // Wczytaj zapisane pozycje odkrytych komórek
        hintPositions = gameState.loadStates(MainActivity.currentPuzzle);

        // hintPositions has to be loaded before nextLevel, because its size decides between
        // replaying saved cells and revealing random ones.
        nextLevel();

        // Ukryj komunikat o końcu gry
        RelativeLayout rlGameOver = (RelativeLayout) findViewById(R.id.rlGameOver);
        rlGameOver.setVisibility(View.GONE);
	}

    ////////////////////////////////////////////////////
    // Sprawdź postęp; przydziel nowe podpowiedzi w razie potrzeby.
    private void updateProgress()
    {
        // Indexes 0 to 5 pick a fill stage of the bar, and any other value falls back to
        // im_progresback. The image is set before the replay check below, so a resumed game still
        // shows its progress.
        ImageView imProgress = (ImageView) findViewById(R.id.imProgress);

        imProgress.setImageResource(
                bonusProgress == 0 ? R.drawable.im_progresback_v :
                        bonusProgress == 1 ? R.drawable.im_progresfront_v1 :
                                bonusProgress == 2 ? R.drawable.im_progresfront_v2 :
                                        bonusProgress == 3 ? R.drawable.im_progresfront_v3 :
                                                bonusProgress == 4 ? R.drawable.im_progresfront_v4 :
                                                        bonusProgress == 5 ? R.drawable.im_progresfront_v : R.drawable.im_progresback);

        new ViewAnimator(this).animateIn(imProgress, 250);

        // Jeśli wczytywane są podpowiedzi z poprzednio przerwanej gry, nie zapisuj postępu
        if (hintPositions.size() > 0)
            return;

        // Zapisz bieżący poziom.
        gameState.currentPuzzle = MainActivity.currentPuzzle - 1;
        gameState.save();

        // This is reached only in a fresh game, because the replay check above returns first.
        // During a replay no position, sound or bonus is saved.
        if (bonusProgress < bonusThreshold && bonusProgress > 0) {
            if (gameState.musicOn) soundPlayer.play(SoundPlayer.PROGRESS);
        }
        else if (bonusProgress == bonusThreshold) {
            if (gameState.musicOn) soundPlayer.play(SoundPlayer.BONUS);

            // Here bonusProgress equals bonusThreshold, so the bonus is that many hints: 5 with
            // the default threshold. The counter then starts again from 0.
            gameState.hints += bonusProgress;
            gameState.save();

            bonusProgress = 0;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run()
                {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run()
                        {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // Ukryj pasek postępu
                                    ImageView imageView = (ImageView) findViewById(R.id.imProgress);
                                    new ViewAnimator(MainGame.this).animateOut(imageView, 250);

                                    // Porusz podpowiedziami
                                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
                                    Button btn = (Button) findViewById(R.id.btHint);
                                    btn.startAnimation(animation);

                                    TextView tv = (TextView) findViewById(R.id.txHints);
                                    tv.setText(Integer.toString(gameState.hints));
                                    tv.startAnimation(animation);
                                }
                            });
                        }
                    });
                }
            }, 500);
        }
    }

    /////////////////////////////////////////////////////////////////////
    // Przejdź do następnego puzzla lub zakończ grę, jeśli nie ma więcej.
    private void nextLevel()
    {
        // Wygeneruj animowaną informację o postępie.
        if (bonusProgress > 0) {
            ImageView imageView = (ImageView) findViewById(R.id.imBonus);
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
            imageView.startAnimation(animation);
        }

        // Removes the rows built for the previous level. words still holds that level's list at
        // this point, so the count matches the rows being removed.
        if (words != null)
            for(int i=0; i<words.size(); i++) {
                LinearLayout llToDestroy = (LinearLayout) findViewById(i + 100); // numeruj linearLayouty od 100 w górę
                if(llToDestroy != null)
                    ((ViewManager) llToDestroy.getParent()).removeView(llToDestroy); // usuń row z linear layout
            }

		// currentPuzzle is pre-incremented here to the level's number, so level k plays puzzle
		// k - 1, the index that updateProgress and saveHints save. After the last puzzle only the
		// game-over overlay is shown.
		if(++MainActivity.currentPuzzle > MainActivity.puzzles.size()) {
            showGameOver();
            return;
        }

        // Bieżące statystyki.
        loadStats(MainActivity.currentPuzzle);

        // Firebase.
        Bundle bundle = new Bundle();
        bundle.putString("level", Integer.toString(MainActivity.currentPuzzle));
        analytics.logEvent("level_start",  bundle);

        // Generuj i wyświetl literki - ułóż je losowo.
        letters = new ArrayList<>();
        // The letter buttons come from the first word's letters. shuffleLetters reads indexes 0 to
        // 5, so that word must have at least six characters.
        for (char ch : MainActivity.puzzles.get(MainActivity.currentPuzzle - 1).words.get(0).word.toCharArray())
            letters.add(ch);

        entered = "";

        resetLetterButtons();

        ((TextView) findViewById(R.id.txLevel)).setText(dictionary.translate(gameState.language, "level") + " " + Integer.toString(MainActivity.currentPuzzle) +
                " z " + Integer.toString(MainActivity.puzzles.size()));

        // Stwórz pustą listę rozwiązanych słówek
        solvedWords = new ArrayList<>();

        // Skopiuj listę słówek z puzzla do zmiennej words, aby móc je modyfikować.
        words = new ArrayList<>();
        // words is still empty here, so shuffleLetters's size check keeps the shuffle sound quiet
        // on level start.
        shuffleLetters();

        // entries of the first word become the list of words to find. Row and cell construction
        // below depend on this being filled first.
        words.addAll(MainActivity.puzzles.get(MainActivity.currentPuzzle - 1).words.get(0).entries);

        // Utwórz wiersze.
        LinearLayout llMainLayout = (LinearLayout) findViewById(R.id.llMain); // dostęp głowny do layoutu
        LinearLayout llRow;
        for(int i=0; i<words.size(); i++)
        {
            llRow = new LinearLayout(this);
            llRow.setOrientation(LinearLayout.HORIZONTAL);
            // The weight sum equals the letter count, so each cell in the row gets one share.
            llRow.setWeightSum(words.get(i).text.length()); // dodaj tyle ile jest liter
            llRow.setGravity(Gravity.CENTER);
            // Rows get ids 100 + i, and the loop at the top of the next nextLevel finds them by
            // the same ids to remove them. The row ids stay below the cell ids, which start at
            // 1000.
            llRow.setId(100 + i); // numeruj linearLayouty od 100 w górę
            llRow.setPadding(1, 2, 1, 2);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llRow.setLayoutParams(params);

            llMainLayout.addView(llRow);
        }

        // Obliczamy ile jest wszystkich kratek do wypełnienia (przyda się używana do animowania planszy)
        int rowCount = words.size(), cellCount = 0;

        // Uzupełnij wiersze kwadracikami i nadaj im id.
        for(int i=0; i<words.size(); i++)
        {
            LinearLayout ll = (LinearLayout) findViewById(100+i);
            for (int j=0; j<words.get(i).text.length(); j++)
            {
                TextView textBox = new TextView(this);

                textBox.setText(""); // litery zostaną wstawione dopiero przy odkryciu pola
                // Id = 1000 + word index + letter index * 100, for example word 3, letter 2 gives
                // 1203. revealCell, revealHint, revealWord, saveHints and clearHintPositions all
                // rebuild or decode ids with this same formula, so it must change everywhere at
                // once.
                textBox.setId(1000 + i + j*100); // symulacja tablicy 2-wymiarowej
                textBox.setTypeface(typeface);

                textBox.setTextColor(getResources().getColor(R.color.brown));
                textBox.setAlpha(0.0f); // kwadraciki są początkowo niewidoczne
                textBox.setTag(0); // '0' oznacza kwadrat niewyróżniony, '1' oznacza kolorową kratkę
                textBox.setGravity(Gravity.CENTER);
                textBox.setPadding(1, 1, 1, 1);
                textBox.setBackground(getResources().getDrawable(R.drawable.block_light)); // początkowo jasne tło
                cellCount++;

                // Cell size depends on the number of words, not on their length. For example, 1080
                // px wide with 6 words gives 1080 / (8 * 1.5) = 90 px, so cells are 90 wide and
                // 100 high with 50 px text.
                int cellSize = (int) (screenWidthPx / ((rowCount + 2) * 1.5f)); // adjust textBox size

                int height = cellSize + 10;
                int width = cellSize;
                textBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, height/2);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                params.setMargins(2, 1, 2, 1);
                textBox.setLayoutParams(params);

                ll.addView(textBox); // wstaw wypełnione kwadraciki do wiersza
            }
        }

        // Pokaż kolejno kwadraciki planszy.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run(){
                int i = 0;

                for (int x = 0; x < words.size(); x++)
                    for (int y = 0; y < words.get(x).text.length(); y++)
                    {
                        int txId = x + 1000 + (y * 100);
                        final TextView tv = (TextView) findViewById(txId); // dostęp do textBoxa (patrz: setId)
                        if (tv == null)
                            break;

                        // Cells fade in one after another, 50 ms apart, in word then letter order.
                        // A missing cell only ends the inner loop for that word.
                        final int order = ++i;

                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                final int delay = order * 50;
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        ViewAnimator viewAnimator = new ViewAnimator(MainGame.this);
                                        viewAnimator.animateIn(tv, delay);
                                    }
                                });
                            }
                        });
                    }
            } }, 500);

            // Przy wznowionej grze odtwórz zapisany postęp.
            if (hintPositions.size() > 0)
                bonusProgress = gameState.bonusCount;

            // bonusProgress has just been restored from bonusCount when resuming, so the bar
            // shows the saved state. hintPositions must already be loaded, since updateProgress
            // checks it.
            updateProgress();

            // Jeśli nie ma zapisanej gry w toku, odkryj losowe podpowiedzi; w przeciwnym razie odtwórz zapisane.
            if (hintPositions.size() == 0) {
                // WORD_FOUND in checkWord plays only while replaying is false.
                replaying = false;

                // A fresh level opens with a third of all cells revealed, rounded down: 24 cells
                // give 8. They appear 100 ms apart, starting 1500 ms after the board is built.
                final int cellsToHint = cellCount / 3;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        for (int i=0; i<cellsToHint; i++) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run()
                                {
                                    revealHint();
                                }
                            }, i * 100);
                        }
                    }
                }, 1500);
            }
            else {
                // Replays the saved cell ids in order, 100 ms apart. Each one goes through
                // revealCell, which does nothing once hintPositions is empty.
                final int cellsToHint = hintPositions.size();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        for (int i=0; i<cellsToHint; i++) {
                            final int index = i;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run()
                                {
                                    revealCell(hintPositions.get(index));
                                }
                            }, i * 100);
                        }
                    }
                }, 1500);

                // Po odtworzeniu zapisanych podpowiedzi zaktualizuj przycisk przejścia dalej.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        replaying = false;

                        // Zmień guzik strzałki do przodu na następny.
                        ImageButton btNext = (ImageButton) findViewById(R.id.btNext);
                        // The arrow turns to ic_next once all words but at most one are solved.
                        // This runs 200 ms after the last replayed cell gets its letter; for 5
                        // saved cells that is 2200 ms in.
                        int resourceId = solvedWords.size() >= words.size() - 1 ? R.drawable.ic_next : R.drawable.ic_next_bw;
                        btNext.setImageResource(resourceId);
                    }
                }, (cellsToHint*100) + 1700);
            }
	}

    ///////////////////////////////////////////////////////
    // Odznacz wszystkie przyciski liter.
    private void resetLetterButtons()
    {
        Button btL1 = (Button) findViewById(R.id.btL1); btL1.setTag(0); btL1.setBackgroundResource(R.drawable.block_light);
        Button btL2 = (Button) findViewById(R.id.btL2); btL2.setTag(0); btL2.setBackgroundResource(R.drawable.block_light);
        Button btL3 = (Button) findViewById(R.id.btL3); btL3.setTag(0); btL3.setBackgroundResource(R.drawable.block_light);
        Button btL4 = (Button) findViewById(R.id.btL4); btL4.setTag(0); btL4.setBackgroundResource(R.drawable.block_light);
        Button btL5 = (Button) findViewById(R.id.btL5); btL5.setTag(0); btL5.setBackgroundResource(R.drawable.block_light);
        Button btL6 = (Button) findViewById(R.id.btL6); btL6.setTag(0); btL6.setBackgroundResource(R.drawable.block_light);

        ((TextView) findViewById(R.id.txEntered)).setText(entered);
    }

    /////////////////////////////////
    // Przetasuj litery.
    private void shuffleLetters()
    {
        // The sound is skipped while words is empty, which is the case during level setup.
        if (gameState.musicOn && words.size() > 0)
            soundPlayer.play(SoundPlayer.SHUFFLE);

        entered = "";
        resetLetterButtons();

        // Only the first six shuffled letters reach the buttons.
        Collections.shuffle(letters);

        ((Button) findViewById(R.id.btL1)).setText(letters.get(0).toString());
        ((Button) findViewById(R.id.btL2)).setText(letters.get(1).toString());
        ((Button) findViewById(R.id.btL3)).setText(letters.get(2).toString());
        ((Button) findViewById(R.id.btL4)).setText(letters.get(3).toString());
        ((Button) findViewById(R.id.btL5)).setText(letters.get(4).toString());
        ((Button) findViewById(R.id.btL6)).setText(letters.get(5).toString());
    }

    ////////////////////////////////////////////////////////////////////
    // Zapytaj użytkownika, czy zamknąć ekran gry.
    private void confirmExit()
    {
        if (gameState.musicOn)
            soundPlayer.play(SoundPlayer.CLICK);

        final Dialog dialog = new Dialog(this);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/Dekko-Regular.ttf");

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With cancelling off, the dialog closes only through its two buttons.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_yes_no);

        LinearLayout llOkDialog = (LinearLayout) dialog.findViewById(R.id.llOkDialog);
        llOkDialog.setVisibility(View.GONE);

        Button btDialogNo = (Button) dialog.findViewById(R.id.btDialogNo);
        btDialogNo.setTypeface(typeface);
        btDialogNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ViewAnimator(context).start();
                dialog.dismiss();
            }
        });
        btDialogNo.setText(dictionary.translate(gameState.language, "no"));

        Button btDialogYes = (Button) dialog.findViewById(R.id.btDialogYes);
        btDialogYes.setText(dictionary.translate(gameState.language, "yes"));
        btDialogYes.setTypeface(typeface);
        btDialogYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ViewAnimator(context).start();
                dialog.dismiss();
                onBackPressed();
            }
        });

        TextView txDialogQuestion = (TextView) dialog.findViewById(R.id.txDialogQuestion);
        txDialogQuestion.setTypeface(typeface); txDialogQuestion.setText(dictionary.translate(gameState.language, "q_end_game"));

        TextView txDialogCaption = (TextView) dialog.findViewById(R.id.txDialogCaption);
        txDialogCaption.setTypeface(typeface); txDialogCaption.setText(dictionary.translate(gameState.language, "question"));

        dialog.show();
    }

    ////////////////////////////////////////////////
    // Wyświetl komunikat o dojściu do ostatniej zagadki.
    private void showGameOver()
    {
        RelativeLayout rlGameOver = (RelativeLayout) findViewById(R.id.rlGameOver);
        rlGameOver.setVisibility(View.VISIBLE);

        TextView txScore = (TextView) findViewById(R.id.txScore);
        txScore.setText(Integer.toString(score));
    }

    ////////////////////////////////////////////////////////////
    // Sprawdź, czy użytkownik poprawnie złożył słowo z literek.
    private void checkWord()
    {
        boolean matched = false, duplicate = false;

        for(int i=0; i<words.size(); i++) {
            LevelWord w = words.get(i);

            // The comparison is exact and case-sensitive. A word counts as matched even when it
            // was already solved, and duplicate decides which message follows.
            if (w.text.equals(entered)) { // Ta pętla sprawdza, czy można dane słowo znaleźć w puzlu
                // Sprawdź, czy to słowo zostało już rozwiązane
                for (int j = 0; j < solvedWords.size(); j++) {
                    LevelWord lw = solvedWords.get(j);

                    if (lw.text.equals(entered)) {
                        duplicate = true;
                        break;
                    }
                }

                // solvedWords holds each word once. That makes solvedWords.size() == words.size()
                // mean the puzzle is finished.
                if (!duplicate) { // Nowe słowo - dodaj do rozwiązanych i uruchom animację
                    solvedWords.add(w);

                    // Odkryj całe słowo na ekranie.
                    revealWord(i);
                }

                matched = true;
                break;
            }
        }

        // The arrow turns to ic_next once at most one word is left.
        ImageButton btNext = (ImageButton) findViewById(R.id.btNext);
        int resourceId = solvedWords.size() >= words.size() - 1 ? R.drawable.ic_next : R.drawable.ic_next_bw;
        btNext.setImageResource(resourceId);

        if (!matched) {
            if (gameState.musicOn)
                soundPlayer.play(SoundPlayer.WRONG_WORD);

            // The message is put into entered to be shown, and entered is cleared again after 1000
            // ms.
            entered = "Tego słowa nie ma na tablicy";

            TextView txEntered = (TextView) findViewById(R.id.txEntered);
            txEntered.setText(entered);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() { entered = ""; resetLetterButtons(); }
            }, 1000);
        }
        else if (duplicate)
        {
            if (gameState.musicOn)
                soundPlayer.play(SoundPlayer.DUPLICATE_WORD);

            entered = "Już wpisałeś to słowo";

            TextView txEntered = (TextView) findViewById(R.id.txEntered);
            txEntered.setText(entered);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() { entered = ""; resetLetterButtons(); }
            }, 1000);
		}
		else
        {
            if (gameState.musicOn && !replaying)
				soundPlayer.play(SoundPlayer.WORD_FOUND);

            // Sprawdź, czy wszystkie słówka zostały znalezione. Jeśli tak, zwiększ postęp
            if (solvedWords.size() == words.size()) {
                // bonusProgress climbs by one per finished puzzle up to bonusThreshold. If it is
                // already at the threshold, it wraps to 0 instead.
                if (bonusProgress < bonusThreshold) bonusProgress++;
                else bonusProgress = 0;

                // Wyczyść dane o podpowiedziach.
                clearHintPositions();

                // Sent once, when the puzzle is completed. currentPuzzle has not yet been advanced
                // at this point.
                saveStats(MainActivity.currentPuzzle);

                // Wyświetl pełnoekranową reklamę co X rozwiązań. Opóźnij o 2000ms.
                if (adCounter > adInterval) {
                    // adCounter must go above adInterval, so with adInterval 3 it takes four
                    // counted completions. When interstitialAd.isLoaded() is true, no nextLevel is posted
                    // here, because the listener set in setupAds calls it.
                    adCounter = 0;
                    if (interstitialAd.isLoaded())
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                interstitialAd.show();
                            }
                        }, 2000);
                    else
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() { nextLevel(); }
                        }, 2000);
                }
                else {
                    // The counter grows only on completions where interstitialAd.isLoaded() is true.
                    if (interstitialAd.isLoaded()) adCounter++;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() { nextLevel(); }
                    }, 2000);
                }
            }

			// Clears the selection after every new word, so the next word starts from empty
			// buttons.
			entered = "";
            resetLetterButtons(); // Odznacz przyciski liter
		}
    }

    ////////////////////////////////////////////////////////////
    // Zapisz pozycje podpowiedzi, aby można ich było przywrócić.
    private void saveHints()
    {
        ArrayList<Integer> hintsId = new ArrayList<>(); // pozycje wypełnionych kwadratów
        for (int x=0; x<words.size(); x++)
            for (int y = 0; y < words.get(x).text.length(); y++) {
                TextView textView = (TextView) findViewById(x + 1000 + (y * 100));
                if (textView != null && ((int) textView.getTag()) == 1)
                    hintsId.add(textView.getId());
            }

        // Only cells with tag 1 are stored, under the index currentPuzzle - 1 and together with
        // bonusProgress. A resumed game gets both back through restart.
        gameState.saveStates(hintsId, MainActivity.currentPuzzle - 1, bonusProgress);
    }

    //////////////////////////////////////////////////
    // Odsłoń losową, jeszcze nieodkrytą literkę.
    private void revealHint()
    {
        TextView tvHints = (TextView) findViewById(R.id.txHints);
        tvHints.setText(Integer.toString(gameState.hints));

        ArrayList<Integer> hiddenCells = new ArrayList<>(); // identyfikatory jeszcze nieodkrytych komórek
        for (int x=0; x<words.size(); x++)
            for (int y=0; y<words.get(x).text.length(); y++) {
                TextView textView = (TextView) findViewById(x + 1000 + (y * 100));
                if (textView != null && ((int) textView.getTag()) == 0)
                    hiddenCells.add(textView.getId());
            }

        if (hiddenCells.size() > 0) {
            if (gameState.musicOn) soundPlayer.play(SoundPlayer.HINT);

            Random random = new Random();
            // Picks uniformly among cells whose tag is still 0. If every cell is already revealed,
            // hiddenCells is empty and nothing happens.
            int index = random.nextInt(hiddenCells.size());

            int word = hiddenCells.get(index) % 100, offset = hiddenCells.get(index) - 1000;
            int letter = (offset - (offset % 100)) / 100;    // pozycja litery w słowie (indeks)
            final TextView tv = (TextView) findViewById(hiddenCells.get(index));

            // The tag is set to 1 and saved before the 50 and 100 ms animations, so a second hint
            // taken at once cannot pick the same cell.
            if (tv != null) {
                // Pokoloruj komórkę.
                tv.setTag(1);

                // Zapisz aktualne dane o podpowiedzi w pamięci
                saveHints();

                // Opóźnij animację o 50 ms.
                new Handler().postDelayed(new Runnable() {
                    final Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_out);

                    @Override
                    public void run() { tv.startAnimation(animation); }
                }, 50);

                // Opóźnij animację o 100 ms.
                new Handler().postDelayed(new Runnable() {
                    final Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);

                    @Override
                    public void run() {
                        tv.setText(Character.toString(words.get(word).text.charAt(letter)));
                        tv.setBackground(getResources().getDrawable(R.drawable.block_green));
                        tv.startAnimation(animation);

                        // Same row check as in revealCell. entered is borrowed to hold the row's
                        // letters and restored after checkWord. Words of three letters or fewer
                        // are never checked this way, because of the length > 3 test.
                        String save_entered = entered; // Zachowaj zawartość ekranu
                        entered = ""; // Wyczyść ekran

                        // Sprawdź, czy litery w całym wierszu są odkryte
                        for (int i=0; i<words.get(word).text.length(); i++) {
                            TextView txCell = (TextView) findViewById(word + 1000 + (i * 100));
                            if (txCell != null)
                                entered += txCell.getText().toString();
                        }

                        // Jeśli tak, sprawdź poprawność słowa
                        if (entered.length() > 3 && words.get(word).text.length() == entered.length())
                            checkWord();

                        entered = save_entered;
                    }
                }, 100);
            }
        }
    }

    ///////////////////////////////////////////////////////////
    // Wyczyść zapisane podpowiedzi i ukryj komórki planszy.
    private void clearHintPositions()
    {
        // Emptying hintPositions makes updateProgress save again and makes revealCell stop
        // replaying. It also means the next level starts with random hints.
        hintPositions.clear();

        // Fades the cells out 500 ms after completion, while checkWord waits 2000 ms before
        // nextLevel removes the rows.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run(){
                int i = 0;

                for (int x = 0; x < words.size(); x++)
                    for (int y = 0; y < words.get(x).text.length(); y++)
                    {
                        int txId = x + 1000 + (y * 100);
                        final TextView tv = (TextView) findViewById(txId); // dostęp do textBoxa (patrz: setId)
                        if (tv == null)
                            break;

                        final int order = ++i;

                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                final int delay = order * 50;
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        ViewAnimator viewAnimator = new ViewAnimator(MainGame.this);
                                        viewAnimator.animateOut(tv, delay);
                                    }
                                });
                            }
                        });
                    }
            } }, 500);
    }

    /////////////////////////////////////////////////////////////////
    // Poinformuj użytkownika, że nie ma dostępnych już podpowiedzi.
    private void showNoHintsDialog()
    {
        final DialogHelper dialogHelper = new DialogHelper();
        // Which message is shown depends on rewardedVideoAd being set and on rewardedVideoAd.isLoaded().
        String message_key = rewardedVideoAd != null && rewardedVideoAd.isLoaded() ? "no_more_hints" : "no_more_hints_no_ads";

        dialogHelper.show(this, dictionary.translate(gameState.language, message_key),
                dictionary.translate(gameState.language, "info"), 1);
    }

    ///////////////////////////////////////////////////
    // Wysyłanie informacji o grze na profil Facebooka.
    private void shareOnFacebook()
    {
        ShareDialog shareDialog = new ShareDialog(this);

        // W ShareDialog należy podać zawartość, którą się ma wysłać.
        if (shareDialog.canShow(shareContent))
            shareDialog.show(shareContent);
    }

    ////////////////////////////////////////////////////////////
    // Proponuj wyświetlenie reklamy wideo w zamian za podpowiedź.
    private void showVideoHintDialog()
    {
        if (gameState.musicOn)
            soundPlayer.play(SoundPlayer.CLICK);

        final DialogHelper dialogHelper = new DialogHelper();
        dialogHelper.setListener(new ChoiceListener() {
            @Override
            public void onResult(String result) {
                // Jeśli reklama dostępna.
                if (result.equals("1") && rewardedVideoAd.isLoaded())
                    rewardedVideoAd.show();
            }
        });

        dialogHelper.show(this, dictionary.translate(gameState.language, "free_hint"),
                dictionary.translate(gameState.language, "info"), 2);
    }

    ///////////////////////////////////////////////////////
    // Reklama wideo gotowa - pokaż przycisk i go animuj.
    @Override
    public void onRewardedVideoAdLoaded()
    {
        ((ImageButton) findViewById(R.id.btVideo)).setVisibility(View.VISIBLE);

        Animation bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
        bounceAnimation.setInterpolator(new DampedCosineInterpolator(0.1, 20.0));
        ((ImageButton) findViewById(R.id.btVideo)).startAnimation(bounceAnimation);
    }

    ////////////////////////////////////////////////////////////
    // Ukryj guzik z reklamą wideo, gdy nie będzie wczytywana.
    @Override
    public void onRewardedVideoAdFailedToLoad(int error) {
        ((ImageButton) findViewById(R.id.btVideo)).setVisibility(View.GONE);
    }

    //////////////////////////////////
    // Nagroda jest zawsze taka sama.
    @Override
    public void onRewarded(RewardItem reward) {
        // Every reward adds exactly three hints, saved at once, and the video button hides until
        // it shows again.
        gameState.hints += 3;
        gameState.save();

        TextView tv = (TextView) findViewById(R.id.txHints);
        tv.setText(Integer.toString(gameState.hints));

        ((ImageButton) findViewById(R.id.btVideo)).setVisibility(View.GONE);
    }

    @Override public void onRewardedVideoAdOpened() {}
    @Override public void onRewardedVideoStarted() {}

    // Załaduj kolejną reklamę wideo po zamknięciu poprzedniej.
    @Override
    public void onRewardedVideoAdClosed()
    {
        ((ImageButton) findViewById(R.id.btVideo)).setVisibility(View.GONE);
        // Requests the next rewarded video as soon as this one closes, after hiding the
        // button.
        loadRewardedAd();
    }

    @Override public void onRewardedVideoAdLeftApplication() {}
    @Override public void onRewardedVideoCompleted() {}

    ///////////////////////////////////////////
    // Standardowa obsługa zdarzeń przycisków.
    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.btL1: case R.id.btL2: case R.id.btL3: case R.id.btL4: case R.id.btL5: case R.id.btL6:
                onLetterClicked(v);
                break;

            case R.id.btAccept:
                checkWord();
                break;

            case R.id.btShuffle:
                shuffleLetters();
                break;

            case R.id.btHint:   // user poprosił o podpowiedź, trzeba ją więc odkryć
                // The hint is taken off and saved before revealHint runs. With none left, the
                // dialog offers the video route instead.
                if (gameState.hints > 0) {
                    gameState.hints--;
                    gameState.save();

                    revealHint();
                } else
                    showNoHintsDialog();

                break;

            case R.id.btBack:
                confirmExit();
                break;

            case R.id.btVideo:
                showVideoHintDialog();
                break;

            case R.id.btRetry:     // od pierwszej zagadki
                MainActivity.currentPuzzle = 0;
                restart();
                break;

            case R.id.fb_share_button:
                shareOnFacebook();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_game);

        context = this; // dla animacji w dialogu

        // Inicjalizacja Firebase.
        analytics = FirebaseAnalytics.getInstance(this);

        soundPlayer = new SoundPlayer(this);
        gameState = new Settings(this);
        dictionary = new Dictionary();

        typeface = Typeface.createFromAsset(getAssets(), "fonts/Dekko-Regular.ttf");

        // Pobierz wysokosc i szerokosc ekranu
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // bindViews needs screenWidthDp, so these values must be set before it runs.
        screenHeightDp = metrics.heightPixels / metrics.density;
        screenWidthDp = metrics.widthPixels / metrics.density;

        readScreenSize();

        // The queue must exist before restart, because nextLevel calls loadStats right away.
        requestQueue = Volley.newRequestQueue(this);

        shareContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.melsavo.mistrz_slow_nowy"))
                .build();

        ((ShareButton)findViewById(R.id.fb_share_button)).setShareContent(shareContent);
        ((ShareButton)findViewById(R.id.fb_share_button)).setOnClickListener(this);

        bindViews();
        // Ads are set up before restart so interstitialAd and rewardedVideoAd exist before any
        // level flow reads them.
        setupAds();
        // restart runs last, because it builds the board from the sizes, typeface and views set
        // above.
        restart();
    }

    @Override
    protected void onDestroy() {
        rewardedVideoAd.destroy(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        rewardedVideoAd.pause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        rewardedVideoAd.resume(this);
        super.onResume();

        ViewAnimator viewAnimator = new ViewAnimator(this);
        viewAnimator.start();
    }
}
