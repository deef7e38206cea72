/*
 * Robolectric tests of what opening a puzzle sets up. The current cut asset is split on ";" into
 * pieces, and AppData's polygons, dotPoints and pieceBitmaps, like the tray adapter, must hold one
 * entry per piece, index for index. The next-cut control steps through pathFileNames and wraps
 * around. The tutorial opens on the first game only, or whenever help is asked for.
 */
package com.calvofen.art.phototopuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Point;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.calvofen.art.phototopuzzle.polygon.Polygon;
import com.colorart.photojigsawpuzzlemaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PuzzleSetupTest {

    static void assertPuzzleSetUp(AfterSelection puzzle) {
        // String.split drops trailing empty strings, so a final ";" in the asset adds no piece.
        int pieces = puzzle.readAssetText(puzzle.pathFileNames[AppData.imageIndex]).split(";").length;
        assertTrue(pieces >= 4);
        assertEquals(pieces, AppData.polygons.size());
        assertEquals(pieces, AppData.dotPoints.size());
        assertEquals(pieces, ((RecyclerView) puzzle.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // A fresh setup starts with nothing placed.
        assertTrue(AfterSelection.placedPieces.isEmpty());
        for (int i = 0; i < pieces; i++) {
            // Each index still names one piece: its bitmap is its polygon's bounds, its number inside them.
            Polygon polygon = AppData.polygons.get(i);
            Point dot = AppData.dotPoints.get(i);
            assertEquals(polygon.getWidth(), AppData.pieceBitmaps.get(i).getWidth());
            assertEquals(polygon.getHeight(), AppData.pieceBitmaps.get(i).getHeight());
            // The number's dot must lie strictly inside the bounds, not on an edge.
            assertTrue(dot.x > polygon.getMinX() && dot.x < polygon.getMinX() + polygon.getWidth());
            assertTrue(dot.y > polygon.getMinY() && dot.y < polygon.getMinY() + polygon.getHeight());
        }
    }

    @Test
    public void puzzleIsCutShuffledAndShownInTheTray() {
        assertPuzzleSetUp(Puzzles.open(0).get());
    }

    @Test
    public void nextCutTakesTheCutsInOrderAndWraps() {
        AfterSelection puzzle = Puzzles.open(0).get();
        // One click per cut brings the index back to where it began. With 3 cuts and a start at 1,
        // it goes 2, 0, 1.
        for (int click = 0; click < puzzle.pathFileNames.length; click++) {
            int before = AppData.imageIndex;
            puzzle.findViewById(R.id.ll_clockwiseshuffling).performClick();
            assertEquals((before + 1) % puzzle.pathFileNames.length, AppData.imageIndex);
            assertPuzzleSetUp(puzzle);
        }
    }

    @Test
    public void tutorialOpensOnTheFirstGameAndFromHelp() {
        AfterSelection first = Puzzles.open(0).get();
        Dialog help = ShadowDialog.getLatestDialog();
        WebView page = help.findViewById(R.id.help2_webView);
        assertTrue(help.isShowing());
        assertEquals("file:///android_asset/responsive/tutorial.html", shadowOf(page).getLastLoadedUrl());
        // Showing the tutorial stores FirstTymTutorial as false; read with a default of true, a
        // missing key means it has not been shown yet.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(first).getBoolean("FirstTymTutorial", true));
        // A single touch down on the page closes the dialog.
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertFalse(help.isShowing());

        AfterSelection later = Puzzles.open(1).get();
        // The second game opens no dialog of its own, so the latest one is still the first
        // tutorial.
        assertSame(help, ShadowDialog.getLatestDialog());
        later.findViewById(R.id.helpLL).performClick();
        // The help control always opens a new dialog.
        assertNotSame(help, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
