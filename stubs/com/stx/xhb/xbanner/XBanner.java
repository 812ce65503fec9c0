/*
 * Stands in for the XBanner library's image carousel (com.stx.xhb.xbanner). The app only binds the
 * view and shows no banner pages, so it is an empty frame.
 */
package com.stx.xhb.xbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class XBanner extends FrameLayout {

    public XBanner(Context context) {
        super(context);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
