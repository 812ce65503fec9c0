/*
 * Runs a browser toolbar that holds a location bar, a stop/refresh action button, a go button and
 * a progress bar, and rearranges them when the URL field gains or loses focus. After inflation it
 * finds its child views, takes the progress bar out of itself and, once attached, puts it back as
 * a sibling in the parent; it then builds the inner controller that handles clicks and focus
 * changes. A focus change runs aniStart and then aniEnd, which recompute the location-bar margins
 * and width, show or hide the go button and icons, and refresh the shown text through
 * setUrlBarStateInner. onMeasure repeats the same layout except while a blur transition has turned
 * relayout off. bootCompleted must run after inflation to wire the listeners and pick the first
 * homepage or page state.
 */
package com.galdalix.browser.view.toolbar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdalix.browser.core.IDeskModel;
import com.galdalix.browser.core.Tab;
import com.galdalix.browser.utils.AndroidTools;
import com.galdalix.browser.utils.URLtool;
import com.solverio.search.R;
import com.zhy.changeskin.SkinManager;

import java.util.ArrayList;

public class ToolbarView extends FrameLayout {
    private UrlInputView mPhoneLocationBar;
    /**
     * Toolbar height without its shadow; it also serves as the go button's off-screen shift and as
     * a background margin during focus changes.
     */
    private int mToolbarHeightWithoutShadow;
    private View mUrlBar;;
    private View mUrlActionsContainer;
    private ImageButton mUrlActionButton;
    private TextView mUrlGoButton;
    private ProgressBar mProgressBar;
    private ToolbarViewCtlImpl mToolbarDelegate;
    /**
     * Children that drawChild treats specially; onFinishInflate adds only the location bar.
     */
    private ArrayList<View> mBrowsingModeViews = new ArrayList<View>();
    private NinePatchDrawable mLocationBarBackground;
    /**
     * Set by aniStart while the URL field loses focus and cleared in aniEnd, so that onMeasure
     * does not lay out the location bar in the middle of that transition.
     */
    private boolean mDisableLocationBarRelayout;

    private int mToolbarLeftWidth;
    private int mLocationBarIconWidth;
    private int mLocationBarIconWidthRight;
    private int mToolbarSidePadding;

    /**
     * Reads every pixel size once; all margin and width arithmetic below uses these cached values.
     */
    public ToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mUrlHasFocus = false;

        Resources res = context.getResources();
        mUrlSidePadding =  res.getDimensionPixelOffset(R.dimen.toolbar_url_left_padding);
        mToolbarSidePadding = res.getDimensionPixelOffset(R.dimen.toolbar_url_expanded_padding);
        mToolbarHeightWithoutShadow = res.getDimensionPixelOffset(R.dimen.toolbar_normal_wh);
        mToolbarLeftWidth = res.getDimensionPixelOffset(R.dimen.toolbar_left_width);
        mLocationBarIconWidth = res.getDimensionPixelOffset(R.dimen.url_bar_icon_width);
        mLocationBarIconWidthRight = res.getDimensionPixelOffset(R.dimen.new_location_bar_icon_width);
    }

    /**
     * Start margin of the URL bar in the homepage state; other states use mToolbarSidePadding
     * instead.
     */
    private int mUrlSidePadding;
    private FrameLayout.LayoutParams getFrameLayoutParams(View v)
    {
        return (FrameLayout.LayoutParams) v.getLayoutParams();
    }

    /**
     * Sets the location bar's width and margins for the focused (showFavicon true) or unfocused
     * layout. Example with a measured width of 1080, side padding 16 and a left width of 48:
     * focused gives a width of 1080-48-16=1016 with an end margin of 48, and unfocused gives
     * 1080-32=1048 with an end margin of 16.
     */
    private void layoutLocationBar(int measuredWidth, boolean showFavicon) {
        // Setup the layout params for the various components of the location
        // bar.
        final FrameLayout.LayoutParams locationParams =
                getFrameLayoutParams(mPhoneLocationBar);
        final FrameLayout.LayoutParams urlParams = getFrameLayoutParams(mUrlBar);
        final FrameLayout.LayoutParams urlActionsParams =
                getFrameLayoutParams(mUrlActionsContainer);

        // The start margin is always mToolbarSidePadding; the value read from the params is
        // replaced at once.
        int side = locationParams.getMarginStart();
        side = mToolbarSidePadding;
        setLayoutMarginStart(locationParams, side);
        int width = measuredWidth - (side * 2);
        if (showFavicon) {
            locationParams.width = measuredWidth - mToolbarLeftWidth - side;
            urlParams.setMarginEnd(mLocationBarIconWidthRight + mToolbarSidePadding );
            locationParams.setMarginEnd(mToolbarLeftWidth);
            // Start/end margins only reach the left and right fields once resolved, so each
            // changed params object is resolved right after being edited.
            resolveLayoutDirection(locationParams);
            urlActionsParams.setMarginEnd(0);
            resolveLayoutDirection(urlParams);
            resolveLayoutDirection(urlActionsParams);
        } else {
            // The unfocused layout clears any horizontal offset left on the URL bar and action
            // container.
            mUrlBar.setTranslationX(0);
            mUrlActionsContainer.setTranslationX(0);

            locationParams.width = width;
            locationParams.setMarginEnd(mToolbarSidePadding);
            resolveLayoutDirection(locationParams);
            urlParams.setMarginEnd(mLocationBarIconWidthRight);
            urlActionsParams.setMarginEnd(0);
            resolveLayoutDirection(urlParams);
            resolveLayoutDirection(urlActionsParams);
        }

    }

    /**
     * Same width arithmetic as layoutLocationBar, but writes left and right margins directly, so
     * no layout-direction resolution is needed and right-to-left locales are not mirrored.
     */
    private void layoutLocationBarEx(int measuredWidth, boolean showFavicon) {
        // Setup the layout params for the various components of the location
        // bar.
        final FrameLayout.LayoutParams locationParams =
                getFrameLayoutParams(mPhoneLocationBar);
        final FrameLayout.LayoutParams urlParams = getFrameLayoutParams(mUrlBar);
        final FrameLayout.LayoutParams urlActionsParams =
                getFrameLayoutParams(mUrlActionsContainer);

        int side = mToolbarSidePadding;
        int width = measuredWidth - (side * 2);
        if (showFavicon) {
            locationParams.leftMargin = side;
            locationParams.width = measuredWidth - mToolbarLeftWidth - side;
            urlParams.rightMargin = mLocationBarIconWidthRight + side;
            urlActionsParams.rightMargin = 0;
        } else {
            mUrlBar.setTranslationX(0);
            mUrlActionsContainer.setTranslationX(0);

            locationParams.leftMargin = side;
            locationParams.width = width;
            urlParams.rightMargin = mLocationBarIconWidthRight;
            urlActionsParams.rightMargin = 0;
        }

    }

    /**
     * Sets the start margin and resolves it to left or right straight away: right-to-left only
     * when the locale's language code ends in "ar", left-to-right for all other languages.
     */
    void setLayoutMarginStart(FrameLayout.LayoutParams lp, int start){
        lp.setMarginStart(start);
        if (getResources().getConfiguration().locale.getLanguage().endsWith("ar")) {
            lp.resolveLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            lp.resolveLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    void resolveLayoutDirection(FrameLayout.LayoutParams lp) {
        if (getResources().getConfiguration().locale.getLanguage().endsWith("ar")) {
            lp.resolveLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            lp.resolveLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    /**
     * Draws normally unless a location-bar background is set and the child is in
     * mBrowsingModeViews; those children are drawn between a canvas save and restore.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (mLocationBarBackground == null)
            return super.drawChild(canvas, child, drawingTime);

        if (mBrowsingModeViews.contains(child) == false)
            return super.drawChild(canvas, child, drawingTime);

        canvas.save();
        Rect clipRect = mUrlViewportBounds;
        // The background is painted into mUrlViewportBounds before the location bar itself, so it
        // appears beneath the bar's content.
        if (child == mPhoneLocationBar) {
            mLocationBarBackground.setBounds(clipRect);
            mLocationBarBackground.draw(canvas);
        }
        boolean more = super.drawChild(canvas, child, drawingTime);
        canvas.restore();
        return more;
    }

    public ToolbarViewCtl getDelegate() {
        return mToolbarDelegate;
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Place the progress bar right after this view in the parent.
        ViewGroup parent = (ViewGroup) getParent();
        AndroidTools.insertAfter(parent, mProgressBar, this);
        // The controller is told after the progress bar is placed, so it sees the final view tree.
        mToolbarDelegate.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mToolbarDelegate.onDetachedFromWindow();
    }

    /**
     * Takes the progress bar out of this view so onAttachedToWindow can add it to the parent;
     * keeps the go button gone until the URL gets focus; turns off layout transitions so margin
     * changes apply at once.
     */
    private void initLayout() {

        mUrlBar = findViewById(R.id.url_bar);


        mUrlGoButton = (TextView)findViewById(R.id.url_go_btn);
        mUrlActionsContainer = findViewById(R.id.url_action_container);
        mUrlActionButton = (ImageButton)findViewById(R.id.url_action_button);
        mProgressBar = (ProgressBar)findViewById(R.id.progress);
        removeView(mProgressBar);

        mUrlGoButton.setVisibility(View.GONE);

        setLayoutTransition(null);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // initLayout has to run first: the controller's constructor looks up children that must
        // already be inflated, and mPhoneLocationBar comes from that controller.
        initLayout();

        mToolbarDelegate = new ToolbarViewCtlImpl();
        mPhoneLocationBar = mToolbarDelegate.getLocationBar();

        mBrowsingModeViews.add((View)mPhoneLocationBar);
    }

    /**
     * Must be called after onFinishInflate, because it uses the location bar, the controller and
     * the buttons found there.
     */
    public void bootCompleted(){

        mPhoneLocationBar.bootCompleted();
        mUrlActionButton.setOnClickListener(mToolbarDelegate);
        mUrlGoButton.setOnClickListener(mToolbarDelegate);

        boolean shouldhome = true;
        // Show the homepage state unless the activity was started with data.
        Context context = getContext();
        if (context != null && context instanceof Activity){
            Activity activity = (Activity)context;
            Intent intent = activity.getIntent();
            shouldhome = (intent == null || intent.getData() == null);
        }

        mToolbarDelegate.setUrlBarStateInner(shouldhome);

        // Hides only the background layer of a layered progress drawable, leaving the progress
        // layer visible over the page.
        Drawable d = mProgressBar.getProgressDrawable();
        if (d instanceof LayerDrawable) {
            d = ((LayerDrawable) d).findDrawableByLayerId(android.R.id.background);
            if (d != null) {
                d.setVisible(false, false);
                d.setAlpha(0);
            }
        }

    }

    /**
     * Starts as true, so a first report that the tab is loading leaves the icon as it is, while a
     * first report of not loading switches it to refresh.
     */
    private boolean mIsReloading = true;
    /**
     * Controller that links the location bar to this toolbar: it handles the go and action buttons
     * and turns focus changes and tab state into view changes.
     */
    private class ToolbarViewCtlImpl extends ToolbarViewCtl {

        /**
         * Reset at the start of every click and set by a go-button click; setUrlBarStateInner uses
         * it up to skip one favicon refresh.
         */
        private boolean isGoButtonPressed = false;

        private View mLocationBarIcon;
        private View mInputIcon;
        private View mActionBarIcon;
        private ImageButton mFaviconButton;
        private View mQRcodeButton;
        private ImageButton mUrlActionButton;

        /**
         * Finds the icons inside the location bar and the action button in the toolbar, so the
         * toolbar's children must already be inflated.
         */
        ToolbarViewCtlImpl() {
            super(ToolbarView.this);

            mLocationBarIcon = getLocationBar().findViewById(R.id.location_bar_icon);
            mInputIcon = getLocationBar().findViewById(R.id.location_bar_input_icon);
            mActionBarIcon = getLocationBar().findViewById(R.id.url_action_button);
            mFaviconButton = (ImageButton) getLocationBar().findViewById(R.id.favicon_button);
            mQRcodeButton = ((UrlInputView) getLocationBar()).findViewById(R.id.qrcode_button);
            mUrlActionButton = (ImageButton) ToolbarView.this.findViewById(R.id.url_action_button);
        }

        /**
         * Destroys the location bar after the base cleanup and then drops the urlInputView
         * reference.
         */
        @Override
        public void destroy() {
            super.destroy();
            getLocationBar().destroy();
            urlInputView = null;
        }

        @Override
        public void onClick(View v) {
            isGoButtonPressed = false;
            super.onClick(v);

            if (mUrlGoButton == v) {
                String uri = "";
                // The text is read only when the location bar, its URL bar and the text are all
                // present; otherwise uri stays empty.
                if (getLocationBar() == null || getLocationBar().getUrlBar() == null ||
                    getLocationBar().getUrlBar().getText() == null) {
                } else
                    uri = getLocationBar().getUrlBar().getText().toString();
                    // These lines run on every go-button click, even when the text could not be
                    // read.
                    if (getLocationBar() != null) {
                        getLocationBar().goButtonPressed();
                    }

                    isGoButtonPressed = true;

                // An empty entry stops here, after the go-press has already been recorded, so
                // nothing is loaded.
                if (TextUtils.isEmpty(uri))
                    return;

                if (getLocationBar() != null)
                    getLocationBar().loadUrl(uri, 1);
            } else if (mUrlActionButton == v){
                // Any click on the action button toggles the current tab between stopping and
                // reloading.
                stopOrReloadCurrentDesk();
            }
        }

        @Override
        protected void onUrlFocusChange(boolean hasFocus){
            // The flag is recorded first so that onMeasure during the transition uses the new
            // focus.
            mUrlHasFocus = hasFocus;
            super.onUrlFocusChange(hasFocus);

            aniStart(hasFocus);

            if (hasFocus) {
                // When focused, the background margins swap and the go button slides back into
                // view; when unfocused, it is shifted one toolbar height toward the end.
                mLocationBarBgRightMargin = mToolbarHeightWithoutShadow;
                mLocationBarBgLeftMargin = mToolbarSidePadding;


                mUrlGoButton.setTranslationX(0);
            } else {
                mLocationBarBgRightMargin = mToolbarSidePadding;
                mLocationBarBgLeftMargin = mToolbarHeightWithoutShadow;

                mUrlGoButton.setTranslationX(mToolbarHeightWithoutShadow);
            }

            aniEnd(hasFocus);
        }

        /**
         * Homepage state means the tab is the home page and has no temporary web view; if there is
         * no current tab, the last value is kept.
         */
        private boolean mIsHomepageState;
        /**
         * Runs first in a focus change. On focus it shows the edit background, applies the focused
         * layout and shows the go button. On blur it hides the go button and locks relayout until
         * aniEnd.
         */
        private void aniStart(boolean urlHasFocus) {
            Tab currentDeskView = getCurrentDesk();
            if (currentDeskView != null) {
                mIsHomepageState = currentDeskView.isHomePage() && !currentDeskView.hasTempWebView();
            }
            mUrlActionButton.setVisibility(urlHasFocus ? View.INVISIBLE : View.VISIBLE);
            mUrlFocusChangeInProgress = true;
            if (urlHasFocus) {
                urlInputView.setBackgroundResource(R.drawable.skin_homepage_cell_edit_bg);
                // A skinned drawable, if found, replaces the resource background; if the lookup
                // fails, the resource background stays.
                try {
                    Drawable drawable = SkinManager.getInstance().getResourceManager().getDrawableByName("skin_homepage_cell_edit_bg");

                    urlInputView.setBackgroundDrawable(drawable);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                layoutLocationBar(getMeasuredWidth(), true);
                getLocationBar().requestLayout();

                mUrlGoButton.setVisibility(View.VISIBLE);

                setUrlBarStateInner(mIsHomepageState);
            } else {
                mUrlGoButton.setVisibility(View.INVISIBLE);
                mDisableLocationBarRelayout = true;
                setUrlBarStateInner(mIsHomepageState);
            }
        }

        /**
         * On blur it applies the unfocused layout, unlocks relayout and shows the progress bar
         * again; in both cases it then tells the location bar that the change is finished.
         */
        private void aniEnd(boolean urlHasFocus) {
            if (!urlHasFocus) {
                layoutLocationBar(getMeasuredWidth(), false);
                getLocationBar().requestLayout();

                mDisableLocationBarRelayout = false;
                setProgressBarShow(true);
            }

            mPhoneLocationBar.finishUrlFocusChange(urlHasFocus);
            mUrlFocusChangeInProgress = false;
        }
        /**
         * Sets icons, margins, progress visibility and the shown text for either the homepage
         * state or a page state.
         */
        void setUrlBarStateInner(boolean isHomepageState) {

            LayoutParams lp = (FrameLayout.LayoutParams) mUrlBar.getLayoutParams();


            if (isHomepageState) {
                urlInputView.clearLoadProgressIndicator();
                urlInputView.setSecurityIconTypeDefault();

                mLocationBarIcon.setVisibility(View.GONE);
                mInputIcon.setVisibility(View.VISIBLE);
                mActionBarIcon.setVisibility(View.GONE);

                setLayoutMarginStart(lp, mUrlSidePadding);
                // With no focus, the homepage clears the text and shows the default favicon; the
                // QR button is made invisible when unfocused but gone when focused.
                if (!urlInputView.mUrlEditText.hasFocus()) {
                    mQRcodeButton.setVisibility(View.INVISIBLE);
                    urlInputView.mUrlEditText.setText("");
                    if (Tab.sDefaultFavicon != null) {
                        mFaviconButton.setImageBitmap(Tab.sDefaultFavicon);
                        urlInputView.mPrevIcon = Tab.sDefaultFavicon;
                    }
                } else {
                    mQRcodeButton.setVisibility(View.GONE);
                }
                return;
            }

            Tab currentDeskView = getCurrentDesk();
            // Makes sure there is a previous icon for setPrevIcon to restore.
            if (getLocationBar().mPrevIcon == null) {
                getLocationBar().mPrevIcon = Tab.sDefaultFavicon;
            }

            mQRcodeButton.setVisibility(View.GONE);
            // While editing, the progress bar is hidden and the input icon shows only when the
            // field is empty.
            if (urlInputView.mUrlEditText.hasFocus()) {
                setProgressBarShow(false);

                if (((TextView)mUrlBar).getText().length() == 0) {
                    mInputIcon.setVisibility(View.VISIBLE);
                    mLocationBarIcon.setVisibility(View.INVISIBLE);
                } else {
                    mInputIcon.setVisibility(View.INVISIBLE);
                    mLocationBarIcon.setVisibility(View.VISIBLE);
                }

                setLayoutMarginStart(lp, mToolbarSidePadding);

                mActionBarIcon.setVisibility(View.GONE);
            } else {
                setProgressBarShow(true);

                mActionBarIcon.setVisibility(View.VISIBLE);
                mLocationBarIcon.setVisibility(View.VISIBLE);
                urlInputView.setPrevIcon();
                mInputIcon.setVisibility(View.INVISIBLE);
                setLayoutMarginStart(lp, mToolbarSidePadding);

                // With no current tab, icons are updated but the text is left alone.
                if (currentDeskView == null)
                    return;

                // Right after a go press the favicon is not refreshed once, and the flag is
                // consumed.
                if(isGoButtonPressed == true) {
                    isGoButtonPressed = false;
                } else {
                    urlInputView.updateFavicon(currentDeskView.getId());
                }

                // The title is shown when there is one. Without a title, the loading string is
                // shown for empty input, for tabs launched from another app, or while unfinished
                // and already showing it. A finished tab shows its simplified URL, unless it was
                // stopped and the field holds other text, which is then kept.
                String inputedText = urlInputView.mUrlEditText.getText().toString();
                String loading =  urlInputView.getContext().getString(R.string.url_loading);
                String title = currentDeskView.getTitle()== null? "":currentDeskView.getTitle();
                String displayUrl = title;

                if (TextUtils.isEmpty(title)) {
                    if("".equals(inputedText)){
                        displayUrl = loading;
                    }

                    if (currentDeskView != null &&
                            currentDeskView.getLaunchType().equals(IDeskModel.RunType.FROM_EXTERNAL_APP)) {
                        displayUrl = loading;
                    }

                    if (!currentDeskView.mFinished && (inputedText.equals(loading))) {
                        displayUrl = loading;
                    }

                    if (currentDeskView.mFinished) {
                        if (currentDeskView.mStoped && !inputedText.equals(loading)) {
                            return;
                        } else {
                            displayUrl = URLtool.simplifyUrl(currentDeskView.getUrl(), false);
                        }
                    }
                }

                // A home-page tab with a temporary web view always shows the loading string, even
                // over a title.
                if (currentDeskView.isHomePage() && currentDeskView.hasTempWebView()) {
                    displayUrl = loading;
                }

                if (displayUrl.equals("")) {
                    return;
                } else {

                    // Space left for the text after both icon widths; for example, 800 minus 48
                    // and 96 leaves 656 pixels. If that is zero or less, the string is used
                    // without shortening.
                    int width = urlInputView.getMeasuredWidth() - mLocationBarIconWidth - mLocationBarIconWidthRight;

                    CharSequence text = urlInputView != null && width > 0 && displayUrl != null
                            ? TextUtils.ellipsize(displayUrl,urlInputView.mUrlEditText.getPaint(), width, TextUtils.TruncateAt.END).toString() : displayUrl;
                    urlInputView.mUrlEditText.setText(text,null);
                }

            }

        }

        @Override
        public void setUrlGoText(String text){
            mUrlGoButton.setText(text);
        }

        @Override
        public void setUrlBarState() {
            Tab currentDeskView = getCurrentDesk();

            if (currentDeskView == null)
                return;

            mIsHomepageState = currentDeskView.isHomePage() && !currentDeskView.hasTempWebView();
            // Exceptions from the inner update are only printed, so the base update still runs.
            try {
                setUrlBarStateInner(mIsHomepageState);
            } catch (Exception e) {
                e.printStackTrace();
            }


            super.setUrlBarState();
        }

        // 刷新and停止按钮的切换
        @Override
        protected void updateReloadButtonVisibility(boolean isTabLoading) {
            super.updateReloadButtonVisibility(isTabLoading);
            // Swaps the icon only when the loading state really changes: clear-input while
            // loading, refresh otherwise.
            if (isTabLoading != mIsReloading) {
                mIsReloading = isTabLoading;
                try {
                    if (isTabLoading) {
                        Drawable drawable = SkinManager.getInstance().getResourceManager().getDrawableByName("skin_toolbar_ic_clear_input");
                        mUrlActionButton.setImageDrawable(drawable);
                    } else {
                        Drawable drawable = SkinManager.getInstance().getResourceManager().getDrawableByName("skin_toolbar_ic_refresh");
                        mUrlActionButton.setImageDrawable(drawable);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void setProgressBarShow(boolean isShow) {
            if (mProgressBar == null) {
                return;
            }
            if (isShow) {
                mProgressBar.setVisibility(View.VISIBLE);
            } else {
                mProgressBar.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * This toolbar has no location-bar menu, so closing does nothing and it is never reported
         * as showing.
         */
        @Override
        public void closeLocationBarMenu() {

        }

        @Override
        public boolean isLocationBarMenuShowing() {
            return false;
        }
    };

    /**
     * Before the normal measure pass, lays out the location bar for the current focus at the width
     * being offered, except while a blur transition has locked relayout.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (!mDisableLocationBarRelayout) {
            layoutLocationBar(MeasureSpec.getSize(widthMeasureSpec), mUrlHasFocus);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int mLocationBarBgRightMargin = 0;
    private int mLocationBarBgLeftMargin = 0;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Progress is set to zero before the size is applied and pushed to the bar again
        // afterwards.
        getDelegate().getLocationBar().setLoadProgress(0);
        // The overlay covers the full new width but only the height of the toolbar without its
        // shadow.
        mBackgroundOverlayBounds.set(0, 0, w, mToolbarHeightWithoutShadow);
        super.onSizeChanged(w, h, oldw, oldh);
        getDelegate().getLocationBar().setProgressValue();
    }

    //url focus了，则true，否则false
    private boolean mUrlHasFocus = false;
    private Rect mUrlBackgroundPadding = new Rect();
    /**
     * Rectangle that drawChild uses as the bounds of the location-bar background.
     */
    private Rect mUrlViewportBounds = new Rect();
    private Rect mBackgroundOverlayBounds = new Rect();
    /**
     * True only between the start of aniStart and the end of aniEnd.
     */
    private boolean mUrlFocusChangeInProgress;
    /**
     * Writes straight to the progress bar, which must already have been found by initLayout.
     */
    void setLoadProgress(int progress) {
        mProgressBar.setProgress(progress);

    }

    /**
     * Returns the toolbar itself, so callers can treat it as a plain View.
     */
    public View getView() {
        return this;
    }
}
