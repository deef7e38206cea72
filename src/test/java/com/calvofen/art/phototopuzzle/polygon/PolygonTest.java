/*
 * Uses three points whose extremes come from different points. minX comes from the first, minY and
 * maxX from the second, and maxY from the third, which gives a width of 50 - 10 = 40 and a height
 * of 40 - 5 = 35.
 */
package com.calvofen.art.phototopuzzle.polygon;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PolygonTest {

    @Test
    public void boundsSpanEveryPointWhateverItsPlaceInTheOutline() {
        Polygon polygon = new Polygon(new ArrayList<>(Arrays.asList(new Point(10, 20), new Point(50, 5), new Point(30, 40))));
        assertEquals(10, polygon.getMinX());
        assertEquals(5, polygon.getMinY());
        assertEquals(40, polygon.getWidth());
        assertEquals(35, polygon.getHeight());
    }
}
