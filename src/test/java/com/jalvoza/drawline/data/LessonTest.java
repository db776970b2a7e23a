/*
 * Drives the eight lessons through Robolectric and checks what the user sees: each lesson opens
 * from the menu on its first picture, Prev and Next wrap around its table with a sound, the grid
 * and pager keep the position in step, a recreated lesson restores its state, and visits are
 * counted for the interstitial ad. The checks read static fields by reflection (currentPosition,
 * mdPlayer, COUNT_ADM), so these values are shared by all instances of a class and carry over
 * between tests in one run. The three arrays are index-aligned.
 */
package com.jalvoza.drawline.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.jalvoza.drawline.MainActivity;
import com.jalvoza.drawline.R;
import com.jalvoza.drawline.fragment.ImagePager2Fragment;
import com.jalvoza.drawline.fragment.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LessonTest {
    /** The lessons in the order of the menu buttons 01..08, with their picture tables. */
    private static final Class<?>[] LESSONS = {DrawLine1Activity.class, DrawLine2Activity.class,
            DrawLine7Activity.class, DrawLine5Activity.class, DrawLine6Activity.class, DrawLine9Activity.class,
            DrawLine8Activity.class, DrawLine10Activity.class};
    /**
     * Entry i is the picture table of LESSONS[i]; a lesson's position indexes it, so its length
     * bounds the wrap-around checked below.
     */
    private static final int[][] TABLES = {ImageView.IMAGE_DRAWLINE1, ImageView.IMAGE_DRAWLINE2,
            ImageView.IMAGE_DRAWLINE7, ImageView.IMAGE_DRAWLINE5, ImageView.IMAGE_DRAWLINE6,
            ImageView.IMAGE_DRAWLINE9, ImageView.IMAGE_DRAWLINE8, ImageView.IMAGE_DRAWLINE10};
    /**
     * Menu button i must open LESSONS[i], an order that differs from the class numbering.
     */
    private static final int[] BUTTONS = {R.id.imageButton_01, R.id.imageButton_02, R.id.imageButton_03,
            R.id.imageButton_04, R.id.imageButton_05, R.id.imageButton_06, R.id.imageButton_07, R.id.imageButton_08};

    @Before
    public void sounds() {
        // Robolectric's MediaPlayer shadow needs media info for a data source before it can
        // prepare or play, so every source gets a 60000 ms duration and no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /**
     * Builds a lesson directly, not through the menu, and returns the controller so a test can
     * save state and destroy it.
     */
    private static <T extends Activity> ActivityController<T> open(Class<T> lesson) {
        return Robolectric.buildActivity(lesson).setup();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Drains the main looper so that anything the click posts has run before the assertions.
     */
    private static void click(Activity lesson, int button) {
        lesson.findViewById(button).performClick();
        idle();
    }

    /**
     * Names the shown picture by the resource id its drawable was created from, as recorded by
     * Robolectric's drawable shadow.
     */
    private static int picture(Activity lesson) {
        return shadowOf(lesson.findViewById(R.id.imageView_Writing).getBackground()).getCreatedFromResId();
    }

    /**
     * Reads currentPosition by name, so one helper serves every lesson class.
     */
    private static int position(Class<?> lesson) {
        return ReflectionHelpers.getStaticField(lesson, "currentPosition");
    }

    @Test
    public void eachLessonOpensFromTheMenuOnItsFirstPictureUnderTheDrawingLayer() {
        Activity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < LESSONS.length; i++) {
            int visits = MainActivity.COUNT_ADM;
            menu.findViewById(BUTTONS[i]).performClick();
            Intent intent = shadowOf(menu).getNextStartedActivity();
            // The lesson is built from the intent the menu started. Besides the first picture, it
            // needs the writing image under the drawing view, an AdView in the ad container, and
            // COUNT_ADM one higher per visit.
            Activity lesson = Robolectric.buildActivity(LESSONS[i].asSubclass(Activity.class), intent).setup().get();
            assertEquals(TABLES[i][0], picture(lesson));
            ViewGroup pictures = lesson.findViewById(R.id.fragment_container);
            assertEquals(R.id.imageView_Writing, pictures.getChildAt(0).getId());
            assertNotNull(pictures.getChildAt(1).findViewById(R.id.drawView));
            assertTrue(((ViewGroup) lesson.findViewById(R.id.ad_view_container)).getChildAt(0) instanceof AdView);
            assertEquals(visits + 1, MainActivity.COUNT_ADM);
        }
    }

    @Test
    public void nextAndPrevWrapThroughEachLessonsOwnTableWithASound() {
        for (int i = 0; i < LESSONS.length; i++) {
            Class<? extends Activity> type = LESSONS[i].asSubclass(Activity.class);
            Activity lesson = open(type).get();
            // Prev from position 0 must wrap to the last index. For example, with 18 entries it
            // lands on 17, Next wraps back to 0, and a second Next shows entry 1.
            int last = TABLES[i].length - 1;
            click(lesson, R.id.imageButton_Prev);
            assertEquals(last, position(type));
            assertEquals(TABLES[i][last], picture(lesson));
            MediaPlayer sound = ReflectionHelpers.getStaticField(type, "mdPlayer");
            assertTrue(sound.isPlaying());
            click(lesson, R.id.imageButton_Next);
            assertEquals(0, position(type));
            click(lesson, R.id.imageButton_Next);
            assertEquals(TABLES[i][1], picture(lesson));
        }
    }

    @Test
    public void moreOpensTheGridWhosePagerMovesThePositionAndBackClosesIt() {
        // DrawLine8's table has 18 entries, so Prev moves to 17 before the grid opens, and grid
        // cell 17 must show that picture.
        DrawLine8Activity lesson = open(DrawLine8Activity.class).get();
        click(lesson, R.id.imageButton_Prev);
        click(lesson, R.id.imageButton_More);
        Fragment grid = lesson.getSupportFragmentManager().findFragmentById(R.id.fragment_container_grid);
        RecyclerView cells = (RecyclerView) grid.requireView();
        assertEquals(Lifecycle.State.RESUMED, grid.getLifecycle().getCurrentState());
        assertEquals(18, cells.getAdapter().getItemCount());
        RecyclerView.ViewHolder current = cells.findViewHolderForAdapterPosition(17);
        assertEquals(ImageView.IMAGE_DRAWLINE8[17],
                shadowOf(((android.widget.ImageView) current.itemView.findViewById(R.id.card_image)).getDrawable())
                        .getCreatedFromResId());

        // A cell click sets the position and puts a pager on that cell in the same container.
        // Swiping the pager to 16 updates the position, and Next then moves to 17.
        cells.findViewHolderForAdapterPosition(15).itemView.performClick();
        idle();
        assertEquals(15, DrawLine8Activity.currentPosition);
        Fragment pager = lesson.getSupportFragmentManager().findFragmentById(R.id.fragment_container_grid);
        assertEquals(Lifecycle.State.RESUMED, pager.getLifecycle().getCurrentState());
        ViewPager pages = pager.requireView().findViewById(R.id.view_pager);
        assertEquals(15, pages.getCurrentItem());
        pages.setCurrentItem(16);
        assertEquals(16, DrawLine8Activity.currentPosition);
        click(lesson, R.id.imageButton_Next);
        assertEquals(ImageView.IMAGE_DRAWLINE8[17], picture(lesson));

        // The first Back leaves an ImagePager2Fragment in the grid container and keeps the lesson
        // open; only the second Back finishes it.
        lesson.onBackPressed();
        idle();
        assertTrue(lesson.getSupportFragmentManager().findFragmentById(R.id.fragment_container_grid)
                instanceof ImagePager2Fragment);
        assertFalse(lesson.isFinishing());
        lesson.onBackPressed();
        assertTrue(lesson.isFinishing());
    }

    @Test
    public void everyThirdFreshVisitLeavesThroughTheInterstitial() {
        // With the counter at 0, visit 1 leaves by Menu and visit 2 by Back, and neither starts
        // anything. Visit 3 starts AdModActivity, and the counter ends back at 0.
        MainActivity.COUNT_ADM = 0;
        for (int visit = 1; visit <= 3; visit++) {
            DrawLine2Activity lesson = open(DrawLine2Activity.class).get();
            if (visit == 2) {
                lesson.onBackPressed();
            } else {
                click(lesson, R.id.imageButton_Menu);
            }
            assertTrue(lesson.isFinishing());
            Intent next = shadowOf(lesson).getNextStartedActivity();
            if (visit < 3) {
                assertNull(next);
            } else {
                assertEquals(AdModActivity.class.getName(), next.getComponent().getClassName());
            }
        }
        assertEquals(0, MainActivity.COUNT_ADM);
    }

    @Test
    public void recreatedLessonKeepsItsPositionGridAndButtons() {
        for (int i = 0; i < LESSONS.length; i++) {
            Class<? extends AppCompatActivity> type = LESSONS[i].asSubclass(AppCompatActivity.class);
            ActivityController<? extends AppCompatActivity> first = open(type);
            click(first.get(), R.id.imageButton_Next);
            click(first.get(), R.id.imageButton_Next);
            click(first.get(), R.id.imageButton_More);
            Bundle saved = new Bundle();
            first.saveInstanceState(saved).pause().stop().destroy();
            // Zeroing the static position proves that the restored index 2 comes from the saved
            // Bundle.
            ReflectionHelpers.setStaticField(type, "currentPosition", 0);
            AppCompatActivity again = Robolectric.buildActivity(type).setup(saved).get();
            assertEquals(2, position(type));
            assertEquals(TABLES[i][2], picture(again));

            // The grid opened before saving comes back too, and Next still steps from the restored
            // position to entry 3.
            again.onBackPressed();
            idle();
            assertTrue(again.getSupportFragmentManager().findFragmentById(R.id.fragment_container_grid)
                    instanceof ImagePager2Fragment);
            assertFalse(again.isFinishing());
            click(again, R.id.imageButton_Next);
            assertEquals(TABLES[i][3], picture(again));
        }
    }

    @Test
    public void loadedBannerTurnsItsStripWhite() {
        DrawLine10Activity lesson = open(DrawLine10Activity.class).get();
        idle();
        View strip = lesson.findViewById(R.id.linearLayout_banner);
        assertEquals(Color.WHITE, ((ColorDrawable) strip.getBackground()).getColor());
    }

    @Test
    public void interstitialShowsAfterThreeSecondsAndFinishes() {
        AdModActivity ad = Robolectric.buildActivity(AdModActivity.class).setup().get();
        // The interstitial must still be open at 2900 ms. By 3100 ms it must have finished and
        // logged under tag TAG that the ad was shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(ad.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(ad.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("TAG").stream().anyMatch(log -> log.msg.equals("The ad was shown.")));
    }

    @Test
    public void backLeavesTheInterstitialAtOnceAndShowsNoAdLater() {
        ActivityController<AdModActivity> controller = Robolectric.buildActivity(AdModActivity.class).setup();
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        // Destroys the activity before the 3 s mark, then runs the clock past it; no TAG log may
        // appear afterwards.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertTrue(ShadowLog.getLogsForTag("TAG").isEmpty());
    }
}
