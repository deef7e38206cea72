/*
 * Wraps a list of vertices as an open Path, with a moveTo to the first point and a lineTo to each
 * later one. It caches the axis-aligned bounding box, width, height and centre, all computed in
 * the constructor.
 */
package com.calvofen.art.phototopuzzle.polygon;

import android.graphics.Path;
import android.graphics.Point;

import java.util.ArrayList;

public class Polygon {

    int width;
    int height;
    int centerX;
    int centerY;
    int minX,minY,maxX,maxY;
    ArrayList<Point> points;
    Path path;

    /**
     * The list is stored rather than copied and must hold at least one point. Later edits to it
     * reach the bounds only when computeBounds runs again, and never reach the path.
     */
    public Polygon(ArrayList<Point> shape) {
        this.points = shape;
        this.path = new Path();
        path.moveTo(shape.get(0).x, shape.get(0).y);
        for (int i = 1; i < shape.size(); i++)
            path.lineTo(shape.get(i).x, shape.get(i).y);
        computeBounds();
    }

        public Path getPath() {
            return path;
        }

        public void computeBounds() {
            minX = points.get(0).x;
            minY = points.get(0).y;
            maxX = points.get(0).x;
            maxY = points.get(0).y;

            for (int i = 0; i < points.size(); i++) {
                if (points.get(i).x < minX)
                    minX = points.get(i).x;
                if (points.get(i).y<minY)
                    minY = points.get(i).y;
                if (points.get(i).x> maxX)
                    maxX = points.get(i).x;
                if (points.get(i).y>maxY)
                    maxY = points.get(i).y;
            }

            width = maxX - minX;
            height = maxY - minY;

            // Integer halving rounds down: minX 10 and maxX 15 give width 5 and centerX 12.
            centerX = minX + width / 2;
            centerY = minY + height / 2;
        }

        public int getMinX() {
            return minX;
        }

        public int getMinY() {
            return minY;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
