/*
 * Stands in for PhotoView 2.x's zoomable image view (com.github.chrisbanes.photoview). The served
 * PhotoView 1.2.4 holds the same view under uk.co.senab.photoview; this name hands on to it.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
