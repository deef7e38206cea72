/*
 * Shows AppData.puzzleBitmap and replays the solve on an AnimatePolyView through a main-thread
 * Handler. The view's counter goes up by one every 300 ms, with a redraw each time, until it
 * reaches AfterSelection.placedPieces.size(). Both static values must already be filled by the
 * puzzle screen when this activity starts.
 */
package com.calvofen.art.phototopuzzle;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.calvofen.art.phototopuzzle.view.AnimatePolyView;
import com.colorart.photojigsawpuzzlemaker.R;

/**
 * Shows the finished picture and replays its pieces in the order they were placed.
 */
public class ShowAnySaved extends AppCompatActivity {

    AnimatePolyView animatePolyView;
    /**
     * Created on the main thread, so the steps run on that thread's looper.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showanysaved);
        ((ImageView) findViewById(R.id.savedImage)).setImageBitmap(AppData.puzzleBitmap);
        animatePolyView = findViewById(R.id.animatePolyView);
        handler.postDelayed(replayStep, 300);
    }

    // One more placed piece each step, until all of them are shown.
    Runnable replayStep = new Runnable() {
        @Override
        public void run() {
            // Once the counter catches up, the step stops posting itself. With n pieces the last
            // increment comes at 300·n ms, and one more check at 300·(n+1) ms ends the replay.
            if (animatePolyView.getCounter() < AfterSelection.placedPieces.size()) {
                animatePolyView.setCounter(animatePolyView.getCounter() + 1);
                animatePolyView.invalidate();
                handler.postDelayed(this, 300);
            }
        }
    };
}
