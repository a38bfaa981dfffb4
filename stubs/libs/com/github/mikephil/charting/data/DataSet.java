// Stand-in for MPAndroidChart 2 (not served here): a labelled, coloured list of entries.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public abstract class DataSet<T> {

    private final List<T> yVals;
    private final String label;
    private int color = Color.rgb(140, 234, 255);

    public DataSet(List<T> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public String getLabel() {
        return label;
    }

    public List<T> getYVals() {
        return yVals;
    }
}
