/*
 * Shows the samples in a two-column grid of SampleAdapter rows and hands the tapped one to the
 * puzzle screen through static AppData fields, not through the intent. onResume makes the adapter
 * reload its record of solved samples each time the screen comes back to the front.
 */
package com.calvofen.art.phototopuzzle;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.colorart.photojigsawpuzzlemaker.R;

/**
 * Start screen: the samples two to a row. A tap on one opens it as a puzzle.
 */
public class MainActivity extends AppCompatActivity implements SampleAdapter.ItemClickListener {

    SampleAdapter sampleAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The activity passes itself in, and as a SampleAdapter.ItemClickListener it gets taps
        // back in onItemClick.
        sampleAdapter = new SampleAdapter(this);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(sampleAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A sample solved meanwhile shows its full image.
        sampleAdapter.reloadSelection();
    }

    @Override
    public void onItemClick(int position) {
        // Both fields must be set before startActivity, because the intent below carries no extras
        // and AfterSelection finds its sample only in AppData.
        AppData.sampleIndex = position;
        AppData.sourceBitmap = BitmapFactory.decodeResource(getResources(), sampleAdapter.imageIds[position]);
        startActivity(new Intent(this, AfterSelection.class));
    }
}
