/*
 * Drives the app the way the tests need. idle advances Robolectric's paused main looper, item
 * scrolls a row into view so it gets bound, and open goes from a tap on the start screen to a
 * fully set up AfterSelection. drag sends the touch and drag events of a player's drag, and it
 * uses boardMatrix, read from the board's private field by reflection, to turn a piece's board
 * coordinates into view coordinates.
 */
package com.calvofen.art.phototopuzzle;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Matrix;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;

import com.calvofen.art.phototopuzzle.view.ConnectDotGameView;
import com.colorart.photojigsawpuzzlemaker.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Test helper: opens a puzzle as the launcher does, and drags pieces as a player would.
 */
class Puzzles {

    /**
     * Replaced by every open, and kept so tests can reach the start screen's preferences.
     */
    static MainActivity launcher;

    static void idle(long millis) {
        // Runs the tasks that fall due within millis and moves the clock on; with 0 it runs only
        // what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The item at position, scrolled into view. */
    static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // scrollToPosition only requests a layout. Without idle(0) the holder may not exist yet,
        // and findViewHolderForAdapterPosition would give null.
        idle(0);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the sample on the start screen and opens the puzzle screen that the tap asks for. */
    static ActivityController<AfterSelection> open(int sample) {
        // Gives every media source a duration of 600 000 ms and no preparation delay, because the
        // shadow player needs such info before it accepts the puzzle screen's music.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        launcher = Robolectric.setupActivity(MainActivity.class);
        item(launcher.findViewById(R.id.recyclerView), sample).findViewById(R.id.iv_indisampleimage).performClick();
        // setup() takes the new activity through create, start, resume and visible, with the very
        // intent the tap started.
        return Robolectric.buildActivity(AfterSelection.class, shadowOf(launcher).getNextStartedActivity()).setup();
    }

    static Matrix boardMatrix(ConnectDotGameView board) throws ReflectiveOperationException {
        // The field is looked up by name, so renaming viewMatrix in ConnectDotGameView breaks this
        // at run time, not at compile time.
        Field field = ConnectDotGameView.class.getDeclaredField("viewMatrix");
        field.setAccessible(true);
        return (Matrix) field.get(board);
    }

    static DragEvent dragEvent(int action, float x, float y) {
        return DragEventBuilder.newBuilder().setAction(action).setX(x).setY(y).build();
    }

    /** Touches the piece in the tray, drags it and drops it on its place, or at (0, 0) if not onItsPlace. */
    static void drag(AfterSelection puzzle, int piece, boolean onItsPlace) throws ReflectiveOperationException {
        // An across of 0 aims at the top left corner of the piece's polygon bounds, and -1 means
        // the fixed point (0, 0).
        drag(puzzle, piece, onItsPlace ? 0 : -1);
    }

    /** As above, dropping it at the part across of its width and height from its top left corner, or at (0, 0) if across < 0. */
    static void drag(AfterSelection puzzle, int piece, float across) throws ReflectiveOperationException {
        RecyclerView tray = puzzle.findViewById(R.id.recyclerView);
        item(tray, piece).findViewById(R.id.imageview_drag_recycler)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Gives the touch 100 ms of main-looper time to run whatever it posted.
        idle(100);
        float[] spot = {0, 0};
        if (across >= 0) {
            // That point on the screen, and the finger below it as the drag shadow holds it.
            spot = new float[]{AppData.polygons.get(piece).getMinX() + across * AppData.polygons.get(piece).getWidth(),
                    AppData.polygons.get(piece).getMinY() + across * AppData.polygons.get(piece).getHeight()};
            // For example, bounds with minX 100 and width 80 at an across of 0.5 give x 140 in
            // board coordinates, which the matrix then maps to view coordinates.
            boardMatrix(puzzle.gameView).mapPoints(spot);
            spot[0] += 2;
            // The finger lies below the target by half the piece's drawn height plus a tenth of
            // the screen width. A 100 px piece at zoom 0.5 and scale 2 on a 1080 px screen adds 2
            // + 50 + 108 = 160 px.
            spot[1] += 2 + AppData.pieceBitmaps.get(piece).getHeight() * puzzle.gameView.zoomLevel * puzzle.scale / 2f
                    + puzzle.screenWidth / 10;
        }
        // Only the drop goes to the board; the start and end go to the tray, which sees the drag
        // begin and finish around it.
        tray.dispatchDragEvent(dragEvent(DragEvent.ACTION_DRAG_STARTED, 0, 0));
        puzzle.gameView.dispatchDragEvent(dragEvent(DragEvent.ACTION_DROP, spot[0], spot[1]));
        tray.dispatchDragEvent(dragEvent(DragEvent.ACTION_DRAG_ENDED, 0, 0));
        idle(0);
    }
}
