/*
 * A ClickableSpan for one link. onClick passes the URL and title, with the stored context, to
 * Fhad_WebPageActivity.openActivity. updateDrawState repaints the span's text. Clicks reach the
 * span only if its TextView uses a movement method that sends them on, such as LinkMovementMethod.
 */
package com.common.tang.custom;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.thl.thl_advertlibrary.activity.Fhad_WebPageActivity;

/**
 * A link in a text: drawn in the given colour without underline, it opens the url in the app's web
 * page screen under the given title.
 */
public class ClickText extends ClickableSpan {

    /**
     * The span holds this context for as long as it exists, so any text that keeps the span keeps
     * the context too.
     */
    private Context mContext;
    private String mUrl;
    private String mTitle;
    private int mColor;

    public ClickText(Context context, String url, String title, int color) {
        mContext = context;
        mUrl = url;
        mTitle = title;
        mColor = color;
    }

    @Override
    public void onClick(View widget) {
        Fhad_WebPageActivity.openActivity(mContext, mUrl, mTitle);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // This replaces the theme's link colour and underline for the span entirely.
        ds.setColor(mColor);
        ds.setUnderlineText(false);
    }
}
