// Stand-in for MPAndroidChart 2 (not served here): a view that draws plain grouped bars, their x labels and a legend.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class BarChart extends View {

    private BarData data;
    private String description = "Description";
    private float phaseX = 1f;
    private float phaseY = 1f;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        super(context);
        init();
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        ValueAnimator animatorX = ValueAnimator.ofFloat(0f, 1f);
        animatorX.setDuration(durationMillisX);
        animatorX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        ValueAnimator animatorY = ValueAnimator.ofFloat(0f, 1f);
        animatorY.setDuration(durationMillisY);
        animatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        phaseX = 0f;
        phaseY = 0f;
        animatorX.start();
        animatorY.start();
    }

    /**
     * Unlike MPAndroidChart's BarChart, this stub draws no y axis, grid lines or value text above
     * the bars. It also offers no touch zooming, panning or highlighting.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textSize = textPaint.getTextSize();
        if (data == null || data.getXVals().isEmpty()) {
            canvas.drawText("No chart data available.", textSize, getHeight() / 2f, textPaint);
            return;
        }
        List<String> xVals = data.getXVals();
        List<BarDataSet> dataSets = data.getDataSets();

        // legend on top: a colour square and the label of each series
        float x = textSize;
        for (BarDataSet set : dataSets) {
            barPaint.setColor(set.getColor());
            canvas.drawRect(x, textSize * 0.3f, x + textSize, textSize * 1.3f, barPaint);
            x += textSize * 1.5f;
            canvas.drawText(set.getLabel(), x, textSize * 1.2f, textPaint);
            x += textPaint.measureText(set.getLabel()) + textSize;
        }

        float top = textSize * 2.5f;
        float bottom = getHeight() - textSize * 2.5f;
        float left = textSize;
        float right = getWidth() - textSize;
        float max = 0f;
        for (BarDataSet set : dataSets) {
            for (BarEntry entry : set.getYVals()) {
                max = Math.max(max, entry.getVal());
            }
        }
        if (max <= 0f) {
            max = 1f;
        }

        // one group per x label, one bar per series in each group, drawn up to phaseX of the groups
        float groupWidth = (right - left) / xVals.size();
        float barWidth = groupWidth * 0.8f / Math.max(1, dataSets.size());
        int shownGroups = (int) Math.ceil(xVals.size() * phaseX);
        for (int s = 0; s < dataSets.size(); s++) {
            BarDataSet set = dataSets.get(s);
            barPaint.setColor(set.getColor());
            for (BarEntry entry : set.getYVals()) {
                if (entry.getXIndex() >= shownGroups) {
                    continue;
                }
                float barLeft = left + entry.getXIndex() * groupWidth + groupWidth * 0.1f + s * barWidth;
                float barTop = bottom - (bottom - top) * (entry.getVal() / max) * phaseY;
                canvas.drawRect(barLeft, barTop, barLeft + barWidth, bottom, barPaint);
            }
        }
        canvas.drawLine(left, bottom, right, bottom, textPaint);
        for (int i = 0; i < xVals.size(); i++) {
            String label = xVals.get(i);
            float labelX = left + i * groupWidth + (groupWidth - textPaint.measureText(label)) / 2f;
            canvas.drawText(label, labelX, bottom + textSize * 1.2f, textPaint);
        }
        if (description != null && !description.isEmpty()) {
            canvas.drawText(description, right - textPaint.measureText(description), getHeight() - textSize * 0.3f, textPaint);
        }
    }
}
