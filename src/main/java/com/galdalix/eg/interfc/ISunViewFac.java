/*
 * One place to make page and error views; which context they get depends on the activity set
 * before they are made.
 */
package com.galdalix.eg.interfc;

import android.app.Activity;
import android.content.Context;

/**
 * Makes the page views of the desks, in the browser activity once it is known.
 */
public interface ISunViewFac {

    void setParentActivity(Activity activity);

    /**
     * The activity set last, or the application before that.
     */
    Context getContext();

    ISunView createSunView();

    ISunView createErrorView();
}
