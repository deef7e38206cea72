/*
 * Draws the puzzle board and turns releases into piece placements. A 600-by-600 design area holds
 * the background from AfterSelection.backgroundIds[AppData.imageIndex], the placed pieces at their
 * polygons' top-left corners, and the numbers of unplaced pieces. All of it is drawn through
 * viewMatrix, which pinch and scroll gestures update. The host picks a piece with
 * setSelectedIndex. A single-finger release then either records that piece in placedPieces and
 * isDrawn and calls onPiecePlaced, or shows baseLayout again. onDraw reposts itself every 50 ms to
 * pulse the selected number.
 */
package com.calvofen.art.phototopuzzle.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

import com.calvofen.art.phototopuzzle.AfterSelection;
import com.calvofen.art.phototopuzzle.AppData;

import java.util.ArrayList;

public class ConnectDotGameView extends View implements GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener {

    private ArrayList<Bitmap> polyImages;
    Context context;
    private int touchRadius;
    private ArrayList<RectF> hitRects = new ArrayList<>();
    private int textSize = 25;
    boolean firstConnect = true;
    RelativeLayout baseLayout;
    /**
     * -1 means no piece is selected; both onDraw and the ACTION_UP branch test for that value.
     */
    private int selectedIndex = -1;
    private long lastTickTime;
    private Paint strokePaint;
    private Paint highlightPaint;

    private ScaleGestureDetector scaleDetector;
    private Matrix viewMatrix = new Matrix();
    /**
     * Bounds for currentScale: a pinch step applies only when the new product is above minScale
     * and at most maxScale.
     */
    private float minScale = 0.5f;
    private float maxScale = 6.0f;
    private float currentScale = 1.0f;
    private GestureDetector gestureDetector;

    private Point tempPoint;
    private Rect drawRect = new Rect();

    /**
     * pulseStep counts 50 ms ticks in a 40-step cycle, and pulseScale is the resulting scale of
     * the highlighted number.
     */
    private int pulseStep = 0;
    private float pulseScale = 1.0f;

    String borderImage;
    public float zoomLevel = 0.5F;
    private boolean initialized = false;
    private Bitmap gameBitmap;
    private Bitmap lineBitmap;
    public boolean hintMode = true;
    public boolean showBackground = true;

    boolean canSelect = true;

    public interface SelectionListener {
        void onPiecePlaced();
    }

    /**
     * One flag per polygon, set when that piece is placed. onDraw reads it to hide placed numbers,
     * so setIsDraw must supply at least polygons.size() entries before numbers are drawn.
     */
    boolean[] isDrawn;
    SelectionListener listener;

    /**
     * Each constructor casts the context to SelectionListener, so a Context without it throws
     * ClassCastException.
     */
    public ConnectDotGameView(Context context) {
        super(context);
        init(context);
        this.context = context;
        this.listener = (SelectionListener) context;
    }

    public ConnectDotGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.listener = (SelectionListener) context;
        init(context);
    }

    public ConnectDotGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        this.context = context;
        this.listener = (SelectionListener) context;
        strokePaint.setStyle(Paint.Style.FILL);
    }


    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    /**
     * On a hit, the selected piece is appended to placedPieces, marked drawn, deselected, and the
     * listener is notified. On a miss, baseLayout is shown again, which needs setBaseLayout to
     * have been called, and the selection is cleared.
     */
    private void handleTap(float x, float y, int selectedIndex) {

            if (hitTest(x, y, selectedIndex)) {
                if (firstConnect) {
                    firstConnect = false;
                }
                AfterSelection.placedPieces.add(this.selectedIndex);
                isDrawn[this.selectedIndex] = true;
                this.selectedIndex = -1;
                listener.onPiecePlaced();
            } else {
                baseLayout.setVisibility(VISIBLE);
                setSelectedIndex(-1);
            }

    }

    private void init(Context context) {

        Log.e("random","no."+AppData.imageIndex);
        gameBitmap = BitmapFactory.decodeResource(getResources(),
                AfterSelection.backgroundIds[AppData.imageIndex]).copy(Bitmap.Config.ARGB_8888, true);
        initialized = true;
        this.touchRadius = dpToPx(30);
        this.scaleDetector = new ScaleGestureDetector(getContext(), this);
        this.gestureDetector = new GestureDetector(getContext(), this);

        //drawing primitives

        strokePaint = new Paint();
        strokePaint.setStrokeWidth(0.3f);
        strokePaint.setColor(Color.RED);
        strokePaint.setTextSize(textSize);
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);


        highlightPaint = new Paint();
        highlightPaint.setStrokeWidth(2.0f);
        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setColor(Color.RED);
        highlightPaint.setTextSize(textSize);
        highlightPaint.setAntiAlias(true);
        highlightPaint.setDither(true);
        highlightPaint.setStrokeJoin(Paint.Join.ROUND);
        highlightPaint.setStrokeCap(Paint.Cap.ROUND);
        // The background is stretched to this 600-by-600 area, the same design space that polygon
        // coordinates, dot points and fitToScreen assume.
        drawRect.set(0, 0, 600, 600);

    }

    /**
     * Out-of-range indices return false. Otherwise the hit box starts at the piece's top-left
     * corner mapped to the screen and extends right and down by the bitmap size times 1.2 * the
     * scale of viewMatrix. For example, scale 1 and a 100 px wide piece give a box 120 px wide.
     */
    private boolean hitTest(float x, float y, int index) {

        if (index>= AppData.polygons.size())
            return false;

        Log.e("Coordinate","XXX:"+ AppData.polygons.get(index).getMinX());
        Log.e("Coordinate","YYY:"+ AppData.polygons.get(index).getMinY());

        float[] pts = {AppData.polygons.get(index).getMinX(),AppData.polygons.get(index).getMinY()};

        viewMatrix.mapPoints(pts);
        float matrixScale = viewMatrix.mapRadius(1f);

        tempPoint = new Point();
        tempPoint.x = (int) pts[0];
        tempPoint.y = (int) pts[1];


            float x1 = tempPoint.x;
            float y1 = tempPoint.y;
            float x2 = tempPoint.x + AppData.pieceBitmaps.get(index).getWidth() *
                    (matrixScale+(matrixScale/5));
            float y2 = tempPoint.y + AppData.pieceBitmaps.get(index).getHeight() *
                    (matrixScale+(matrixScale/5));

            RectF rect = new RectF(x1, y1, x2, y2);

            if (rect.contains(x, y))
                return true;
            else {
                Log.e("Detail","x1 : "+x1);
                Log.e("Detail","y1 : "+y1);
                Log.e("Detail","x2 : "+x2);
                Log.e("Detail","y2 : "+y2);
                Log.e("Detail","f  : "+x);
                Log.e("Detail","f2 : "+y);
                return false;
            }
    }


    /**
     * Centres the design square on the screen, scaled to 95% of the screen width; a 1080 px width
     * gives 1026/600 = 1.71. currentScale is reset to 0.5, the base for pinch limits. After
     * fitting, zooming out is refused at once (0.5 × 0.9 = 0.45 is not above minScale), and
     * zooming in stops at 12 times the fitted size.
     */
    public void fitToScreen() {

        float desiredWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        float desiredHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        float scale = (desiredWidth - (desiredWidth * 0.05f)) / 600f;

         Matrix matrix = new Matrix();
        matrix.postTranslate(desiredWidth / 2 - 300, desiredHeight/2 - 300);
        matrix.postScale(scale,scale, desiredWidth / 2, desiredHeight / 2);

        Log.e("Screen Width is:",desiredWidth+" And "+desiredHeight);

        viewMatrix.reset();
        viewMatrix.set(matrix);
        currentScale = 0.5f;
        invalidate();
    }

    /**
     * Restores the identity matrix, so design units equal view pixels, and resets currentScale to
     * the same 0.5 base as fitToScreen.
     */
    public void resetMatrix() {
        Matrix matrix = new Matrix();
        matrix.postScale(1.0f, 1.0f);
        matrix.postTranslate(0.0f, 0.0f);
        viewMatrix.reset();
        viewMatrix.set(matrix);
        currentScale = 0.5f;
        invalidate();
    }

    /**
     * Decodes the picture again for the current AppData.imageIndex; showBackground is left
     * unchanged.
     */
    public void reloadBackground() {
        gameBitmap = BitmapFactory.decodeResource(getResources(),
                AfterSelection.backgroundIds[AppData.imageIndex]).copy(Bitmap.Config.ARGB_8888, true);

        invalidate();
    }

    public void hideBackground() {
        showBackground = false;
        invalidate();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // With no polygons the method returns before the repost at its end, so the 50 ms redraw
        // loop starts only on the first draw that has polygons.
        if (AppData.polygons == null || AppData.polygons.size()<=0)
            return;

        canvas.drawColor(Color.TRANSPARENT);
        // From here on everything is drawn in design coordinates, so pan and zoom move the
        // background, pieces and numbers together.
        canvas.concat(viewMatrix);
        if (gameBitmap != null && !gameBitmap.isRecycled() && showBackground)
            canvas.drawBitmap(gameBitmap,null, drawRect, null);

        // Pieces are painted in placement order, so where they overlap a later piece covers an
        // earlier one. polyImages must share indices with the polygons.
        for (int i = 0; i < AfterSelection.placedPieces.size(); i++) {

            canvas.drawBitmap(polyImages.get(AfterSelection.placedPieces.get(i)),
                    AppData.polygons.get(AfterSelection.placedPieces.get(i)).getMinX(),
                    AppData.polygons.get(AfterSelection.placedPieces.get(i)).getMinY(), null);
        }

        //Draw the numbers of the pieces not yet placed
        for (int i = 0; i < AppData.polygons.size(); i++) {

            // When numbers are hidden, the loop stops on its first pass.
            if (!AfterSelection.numbersShown)
                break;
            else {
                // In hint mode the selected number is skipped here and drawn pulsing below
                // instead.
                if (i == selectedIndex && hintMode)
                    continue;
                if (AppData.polygons != null && AppData.polygons.size() > 0) {
                    strokePaint.setStyle(Paint.Style.FILL);
                    float x = AppData.dotPoints.get(i).x;
                    float y = AppData.dotPoints.get(i).y;
                   // Only unplaced pieces keep their number, offset 15 units left of and 6 below
                   // their dot point.
                   if (!isDrawn[i])
                        canvas.drawText("" + (i + 1), x - 15, y + 6, strokePaint);
                    strokePaint.setStyle(Paint.Style.FILL);
                    strokePaint.setColor(Color.BLACK);
                }

            }
        }

        if (hintMode) {
            // Ticks are at least 50 ms apart, so a 40-step cycle lasts about 2 s or more. The
            // scale grows by 0.005 on steps 0–19 and shrinks by the same on steps 20–39, peaking
            // just under 1.1.
            if (System.currentTimeMillis() - lastTickTime >= 50) {
                pulseStep++;

                if (pulseStep > 39)
                    pulseStep = 0;
                if (pulseStep >= 0 && pulseStep <= 19) {
                    pulseScale += 0.005f;
                } else if (pulseStep >= 20 && pulseStep <= 39) {
                    pulseScale -= 0.005f;
                }
                lastTickTime = System.currentTimeMillis();
            }
        }

        if (selectedIndex != -1 && hintMode) {
            canvas.save();
            canvas.scale(pulseScale, pulseScale, AppData.dotPoints.get(selectedIndex).x - 8, AppData.dotPoints.get(selectedIndex).y + 8);
            canvas.drawText("" + (selectedIndex + 1), AppData.dotPoints.get(selectedIndex).x - 8, AppData.dotPoints.get(selectedIndex).y + 8, highlightPaint);
            canvas.restore();
            canvas.save();
        }
        // Reposting on every draw keeps the view redrawing roughly 20 times a second, which drives
        // the pulse even without touches.
        postInvalidateDelayed(50);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * Zooms about the pinch focus. A step is skipped when currentScale times the factor falls
     * outside (minScale, maxScale]; at 5.8, a factor of 1.1 gives 6.38 and is ignored. Returning
     * true tells the detector the factor was used, so the next factor is measured from this event.
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {

        float scale = detector.getScaleFactor();
        float tempScale = currentScale * scale;

        if (tempScale > minScale && tempScale <= maxScale) {
            currentScale *= scale;
            Matrix matrix = new Matrix();
            float pivotX = detector.getFocusX();
            float pivotY = detector.getFocusY();
            matrix.postTranslate(-pivotX, -pivotY);
            matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor());
            matrix.postTranslate(pivotX, pivotY);
            viewMatrix.postConcat(matrix);
            // zoomLevel sets the drag shadow's size and the drop offset.
            zoomLevel = currentScale;
            invalidate();
        }

        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    /**
     * distanceX and distanceY are the previous position minus the current one, so subtracting them
     * moves the board along with the finger.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Log.e("OnScroll", "called");
        viewMatrix.postTranslate(-distanceX, -distanceY);
        invalidate();
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Returning true claims every gesture, so this view keeps receiving the later move and up
     * events.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        Log.e("Action Drop Call", "Call Drop Drop");

        float x = event.getX();
        float y = event.getY();

        if (event.getAction() == MotionEvent.ACTION_DOWN)
            gestureDetector.onTouchEvent(event);

        scaleDetector.onTouchEvent(event);

        if (event.getPointerCount() <= 1) {
            if (event.getAction() == MotionEvent.ACTION_MOVE)
                gestureDetector.onTouchEvent(event);

            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    Log.e("Action ACTION_UP Call", "Call ACTION_UP");
                    // A selected piece that is already placed is ignored, and canSelect is
                    // restored for the next release; any other selection has the release point
                    // tested as a placement.
                    if (selectedIndex != -1) {

                       for (int i=0; i<AfterSelection.placedPieces.size();i++) {
                            if (selectedIndex==AfterSelection.placedPieces.get(i))
                                canSelect = false;
                        }
                        if (canSelect) {
                            handleTap(x, y, selectedIndex);
                            invalidate();
                        } else
                            canSelect = true;
                    }
                    break;
            }
        }
        gestureDetector.onTouchEvent(event);

        return true;
    }

    public void setBaseLayout(RelativeLayout baseLayout) {
        this.baseLayout = baseLayout;
    }

    public void setBorderImage(String name) {
        this.borderImage = name;
    }

    public void setHintMode(boolean hintMode) {
        this.hintMode = hintMode;
    }

    /**
     * The array is stored by reference, so handleTap's flags show up in the caller's array.
     */
    public void setIsDraw( boolean[] isDraw) {
        this.isDrawn = isDraw;
    }

    public void setLineBitmap(Bitmap lineBitmap) {
        this.lineBitmap = lineBitmap;
    }

    public void setPolyImages( ArrayList<Bitmap> images) {
        this.polyImages = images;
    }

    /**
     * -1 clears the selection; in hint mode the chosen number switches to the pulsing highlight on
     * the next draw.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        invalidate();
    }



}
