/*
 * Builds a shadow of the dragged view at its own size, and moves the touch point offsetY below the
 * view's center.
 */
package com.calvofen.art.phototopuzzle.view;

import android.app.Activity;
import android.content.ClipData;
import android.graphics.Point;
import android.view.View;

/**
 * Drag shadow of a piece. The touch point lies a tenth of the screen width below the piece's
 * center, so the piece floats above the finger; AfterSelection.onDrag takes that offset back off
 * the drop point.
 */
public class DragShadow extends View.DragShadowBuilder {

    int offsetY;

    public DragShadow(Activity activity, View view) {
        super(view);
        // For example, a 1080 px wide screen gives 108, so the finger holds the shadow 108 px
        // below its middle.
        offsetY = activity.getResources().getDisplayMetrics().widthPixels / 10;
    }

    @Override
    public void onProvideShadowMetrics(Point size, Point touch) {
        size.set(getView().getWidth(), getView().getHeight());
        touch.set(getView().getWidth() / 2, getView().getHeight() / 2 + offsetY);
    }

    /**
     * Forwards to the wrapped view's startDrag; the shadow that is passed in is used, which need
     * not be this one.
     */
    public boolean startDrag(ClipData data, View.DragShadowBuilder shadow, Object localState, int flags) {
        return getView().startDrag(data, shadow, localState, flags);
    }
}
