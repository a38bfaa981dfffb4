/*
 * Draws a filled circle as wide as the view's shorter side, in the colour given to
 * setBackgroundColor. The whole titleText is centred on it in white, and each setter triggers a
 * redraw.
 */
package com.pridevio.chandraconcept_school.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

// The title's first letter drawn in a filled circle (the homework and timetable subject avatars)
public class RoundedLetterView extends View {
    private String titleText = "";
    private int backgroundColor = Color.GRAY;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundedLetterView(Context context) {
        this(context, null);
    }

    public RoundedLetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTitleText(String title) {
        titleText = title;
        invalidate();
    }

    public String getTitleText() {
        return titleText;
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        circlePaint.setColor(backgroundColor);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, circlePaint);
        // The text size equals the radius: a 48×40 px view gets radius 20 and 20 px text.
        textPaint.setTextSize(radius);
        // Ascent is negative, so subtracting half of descent plus ascent puts the glyphs' vertical
        // middle, not their baseline, on the centre line.
        canvas.drawText(titleText, getWidth() / 2f, getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
