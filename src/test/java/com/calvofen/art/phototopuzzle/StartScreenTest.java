/*
 * Robolectric tests of the start screen. They check the grid's size, columns and images against
 * the solved-sample record in shared preferences, its refresh when the activity comes back, and
 * what a tap hands to the puzzle screen.
 */
package com.calvofen.art.phototopuzzle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.colorart.photojigsawpuzzlemaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    /**
     * Gives the resource id the row's thumbnail was created from; the row is scrolled into view
     * first.
     */
    static int shownResource(RecyclerView grid, int position) {
        ImageView thumb = Puzzles.item(grid, position).findViewById(R.id.iv_indisampleimage);
        return shadowOf(thumb.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void gridShowsSolvedSamplesInFullAndTheOthersAsThumbnails() {
        // commit writes synchronously, so the record is in place before the adapter is built.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppData.prefsName, Context.MODE_PRIVATE)
                .edit().putString(AppData.prefsSelectionKey, "3").commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        RecyclerView grid = main.findViewById(R.id.recyclerView);

        assertEquals(20, grid.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Resources are numbered from 1: position 2 shows model_3t, while the solved position 3
        // shows model_4 without the t.
        assertEquals(R.drawable.model_3t, shownResource(grid, 2));
        assertEquals(R.drawable.model_4, shownResource(grid, 3));
        assertEquals(R.drawable.model_20t, shownResource(grid, 19));
        // Each card is half the screen width, matching the two columns.
        assertEquals(main.getResources().getDisplayMetrics().widthPixels / 2,
                Puzzles.item(grid, 0).findViewById(R.id.cardview).getLayoutParams().width);

        // Solved while the puzzle screen was in front: shown in full on coming back.
        main.getSharedPreferences(AppData.prefsName, Context.MODE_PRIVATE)
                .edit().putString(AppData.prefsSelectionKey, "3,7").commit();
        // The round trip runs onResume, whose reloadSelection reads "3,7", so position 7 switches
        // to model_8.
        controller.pause().stop().restart().start().resume();
        assertEquals(R.drawable.model_8, shownResource(grid, 7));
    }

    @Test
    public void tapOnSampleOpensItsPuzzle() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Puzzles.item(main.findViewById(R.id.recyclerView), 4).findViewById(R.id.iv_indisampleimage).performClick();

        assertEquals(4, AppData.sampleIndex);
        // sourceBitmap is decoded from imageIds[4] at tap time, and its decoded width here is 60
        // px.
        assertEquals(60, AppData.sourceBitmap.getWidth());
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AfterSelection.class.getName(), started.getComponent().getClassName());
    }
}
