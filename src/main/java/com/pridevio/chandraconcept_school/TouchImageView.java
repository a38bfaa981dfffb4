/*
 * Adds nothing to PhotoView except the two constructors, one for code and one for XML layouts.
 */
package com.pridevio.chandraconcept_school;

import android.content.Context;
import android.util.AttributeSet;

import uk.co.senab.photoview.PhotoView;

// A zoomable image
public class TouchImageView extends PhotoView {
    public TouchImageView(Context context) {
        super(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
