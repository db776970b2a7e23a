/*
 * Holds static tables of drawable resource ids, one per series, for other classes to index by
 * position. The class is abstract and declares no constructor or instance members, so it serves
 * only as a namespace for the arrays. Within this package the simple name ImageView means this
 * class rather than android.widget.ImageView. Final fixes only each array reference, so any code
 * that can see a table can still overwrite its entries.
 */
package com.jalvoza.drawline.fragment;

import com.jalvoza.drawline.R;

public abstract class ImageView {
    /**
     * Eight entries, indexes 0..7; it has no access modifier, so only this package can reach it.
     */
    static final int[] IMAGE_MAINMENU = new int[]{
            2131165390, 2131165391, 2131165396, 2131165394,
            2131165395, 2131165398, 2131165397, 2131165399
    };
    /**
     * Public like the tables below, so the adapters in another package can read it; only the table
     * above is package-private. The tables differ in length (13, 12, 10, 10, 10, 18, 9, 12), so
     * index each one only up to its own length.
     */
    public static final int[] IMAGE_DRAWLINE1 = new int[]{
            R.drawable.bg_011, R.drawable.bg_012, R.drawable.bg_013,
            R.drawable.bg_014, R.drawable.bg_015, R.drawable.bg_016,
            R.drawable.bg_017, R.drawable.bg_018, R.drawable.bg_019,
            R.drawable.bg_020, R.drawable.bg_021, R.drawable.bg_022,
            R.drawable.bg_023
    };
    /**
     * Position i holds bg_031 plus i, so index 0 is bg_031 and index 11 is bg_042.
     */
    public static final int[] IMAGE_DRAWLINE2 = new int[]{
            R.drawable.bg_031, R.drawable.bg_032, R.drawable.bg_033,
            R.drawable.bg_034, R.drawable.bg_035, R.drawable.bg_036,
            R.drawable.bg_037, R.drawable.bg_038, R.drawable.bg_039,
            R.drawable.bg_040, R.drawable.bg_041, R.drawable.bg_042
    };
    /**
     * This table and the next two each hold ten consecutive ids, indexes 0..9.
     */
    public static final int[] IMAGE_DRAWLINE5 = new int[]{
            R.drawable.bg_061, R.drawable.bg_062, R.drawable.bg_063,
            R.drawable.bg_064, R.drawable.bg_065, R.drawable.bg_066,
            R.drawable.bg_067, R.drawable.bg_068, R.drawable.bg_069,
            R.drawable.bg_070
    };
    public static final int[] IMAGE_DRAWLINE6 = new int[]{
            R.drawable.bg_071, R.drawable.bg_072, R.drawable.bg_073,
            R.drawable.bg_074, R.drawable.bg_075, R.drawable.bg_076,
            R.drawable.bg_077, R.drawable.bg_078, R.drawable.bg_079,
            R.drawable.bg_080
    };
    public static final int[] IMAGE_DRAWLINE7 = new int[]{
            R.drawable.bg_081, R.drawable.bg_082, R.drawable.bg_083,
            R.drawable.bg_084, R.drawable.bg_085, R.drawable.bg_086,
            R.drawable.bg_087, R.drawable.bg_088, R.drawable.bg_089,
            R.drawable.bg_090
    };
    /**
     * The longest table: eighteen entries, bg_091 at index 0 through bg_108 at index 17.
     */
    public static final int[] IMAGE_DRAWLINE8 = new int[]{
            R.drawable.bg_091, R.drawable.bg_092, R.drawable.bg_093,
            R.drawable.bg_094, R.drawable.bg_095, R.drawable.bg_096,
            R.drawable.bg_097, R.drawable.bg_098, R.drawable.bg_099,
            R.drawable.bg_100, R.drawable.bg_101, R.drawable.bg_102,
            R.drawable.bg_103, R.drawable.bg_104, R.drawable.bg_105,
            R.drawable.bg_106, R.drawable.bg_107, R.drawable.bg_108
    };
    /**
     * The shortest table, indexes 0..8, from bg_109 to bg_117.
     */
    public static final int[] IMAGE_DRAWLINE9 = new int[]{
            R.drawable.bg_109, R.drawable.bg_110, R.drawable.bg_111,
            R.drawable.bg_112, R.drawable.bg_113, R.drawable.bg_114,
            R.drawable.bg_115, R.drawable.bg_116, R.drawable.bg_117
    };
    /**
     * Uses the bg44_ series instead: index 0 is bg44_01 and index 11 is bg44_12.
     */
    public static final int[] IMAGE_DRAWLINE10 = new int[]{
            R.drawable.bg44_01, R.drawable.bg44_02, R.drawable.bg44_03,
            R.drawable.bg44_04, R.drawable.bg44_05, R.drawable.bg44_06,
            R.drawable.bg44_07, R.drawable.bg44_08, R.drawable.bg44_09,
            R.drawable.bg44_10, R.drawable.bg44_11, R.drawable.bg44_12
    };
}
