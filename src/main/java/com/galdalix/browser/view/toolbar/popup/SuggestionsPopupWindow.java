/*
 * Builds the suggestion popup's views in code: a white SuggestionsContentView holding the ListView
 * and a clear-history footer that starts hidden, wrapped in a PopupWindow that does not take
 * focus. Callers set the adapter, anchor, selector and listeners, and choose whether the list and
 * footer are visible. show then opens the popup under the anchor, or resizes it in place if it is
 * already open. isKeyboardHide is shared between the content view, which sets it on the first
 * drag, and show, which clears it on each fresh opening.
 */
package com.galdalix.browser.view.toolbar.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galdalix.browser.utils.AndroidTools;
import com.galdalix.browser.utils.DisplayTool;
import com.galdalix.browser.view.toolbar.UrlInputView;
import com.solverio.search.R;

/**
 * The drop-down under the toolbar with the url bar's suggestions and, below them, a footer that
 * clears the search history. It does not take focus, so typing goes on in the url bar.
 */
public class SuggestionsPopupWindow {

    /**
     * The popup's content. isKeyboardHide says the keyboard was put away while the list is open
     * (the list was touched), so a back press need not hide it again.
     */
    public static class SuggestionsContentView extends LinearLayout {
        /**
         * Set on the first drag over the content and reset only when show opens the popup anew.
         */
        public boolean isKeyboardHide = false;
        private UrlInputView.UrlEditText mUrlBar;

        public SuggestionsContentView(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }

        public void setUrlBar(UrlInputView.UrlEditText urlBar) {
            mUrlBar = urlBar;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Only a drag hides the keyboard, not a tap, and only once per opening, because the
            // flag stays set until show resets it.
            if (ev.getAction() == MotionEvent.ACTION_MOVE && mUrlBar != null && !isKeyboardHide) {
                AndroidTools.hideKeyboard(mUrlBar);
                isKeyboardHide = true;
            }
            // Returns the parent's answer, so the list still receives the move and scrolls.
            return super.onInterceptTouchEvent(ev);
        }
    }

    private final PopupWindow mPopup;
    private final SuggestionsContentView mContent;
    private final ListView mListView;
    private final TextView mFooter;
    private View mAnchor;

    public SuggestionsPopupWindow(Context context) {
        mContent = new SuggestionsContentView(context);
        mContent.setBackgroundColor(0xFFFFFFFF);
        mListView = new ListView(context);
        mContent.addView(mListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mFooter = new TextView(context);
        mFooter.setText(R.string.suggestion_clear_history);
        mFooter.setGravity(Gravity.CENTER);
        mFooter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mFooter.setTextColor(0xFF666666);
        mFooter.setMinHeight(DisplayTool.dipToPixel(44));
        mFooter.setVisibility(View.GONE);
        mContent.addView(mFooter, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // The last argument false makes the popup non-focusable, so key input stays with the url
        // bar.
        mPopup = new PopupWindow(mContent, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mPopup.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        // Touches outside the popup reach it and dismiss it, which runs the dismiss listener.
        mPopup.setOutsideTouchable(true);
        // Keeps the popup working alongside the open keyboard even though it is not focusable.
        mPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
    }

    public void setFooterVisible(int visibility) {
        mFooter.setVisibility(visibility);
    }

    public void setListViewVisible(int visibility) {
        mListView.setVisibility(visibility);
    }

    public ListView getListView() {
        return mListView;
    }

    public void setAdapter(ListAdapter adapter) {
        mListView.setAdapter(adapter);
    }

    public void setListSelector(Drawable selector) {
        // A null selector becomes a transparent drawable, so no row highlight is drawn instead of
        // the list's default one.
        mListView.setSelector(selector != null ? selector : new ColorDrawable(0));
    }

    public void setSoftInputMode(int mode) {
        mPopup.setSoftInputMode(mode);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        mPopup.setOnDismissListener(listener);
    }

    public void setAnchorView(View anchor) {
        mAnchor = anchor;
    }

    public void setOnDeleteClickListener(View.OnClickListener listener) {
        mFooter.setOnClickListener(listener);
    }

    public void show() {
        // An anchor with no window token cannot have a popup shown under it, so show does nothing
        // rather than fail.
        if (mAnchor == null || mAnchor.getWindowToken() == null) {
            return;
        }
        // An anchor not yet laid out has width 0; MATCH_PARENT is used then.
        int width = mAnchor.getWidth() > 0 ? mAnchor.getWidth() : ViewGroup.LayoutParams.MATCH_PARENT;
        if (mPopup.isShowing()) {
            // An open popup is only moved and resized, so isKeyboardHide keeps its value.
            mPopup.update(mAnchor, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            // A fresh opening lets the next drag hide the keyboard again.
            mContent.isKeyboardHide = false;
            mPopup.setWidth(width);
            mPopup.showAsDropDown(mAnchor);
        }
    }

    public boolean isShowing() {
        return mPopup.isShowing();
    }

    public void dismiss() {
        mPopup.dismiss();
    }

    public void clearListSelection() {
        // Clears both the checked state and the selected row, so no row stays highlighted.
        mListView.clearChoices();
        mListView.setSelection(ListView.INVALID_POSITION);
    }

    public void invalidateSuggestionViews() {
        mListView.invalidateViews();
    }

    public PopupWindow getPopupWindow() {
        return mPopup;
    }

    public SuggestionsContentView getContentView() {
        return mContent;
    }
}
