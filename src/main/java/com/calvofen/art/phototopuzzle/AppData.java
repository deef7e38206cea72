/*
 * Process-wide static state shared by the puzzle screens: the preferences file and key that store
 * solved sample positions, the chosen bitmaps and indices, and lists that the views read together
 * by piece index.
 */
package com.calvofen.art.phototopuzzle;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.calvofen.art.phototopuzzle.polygon.Polygon;

import java.util.ArrayList;

public class AppData {
    public static String prefsName = "PhotoPuzzlePrefs";
    public static String prefsSelectionKey = "SolvedSamples";
    public static Bitmap puzzleBitmap;
    public static Bitmap sourceBitmap;
    public static int sampleIndex;
    public static int imageIndex;
    public static ArrayList<Polygon> polygons = new ArrayList<>();
    public static ArrayList<Bitmap> pieceBitmaps = new ArrayList<>();
    public static ArrayList<Bitmap> pieceThumbs = new ArrayList<>();
    public static  ArrayList<Point> dotPoints = new ArrayList<>();

}
