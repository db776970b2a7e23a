/*
 * Robolectric tests that drive MainActivity, the menu screen, through its launch, language and
 * sound toggles, lesson buttons, exit dialog and rate prompt. Results are read from views'
 * background resource ids, the private mediaPlayer field, the "config" and "rate_app" shared
 * preferences and the next started activity. Each test builds its own activity with start, which
 * keeps the controller so pause and resume can be driven later. The dialog helpers read the latest
 * AlertDialog, and press idles the main looper after a click so that posted work runs before the
 * asserts.
 */
package com.jalvoza.drawline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ToggleButton;

import com.jalvoza.drawline.data.DrawLine10Activity;
import com.jalvoza.drawline.data.DrawLine1Activity;
import com.jalvoza.drawline.data.DrawLine2Activity;
import com.jalvoza.drawline.data.DrawLine5Activity;
import com.jalvoza.drawline.data.DrawLine6Activity;
import com.jalvoza.drawline.data.DrawLine7Activity;
import com.jalvoza.drawline.data.DrawLine8Activity;
import com.jalvoza.drawline.data.DrawLine9Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * One day in milliseconds, 86,400,000. The L suffix keeps the product and its multiples, such
     * as 3 * DAY, in long arithmetic next to currentTimeMillis.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * Holds the controller of the activity built most recently by start, so lifecycle calls act on
     * that activity.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void sounds() {
        // Every data source reports a 60000 ms duration and no preparation delay, so the menu's
        // MediaPlayer can prepare and play under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    private MainActivity start(Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible. A null
        // intent is accepted and used by most tests.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return controller.get();
    }

    private static int picture(View view) {
        // Gives the drawable resource id the view's background was inflated from, so screens are
        // compared by resource id rather than by pixels.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static MediaPlayer music(MainActivity menu) {
        // Reads the private mediaPlayer field by reflection. Renaming that field breaks every
        // music assert.
        return ReflectionHelpers.getField(menu, "mediaPlayer");
    }

    private static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The rate dialog's positive button text, or null when the latest dialog is not the rate dialog. */
    private static CharSequence rateNow() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence text = dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText();
        // A dialog that is showing but has an empty positive button text counts as no rate prompt,
        // as does any dialog that is not showing.
        return dialog.isShowing() && text.length() > 0 ? text : null;
    }

    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Runs the tasks the click posted, so the preference writes and started intents can be
        // checked right away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsEnglishMenuPlaysMusicAndBouncesButtons() {
        // Frames wait for the clock, so a bounce stays on its button while the looper advances.
        ShadowChoreographer.setPaused(true);
        Context app = RuntimeEnvironment.getApplication();
        // Confirms that the manifest's launcher entry resolves to MainActivity before the test
        // starts it with that intent.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity menu = start(launch);
        assertEquals(R.drawable.frame_title_eng, picture(menu.findViewById(R.id.imageView_Title)));
        assertTrue(music(menu).isPlaying());
        assertTrue(music(menu).isLooping());
        // Bounces are staggered: button 1 animates at once, button 2 only by 4000 ms, and button 3
        // only after another 3000 ms, 7000 ms in total.
        assertNotNull(menu.findViewById(R.id.imageButton_01).getAnimation());
        assertNull(menu.findViewById(R.id.imageButton_02).getAnimation());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertNotNull(menu.findViewById(R.id.imageButton_02).getAnimation());
        assertNull(menu.findViewById(R.id.imageButton_03).getAnimation());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNotNull(menu.findViewById(R.id.imageButton_03).getAnimation());
        assertFalse(ShadowLog.getLogsForTag("MobileAds").isEmpty());
        // The menu records the display width in "config" under "Screen".
        assertEquals(menu.getResources().getDisplayMetrics().widthPixels, prefs(menu, "config").getInt("Screen", 0));
    }

    @Test
    public void languageToggleSavesAndReopensMenuInOtherLanguage() {
        MainActivity menu = start(null);
        menu.findViewById(R.id.menu_Language).performClick();
        // The click saves Language as true and finishes the menu. The relaunch picks up the saved
        // value.
        assertTrue(prefs(menu, "config").getBoolean("Language", false));
        assertTrue(menu.isFinishing());
        MainActivity thai = start(shadowOf(menu).getNextStartedActivity());
        assertEquals(R.drawable.frame_title_thai, picture(thai.findViewById(R.id.imageView_Title)));
        assertTrue(((ToggleButton) thai.findViewById(R.id.menu_Language)).isChecked());
        // The exit dialog follows the saved language and uses the Thai drawables.
        thai.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(R.drawable.exit_yes_thai, picture(exit.findViewById(R.id.exit_Yes)));
        assertEquals(R.drawable.frame_exit_thai, picture(exit.findViewById(R.id.linearLayout22_Exit)));

        thai.findViewById(R.id.menu_Language).performClick();
        assertFalse(prefs(thai, "config").getBoolean("Language", true));
        MainActivity english = start(shadowOf(thai).getNextStartedActivity());
        assertEquals(R.drawable.frame_title_eng, picture(english.findViewById(R.id.imageView_Title)));
        english.onBackPressed();
        assertEquals(R.drawable.exit_no_eng, picture(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.exit_No)));
    }

    @Test
    public void soundToggleAndLeavingPauseTheMusic() {
        MainActivity menu = start(null);
        View sound = menu.findViewById(R.id.menu_Sound);
        sound.performClick();
        assertFalse(music(menu).isPlaying());
        sound.performClick();
        assertTrue(music(menu).isPlaying());
        // Pausing stops the music and resuming starts it again, but only while sound is on.
        controller.pause();
        assertFalse(music(menu).isPlaying());
        controller.resume();
        assertTrue(music(menu).isPlaying());
        sound.performClick();
        // With sound turned off, a pause and resume cycle leaves the music silent.
        controller.pause().resume();
        assertFalse(music(menu).isPlaying());
    }

    @Test
    public void lessonButtonsOpenTheirLessons() {
        MainActivity menu = start(null);
        int[] buttons = {R.id.imageButton_01, R.id.imageButton_02, R.id.imageButton_03, R.id.imageButton_04,
                R.id.imageButton_05, R.id.imageButton_06, R.id.imageButton_07, R.id.imageButton_08};
        // Buttons do not map in number order. Button 3 opens DrawLine7, buttons 6 and 7 open
        // DrawLine9 and DrawLine8, and button 8 opens DrawLine10.
        Class<?>[] lessons = {DrawLine1Activity.class, DrawLine2Activity.class, DrawLine7Activity.class,
                DrawLine5Activity.class, DrawLine6Activity.class, DrawLine9Activity.class, DrawLine8Activity.class,
                DrawLine10Activity.class};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            assertEquals(lessons[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void backOpensExitDialogWhereNoStaysAndYesLeaves() {
        MainActivity menu = start(null);
        menu.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        // No closes the dialog and leaves the menu running. Yes on a new dialog finishes the menu.
        exit.findViewById(R.id.exit_No).performClick();
        assertFalse(exit.isShowing());
        assertFalse(menu.isFinishing());
        menu.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.exit_Yes).performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void ratePromptWaitsForThreeBacksAndThreeDaysThenLaterAndNoThanks() {
        MainActivity menu = start(null);
        SharedPreferences rate = prefs(menu, "rate_app");
        // Each back counts a launch, but the first-launch date is recent, so no prompt appears
        // yet.
        for (int i = 0; i < 3; i++) {
            menu.onBackPressed();
            assertNull(rateNow());
        }
        assertEquals(3, rate.getLong("launch_count", 0));
        // Backdating the first launch by three days meets the day condition, so the next back,
        // launch 4, shows the prompt.
        rate.edit().putLong("date_first_launch", System.currentTimeMillis() - 3 * DAY).commit();
        menu.onBackPressed();
        assertEquals("Rate Now", rateNow().toString());
        // The neutral button closes the prompt without setting dontshowagain, so back 5 shows it
        // again and the negative button then sets the flag.
        press(DialogInterface.BUTTON_NEUTRAL);
        assertNull(rateNow());
        menu.onBackPressed();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(rate.getBoolean("dontshowagain", false));
        menu.onBackPressed();
        assertNull(rateNow());
        // Six backs but a count of 5: once dontshowagain is set, back 6 neither counts nor
        // prompts.
        assertEquals(5, rate.getLong("launch_count", 0));
    }

    @Test
    public void ratePromptNeedsTheThirdBackAndRateNowOpensTheStore() {
        MainActivity menu = start(null);
        SharedPreferences rate = prefs(menu, "rate_app");
        // Four days have passed, so only the launch count holds the prompt back. Backs 1 and 2
        // show nothing and back 3 shows it.
        rate.edit().putLong("date_first_launch", System.currentTimeMillis() - 4 * DAY).commit();
        menu.onBackPressed();
        menu.onBackPressed();
        assertNull(rateNow());
        menu.onBackPressed();
        assertNotNull(rateNow());
        // Rate Now sets dontshowagain and starts an ACTION_VIEW intent for the app's store page.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(rate.getBoolean("dontshowagain", false));
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.jalvoza.drawline", store.getDataString());
    }
}
