/*
 * Replays the pieces placed so far onto a square offscreen bitmap, shown scaled so that a
 * 600-by-600 design area fills the screen width. Piece images come from AppData.pieceBitmaps, each
 * drawn at its polygon's top-left corner in the order stored in AfterSelection.placedPieces.
 * setCounter chooses how many of them onDraw paints. In logo mode the view draws the launcher icon
 * over the whole area instead. AppData must be filled before construction, since init reads it
 * only once.
 */
package com.calvofen.art.phototopuzzle.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.calvofen.art.phototopuzzle.AfterSelection;
import com.calvofen.art.phototopuzzle.AppData;
import com.colorart.photojigsawpuzzlemaker.R;

import java.util.ArrayList;

public class AnimatePolyView extends View {

    ArrayList<Bitmap> pieces = new ArrayList<>();
    public boolean drawEnabled = true;
    Bitmap canvasBitmap;

    boolean skipFirstDraw = true;
    ArrayList<PointF> points;
    int counter = 0;

    Matrix transform = new Matrix();
    public boolean logoMode = false;

    public AnimatePolyView(Context context) {
        super(context);
        init();
    }

    public AnimatePolyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnimatePolyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Draw positions are captured from the polygons at construction, so polygons added later get
     * no entry.
     */
    private void init() {
        this.pieces = AppData.pieceBitmaps;

        this.points = new ArrayList<>();

        for (int i=0;i<AppData.polygons.size();i++) {

            points.add(new PointF(AppData.polygons.get(i).getMinX(),AppData.polygons.get(i).getMinY()));
        }

        canvasBitmap = Bitmap.createBitmap(Resources.getSystem().getDisplayMetrics().widthPixels,
                Resources.getSystem().getDisplayMetrics().widthPixels, Bitmap.Config.ARGB_8888);


        updateTransform();
    }

    /**
     * Maps the 600-unit design square onto the full screen width. On a 1080 px screen the scale is
     * 1.8 and the translation moves design (0,0) to (240,240). Scaling about (540,540) then sends
     * it to (0,0), and design (600,600) to (1080,1080).
     */
    public void updateTransform() {
        float desiredWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        float scale = desiredWidth/600f;
        Matrix matrix = new Matrix();
        matrix.postTranslate(desiredWidth / 2 - 300, desiredWidth / 2 - 300);
        matrix.postScale(scale, scale, desiredWidth / 2, desiredWidth / 2);
        transform.reset();
        transform.set(matrix);
        invalidate();
    }

    public int getCounter() {
        return counter;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.concat(transform);
        Canvas tempCanvas = new Canvas(canvasBitmap);

        // A counter of zero wipes the bitmap, so a replay from zero starts empty. Otherwise the
        // bitmap keeps what earlier draws left, and pieces are painted again on top.
        if (counter==0)
            tempCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            // The first onDraw after construction paints nothing new onto the bitmap.
            if (skipFirstDraw) {
                skipFirstDraw = false;
            } else {
                if (logoMode) {
                    Log.e("Drawing", "Logo");
                    tempCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    Bitmap scaledLogo = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                    scaledLogo = Bitmap.createScaledBitmap(scaledLogo, 600, 600, false);
                    tempCanvas.drawBitmap(scaledLogo, 0, 0, null);
                } else {

                    // counter must not exceed placedPieces.size(), since each i reads the i-th
                    // placed piece.
                    for (int i = 0; i < counter; i++) {

                        tempCanvas.drawBitmap(pieces.get(AfterSelection.placedPieces.get(i)),
                                points.get(AfterSelection.placedPieces.get(i)).x,
                                points.get(AfterSelection.placedPieces.get(i)).y, null);
                    }
                }
            }
        canvas.drawBitmap(canvasBitmap, 0, 0, null);
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }
}
