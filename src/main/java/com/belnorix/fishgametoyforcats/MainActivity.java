/*
 * Runs the cat toy across three stacked screens (start, fish choice, game), which ScreenController
 * shows one at a time in that order. Every click and back press increments a shared action
 * counter, and once it passes maxActions the screen change is handed to GoogleAd for an
 * interstitial instead of being done directly. Green fish is always selectable, while gold and
 * pink count as unlocked only when DataKeeper holds "true" under their light image id; picking a
 * locked one opens the AdsDialog. Next starts the game, where a background ticker posts updates to
 * the main thread that move the animated fish in random directions inside the screen and turn it
 * toward its direction of travel.
 */
package com.belnorix.fishgametoyforcats;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.multidex.MultiDex;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "MainActivity";
    private static final int MAX_STREAMS = 5;
    private static final int TYPES_DIALOG = R.layout.dialog;
    /**
     * Static but replaced in every onCreate, so it always holds the screens of the newest activity
     * instance.
     */
    static ScreenController screenController;
    /**
     * Static count of clicks and back presses, kept across activity instances; showMixInterstitial
     * compares it with maxActions and resets it to 0 when an interstitial is shown.
     */
    static int actionCounter;
    static boolean isInnerAds;
    Dialog dialog;
    int currentDialogId;
    DataKeeper dataKeeper;
    /**
     * The three image arrays and typesButton share one index order: 0 green, 1 gold, 2 pink.
     */
    int[] lockImageId;
    int[] noLightImageId;
    int[] lightImageId;
    /**
     * Animation drawable of the chosen fish; pickElement only assigns it for green or an unlocked
     * fish.
     */
    int currentGameElementId;
    int currentLightImageId;
    SoundPool sp;
    Handler rotationHandler;
    boolean iconsIsInit;
    /**
     * Loop condition of the ticker thread started in showElement; it is read from that thread.
     */
    boolean isMoveOn = true;
    /**
     * Translation of the fish from its layout position, kept within half the screen size in each
     * direction.
     */
    float curX;
    float curY;
    int angle;
    int height;
    int width;
    ImageView fish;
    float prevX;
    float prevY;
    /**
     * Steps taken since the current direction was picked; a new angle is chosen whenever it is 0,
     * and dimLength is how many steps a direction lasts.
     */
    int dimCounter = 0;
    int fullAngle = 0;
    int counter = 0;
    int dimLength = 0;
    AnimationDrawable animationDrawable;
    GoogleAd googleAd;
    ImageView[] typesButton;
    int soundIdClick;
    int soundIdBulk;
    static int maxActions = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MultiDex.install(this);
        // Window features must be requested before content is added, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        dataKeeper = new DataKeeper(this);
        // A restored unlock dialog rewards the fish picked before recreation.
        if (savedInstanceState != null) currentLightImageId = savedInstanceState.getInt("currentLightImageId");
        typesButton = new ImageView[3];
        lightImageId = new int[3];
        noLightImageId = new int[3];
        lockImageId = new int[3];

        // Resource ids btn_types_1..3 fill indexes 0..2, matching the order of the image arrays
        // below.
        for (int i = 1; i <= 3; i++) {
            typesButton[i - 1] = findViewById(getResources()
                    .getIdentifier("btn_types_" + i, "id", getPackageName()));
        }
        // Created on the main thread, so runnables posted to it from the ticker thread touch views
        // on the UI thread.
        rotationHandler = new Handler();
        lightImageId[0] = R.mipmap.btn_fish_light_green;
        lightImageId[1] = R.mipmap.btn_fish_light_gold;
        lightImageId[2] = R.mipmap.btn_fish_light_pink;

        noLightImageId[0] = R.mipmap.btn_fish_green;
        noLightImageId[1] = R.mipmap.btn_fish_gold;
        noLightImageId[2] = R.mipmap.btn_fish_pink;

        // Index 0 has no lock image: setTypesButtonLight and setAcceptNoLight never show the green
        // fish as locked.
        lockImageId[1] = R.mipmap.fish_lock_gold;
        lockImageId[2] = R.mipmap.fish_lock_pink;

        fish = findViewById(R.id.fish);
        initScreenController();
        initAd();
        initDialogs();
        initSound();
        initListeners();
        // Runs last because it needs typesButton and dataKeeper from above.
        initLocks();


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentLightImageId", currentLightImageId);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Switches gold and pink to their unlit unlocked images when their keys hold "true"; otherwise
     * the images from the layout stay.
     */
    void initLocks() {

        if (dataKeeper.loadText(String.valueOf(R.mipmap.btn_fish_light_gold)).equals("true"))
            typesButton[1].setImageResource(R.mipmap.btn_fish_gold);
        if (dataKeeper.loadText(String.valueOf(R.mipmap.btn_fish_light_pink)).equals("true"))
            typesButton[2].setImageResource(R.mipmap.btn_fish_pink);
    }

    private void initSound() {

        // Up to 5 sounds at once on the music stream; load returns the sample ids that later play
        // calls use.
        sp = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);

        soundIdClick = sp.load(this, R.raw.click, 1);
        soundIdBulk = sp.load(this, R.raw.bulk, 1);
    }


    private void initAd() {

        googleAd = new GoogleAd(this);
    }

    private void initDialogs() {
        // After recreation the system has restored a dialog that was showing; it is taken up here.
        dialog = (Dialog) getFragmentManager().findFragmentByTag("AdsDialog");
        if (dialog == null) dialog = new Dialog();
        dialog.initDialog(this, TYPES_DIALOG);
        dialog.setStyle(Dialog.STYLE_NO_FRAME, dialog.getTheme());
        dialog.setStyle(Dialog.STYLE_NO_TITLE, dialog.getTheme());
    }

    /**
     * Tries the market_app URI first; if no app can handle it, it opens market_web instead.
     */
    private void moreGames() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources()
                    .getString(R.string.market_app))));
        } catch (ActivityNotFoundException ex) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources()
                    .getString(R.string.market_web))));
        }
    }


    /**
     * Taps on the game screen itself also reach onClick, where they only play the bulk sound.
     */
    private void initListeners() {

        findViewById(R.id.btn_start).setOnClickListener(this);
        findViewById(R.id.btn_more).setOnClickListener(this);
        findViewById(R.id.btn_types_1).setOnClickListener(this);
        findViewById(R.id.btn_types_2).setOnClickListener(this);
        findViewById(R.id.btn_types_3).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        findViewById(R.id.screen_game).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Full volume on both channels, priority 0, no loop, normal rate.
        sp.play(soundIdClick, 1, 1, 0, 0, 1);
        actionCounter++;
        // The game screen is checked first: leaving it swaps the backgrounds, stops the animation
        // and ends the ticker loop before stepping back to the choice screen.
        if (findViewById(R.id.screen_game).getVisibility() == View.VISIBLE) {
            System.gc();
            findViewById(R.id.bg_start).setVisibility(View.VISIBLE);
            findViewById(R.id.bg_game).setVisibility(View.INVISIBLE);
            animationDrawable.stop();
            isMoveOn = false;
            showMixInterstitial(true);
        } else if (findViewById(R.id.screen_types).getVisibility() == View.VISIBLE) {
            showMixInterstitial(true);
            setAcceptNoLight();
            findViewById(R.id.btn_next).setVisibility(View.INVISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The horizontal step for a given speed and angle; with speed 12 it stays within -12 to 12.
     */
    float getIconShiftX(float speedX, int angle) {
        return (float) (speedX * Math.sin(Math.toDegrees(angle)));
    }

    float getIconShiftY(float speedY, int angle) {
        return (float) (speedY * Math.cos(Math.toDegrees(angle)));
    }

    /**
     * The screen size is read once, on the first game start, when the layout has already been
     * measured.
     */
    void initIcons() {
        if (!iconsIsInit) {
            width = findViewById(R.id.screen_start).getWidth();
            height = findViewById(R.id.screen_start).getHeight();
            iconsIsInit = true;
        }
        fish.setBackgroundResource(currentGameElementId);
        Log.e(TAG, "ID" + currentGameElementId);
        // The cast needs each fish animation resource to be an AnimationDrawable.
        animationDrawable = (AnimationDrawable) fish.getBackground();
        animationDrawable.start();
        curX = 0;
        curY = 0;
        fish.setTranslationX(0);
        fish.setTranslationY(0);

        // Setting prev equal to cur makes the first update measure its direction from the centre.
        prevX = curX;
        prevY = curY;
    }

    void iconsUpdate() {
        float curSpeedX = 12;
        float curSpeedY = 12;
        if (dimCounter == 0) {
            // (int)(Math.random() * 90) is 0..89, so the turn is between -45 and 44 degrees.
            angle = (int) (Math.random() * 90) - 45;
            fullAngle += angle;
        }
        float iconShiftX = getIconShiftX(curSpeedX, angle);
        float iconShiftY = getIconShiftY(curSpeedY, angle);

        // Step back instead of leaving the screen and start a new direction
        if (this.curY + iconShiftY + fish.getHeight() / 2 >= height / 2) {
            curY -= iconShiftY;
            dimCounter = -1;
        } else if (this.curY + iconShiftY - fish.getHeight() / 2 <= -height / 2) {
            curY -= iconShiftY;
            dimCounter = -1;
        } else {
            curY += iconShiftY;
        }


        if (this.curX + iconShiftX + fish.getWidth() / 2 >= width / 2) {
            curX -= iconShiftX;
            dimCounter = -1;
        } else if (this.curX + iconShiftX - fish.getWidth() / 2 <= -width / 2) {
            curX -= iconShiftX;
            dimCounter = -1;
        } else {
            curX += iconShiftX;
        }
        // With dimLength 40, the 40th step sets dimCounter to -1; the increment below brings it to
        // 0, so the next call picks a new angle. An edge hit above ends the direction the same
        // way, and dimLength then becomes 30..59.
        if (dimCounter == dimLength) {
            dimCounter = -1;
            dimLength = (int) (Math.random() * 30) + 30;
        }
        dimCounter++;
        if (curY - prevY != 0 || curX - prevX != 0) {
            // Moving right by 12 with no vertical change gives atan(0) = 0 and a rotation of 90.
            // When dx is 0, the float division yields infinity rather than an exception, neither
            // branch below runs, and the rotation stays as it was.
            int rot = (int) Math.toDegrees(Math.atan((curY - prevY) / (curX - prevX)));
            if (curX > prevX)
                fish.setRotation(rot + 90);
            else if (curX < prevX)
                fish.setRotation(rot - 90);

        }
        prevX = curX;
        prevY = curY;
        fish.setTranslationX(curX);
        fish.setTranslationY(curY);
    }

    /**
     * Moves from the choice screen to the game screen (or through an ad), and resets the choice
     * buttons for the next visit.
     */
    private void showElement() {
        showMixInterstitial(false);
        setAcceptNoLight();
        findViewById(R.id.bg_start).setVisibility(View.INVISIBLE);
        findViewById(R.id.bg_game).setVisibility(View.VISIBLE);
        initIcons();
        // Background ticker: every ~1 ms it adds 40 to counter and posts a check to the main
        // thread, so iconsUpdate runs about once every three ticks (counter > 100). The loop runs
        // while isMoveOn, which back on the game screen and onDestroy clear.
        isMoveOn = true;
        Thread t = new Thread(new Runnable() {
            public void run() {
                while (isMoveOn) {
                    // Views may only be changed on the UI thread, so each tick posts the check to
                    // rotationHandler rather than calling iconsUpdate here.
                    rotationHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            if (counter > 100) {
                                iconsUpdate();
                                counter = 0;
                            }
                        }
                    });


                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    counter += 40;
                }
            }
        });
        t.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        isMoveOn = false;
        super.onDestroy();
    }


    /**
     * The order of addScreen sets the indexes changeScreen steps through: 0 start, 1 types, 2
     * game.
     */
    void initScreenController() {
        screenController = new ScreenController();
        screenController.addScreen(findViewById(R.id.screen_start));
        screenController.addScreen(findViewById(R.id.screen_types));
        screenController.addScreen(findViewById(R.id.screen_game));
    }

    /**
     * With maxActions 1, the first action (counter 1) changes the screen directly, and the second
     * (counter 2) resets the counter and passes the direction to googleAd.showInterstitial.
     */
    void showMixInterstitial(boolean isPrevious) {

        if (actionCounter > maxActions) {
            actionCounter = 0;
            googleAd.showInterstitial(isPrevious, this);
        } else {
            screenController.changeScreen(isPrevious);
        }

    }

    /**
     * Shows gold and pink as unlit or locked according to their stored keys, shows green unlit,
     * and hides Next until a fish is picked.
     */
    void setAcceptNoLight() {
        if (dataKeeper.loadText(String.valueOf(R.mipmap.btn_fish_light_gold)).equals("true"))
            typesButton[1].setImageResource(noLightImageId[1]);
        else typesButton[1].setImageResource(R.mipmap.fish_lock_gold);
        if (dataKeeper.loadText(String.valueOf(R.mipmap.btn_fish_light_pink)).equals("true"))
            typesButton[2].setImageResource(noLightImageId[2]);
        else typesButton[2].setImageResource(R.mipmap.fish_lock_pink);
        typesButton[0].setImageResource(noLightImageId[0]);
        findViewById(R.id.btn_next).setVisibility(View.INVISIBLE);

    }

    /**
     * Lights only button id; each other button is unlit when it is unlocked or is green, and shows
     * its lock image otherwise.
     */
    void setTypesButtonLight(int id) {
        for (int i = 0; i < typesButton.length; i++) {
            if (i == id) {
                typesButton[i].setImageResource(lightImageId[i]);

            } else {
                if (dataKeeper.loadText(String.valueOf(lightImageId[i])).equals("true") || i == 0)
                    typesButton[i].setImageResource(noLightImageId[i]);
                else
                    typesButton[i].setImageResource(lockImageId[i]);
            }
        }
    }

    void pickElement(int gameElementId, int lightImageId) {
        // Saved even for a locked fish, so onSaveInstanceState keeps the pick that opened the
        // dialog.
        currentLightImageId = lightImageId;
        if (gameElementId == R.drawable.green_fish_animation || dataKeeper.loadText(String.valueOf(lightImageId)).equals("true")) {
            currentGameElementId = gameElementId;

            if (currentGameElementId == R.drawable.green_fish_animation) setTypesButtonLight(0);
            else if (currentGameElementId == R.drawable.gold_fish_animation) setTypesButtonLight(1);
            else if (currentGameElementId == R.drawable.pink_fish_animation)
                setTypesButtonLight(2);
            findViewById(R.id.btn_next).setVisibility(View.VISIBLE);

        } else {
            // The flag keeps a second copy of the dialog from being shown while one is already up.
            if (!dialog.isShowing) {
                currentDialogId = R.layout.dialog;
                dialog.show(getFragmentManager(), "AdsDialog");

            }
        }


    }

    @Override
    public void onClick(View view) {
        // Every click counts toward the interstitial, including fish picks and taps on the game
        // screen.
        actionCounter++;

        switch (view.getId()) {
            case R.id.btn_start:
                sp.play(soundIdClick, 1, 1, 0, 0, 1);
                showMixInterstitial(false);
                break;
            case R.id.btn_more:
                sp.play(soundIdClick, 1, 1, 0, 0, 1);
                moreGames();
                break;
            case R.id.btn_types_1:
                sp.play(soundIdClick, 1, 1, 0, 0, 1);
                pickElement(R.drawable.green_fish_animation, R.mipmap.btn_fish_light_green);
                break;
            case R.id.btn_types_2:
                sp.play(soundIdClick, 1, 1, 0, 0, 1);
                pickElement(R.drawable.gold_fish_animation, R.mipmap.btn_fish_light_gold);
                break;
            case R.id.btn_types_3:
                sp.play(soundIdClick, 1, 1, 0, 0, 1);
                pickElement(R.drawable.pink_fish_animation, R.mipmap.btn_fish_light_pink);
                break;
            case R.id.btn_next:
                sp.play(soundIdClick, 1, 1, 0, 0, 1);
                Log.e(TAG, "BTN_NEXT");
                showElement();
                break;
            case R.id.screen_game:
                sp.play(soundIdBulk, 1, 1, 0, 0, 1);
                break;


        }
    }

}
