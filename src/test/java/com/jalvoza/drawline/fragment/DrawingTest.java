/*
 * Checks the lessons' drawing layer with real touch events and rendered pixels: a stroke is
 * dispatched to the drawing view, the view is drawn into a bitmap, and its colour, alpha and line
 * thickness are read back. Native graphics mode is what gives the bitmap real pixels. Colour and
 * size live in the "config" preferences and in static fields, so a choice made in one lesson is
 * checked in the next.
 */
package com.jalvoza.drawline.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jalvoza.drawline.MainActivity;
import com.jalvoza.drawline.R;
import com.jalvoza.drawline.data.DrawLine1Activity;
import com.jalvoza.drawline.data.DrawLine2Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingTest {
    /**
     * Strokes run at height Y from x 20 to 200, so column X lies inside them and the line's
     * thickness is measured down that column.
     */
    private static final int Y = 60;
    private static final int X = 100;

    @Before
    public void sounds() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    private static Activity lesson(Class<? extends Activity> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    private static void click(Activity lesson, int button) {
        lesson.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger stroke from left to right across the canvas at height Y. */
    private static void stroke(Activity lesson) {
        View canvas = lesson.findViewById(R.id.drawView);
        long now = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, Y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 120, Y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 200, Y, 0));
    }

    private static Bitmap screen(Activity lesson) {
        View canvas = lesson.findViewById(R.id.drawView);
        Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** How many pixels of column X the drawing covers. */
    private static int lineWidth(Bitmap bitmap) {
        int covered = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            // Only pixels with alpha above 40 count, which leaves out faint anti-aliased edges.
            covered += Color.alpha(bitmap.getPixel(X, y)) > 40 ? 1 : 0;
        }
        return covered;
    }

    private static void assertWidth(Activity lesson, int sizeResource) {
        float density = lesson.getResources().getDisplayMetrics().density;
        // Size resources are in dp. For example, a size of 10 at density 1.5 expects 15 pixels,
        // and the count may be off by 2.
        int expected = Math.round(lesson.getResources().getInteger(sizeResource) * density);
        assertEquals(expected, lineWidth(screen(lesson)), 2);
    }

    private static int background(Activity lesson, int button) {
        return shadowOf(lesson.findViewById(button).getBackground()).getCreatedFromResId();
    }

    /**
     * Colour index and brush size are kept here under the keys Colors and size.
     */
    private static SharedPreferences config(Activity lesson) {
        return lesson.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    @Test
    public void strokeLeavesALineInTheChosenColourAndAlpha() {
        Activity lesson = lesson(DrawLine1Activity.class);
        // paint_04 must draw red at alpha 80, a point 60 pixels below the stroke stays fully
        // transparent, and the default width is medium.
        click(lesson, R.id.paint_04);
        stroke(lesson);
        Bitmap bitmap = screen(lesson);
        int pixel = bitmap.getPixel(X, Y);
        assertEquals(80, Color.alpha(pixel));
        assertEquals(255, Color.red(pixel), 3);
        assertEquals(0, Color.green(pixel) + Color.blue(pixel), 3);
        assertEquals(0, Color.alpha(bitmap.getPixel(X, Y + 60)));
        assertWidth(lesson, R.integer.medium_size);
    }

    @Test
    public void colourButtonSelectsItselfSavesAndIsRestoredWithTheBrushSize() {
        Activity lesson = lesson(DrawLine1Activity.class);
        // Size 1 is stored before the colour click, which must keep it, and paint_05 is then saved
        // as index 4.
        config(lesson).edit().putInt("size", 1).commit();
        click(lesson, R.id.paint_05);
        assertEquals(R.drawable.btn_green_pressed, background(lesson, R.id.paint_05));
        assertEquals(R.drawable.btn_brown_default, background(lesson, R.id.paint_01));
        assertEquals(R.drawable.btn_blue_default, background(lesson, R.id.paint_07));
        assertEquals(4, config(lesson).getInt("Colors", 0));
        assertEquals(1, config(lesson).getInt("size", 0));

        // A second lesson restores both choices from preferences: the pressed green button,
        // BRUSH_SIZE 1, and a green channel near 0x99 at the small width.
        Activity next = lesson(DrawLine2Activity.class);
        assertEquals(R.drawable.btn_green_pressed, background(next, R.id.paint_05));
        assertEquals(1, DrawingFragment.BRUSH_SIZE);
        stroke(next);
        int pixel = screen(next).getPixel(X, Y);
        assertEquals(0x99, Color.green(pixel), 3);
        assertWidth(next, R.integer.small_size);
    }

    @Test
    public void eraseClearsTheCanvasAndKeepsTheBrushSize() {
        Activity lesson = lesson(DrawLine1Activity.class);
        stroke(lesson);
        // Erase empties the canvas but keeps the size, so the next stroke is still medium.
        click(lesson, R.id.erase_btn);
        assertEquals(0, lineWidth(screen(lesson)));
        stroke(lesson);
        assertWidth(lesson, R.integer.medium_size);
    }

    @Test
    public void brushChooserSetsTheSizeAndHoldsTheLessonWhileOpen() {
        Activity lesson = lesson(DrawLine1Activity.class);
        click(lesson, R.id.draw_btn);
        assertTrue(MainActivity.CHECK_BRUSH);
        assertTrue(((DrawLine1Activity) lesson).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container_Draw) instanceof BrushDialogFragment);
        // While the brush dialog is open, Next does nothing and Back neither finishes the lesson
        // nor closes the dialog, since large_brush can still be clicked afterwards.
        click(lesson, R.id.imageButton_Next);
        lesson.onBackPressed();
        assertEquals(0, DrawLine1Activity.currentPosition);
        assertFalse(lesson.isFinishing());

        // Choosing large closes the dialog, clears CHECK_BRUSH, and sets and saves size 3; Next
        // then moves the position again.
        click(lesson, R.id.large_brush);
        assertFalse(MainActivity.CHECK_BRUSH);
        assertEquals(3, DrawingFragment.BRUSH_SIZE);
        assertEquals(3, config(lesson).getInt("size", 0));
        assertNull(lesson.findViewById(R.id.large_brush));
        stroke(lesson);
        assertWidth(lesson, R.integer.large_size);
        click(lesson, R.id.imageButton_Next);
        assertEquals(1, DrawLine1Activity.currentPosition);

        // Each of these views must close a reopened dialog without changing the size.
        for (int close : new int[]{R.id.btnBrush_Cancel, R.id.linearLayout10_Brush, R.id.linearLayout21_Brush,
                R.id.linearLayout23_Brush, R.id.linearLayout30_Brush}) {
            click(lesson, R.id.draw_btn);
            click(lesson, close);
            assertFalse(MainActivity.CHECK_BRUSH);
            assertNull(lesson.findViewById(R.id.large_brush));
            assertEquals(3, DrawingFragment.BRUSH_SIZE);
        }
    }
}
