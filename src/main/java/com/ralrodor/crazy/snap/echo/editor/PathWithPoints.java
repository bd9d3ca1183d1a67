/*
 * A Path that also records the endpoint of every moveTo and lineTo as an integer Point, so callers
 * can read the vertices back. It also stores an origin and an offset.
 */
package com.ralrodor.crazy.snap.echo.editor;

import android.graphics.Path;
import android.graphics.Point;

import java.util.ArrayList;

public class PathWithPoints extends Path {

    private ArrayList<Point> points;
    private int originX, originY, offsetX, offsetY;

    public PathWithPoints(){
        super();
        points = new ArrayList<>();
    }

    @Override
    public void moveTo(float x, float y) {
        super.moveTo(x, y);
        // The (int) cast truncates toward zero: 12.9 becomes 12 and -0.5 becomes 0.
        points.add(new Point((int) x, (int) y));
    }

    @Override
    public void lineTo(float x, float y) {
        super.lineTo(x, y);
        points.add(new Point((int) x, (int) y));
    }

    public ArrayList<Point> getPoints(){
        // Returns the live list, so changes made by a caller affect this path's record.
        return points;
    }

    @Override
    public void close() {
        // Closing adds no point, so the first point is not repeated at the end.
        super.close();

    }

    public void setOrigin(int x, int y){
        originX = x;
        originY = y;
    }

    public void setOffset(int x, int y ){
        offsetX = x;
        offsetY = y;
    }

    public int getOffsetX(){
        return offsetX;
    }

    public int getOffsetY(){
        return  offsetY;
    }
}
