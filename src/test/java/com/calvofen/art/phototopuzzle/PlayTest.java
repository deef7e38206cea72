/*
 * Robolectric tests of play on the puzzle screen. Each test opens a sample through Puzzles.open,
 * moves pieces from the tray to the board with Puzzles.drag, and checks the results. These cover
 * placedPieces and tray visibility, board pan and zoom, the toolbar toggles, the music across the
 * lifecycle, and the congratulation dialog. They also cover the solved-sample record in
 * preferences, the replay screen and the rating dialog. State lives in static fields of AppData
 * and AfterSelection, and each open leaves placedPieces empty again.
 */
package com.calvofen.art.phototopuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.calvofen.art.phototopuzzle.view.AnimatePolyView;
import com.colorart.photojigsawpuzzlemaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    /**
     * Gives the resource id an ImageView's drawable was created from, read through its Robolectric
     * shadow, so icon swaps can be compared by id.
     */
    static int iconOf(AfterSelection puzzle, int id) {
        return shadowOf(((ImageView) puzzle.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Gets the inner view of a tray row that the screen hides once its piece is placed.
     * Puzzles.item scrolls the row into view first, because RecyclerView binds only rows it lays
     * out.
     */
    static View trayItem(AfterSelection puzzle, int piece) {
        return Puzzles.item(puzzle.findViewById(R.id.recyclerView), piece).findViewById(R.id.main_recycler);
    }

    static AfterSelection placeAll(AfterSelection puzzle) throws ReflectiveOperationException {
        // Drops every piece on its place in index order; the count is the number of polygons the
        // current cut produced.
        for (int piece = 0; piece < AppData.polygons.size(); piece++)
            Puzzles.drag(puzzle, piece, true);
        return puzzle;
    }

    static AfterSelection solve(int sample) throws ReflectiveOperationException {
        return placeAll(Puzzles.open(sample).get());
    }

    /**
     * Returns null while nothing has been recorded, and otherwise a comma-separated list of sample
     * indices such as "2,5".
     */
    static String solvedSamples() {
        return Puzzles.launcher.getSharedPreferences(AppData.prefsName, Context.MODE_PRIVATE)
                .getString(AppData.prefsSelectionKey, null);
    }

    // A phone's screen, where the board is drawn larger than 600 px: its far corner is on its place too.
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void pieceDroppedOnItsPlaceStaysAndElsewhereGoesBack() throws ReflectiveOperationException {
        AfterSelection puzzle = Puzzles.open(0).get();
        // A drop at (0, 0) misses the piece's place, so nothing is recorded and its tray row stays
        // visible.
        Puzzles.drag(puzzle, 1, false);
        assertTrue(AfterSelection.placedPieces.isEmpty());
        assertEquals(View.VISIBLE, trayItem(puzzle, 1).getVisibility());

        // placedPieces holds piece indices in drop order, and only the dropped piece's row goes
        // GONE.
        Puzzles.drag(puzzle, 1, true);
        assertEquals(1, AfterSelection.placedPieces.size());
        assertEquals(1, (int) AfterSelection.placedPieces.get(0));
        assertEquals(View.GONE, trayItem(puzzle, 1).getVisibility());
        assertEquals(View.VISIBLE, trayItem(puzzle, 0).getVisibility());
        Puzzles.drag(puzzle, 2, 0.9f);
        assertEquals(2, AfterSelection.placedPieces.size());
    }

    /**
     * Sends a two-finger pinch centered at (160, 200), whose span goes from fromSpan through the
     * mean to toSpan. For example, pinch(board, 300, 200) first touches down at x 10, then puts
     * the fingers at 10 and 310, then at 35 and 285, then at 60 and 260.
     */
    static void pinch(View board, float fromSpan, float toSpan) {
        float[] spans = {fromSpan, (fromSpan + toSpan) / 2, toSpan};
        // For ACTION_POINTER_DOWN the index of the finger going down is packed into the action
        // bits; here it is 1, the second finger.
        int[] actions = {MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE};
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        fingers[1].id = 1;
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160 - fromSpan / 2, 200, 0));
        for (int step = 0; step < 3; step++) {
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            at[0].x = 160 - spans[step] / 2;
            at[1].x = 160 + spans[step] / 2;
            at[0].y = at[1].y = 200;
            // The events come 10, 20 and 30 ms after the down, all with pointer count 2.
            board.dispatchTouchEvent(MotionEvent.obtain(0, 10 * step + 10, actions[step], 2, fingers, at,
                    0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    @Test
    public void boardPansAndZoomsWithinItsLimits() throws ReflectiveOperationException {
        AfterSelection puzzle = Puzzles.open(0).get();
        // The same Matrix object is read before and after, so the test relies on the view changing
        // it in place rather than replacing the field.
        Matrix matrix = Puzzles.boardMatrix(puzzle.gameView);
        float[] before = new float[9];
        float[] after = new float[9];
        matrix.getValues(before);
        // A one-finger drag from (100, 200) to (160, 290), made in two moves, must shift the board
        // by the whole 60 and 90 px.
        puzzle.gameView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
        puzzle.gameView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 150, 250, 0));
        puzzle.gameView.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 160, 290, 0));
        matrix.getValues(after);
        assertEquals(before[Matrix.MTRANS_X] + 60, after[Matrix.MTRANS_X], 0.01);
        assertEquals(before[Matrix.MTRANS_Y] + 90, after[Matrix.MTRANS_Y], 0.01);

        // Right after fitToScreen the board is at its smallest: a zoom-out is refused.
        puzzle.gameView.fitToScreen();
        pinch(puzzle.gameView, 300, 200);
        // The narrowing pinch, 300 to 200 px, leaves zoomLevel at the 0.5 that fitToScreen set.
        assertEquals(0.5f, puzzle.gameView.zoomLevel, 0.001);
        pinch(puzzle.gameView, 200, 300);
        // The widening pinch (span ratio 1.5) is expected to give 0.6 and not 0.75.
        assertEquals(0.6f, puzzle.gameView.zoomLevel, 0.001);
    }

    @Test
    public void hintAndNumbersControlsSwitchAndSwapTheirIcons() {
        AfterSelection puzzle = Puzzles.open(0).get();
        // Each click flips hintMode, and iv_hint and iv_hintHover always show opposite to each
        // other.
        puzzle.findViewById(R.id.hintLL).performClick();
        assertFalse(puzzle.gameView.hintMode);
        assertEquals(View.VISIBLE, puzzle.findViewById(R.id.iv_hint).getVisibility());
        assertEquals(View.INVISIBLE, puzzle.findViewById(R.id.iv_hintHover).getVisibility());
        puzzle.findViewById(R.id.hintLL).performClick();
        assertTrue(puzzle.gameView.hintMode);
        assertEquals(View.INVISIBLE, puzzle.findViewById(R.id.iv_hint).getVisibility());
        assertEquals(View.VISIBLE, puzzle.findViewById(R.id.iv_hintHover).getVisibility());

        // Piece numbers start hidden in the tray. The numbers control shows them and sets the
        // onetwothree icon; the second click hides them again with onetwothreeunselected.
        assertEquals(View.GONE, trayItem(puzzle, 0).findViewById(R.id.textView_recycler).getVisibility());
        puzzle.findViewById(R.id.onetwothreeLL).performClick();
        assertEquals(View.VISIBLE, trayItem(puzzle, 0).findViewById(R.id.textView_recycler).getVisibility());
        assertEquals(R.drawable.onetwothree, iconOf(puzzle, R.id.showhidenumber));
        puzzle.findViewById(R.id.onetwothreeLL).performClick();
        assertEquals(View.GONE, trayItem(puzzle, 0).findViewById(R.id.textView_recycler).getVisibility());
        assertEquals(R.drawable.onetwothreeunselected, iconOf(puzzle, R.id.showhidenumber));
    }

    @Test
    public void musicSwitchesAndStopsWhileTheScreenIsAway() {
        ActivityController<AfterSelection> controller = Puzzles.open(0);
        AfterSelection puzzle = controller.get();
        // The first player is kept because coming back creates another, and the old one must end
        // up released.
        MediaPlayer first = puzzle.musicPlayer;
        assertTrue(first.isPlaying());
        controller.pause().stop();
        assertFalse(first.isPlaying());
        controller.restart().resume();
        assertTrue(puzzle.musicPlayer.isPlaying());
        // END is the state Robolectric's player reaches after release().
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

        // Muting survives a stop and restart: the new player stays silent until the control is
        // clicked again.
        puzzle.findViewById(R.id.ll_music).performClick();
        assertFalse(puzzle.musicPlayer.isPlaying());
        assertEquals(R.drawable.ic_volume_off, iconOf(puzzle, R.id.iv_music));
        controller.pause().stop().restart().resume();
        assertFalse(puzzle.musicPlayer.isPlaying());
        puzzle.findViewById(R.id.ll_music).performClick();
        assertTrue(puzzle.musicPlayer.isPlaying());
        assertEquals(R.drawable.ic_volume_up, iconOf(puzzle, R.id.iv_music));
        // Destroying the screen releases the player it holds at that moment.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(puzzle.musicPlayer).getState());
    }

    @Test
    public void solvedPuzzleCongratulatesAndIsRecorded() throws ReflectiveOperationException {
        // The first solve shows the congratulation dialog and records "2" alone; DONE only closes
        // the dialog.
        solve(2);
        Dialog congratulation = ShadowDialog.getLatestDialog();
        assertTrue(congratulation.isShowing());
        assertEquals("2", solvedSamples());
        congratulation.findViewById(R.id.dialogButtonDONE).performClick();
        assertFalse(congratulation.isShowing());

        // A second solve appends its index after a comma, and the next control is visible on the
        // solved screen.
        AfterSelection puzzle = solve(5);
        assertEquals("2,5", solvedSamples());
        assertEquals(View.VISIBLE, puzzle.findViewById(R.id.nextLL).getVisibility());
    }

    @Test
    public void puzzleWithoutSampleRecordsNothing() throws ReflectiveOperationException {
        AfterSelection puzzle = Puzzles.open(0).get();
        // Set after opening, so the check happens when the puzzle is completed: the dialog still
        // shows, but -1 writes no record.
        AppData.sampleIndex = -1;
        placeAll(puzzle);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(solvedSamples());
    }

    // A phone's screen: the capture, 90% of its width, holds the whole 600 px board.
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void finishedPictureReplaysEveryPlacedPiece() throws ReflectiveOperationException {
        // Share finishes the puzzle screen and starts ShowAnySaved with no extras.
        AfterSelection puzzle = solve(3);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonShare).performClick();
        assertTrue(puzzle.isFinishing());
        Intent started = shadowOf(puzzle).getNextStartedActivity();
        assertEquals(ShowAnySaved.class.getName(), started.getComponent().getClassName());

        // The replay screen is built from the very intent that was started.
        ShowAnySaved saved = Robolectric.buildActivity(ShowAnySaved.class, started).setup().get();
        // It must be the same Bitmap object, since AppData hands it over in memory.
        assertSame(AppData.puzzleBitmap,
                ((BitmapDrawable) ((ImageView) saved.findViewById(R.id.savedImage)).getDrawable()).getBitmap());
        // Waiting 300·(n+2) ms leaves one step to spare. For 12 pieces the counter reaches 12 at
        // 3600 ms, the final check runs at 3900 ms, and the wait is 4200 ms.
        Puzzles.idle(300L * (AfterSelection.placedPieces.size() + 2));
        assertEquals(AfterSelection.placedPieces.size(),
                ((AnimatePolyView) saved.findViewById(R.id.animatePolyView)).getCounter());

        AfterSelection again = solve(4);
        // On a solved puzzle the next control leads to the same replay screen.
        again.findViewById(R.id.nextLL).performClick();
        assertEquals(ShowAnySaved.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAsksForARatingAndCanLeave() {
        AfterSelection puzzle = Puzzles.open(0).get();
        // Back only shows the rating dialog; the activity keeps running until a button decides.
        puzzle.findViewById(R.id.backLL).performClick();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        assertFalse(puzzle.isFinishing());
        // Dialog button clicks are delivered through a posted message, so idle(0) is needed before
        // the started intent can be read.
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Puzzles.idle(0);
        Intent store = shadowOf(puzzle).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store page is built from the package name, not from the Java package of these
        // classes.
        assertEquals("market://details?id=com.colorart.photojigsawpuzzlemaker", store.getDataString());

        // System back shows the same dialog, and Leave finishes the activity.
        puzzle.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Puzzles.idle(0);
        assertTrue(puzzle.isFinishing());
    }
}
