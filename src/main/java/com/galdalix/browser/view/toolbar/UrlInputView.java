/*
 * Drives the browser's top address bar: it inflates the location-bar layout, hosts an UrlEditText,
 * and turns typed or picked text into a page load on the current Tab through getUrlForSearchQuery,
 * which either fixes a URL or builds a search-engine URL. Typing flows from the text watcher into
 * SuggestionProxy. The proxy debounces an AutocompleteManager request and gets results back as
 * callbacks that rebuild its item list, adapter and lazily created popup, and that may append an
 * inline completion selected after the typed prefix. Focus changes switch the keyboard, the
 * window's soft input mode, the suggestion popup and the favicon or security icon, while load
 * progress goes to the toolbar view and an optional SimulatorProgress. Calls must come in order:
 * setToolbar, then bootCompleted to build the suggestion list and adapter, then onMainUiReady to
 * attach listeners and create the autocomplete manager.
 */
package com.galdalix.browser.view.toolbar;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Patterns;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.activity.MainPresenter;
import com.galdalix.browser.core.Tab;
import com.galdalix.browser.core.UrlHandler;
import com.galdalix.browser.db.UrlInputSuggestion;
import com.galdalix.browser.evt.EvtHomePageEdit;
import com.galdalix.browser.evt.EvtHomeUrl;
import com.galdalix.browser.searchengine.ISearchEngine;
import com.galdalix.browser.searchengine.SearchEngineInfo;
import com.galdalix.browser.searchengine.SearchEngines;
import com.galdalix.browser.utils.AndroidTools;
import com.galdalix.browser.utils.PageTool;
import com.galdalix.browser.utils.URLtool;
import com.galdalix.browser.view.ctmenu.PopMenuListView;
import com.galdalix.browser.view.ctmenu.PopMenuMgr;
import com.galdalix.browser.view.toolbar.bridge.AutocompleteManager;
import com.galdalix.browser.view.toolbar.popup.SuggestionsPopupWindow;
import com.galdalix.browser.view.toolbar.widget.FixedEditText;
import com.galdalix.eg.interfc.ISunView;
import com.solverio.search.R;
import com.zhy.changeskin.SkinManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

/**
 * 顶部地址输入框
 */
public class UrlInputView extends FrameLayout implements View.OnClickListener, PopMenuListView.PopupPickListener {
    private static final String TAG = "UrlInputView";
    /**
     * openKeyboard retries showSoftInput up to 10 times, 100 ms apart, so it gives up after
     * roughly one second of failures.
     */
    private static final int KEYBOARD_RETRY_ATTEMPTS = 10;
    private static final long KEYBOARD_RETRY_DELAY_MS = 100;
    /**
     * After focus is lost, the keyboard is hidden after 150 ms and the window's soft input mode is
     * switched 300 ms later, so the hide runs before the mode change.
     */
    private static final int KEYBOARD_MODE_CHANGE_DELAY_MS = 300;
    private static final int KEYBOARD_HIDE_DELAY_MS = 150;

    /**
     * Debounce between the last text change and the autocomplete request; the same delay is used
     * before the prefetch runnable for the top suggestion fires.
     */
    private static final long OMNIBOX_SUGGESTION_START_DELAY_MS = 30;
    /**
     * Delay for invalidating the suggestion list after it was rebuilt with a different number of
     * items.
     */
    private static final long OMNIBOX_POPUP_RESIZE_DELAY_MS = 30;
    private static final String LOG_TAG = UrlInputView.class.getCanonicalName();

    /**
     * Skin globe drawable loaded once in the constructor; it stays null if the skin lookup throws.
     * updateFaviconImage leaves the button alone while it shows this exact drawable.
     */
    private Drawable mGlobFaviconDrawable = null;
    /**
     * Last bitmap put on the favicon button; compared with sameAs so an identical favicon is not
     * set again and the security button is not relaid out for nothing.
     */
    Bitmap mPrevIcon = null;
    private AutocompleteManager mAutocomplete;
    private ToolbarViewCtl mToolbar;
    private Context mContext;

    private ImageButton mFaviconButton;
    private ImageButton mDeleteButton;
    private SuggestionProxy mSuggestionProxy;

    /**
     * Pending switch of the soft input mode after focus loss; it is removed when focus comes back,
     * so a late run cannot override the adjust-pan mode set on focus.
     */
    private Runnable mKeyboardResizeModeTask;
    private ImageButton mQRcodeButton;

    private View mLocationbarIcon;
    private View mInputIcon;

    /**
     * Created lazily by simulatePageLoadProgress or deskChange; the progress methods check it for
     * null before use.
     */
    private SimulatorProgress sp;
    UrlEditText mUrlEditText;
    private boolean mUrlHasFocus;
    /**
     * Set at the start of onUrlFocusChange and cleared at the end of finishUrlFocusChange, so
     * shouldAnimateIconChanges stays true across the whole transition.
     */
    private boolean mUrlFocusChangeInProgress;
    /**
     * Null whenever no listener is registered; removeTextChangeListener drops the list once it
     * becomes empty.
     */
    private ArrayList<TextChangeListener> mTextChangeListeners;
    /**
     * Last progress pushed to the toolbar, 0 to 100; 0 doubles as the idle state that
     * setLoadProgress uses to ignore a jump straight to 100.
     */
    private int mLoadProgress = 0;
    /**
     * Run by onMainUiReady with post and then cleared, so each queued runnable runs at most once.
     */
    private List<Runnable> mDeferredRunnables = new ArrayList<Runnable>();

    /**
     * Order matters: updateFavicon maps the page view's integer level with values(), so 0 is NONE,
     * 1 EV_SECURE, 2 SECURE, 3 SECURITY_WARNING and 4 SECURITY_ERROR.
     */
    private enum SecurityLevel {
        NONE,// 通用网站无认证
        EV_SECURE,// 扩展认证
        SECURE,
        SECURITY_WARNING,
        SECURITY_ERROR
    };

    private SecurityLevel mSecurityIconType = SecurityLevel.NONE;
    /**
     * Starts true, so afterTextChanged skips listeners and suggestion requests until setUrlBarText
     * first runs and leaves it false; it is raised again around programmatic text changes.
     */
    private boolean mIgnoreURLBarModification = true;
    /**
     * Set in onTextChanged when the change inserted no characters; it stops inline autocomplete
     * and is passed to AutocompleteManager.start.
     */
    private boolean mLastUrlEditWasDelete = false;
    /**
     * Length of the user-typed prefix when an inline completion follows it, or -1 when none does.
     * For example, typing "goo" with suffix "gle.com" gives 3, text "google.com" and selection 3
     * to 10.
     */
    private int mAutocompleteIndex = -1;
    private Handler mUiHandler = new Handler();
    private boolean mFromHomepage = false;

    private boolean mFaviconButtonShown = true;

    public UrlInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Turns off layout-change animations for this container while the children switch between
        // visible and invisible.
        setLayoutTransition(null);
        LayoutInflater.from(context).inflate(R.layout.toolbar_location_bar, this, true);

        initLayout();
        mUrlEditText.setHint(R.string.type_to_search);
        mUrlEditText.setInputType(InputType.TYPE_CLASS_TEXT);


        // On devices that report the manufacturer "htc", the filter text variation is added to the
        // plain text input type.
        if (Build.MANUFACTURER.equalsIgnoreCase("htc")) {
            mUrlEditText.setInputType(mUrlEditText.getInputType() | InputType.TYPE_TEXT_VARIATION_FILTER);
        }

        // Back-reference used by the edit text's key, touch, focus, long-press and commitText
        // handling to reach this bar's state.
        mUrlEditText.setLocationBar(this);

        mPrevIcon = null;

        try {
            // A failing skin lookup is only printed; the view still builds, with
            // mGlobFaviconDrawable left null.
            mGlobFaviconDrawable = SkinManager.getInstance().getResourceManager().getDrawableByName("skin_globe_favicon");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Treats non-empty text as a search query only when it matches neither Patterns.WEB_URL nor
     * the browser's accepted-scheme pattern; "example.com" is therefore not a search. Empty or
     * null text returns false, so getUrlForSearchQuery sends it straight to fixUrl.
     */
    private static boolean isSearch(String inUrl) {
        if (TextUtils.isEmpty(inUrl)) {
            return false;
        } else {
            return !Patterns.WEB_URL.matcher(inUrl).matches() && !URLtool.BROWSER_ACCEPTED_URI_SCHEMA.matcher(inUrl).matches();
        }
    }

    /**
     * Only the key-up half counts, so the Enter key-down falls through to default handling. Either
     * KEYCODE_ENTER or key code 160 is accepted.
     */
    private static boolean isEnter(final KeyEvent event) {
        return (event.getAction()) == KeyEvent.ACTION_UP && ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || (event.getKeyCode() == 160));
    }

    static String simplifyUrlForDisplay(String inUrl, boolean removeTrivialPartsOfURL) {
        if (TextUtils.isEmpty(inUrl)) {
            return inUrl;
        }
        URL url;
        try {
            url = new URL(inUrl);
        } catch (MalformedURLException e) {
            return inUrl;
        }

        String simplified = inUrl;

        if ("http".equals(url.getProtocol()) && inUrl.length() > 7) {
            simplified = simplified.substring(7);
        }

        if (removeTrivialPartsOfURL && url.getHost().startsWith("www.")) {
            int wwwIndex = simplified.indexOf("www.");
            simplified = simplified.substring(0, wwwIndex) + simplified.substring(wwwIndex + 4);
        }

        // The trailing slash is dropped only when the path is exactly "/" and there is neither a
        // query nor a fragment; file URLs keep it.
        if (!"file".equals(url.getProtocol())) {
            if ((url.getQuery() == null || url.getQuery().isEmpty()) && (url.getRef() == null || url.getRef().isEmpty())) {

                if ("/".equals(url.getPath())) {
                    simplified = simplified.substring(0, simplified.length() - 1);
                }
            }
        }
        return simplified;
    }

    void setSecurityIconTypeDefault() {
        mSecurityIconType = SecurityLevel.NONE;
    }

    void setPrevIcon() {
        if (mPrevIcon != null) {
            mFaviconButton.setImageBitmap(mPrevIcon);
        }
    }

    /**
     * Runs once at once. If showSoftInput throws IllegalArgumentException, the same runnable
     * reposts itself through a new Handler, with the AtomicInteger as the mutable counter its
     * closure can share across runs. A NullPointerException ends the attempt with no retry.
     */
    private void openKeyboard() {
        final AtomicInteger retries = new AtomicInteger();
        final Handler handler = new Handler();
        new Runnable() {
            @Override
            public void run() {
                try {
                    InputMethodManager imm = (InputMethodManager) getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mUrlEditText, 0);
                } catch (IllegalArgumentException e) {
                    if (retries.incrementAndGet() <= KEYBOARD_RETRY_ATTEMPTS) {
                        handler.postDelayed(this, KEYBOARD_RETRY_DELAY_MS);
                    } else {
                        LogUtils.e(TAG, "Unable to open keyboard.  Giving up.", e);
                    }
                } catch (NullPointerException npe) {
                }
            }
        }.run();
    }

    /**
     * Completes a focus change. On gain it cancels any pending mode switch, sets adjust-pan, opens
     * the keyboard and refreshes the popup rows. On loss it moves the caret to 0, hides the
     * keyboard after a delay and schedules the hidden-state mode unless it is pending or set
     * already. The context must be an Activity, since its window is used.
     */
    void finishUrlFocusChange(boolean hasFocus) {

        final Window window = ((Activity) getContext()).getWindow();
        if (hasFocus) {
            if (mKeyboardResizeModeTask != null) {
                removeCallbacks(mKeyboardResizeModeTask);
                mKeyboardResizeModeTask = null;
            }
            if (window.getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }
            openKeyboard();
            mSuggestionProxy.invalidateSuggestionList();
        } else {

            // Puts the caret at the start of the text as the field loses focus.
            Selection.setSelection(mUrlEditText.getText(), 0);

            postDelayed(new Runnable() {
                public void run() {
                    AndroidTools.hideKeyboard(mUrlEditText);
                }
            }, KEYBOARD_HIDE_DELAY_MS);

            if (mKeyboardResizeModeTask == null && window.getAttributes().softInputMode
                    != (WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)) {
                mKeyboardResizeModeTask = new Runnable() {
                    @Override
                    public void run() {
                        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        mKeyboardResizeModeTask = null;
                    }
                };
                postDelayed(mKeyboardResizeModeTask, KEYBOARD_MODE_CHANGE_DELAY_MS);
            }
        }

        // Cleared on both paths, ending the window in which shouldAnimateIconChanges reports true.
        mUrlFocusChangeInProgress = false;

        // With a tab present, gaining focus starts autocomplete for the current text, so the popup
        // fills with entries before anything is typed.
        if (hasFocus && getCurrentDesk() != null) {
            popupDefaultMenu();
        }
    }

    /**
     * Shows the popup and then runs the focus-gained path directly, without waiting for a focus
     * event from the edit text.
     */
    public void showSuggestions() {
        mSuggestionProxy.setSuggestionsListVisibility(true);
        finishUrlFocusChange(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mUrlEditText.setCursorVisible(false);

        // The container is focusable at first; onUrlFocusChange clears this once the edit text
        // gains focus.
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Handles the edit text's focus change. It records the new state first, so the delete button
     * and icon logic see it, then hides the progress bar and shows suggestions on gain, or hides
     * and clears suggestions on loss. The security icon is shown only when unfocused and the last
     * updateSecurityButton call asked for it.
     */
    private void onUrlFocusChange(boolean hasFocus) {
        if (hasFocus) {
            setFocusable(false);
            setFocusableInTouchMode(false);
        }
        mUrlFocusChangeInProgress = true;
        mUrlHasFocus = hasFocus;
        mUrlEditText.isRequestFocus = hasFocus;

        updateDeleteButtonVisibility();
        if (hasFocus) {
            mToolbar.setProgressBarShow(false);
            mSuggestionProxy.setSuggestionsListVisibility(true);
        } else {
            mSuggestionProxy.hideSuggestions();
        }
        if (mToolbar != null) {
            mToolbar.onUrlFocusChange(hasFocus);
        }
        boolean showSecurityButton = !hasFocus && isSecurityButtonShown();
        changeLocationBarIcon(showSecurityButton);
        mUrlEditText.setCursorVisible(hasFocus);
    }

    protected boolean shouldAnimateIconChanges() {
        return mUrlHasFocus || mUrlFocusChangeInProgress;
    }

    protected void updateDeleteButton(boolean show) {
        mDeleteButton.setEnabled(show);
        // INVISIBLE rather than GONE keeps the button's layout space, so the text field does not
        // shift when it toggles.
        mDeleteButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public UrlEditText getUrlBar() {
        return mUrlEditText;
    }

    void setContentArrive() {
        if (sp != null) {
            sp.setSwitched(true);
        }
        if (getCurrentDesk() != null) {
            getCurrentDesk().setContentArrived(true);
        }
    }

    /**
     * Turns input into a loadable URL. Non-blank input is first added to search history, either
     * the given query or the current field text, picked by isSearchIcomingWord. Text that isSearch
     * flags, such as "cats and dogs", becomes the current engine's search URI. Anything else goes
     * through URLtool.fixUrl and is trimmed. With no engine or no engine info, the raw query comes
     * back unfixed.
     */
    private String getUrlForSearchQuery(String query, boolean isSearchIcomingWord) {
        if (query == null) {
            return "";
        }

        if (mToolbar != null && !query.trim().equals("")) {
            String urlText = "";
            if (mUrlEditText.getText() != null) {
                urlText = isSearchIcomingWord ? query : mUrlEditText.getText().toString();
            }
            try {
                // An IllegalArgumentException from the history update is printed and does not stop
                // the load.
                mToolbar.updateSearchHistory(urlText.trim());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        String inUrl = query;
        String queryTmp = null;

        if (isSearch(inUrl.trim())) {
            ISearchEngine searchEngine = SearchEngines.getSearchEngine(getContext());
            if (searchEngine == null) {
                return query;
            } else {
                String name = searchEngine.getName();
                SearchEngineInfo sz = SearchEngines.getSearchEngineInfo(getContext(), name);
                if (sz == null) {
                    return query;
                } else {
                    queryTmp = sz.getSearchUriForQuery(query);
                }
            }
            inUrl = queryTmp;
        }

        return URLtool.fixUrl(inUrl).trim();
    }

    /**
     * Binds the inflated children. The SuggestionProxy made here has no item list or adapter until
     * its init runs in bootCompleted.
     */
    private void initLayout() {
        mLocationbarIcon = findViewById(R.id.location_bar_icon);
        mInputIcon = findViewById(R.id.location_bar_input_icon);
        mFaviconButton = (ImageButton) findViewById(R.id.favicon_button);
        mDeleteButton = (ImageButton) findViewById(R.id.delete_button);
        mQRcodeButton = (ImageButton) findViewById(R.id.qrcode_button);
        mUrlEditText = (UrlEditText) findViewById(R.id.url_bar);
        mSuggestionProxy = new SuggestionProxy();
    }

    /**
     * Must run before suggestions are shown: initSuggestionList sets the selection handler on the
     * adapter that mSuggestionProxy.init creates here.
     */
    void bootCompleted() {
        mUrlEditText.bootCompleted();
        mSuggestionProxy.init();

        mLocationbarIcon.setOnClickListener(this);
    }

    /**
     * Attaches the button, key, text and focus listeners and creates the AutocompleteManager.
     * popupDefaultMenu, loadUrl and hideSuggestions rely on that manager, so they need this to
     * have run.
     */
    void onMainUiReady() {
        mFaviconButton.setOnClickListener(this);

        mDeleteButton.setOnClickListener(this);
        mQRcodeButton.setOnClickListener(this);

        // Ignored while the bar is not visible. On Enter key-up it hides the keyboard and loads
        // the text with transition 1; empty text acts like the back key. Only Enter key-up is
        // consumed.
        mUrlEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                String text;
                if (getVisibility() != VISIBLE) {
                    return false;
                }
                if (isEnter(event)) {
                    if (mUrlEditText.getText() != null) {
                        text = mUrlEditText.getText().toString();
                    } else {
                        text = "";
                    }
                    AndroidTools.hideKeyboard(mUrlEditText);
                    if (text == null || !text.isEmpty()) {
                        loadUrl(text, 1);
                    } else {
                        backKeyPressed();
                    }
                    return true;
                }
                return false;
            }
        });

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                checkLength();
                if (s != null) {
                    mUrlEditText.mUrlText = s.toString();
                }
                updateDeleteButtonVisibility();
                if (mIgnoreURLBarModification) {
                    return;
                }
                String url = s == null ? null : s.toString();
                notifyTextChanged(url);
                mAutocompleteIndex = -1;
                mSuggestionProxy.onAfterTextChanged(url);
                // After a deletion, setting the selection at its own start collapses any remaining
                // autocomplete selection into a caret.
                if (UrlInputView.this.mLastUrlEditWasDelete) {
                    mUrlEditText.setSelection(mUrlEditText.getSelectionStart());
                }
            }

            // Keeps the text at most 1024 characters. mBeforeLen comes from beforeTextChanged, so
            // len minus mBeforeLen is the inserted count and moving the caret back by it finds
            // where the insertion began. With 1020 characters and a 10-character paste ending at
            // 1030, selStart is 1020 and 1020 to 1030 is removed. If that start is not positive,
            // everything past 1024 is cut instead.
            private void checkLength() {
                int len = mUrlEditText.length();
                if (len > 1024) {
                    int selStart = mUrlEditText.getSelectionStart();
                    int selEnd = mUrlEditText.getSelectionEnd();
                    selStart -= len - mUrlEditText.mBeforeLen;
                    if (selStart > 0) {
                        if (mUrlEditText.getText() != null) {
                            // The delete re-enters this watcher, and there the length is within
                            // the cap, so the check does not repeat.
                            mUrlEditText.getText().delete(selStart, selEnd);
                            mUrlEditText.isRequestFocus = true;
                            mUrlEditText.setTextKeepState(mUrlEditText.getText().toString());
                            mUrlEditText.setSelection(selStart);
                            playAudio();
                        }
                    } else {
                        if (mUrlEditText.getText() != null) {
                            mUrlEditText.getText().delete(1024, len);
                            mUrlEditText.isRequestFocus = true;
                            mUrlEditText.setTextKeepState(mUrlEditText.getText().toString());
                        }
                    }
                }
            }

            // Plays the delete-key sound effect to signal that the pasted or typed overflow was
            // dropped.
            private void playAudio() {
                AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                mAudioManager.playSoundEffect(AudioManager.FX_KEYPRESS_DELETE, 11);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Records the pre-change length for checkLength and cancels any pending suggestion
                // request, so only the last edit in a burst triggers one.
                mUrlEditText.mBeforeLen = s.length();
                mSuggestionProxy.onBeforeTextChanged();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text swaps to the input icon and labels the go button as cancel; any text
                // labels it as go.
                if (s.length() == 0) {
                    mLocationbarIcon.setVisibility(View.INVISIBLE);
                    mInputIcon.setVisibility(View.VISIBLE);
                    mToolbar.setUrlGoText(mContext.getResources().getString(R.string.inputurl_btn_cancel));
                } else {
                    mToolbar.setUrlGoText(mContext.getResources().getString(R.string.inputurl_btn_go));
                }
                // count is the number of characters the change inserted, so zero marks a pure
                // deletion.
                mLastUrlEditWasDelete = count == 0;
            }
        };
        mUrlEditText.addTextChangedListener(textWatcher);
        // Kept on the edit text so its input connection can call the watcher directly when a typed
        // character just confirms the inline completion.
        mUrlEditText.mLocationBarTextWatcher = textWatcher;
        mUrlEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onUrlFocusChange(hasFocus);
            }
        });
        // The proxy is the listener, so results come back through onSuggestionsReceived,
        // onAppendSuggestions and onSearchSuggestionsFind.
        mAutocomplete = new AutocompleteManager(mSuggestionProxy);
        mAutocomplete.setContext(getContext());

        for (Runnable r : mDeferredRunnables) {
            post(r);
        }
        mDeferredRunnables.clear();
    }

    /**
     * With sslIcon true it makes the favicon button visible unless it is already visible and fully
     * opaque. With false it does not hide the button; it only resets a visible, opaque button to
     * the default favicon.
     */
    private void changeLocationBarIcon(boolean sslIcon) {
        View icon = sslIcon ? mFaviconButton : null;
        if (icon != null && icon.getVisibility() == View.VISIBLE && icon.getAlpha() == 1) {
            return;
        }
        if (sslIcon) {
            mFaviconButton.setVisibility(View.VISIBLE);
        } else {
            if (mFaviconButton.getVisibility() == View.VISIBLE && mFaviconButton.getAlpha() == 1) {
                mFaviconButton.setImageBitmap(Tab.sDefaultFavicon);
            }
        }
    }

    public void requestUrlFocus() {
        mUrlEditText.requestFocus();
    }

    /**
     * Called with the field text after each edit that afterTextChanged processes; text set through
     * setUrlBarText raises mIgnoreURLBarModification and does not reach listeners.
     */
    public interface TextChangeListener {

        public void onUrlTextChanged(String url);
    }

    private void setFromHomepage(boolean fromHomepage) {
        mFromHomepage = fromHomepage;
    }

    void setToolbar(ToolbarViewCtl toolbar) {
        mToolbar = toolbar;
    }

    /**
     * Resets the button to the default favicon unless it already shows it: a previous icon exists,
     * the button is visible with a drawable, and that icon is sameAs the default. A missing button
     * is ignored.
     */
    void setFaviconImageDefault() {
        Bitmap defaultFavicon = Tab.sDefaultFavicon;
        ImageButton bar = mFaviconButton;
        if (bar == null) {
            return;
        }
        if (mPrevIcon == null || bar.getVisibility() != View.VISIBLE || this.mFaviconButton.getDrawable() == null || !mPrevIcon.sameAs(defaultFavicon)) {
            mPrevIcon = defaultFavicon;
            this.mFaviconButton.setVisibility(View.VISIBLE);
            this.mFaviconButton.setImageBitmap(defaultFavicon);
            updateSecurityButton(true);
        }
    }

    /**
     * Picks the location-bar icon. When the level stays NONE it only refreshes the tab's favicon,
     * using sameAs checks to skip unchanged bitmaps. Otherwise it stores the new level and shows
     * the favicon or an https icon, relaying out the security button for non-NONE levels. It needs
     * a current tab on the NONE paths.
     */
    private void updateFaviconImage(SecurityLevel newSecurityLevel) {
        if (this.mSecurityIconType == newSecurityLevel && newSecurityLevel == SecurityLevel.NONE) {
            Bitmap nFavicon = getCurrentDesk().getFavicon();

            // First favicon since the button was set up: the tab's favicon, or the default when
            // the tab has none.
            if (mPrevIcon == null) {
                mPrevIcon = nFavicon == null ? Tab.sDefaultFavicon : nFavicon;
                mFaviconButton.setImageBitmap(mPrevIcon);
                updateSecurityButton(true);
            } else if (nFavicon != null) {
                // The tab reports the default favicon: it is applied only when the button is
                // hidden or the previous icon differs from it.
                if (nFavicon.sameAs(Tab.sDefaultFavicon) && mFaviconButton.getDrawable() != null) {
                    if (!(mFaviconButton.getVisibility() == View.VISIBLE && mPrevIcon.sameAs(nFavicon))) {
                        mFaviconButton.setVisibility(View.VISIBLE);
                        mFaviconButton.setImageBitmap(nFavicon);
                        mPrevIcon = nFavicon;
                        updateSecurityButton(true);
                    }
                } else if (mFaviconButton.getDrawable() != null && !mPrevIcon.sameAs(nFavicon)) {
                    mFaviconButton.setImageBitmap(nFavicon);
                    mPrevIcon = nFavicon;
                    updateSecurityButton(true);
                }
            } else {
                // The tab has no favicon: an empty button gets the default, and a button that
                // shows something other than the skin globe drawable is reset to the default.
                if (mFaviconButton.getDrawable() == null) {
                    mFaviconButton.setImageBitmap(Tab.sDefaultFavicon);
                    mPrevIcon = Tab.sDefaultFavicon;
                    updateSecurityButton(true);
                } else if (mFaviconButton.getDrawable() != null && !mFaviconButton.getDrawable().equals(mGlobFaviconDrawable)) {
                    mFaviconButton.setImageBitmap(Tab.sDefaultFavicon);
                    mPrevIcon = Tab.sDefaultFavicon;
                    updateSecurityButton(true);
                }
            }
            return;
        }
        this.mSecurityIconType = newSecurityLevel;
        switch (newSecurityLevel) {
            case NONE: {
                Bitmap nFavicon = getCurrentDesk().getFavicon();

                if (nFavicon != null) {
                    mFaviconButton.setImageBitmap(nFavicon);
                    mPrevIcon = nFavicon;
                } else {
                    mFaviconButton.setImageBitmap(Tab.sDefaultFavicon);
                    mPrevIcon = Tab.sDefaultFavicon;
                }

                break;
            }
            case SECURITY_WARNING:
                // The bundled resource is set first and then replaced by the skin drawable; if the
                // skin lookup throws, the resource image stays.
                mFaviconButton.setImageResource(R.drawable.skin_omnibox_https_warning);
                try {
                    mFaviconButton.setImageDrawable(SkinManager.getInstance().getResourceManager().getDrawableByName("skin_omnibox_https_warning"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case SECURITY_ERROR:
                mFaviconButton.setImageResource(R.drawable.skin_omnibox_https_invalid);
                try {
                    mFaviconButton.setImageDrawable(SkinManager.getInstance().getResourceManager().getDrawableByName("skin_omnibox_https_invalid"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case SECURE:
            // EV_SECURE and SECURE share the same valid-https icon.
            case EV_SECURE: {
                mFaviconButton.setImageResource(R.drawable.skin_omnibox_https_valid);
                try {
                    mFaviconButton.setImageDrawable(SkinManager.getInstance().getResourceManager().getDrawableByName("skin_omnibox_https_valid"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            default:
                break;
        }

        if (newSecurityLevel != SecurityLevel.NONE) {
            updateSecurityButton(true);
        }
    }

    /**
     * Acts only when deskId is the current tab's id. The page view's level must be 0 to 4, since
     * it indexes SecurityLevel.values() directly.
     */
    void updateFavicon(int deskId) {
        Tab currentDesk = getCurrentDesk();
        if (currentDesk != null) {
            if (deskId == currentDesk.getId()) {
                SecurityLevel currentSecurityLevel = SecurityLevel.values()[getSecurityLevel()];
                updateFaviconImage(currentSecurityLevel);
            }
        }
    }

    /**
     * Shows the icon only when requested and the field is unfocused, and remembers the request so
     * onUrlFocusChange can reapply it after focus leaves. It then relays out the toolbar view, so
     * mToolbar must be set.
     */
    private void updateSecurityButton(boolean showSecurityButton) {
        changeLocationBarIcon(showSecurityButton && !mUrlHasFocus);
        mFaviconButtonShown = showSecurityButton;
        mToolbar.getToolbarView().requestLayout();
    }

    private boolean isSecurityButtonShown() {
        return mFaviconButtonShown;
    }

    private void setSecurityIcon(Bitmap favIcon) {
        mFaviconButton.setImageBitmap(favIcon);
        mPrevIcon = favIcon;
    }

    /**
     * The delete button is shown only while the field has focus and holds at least one character.
     */
    private void updateDeleteButtonVisibility() {
        if (mUrlEditText.getText() != null) {
            int textLength = mUrlEditText.getText().length();
            boolean visibilityDeleteButton = textLength != 0;
            updateDeleteButton(mUrlEditText.hasFocus() && visibilityDeleteButton);
        }
    }

    /**
     * Owns the suggestion items, their adapter and the popup, and turns edits into debounced
     * AutocompleteManager requests. It applies the results to the list, the popup and the inline
     * completion in the field.
     */
    private class SuggestionProxy implements AutocompleteManager.OnSuggestionsReceivedListener {
        /**
         * The popup's dismiss listener hides and clears suggestions only while this is true.
         */
        private boolean mClearSuggestionsOnDismiss;
        private SuggestionsPopupWindow mSuggestionListPopup;
        /**
         * Pending debounced request; replaced on every edit and cancelled in onBeforeTextChanged
         * and hideSuggestions.
         */
        private Runnable mRequestSuggestions;
        /**
         * Pending prefetch of the top suggestion; a newer result removes the older one before
         * posting its own.
         */
        private Runnable mInstantTrigger;
        /**
         * The list handed to the adapter in init; edits here are followed by
         * notifySuggestionsChanged or notifyDataSetChanged.
         */
        private List<UrlInputAdapter.UrlInputPopupItem> mSuggestionItems;
        private UrlInputAdapter mSuggestionListAdapter;
        /**
         * Set by the autocomplete manager; with empty field text it decides whether the popup
         * footer is shown.
         */
        private boolean hasSearchSuggestions = false;

        @Override
        public void onSearchSuggestionsFind(boolean hasSearch) {
            hasSearchSuggestions = hasSearch;
        }

        /**
         * Applies a full result set. It reads the field text as the query, trims it to the typed
         * prefix when an inline completion is active, and updates the items in place when the
         * count matches or rebuilds them when it does not. Then it may start inline completion and
         * a prefetch, and shows the popup while the field has focus.
         */
        @Override
        public void onSuggestionsReceived(UrlInputSuggestion[] suggestions,
                                          String autocompleteSuffix) {
            // Results are dropped until the adapter and the popup exist; the popup is created on
            // the first setSuggestionsListVisibility.
            if (mUrlEditText == null || null == mSuggestionListPopup || mSuggestionListAdapter == null) {
                return;
            }
            String query;
            if (mUrlEditText.getText() != null) {
                query = mUrlEditText.getText().toString();
            } else {
                query = "";
            }
            boolean isEmpty = query.isEmpty();
            if (isEmpty && hasSearchSuggestions) {
                mSuggestionListPopup.setFooterVisible(View.VISIBLE);
            } else {
                mSuggestionListPopup.setFooterVisible(View.GONE);
            }
            // The list area is hidden only when there are no new suggestions and the list shows no
            // rows.
            if ((suggestions == null || suggestions.length == 0) && mSuggestionListPopup != null && mSuggestionListPopup.getListView() != null && mSuggestionListPopup.getListView().getCount() <= 0) {
                mSuggestionListPopup.setListViewVisible(View.GONE);
            } else {
                mSuggestionListPopup.setListViewVisible(View.VISIBLE);
            }

            // Matching uses only the typed part. With "google.com" and index 3, the query is
            // "goo". If the text is now shorter than the index, the index is reset, the caret goes
            // to the end and no suffix is applied.
            if (mAutocompleteIndex != -1) {
                if (query.length() >= mAutocompleteIndex) {
                    query = query.substring(0, mAutocompleteIndex);
                } else {
                    LogUtils.d(LOG_TAG, String.format("Invalid autocomplete index: %d, for url text: '%s'.", mAutocompleteIndex, query));
                    mAutocompleteIndex = -1;
                    mUrlEditText.setSelection(query.length());
                    autocompleteSuffix = "";
                }
            }

            boolean resetList = false;
            int requestLayout = 0;
            // Same count: each item is kept when it holds an equal suggestion and either already
            // matched this query or contains the query in neither its display text prefix nor its
            // URL. Any other item is replaced so it is matched against the new query, and one
            // replacement marks the list for a refresh. A different count rebuilds the list and
            // asks for a delayed invalidate.
            if (mSuggestionItems.size() == suggestions.length) {
                for (int i = 0; i < suggestions.length; i++) {
                    UrlInputAdapter.UrlInputPopupItem item = mSuggestionItems.get(i);
                    UrlInputSuggestion suggestion = item.getSuggestion();
                    if (suggestion.equals(suggestions[i])) {
                        if (item.getMatchedQuery().equals(query)
                                || (!suggestion.getDisplayText().startsWith(query)
                                && !(suggestion.getUrl().contains(query)))) {
                            continue;
                        } else {
                            mSuggestionItems.set(i, new UrlInputAdapter.UrlInputPopupItem(suggestions[i], query));
                        }
                    } else {
                        mSuggestionItems.set(i, new UrlInputAdapter.UrlInputPopupItem(suggestions[i], query));
                    }
                    resetList = true;
                }
            } else {
                clearSuggestions(false);
                for (int i = 0; i < suggestions.length; i++) {
                    mSuggestionItems.add(new UrlInputAdapter.UrlInputPopupItem(suggestions[i], query));
                }
                resetList = true;
                requestLayout = 1;
            }

            // An empty result clears the list, notifies the adapter and returns before the popup
            // is shown.
            if (mSuggestionItems.isEmpty()) {
                clearSuggestions(true);
                return;
            }

            // Inline completion runs only after an insertion, with a page view present and no
            // input-method composing span in progress. A non-empty suffix is appended after the
            // typed prefix and selected.
            if (!mLastUrlEditWasDelete) {
                if (getSunView() != null && shouldAutocomplete()) {
                    if (mInstantTrigger != null) {
                        removeCallbacks(mInstantTrigger);
                        mInstantTrigger = null;
                    }
                    final UrlInputSuggestion instantSuggestion = suggestions[0];
                    mInstantTrigger = new Runnable() {
                        @Override
                        public void run() {
                            mInstantTrigger = null;
                            conditionallyPrefetch(instantSuggestion);
                        }
                    };
                    postDelayed(mInstantTrigger,
                            OMNIBOX_SUGGESTION_START_DELAY_MS);
                    if (!"".equals(autocompleteSuffix)) {
                        mUrlEditText.setAutocompleteText(query, autocompleteSuffix);
                    }
                }
            }
            // Ensures the popup exists, refreshes the adapter only if an item changed, and shows
            // the popup only while the field is focused.
            initSuggestionList();
            if (resetList && mSuggestionListAdapter != null) {
                mSuggestionListAdapter.notifySuggestionsChanged();
            }
            if (mUrlEditText.hasFocus()) {
                setSuggestionsListVisibility(true);
                if (requestLayout == 1) {
                    mSuggestionListPopup.getListView()
                            .postInvalidateDelayed(OMNIBOX_POPUP_RESIZE_DELAY_MS);
                }
            }
        }

        /**
         * Merges extra results. While the popup shows, they are added only when the first one's
         * search text equals the current field text, which drops results for older text. While it
         * is hidden, they are handled as a full result with no inline suffix.
         */
        @Override
        public void onAppendSuggestions(UrlInputSuggestion[] suggestions) {
            if (mSuggestionListPopup != null && mSuggestionListPopup.isShowing()) {
                if ((suggestions == null || suggestions.length == 0) && mSuggestionListPopup.getListView().getCount() <= 0) {
                    mSuggestionListPopup.setListViewVisible(View.GONE);
                } else {
                    mSuggestionListPopup.setListViewVisible(View.VISIBLE);
                }
                if (mUrlEditText == null || mSuggestionListAdapter == null) {
                    return;
                }
                String query;
                if (mUrlEditText.getText() != null) {
                    query = mUrlEditText.getText().toString();
                } else {
                    query = "";
                }
                if (query.equals("") || query == null || suggestions == null || suggestions.length == 0
                        || !suggestions[0].getSearText().equals(query)) {
                    return;
                }
                // Deduplicates by display text against the current items, which include ones added
                // earlier in this loop, so repeats within the same batch are skipped too.
                for (UrlInputSuggestion suggestion : suggestions) {
                    String suggestionText = suggestion.getDisplayText();
                    boolean hasExist = false;
                    for (int j = 0; j < mSuggestionItems.size(); j++) {
                        if (mSuggestionItems.get(j).getSuggestion().getDisplayText().equals(suggestionText)) {
                            hasExist = true;
                        }
                    }
                    if (!hasExist) {
                        mSuggestionItems.add(new UrlInputAdapter.UrlInputPopupItem(suggestion, query));
                    }
                }
                mSuggestionListAdapter.notifySuggestionsChanged();
            } else {

                onSuggestionsReceived(suggestions, "");
            }
        }

        /**
         * Builds the popup once. It repositions the popup on every layout change of the root's
         * top_bar_layout while showing, sets the adapter and wires selection, refine, fill-in and
         * delete-history actions. It needs init to have created the adapter.
         */
        private void initSuggestionList() {
            if (mSuggestionListPopup != null) {
                return;
            }

            final OnLayoutChangeListener layoutListener = new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right,
                        int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (mSuggestionListPopup != null && mSuggestionListPopup.isShowing()) {
                        updateSuggestionPopupPosition();
                    }
                }
            };

            getRootView().findViewById(R.id.top_bar_layout).addOnLayoutChangeListener(layoutListener);

            mSuggestionListPopup = new SuggestionsPopupWindow(getContext());
            mSuggestionListPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (!mClearSuggestionsOnDismiss) {
                        return;
                    }

                    hideSuggestions();
                }
            });

            mSuggestionListPopup.setListSelector(null);
            // The popup uses adjust-resize, unlike the adjust-pan mode set on the activity window
            // when the field gains focus.
            mSuggestionListPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            updateSuggestionPopupPosition();
            mSuggestionListPopup.setAdapter(mSuggestionListAdapter);
            mSuggestionListAdapter.setSuggestionSelectionHandler(new UrlInputAdapter.UrlInputSuggestionSelectionHandler() {

                @Override
                public void onSelection(UrlInputSuggestion suggestion) {
                    AndroidTools.hideKeyboard(mUrlEditText);
                    hideSuggestions();
                    loadUrl(suggestion.getUrl(), suggestion.getTransition());
                    postStats(suggestion);
                }

                private void postStats(UrlInputSuggestion suggestion) {
                    try {
                        SearchEngines.getSearchEngine(getContext());
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onRefineSuggestion(UrlInputSuggestion suggestion) {

                    String refineText = suggestion.getUrl();
                    if (refineText == null || refineText.equals("")) {
                        refineText = suggestion.getDisplayText();
                    }
                    mUrlEditText.isRequestFocus = true;
                    mUrlEditText.setText(refineText);
                    mUrlEditText.isRequestFocus = true;
                    try {
                        if (mUrlEditText.getText() != null) {
                            Selection.setSelection(mUrlEditText.getText(), refineText.length());
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onSetUrlToSuggestion(UrlInputSuggestion suggestion) {
                    setUrlBarText(suggestion.getDisplayText(), false);
                    if (mUrlEditText.getText() != null) {
                        mUrlEditText.setSelection(mUrlEditText.getText().length());
                    }
                }
            });
            // Clearing history re-runs autocomplete for the current text so the popup drops the
            // removed entries.
            OnClickListener deleteListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mToolbar != null) {
                        mToolbar.clearSearchHistory();
                        if (mUrlEditText.getText() != null) {
                            mAutocomplete.start(mUrlEditText.getText().toString(), false);
                        }
                    }
                }
            };
            mSuggestionListPopup.setOnDeleteClickListener(deleteListener);
        }

        SuggestionsPopupWindow getSuggestionListPopup() {
            return mSuggestionListPopup;
        }

        /**
         * Acts only while the popup is showing: it calls show again, invalidates the rows and
         * gives the content view the edit text. Without a popup it logs a warning.
         */
        private void updateSuggestionPopupPosition() {
            SuggestionsPopupWindow popup = mSuggestionListPopup;
            if (popup == null) {
                LogUtils.w(LOG_TAG,
                        "Calling positionSuggestionView before creating the popup.");
                return;
            }
            if (popup.isShowing()) {
                popup.show();
                popup.invalidateSuggestionViews();
                popup.getContentView().setUrlBar(mUrlEditText);
            }
        }

        /**
         * Creates the popup if needed, sets footer and list visibility, then shows it anchored to
         * the toolbar view on a hidden-to-visible change or dismisses it on the reverse. A call
         * that does not change the state only refreshes the footer and list visibility. The field
         * text must not be null.
         */
        void setSuggestionsListVisibility(boolean visible) {
            initSuggestionList();
            if (mSuggestionListPopup != null) {
                boolean foot = mUrlEditText.getText().toString().isEmpty();
                if (foot && hasSearchSuggestions) {
                    mSuggestionListPopup.setFooterVisible(View.VISIBLE);
                } else {
                    mSuggestionListPopup.setFooterVisible(View.GONE);
                }
                if (mSuggestionListPopup == null) {
                    return;
                }
                if (mSuggestionListPopup.getListView() != null && mSuggestionListPopup.getListView().getCount() <= 0) {
                    mSuggestionListPopup.setListViewVisible(View.GONE);
                } else {
                    mSuggestionListPopup.setListViewVisible(View.VISIBLE);
                }
                boolean isVisibleCurrent = mSuggestionListPopup.isShowing();
                if (visible && !isVisibleCurrent) {
                    mSuggestionListPopup.setAnchorView(getSuggestionPopupAnchorView());
                    updateSuggestionPopupPosition();
                    mSuggestionListPopup.show();
                    mSuggestionListPopup.getListView().setDivider(null);
                } else if (!visible && isVisibleCurrent) {
                    if (mSuggestionListPopup.getPopupWindow() != null) {
                        mSuggestionListPopup.dismiss();
                    }
                }
            }
        }

        /**
         * With false only the list is emptied, so a caller that refills it can notify the adapter
         * once afterwards.
         */
        private void clearSuggestions(boolean clearPopupWindow) {
            if (mSuggestionItems != null) {
                mSuggestionItems.clear();
            }
            if (clearPopupWindow && mSuggestionListAdapter != null) {
                mSuggestionListAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Cancels the pending request, stops autocomplete, resets the inline index, hides the
         * popup and clears the items. Before onMainUiReady or after destroy the manager is null,
         * and only the cancel runs.
         */
        public void hideSuggestions() {
            removeCallbacks(mRequestSuggestions);
            if (mAutocomplete == null) {
                return;
            }
            mAutocomplete.stop(true);

            mAutocompleteIndex = -1;

            if (mSuggestionListPopup != null) {
                boolean visible = mSuggestionListPopup.isShowing();
                if (visible) {
                    if (mSuggestionListPopup.getPopupWindow() != null) {
                        setSuggestionsListVisibility(false);
                    }
                }
            }
            clearSuggestions(true);
        }

        public void onBeforeTextChanged() {
            if (mRequestSuggestions != null) {
                removeCallbacks(mRequestSuggestions);
                mRequestSuggestions = null;
            }
        }

        /**
         * Debounces requests by 30 ms, replacing any pending one, and ignores the loading
         * placeholder text. The runnable checks focus again when it fires, so text left behind by
         * a focus loss starts no request.
         */
        public void onAfterTextChanged(final String text) {
            // Outside touch mode, such as key navigation, any highlighted row is cleared since it
            // no longer matches the edited text.
            if (!isInTouchMode()) {
                if (mSuggestionListPopup != null) {
                    mSuggestionListPopup.clearListSelection();
                }
            }
            if (text.equals(getContext().getString(R.string.url_loading))) {
                return;
            }

            if (mRequestSuggestions != null) {
                removeCallbacks(mRequestSuggestions);
                mRequestSuggestions = null;
            }

            mRequestSuggestions = new Runnable() {
                @Override
                public void run() {
                    if (!text.equals(getContext().getString(R.string.url_loading))
                            && mUrlEditText != null && mUrlEditText.hasFocus()) {
                        clearSuggestions(true);
                        if (mAutocomplete != null) {
                            mAutocomplete.start(text, mLastUrlEditWasDelete);
                        }
                        mRequestSuggestions = null;
                    }
                }
            };
            postDelayed(mRequestSuggestions, OMNIBOX_SUGGESTION_START_DELAY_MS);
        }

        /**
         * Creates the item list and adapter; must run before initSuggestionList, which needs the
         * adapter.
         */
        public void init() {
            mSuggestionItems = new ArrayList<UrlInputAdapter.UrlInputPopupItem>();
            mSuggestionListAdapter = new UrlInputAdapter(getContext(), UrlInputView.this, mSuggestionItems);
        }

        public void destory() {
            mSuggestionListAdapter = null;
            if (mSuggestionListPopup != null && mSuggestionListPopup.isShowing()) {
                mSuggestionListPopup.dismiss();
            }
        }

        /**
         * Returns true after hiding the keyboard, so the back press stops there. It returns false
         * when the popup content already flags the keyboard as hidden or is taller than three
         * quarters of the display. On a 1920-pixel display that limit is 1920 / 4 * 3 = 1440 in
         * integer math.
         */
        public boolean hideKeyBoard() {
            boolean isShow = false;
            if (mSuggestionListPopup != null && mSuggestionListPopup.getContentView() != null) {
                isShow = mSuggestionListPopup.getContentView().isKeyboardHide;
                if (mSuggestionListPopup.getContentView().getMeasuredHeight() >
                        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() / 4 * 3) {
                    isShow = true;
                }
            }
            if (!isShow) {
                AndroidTools.hideKeyboard(mUrlEditText);
                if (mSuggestionListPopup != null && mSuggestionListPopup.getContentView() != null) {
                    mSuggestionListPopup.getContentView().isKeyboardHide = true;
                }
                mUrlEditText.isRequestFocus = true;
                return true;
            } else {
                return false;
            }
        }

        void invalidateSuggestionList() {
            if (getSuggestionListPopup() == null) {
                return;
            }
            if (getSuggestionListPopup().isShowing()) {
                getSuggestionListPopup().invalidateSuggestionViews();
            }
        }

    }

    private View getSuggestionPopupAnchorView() {
        return mToolbar.getToolbarView();
    }

    /**
     * Tears down the proxy, then destroys and drops the autocomplete manager; later
     * hideSuggestions calls return early.
     */
    public void destroy() {
        mSuggestionProxy.destory();
        if (mAutocomplete != null) {
            mAutocomplete.destroy();
            mAutocomplete = null;
        }
    }

    private void conditionallyPrefetch(UrlInputSuggestion currentSuggestion) {
    }

    /**
     * Starts a non-delete autocomplete request for the current text; needs the manager created in
     * onMainUiReady.
     */
    private void popupDefaultMenu() {
        if (mUrlEditText.getText() != null) {
            mAutocomplete.start(mUrlEditText.getText().toString(), false);
        }
    }

    /**
     * Any click first closes the search-engine popup. Delete clears the text without raising the
     * ignore flag, so the clear goes through normal edit handling. The favicon opens page info
     * unless the tab shows the home page or the field has focus. The QR button starts the scanner
     * through MainActivity.
     */
    @Override
    public void onClick(View v) {
        if (mToolbar != null) {
            mToolbar.closeSearchEngPop();
        }
        if (v == mDeleteButton) {
            setUrlBarTextForDel("", false);
            updateDeleteButtonVisibility();
        } else if (v == mFaviconButton) {
            Tab tab = getCurrentDesk();
            if (tab != null) {
                String url = tab.getUrl();
                if (PageTool.isHomePage(url != null ? url : "")) {
                    return;
                }
                if (mSecurityIconType != null && !mUrlHasFocus) {
                    if (null != mToolbar) {
                        ((MainActivity) mToolbar.getActivity()).getMainPresenter().showPageInfo(getCurrentDesk());
                    }
                }
            }
        } else if (v == mLocationbarIcon) {
        } else if (v == mQRcodeButton) {
            ((MainActivity) mToolbar.getActivity()).startZxingCapture();
        }
    }

    /**
     * BaseInputConnection reports -1 for both ends when no composing span exists, so this is true
     * unless the input method is composing, and then inline completion is skipped.
     */
    private boolean shouldAutocomplete() {
        Editable text = mUrlEditText.getText();
        return BaseInputConnection.getComposingSpanEnd(text) == BaseInputConnection.getComposingSpanStart(text);
    }

    /**
     * Hides the keyboard and suggestions, stops if no search engine is set, then gives focus to
     * the page view and posts the edit-cancel event when that view shows the home page. It loads
     * nothing itself.
     */
    void goButtonPressed() {
        AndroidTools.hideKeyboard(mUrlEditText);
        mSuggestionProxy.hideSuggestions();
        if (SearchEngines.getSearchEngine(getContext()) == null) {
            return;
        }
        if (getSunView() != null) {
            getSunView().requestFocus();
            if (getSunView().isHomePage()) {
                cancelUrlEdit();
            }
        }
    }

    /**
     * Posts an EvtHomePageEdit with state 36 on the default EventBus.
     */
    private void cancelUrlEdit() {
        EvtHomePageEdit sendEvent = new EvtHomePageEdit();
        sendEvent.setState(36);
        EventBus.getDefault().post(sendEvent);
    }

    /**
     * Back is handled in two steps: the first press only hides the keyboard. A later press hides
     * suggestions, clears the home-page flag, posts EvtHomeUrl and returns focus to the page view.
     */
    private void backKeyPressed() {
        if (mSuggestionProxy.hideKeyBoard()) {
            return;
        }
        mSuggestionProxy.hideSuggestions();
        if (mFromHomepage) {
            setFromHomepage(false);
        }
        EventBus.getDefault().post(new EvtHomeUrl());
        if (getSunView() != null) {
            getSunView().requestFocus();
        }
    }

    /**
     * Not calling super means the child views, including the edit text, do not restore their saved
     * state here.
     */
    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
    }

    /**
     * Syncs the field with the current tab unless the user is editing. No tab or the home page
     * gives empty text. A snapshot shows its base URL, or empty text while it loads without one.
     * Otherwise the tab URL is shown simplified, with the favicon prefixes recorded.
     */
    public void setUrlToPageUrl() {
        if (mUrlEditText.hasFocus())
        {
            return;
        }
        if (getCurrentDesk() == null) {
            setUrlBarText("", false);
            return;
        }
        String url = getCurrentDesk().getUrl().trim();

        if (PageTool.isHomePage(url)) {
            setUrlBarText("", false);
            return;
        }
        if (getCurrentDesk().isShowingSnapshot()) {
            String nUrl = getCurrentDesk().getBaseUrl();
            if (!TextUtils.isEmpty(nUrl)) {
                url = nUrl;
            } else {
                if (getCurrentDesk().isLoading()) {
                    setUrlBarText("", false);
                    return;
                }
            }
        }
        setUrlBarText(url, true);
    }

    /**
     * Raising the flag around setUrl keeps programmatic text from notifying listeners or
     * requesting suggestions; it is left false afterwards, which ends the initial ignoring state.
     */
    private void setUrlBarText(String url, boolean updateFavicon) {
        mIgnoreURLBarModification = true;
        mUrlEditText.setUrl(url, updateFavicon);
        mIgnoreURLBarModification = false;
    }

    /**
     * Leaves the ignore flag as it is, so the change is handled like a user edit when the flag is
     * false.
     */
    private void setUrlBarTextForDel(String url, boolean updateFavicon) {
        mUrlEditText.setUrl(url, updateFavicon);
    }

    public void setIgnoreURLBarModification(boolean ignore) {
        mIgnoreURLBarModification = ignore;
    }

    /**
     * Input from the field: history records the text passed in.
     */
    public void loadUrl(final String inputUrl, final int transition) {
        loadUrl(inputUrl, transition, true);
    }

    /**
     * Lets UrlHandler take the URL first. Otherwise it converts the text to a URL, reuses the home
     * page URL when the result is empty on the home page, stops autocomplete and loads into the
     * current tab unless MainPresenter handles it as an rtsp link. Without a tab it returns before
     * focusing the page view.
     */
    public void loadUrl(final String inputUrl, final int transition, boolean fromInput) {
        if (new UrlHandler(mToolbar.getActivity()).shouldOverrideUrlLoading(getSunView(), inputUrl)) {
            return;
        }

        String url = getUrlForSearchQuery(inputUrl, fromInput);
        if (url.isEmpty()) {
            if (getSunView() != null && PageTool.isHomePage(getSunView().getUrl())) {
                url = getSunView().getUrl();
            }
        }
        mAutocomplete.stop(true);

        final Tab deskView = getCurrentDesk();
        if (!url.isEmpty()) {
            if (deskView != null) {
                if (!MainPresenter.checkRtspScheme(mToolbar.getActivity(), url)) {
                    deskView.loadUrl(url, transition);
                }
            }else {
                return;
            }
        }
        ISunView sun = getSunView();
        if (sun != null) {
            sun.requestFocus();
        }
    }

    int getLoadProgress() {
        return mLoadProgress;
    }

    /**
     * The tab's simulator always gets the value. A jump from 0 straight to 100 and repeats are
     * ignored. Reaching 100 schedules a reset to 0 after 200 ms if still at 100, so 0, 40, 100
     * shows 40, then 100, then 0.
     */
    void setLoadProgress(int progress) {
        if (getCurrentDesk() != null) {
            getCurrentDesk().setSimulatorProg(progress);
        }
        if (mLoadProgress == 0 && progress == 100) {
            return;
        }

        if (progress == mLoadProgress) {
            return;
        }
        mLoadProgress = progress;
        if (progress == 100) {
            mUiHandler.postDelayed(new Runnable() {
                public void run() {
                    if (mLoadProgress != 100) {
                        return;
                    }
                    setLoadProgress(0);
                }
            }, 200);
        }
        final int mProgress = getLoadProgress() == 0 && progress == 100 ? 0 : progress;
        ToolbarView view = (ToolbarView) mToolbar.getToolbarView();
        view.setLoadProgress(mProgress);
    }

    void updateLoadProgress(int progress) {
        setLoadProgress(progress);
    }

    /**
     * Re-pushes the simulator's progress, or the stored one when there is no simulator, but only
     * below 100.
     */
    void setProgressValue() {
        if (sp != null) {
            int curProg = sp.getProgress();
            if (curProg < 100) {
                setLoadProgress(curProg);
            }
        } else {
            int progress = mLoadProgress;
            if (progress < 100) {
                setLoadProgress(mLoadProgress);
            }
        }
    }

    /**
     * Stops the simulator first so it cannot push a value after the reset to 0.
     */
    public void clearLoadProgressIndicator() {
        if (sp != null) {
            sp.cancel();
        }
        setLoadProgress(0);
    }

    void simulatePageLoadProgress() {
        if (sp == null) {
            sp = new SimulatorProgress(this);
        }
        sp.start();
    }

    void deskChange(int deskId, int progress, boolean isLoading) {
        if (sp == null) {
            sp = new SimulatorProgress(this);
        }
        sp.deskChange(deskId, progress, isLoading);
    }

    /**
     * Edit text of the address bar. It shows simplified URLs but copies full ones, keeps an inline
     * completion when the typed character matches it, sends back to backKeyPressed, shows this
     * bar's own long-press menu and restores text after rotation.
     */
    public static class UrlEditText extends FixedEditText {
        private UrlInputView mLocationBar;

        /**
         * Created in bootCompleted: a scroll turns off focusable-in-touch-mode so a drag does not
         * focus the field, and a down or the final up turns it back on.
         */
        private GestureDetector mScrollingGestureDetector;
        private boolean mFocused;
        /**
         * True only inside onTouchEvent while unfocused; isEnabled then reports false if the field
         * holds text.
         */
        private boolean mForceNotEnabled;
        private TextWatcher mLocationBarTextWatcher;
        private String mOriginalUrlLocation;
        private String mSimplifiedUrlLocation;
        /**
         * Coordinates of the last touch-down, used to place the long-press menu.
         */
        private int eventTmpX;
        private int eventTmpY;

        boolean isRequestFocusExtra = false;
        /**
         * Last orientation seen in onMeasure; a different one triggers the delayed text restore.
         */
        int mOrientation = Configuration.ORIENTATION_UNDEFINED;
        /**
         * Wraps the platform input connection. A one-character commit that equals the first
         * character of a selected completion suffix moves the selection start by one instead of
         * replacing the text. For "google.com" with "gle.com" selected from index 3, typing "g"
         * selects 4 to 10.
         */
        InputConnectionWrapper mInputConnection = new InputConnectionWrapper(
                null, true) {
            private char[] mTempSelectionChar = new char[1];

            @Override
            public boolean commitText(CharSequence text, int newCursorPosition) {
                try {
                    final Editable content = getEditableText();
                    if (content == null) {
                        return super.commitText(text, newCursorPosition);
                    }
                    int start = Selection.getSelectionStart(content);
                    int end = Selection.getSelectionEnd(content);
                    if (newCursorPosition == 1 && start > 0 && start != end
                            && end >= content.length()) {
                        if (mLocationBar.mAutocompleteIndex == start
                                && text.length() == 1) {
                            final int nStart = start + 1;
                            content.getChars(start, nStart, mTempSelectionChar,
                                    0);
                            if (mTempSelectionChar[0] == text.charAt(0)) {
                                if (mLocationBarTextWatcher != null) {
                                    mLocationBarTextWatcher.beforeTextChanged(
                                            content, 0, 0, 0);
                                }
                                // The watcher is called by hand because no text changes. The index
                                // is set only after afterTextChanged, which resets it to -1.
                                UrlEditText.this.setSelection(nStart, end);
                                if (mLocationBarTextWatcher != null) {
                                    mLocationBarTextWatcher
                                            .afterTextChanged(content);
                                }
                                mLocationBar.mAutocompleteIndex = nStart;
                                return true;
                            }
                        }
                    }
                    return super.commitText(text, newCursorPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        };
        /**
         * Text length recorded by beforeTextChanged, used by checkLength to find the inserted
         * count.
         */
        private int mBeforeLen = 0;

        /**
         * Set before programmatic text changes and cleared by the overridden setText; after
         * rotation, true means mUrlText is put back.
         */
        private boolean isRequestFocus = false;
        private String mUrlText = "";

        public UrlEditText(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        private static String getUrlContentsPrePath(String url, String host) {
            String contents = url;
            int hostIndex = url.indexOf(host);
            if (hostIndex >= 0) {
                int pathIndex = url.indexOf('/', hostIndex);
                if (pathIndex > 0) {
                    contents = url.substring(0, pathIndex);
                }
            }
            return contents;
        }

        @Override
        public boolean isEnabled() {
            // Reports disabled only while a touch reaches an unfocused field that holds text.
            return !((!super.getText().toString().equals("")) && mForceNotEnabled) && super.isEnabled();
        }

        @Override
        protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
            mFocused = focused;
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The flag covers just this touch event and is cleared once the event is handled.
            if (!mFocused) {
                mForceNotEnabled = true;
            }
            boolean handled = onTouchEvent1(event);
            mForceNotEnabled = false;
            return handled;
        }

        @Override
        public Parcelable onSaveInstanceState() {
            if (mLocationBar != null) {
                // Dismisses this bar's long-press menu before the state is saved.
                mLocationBar.dissPopupClipboardWindow();
            }
            return super.onSaveInstanceState();
        }

        /**
         * Calls the superclass long click, which bypasses this class's performLongClick override
         * and its custom menu.
         */
        void Select() {
            super.performLongClick();
        }

        private void bootCompleted() {
            mScrollingGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    setFocusableInTouchMode(true);
                    return super.onDown(e);
                }

                @Override
                public boolean onScroll(MotionEvent motionEvent,
                        MotionEvent motionEvent1, float v, float v1) {
                    setFocusableInTouchMode(false);
                    return super.onScroll(motionEvent, motionEvent1, v, v1);
                }
            });
        }

        /**
         * Backward focus moves to the current page view; on any exception no view is returned, so
         * focus stays.
         */
        @Override
        public View focusSearch(int direction) {
			try {
				if (direction == View.FOCUS_BACKWARD
						&& mLocationBar.mToolbar.getCurrentSunView() != null) {
					return (View) mLocationBar.mToolbar.getCurrentSunView();
		        }
				return super.focusSearch(direction);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
        }

        /**
         * Runs before the input method sees the key. Back key-down starts tracking; a tracked,
         * uncancelled key-up calls backKeyPressed and is consumed.
         */
        @Override
        public boolean onKeyPreIme(int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    getKeyDispatcherState().startTracking(event, this);
                    return true;
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    getKeyDispatcherState().handleUpEvent(event);
                    if (event.isTracking() && !event.isCanceled()) {
                        mLocationBar.backKeyPressed();
                        return true;
                    }
                }
            }
            return super.onKeyPreIme(keyCode, event);
        }

        /**
         * Before bootCompleted there is no detector and touches get plain handling. On key-up
         * focusability is restored, and the event is consumed while the long-press menu is open.
         * On down the position is stored and the engine popup closed.
         */
        private boolean onTouchEvent1(MotionEvent event) {
            try {
                if (mScrollingGestureDetector == null) {
                    return super.onTouchEvent(event);
                }
                mScrollingGestureDetector.onTouchEvent(event);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!isFocusableInTouchMode()) {
                        setFocusableInTouchMode(true);
                    }
                    if (mLocationBar != null && mLocationBar.mPopMenuMgr != null && mLocationBar.mPopMenuMgr.isPopWindowShowing()) {
                        return true;
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    eventTmpX = (int) event.getX();
                    eventTmpY = (int) event.getY();
                    if (mLocationBar != null && mLocationBar.mToolbar != null) {
                        mLocationBar.mToolbar.closeSearchEngPop();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return super.onTouchEvent(event);
        }

        /**
         * An already focused field returns true. Otherwise a current tab is required, or focus is
         * refused. The field is set to the tab URL, or empty on the home page, and all text is
         * selected before focusing, so typing replaces it.
         */
        @Override
        public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
            boolean ret = false;
            if (super.hasFocus()) {
                ret = true;
            } else {
                Tab currentTab = mLocationBar.getCurrentDesk();
                if (currentTab == null) {
                    return ret;
                }
                String url;
                url = currentTab.isHomePage() ? "" : currentTab.getUrl();
                if (!getText().toString().equals(url)) {
                    isRequestFocus = true;
                    isRequestFocusExtra = true;
                    ret = setUrl(url, !url.equals(""));
                }

                selectAll();
                ret = super.requestFocus(direction, previouslyFocusedRect);
            }
            return ret;
        }

        void setLocationBar(UrlInputView locationBar) {
            mLocationBar = locationBar;
        }

        @Override
        public boolean onTextContextMenuItem(int id) {
            if (mOriginalUrlLocation == null || mSimplifiedUrlLocation == null) {
                return super.onTextContextMenuItem(id);
            }
            int selStart = getSelectionStart();
            String oldData = getText().toString();
            boolean r = super.onTextContextMenuItem(id);
            if (selStart == 0 && (id == android.R.id.cut || id == android.R.id.copy)) {
                String data = !oldData.startsWith(mSimplifiedUrlLocation) ? oldData : mOriginalUrlLocation + oldData.substring(mSimplifiedUrlLocation.length());
                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText(null, data));
            }
            return r;
        }



        /**
         * An unfocused field consumes the long press without a menu; a focused one shows this
         * bar's menu at the last touch-down point, with a selection flag that means the field is
         * not empty.
         */
        @Override
        public boolean performLongClick() {
            boolean hasFocus = isFocused();
            if (!hasFocus) {
                return true;
            }
            return mLocationBar.performLongClickShowMenu((length() <= 0 ? false : true), eventTmpX, eventTmpY);
        }



        /**
         * With updateLastUrl the field shows simplifyUrlForDisplay without the www removal and
         * records both prefixes; otherwise, or when parsing fails, the prefixes are cleared. An
         * unfocused field is scrolled to the host end. Returns true when the editable before
         * setText differs from the one after it.
         */
        public boolean setUrl(String url, boolean updateLastUrl) {
            String newUrl = url;
            if (updateLastUrl) {
                String simplifiedUrl = simplifyUrlForDisplay(url, false);
                try {
                    URL oldURL = new URL(url);
                    mSimplifiedUrlLocation = getUrlContentsPrePath(simplifiedUrl, oldURL.getHost());
                    mOriginalUrlLocation = getUrlContentsPrePath(url, oldURL.getHost());
                } catch (MalformedURLException e) {
                    mOriginalUrlLocation = null;
                    mSimplifiedUrlLocation = null;
                }
                newUrl = simplifiedUrl;
            } else {
                mOriginalUrlLocation = null;
                mSimplifiedUrlLocation = null;
            }
            final Editable oldEditable = getEditableText();
            setText(newUrl);
            if (!isFocused()) {
                scrollToTLD();
            }
            return !TextUtils.equals(oldEditable, getEditableText());
        }

        /**
         * Sets the index to the typed length, returns if the text already equals prefix plus
         * suffix, and otherwise appends the suffix with edit handling muted. The appended part is
         * selected, so the next keystroke replaces it.
         */
        void setAutocompleteText(String userText, String autocompleteText) {
            mLocationBar.mAutocompleteIndex = userText.length();

            String oldtext = getText().toString();
            String newtext = userText + autocompleteText;
            boolean eq = TextUtils.equals(oldtext, newtext);

            if (eq) {
                return;
            }
            mLocationBar.mIgnoreURLBarModification = true;
            append(autocompleteText);
            setSelection(mLocationBar.mAutocompleteIndex, getText().length());
            mLocationBar.mIgnoreURLBarModification = false;
        }

        private void scrollToTLD() {
            Editable text = getText();

            if (text == null) {
                return;
            }

            int length = text.length();
            if (length < 1) {
                return;
            }
            String url = text.toString();
            URL javaUrl;
            try {
                javaUrl = new URL(url);
            } catch (MalformedURLException e) {
                return;
            }
            String host = javaUrl.getHost();
            if (host == null || host.isEmpty()) {
                return;
            }
            int startHost = url.indexOf(host);
            setSelection(startHost + host.length());
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            int orientation = getResources().getConfiguration().orientation;
            // The flag is captured now because setText in the delayed runnable clears it, and
            // keepRequestFocused restores the captured value afterwards.
            final boolean tempFocuseRequested = isRequestFocus;
            if (orientation != mOrientation) {
                mOrientation = orientation;
                postDelayed(new Runnable() {
                    public void run() {
                        if (tempFocuseRequested) {
                            setText(mUrlText, null);
                        } else if (mLocationBar != null && mLocationBar.mUrlEditText != null) {
                            mLocationBar.mToolbar.setUrlBarState();
                        }
                        keepRequestFocused(tempFocuseRequested);
                    }
                }, 200);
            }
        }

        private void keepRequestFocused(boolean originalState) {
            isRequestFocus = originalState;
        }

        /**
         * Null is ignored. The text is always mirrored into mUrlText, the error title is shown as
         * the network error title, and the request flag is cleared. Text equal to the current
         * content skips super.setText, which leaves the selection and watchers untouched.
         */
        @Override
        public void setText(CharSequence text, TextView.BufferType type) {
            if (text == null) {
                return;
            }

            mUrlText = text.toString();

            if (mLocationBar != null && text.toString().equals(mLocationBar.getContext().getString(R.string.error_title))) {
                text = mLocationBar.getContext().getString(R.string.net_error_title);
            }
            if (isRequestFocus) {
                isRequestFocus = false;
            }

            if (TextUtils.equals(getEditableText(), text)) {
                return;
            }
            super.setText(text, type);
        }

        /**
         * Returns null when the platform gives no connection; otherwise the wrapper becomes the
         * connection, with the platform one as its target.
         */
        @Override
        public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
            InputConnection connection = super.onCreateInputConnection(outAttrs);
            if (connection == null) {
                return null;
            }
            mInputConnection.setTarget(connection);
            return mInputConnection;
        }
    }

    /**
     * The list is created on first use; adding the same listener twice gives two calls per change.
     */
    public void addTextChangeListener(TextChangeListener listener) {
        if (mTextChangeListeners == null) {
            mTextChangeListeners = new ArrayList<TextChangeListener>();
        }
        mTextChangeListeners.add(listener);
    }

    /**
     * Needs a prior add, since the list is null while empty; removing the last listener sets it to
     * null again.
     */
    public void removeTextChangeListener(TextChangeListener listener) {
        mTextChangeListeners.remove(listener);
        if (mTextChangeListeners.isEmpty()) {
            mTextChangeListeners = null;
        }
    }

    private void notifyTextChanged(String url) {
        if (mTextChangeListeners == null) {
            return;
        }
        int i = 0;
        // The null check runs on every pass, so a listener that removes the last entry ends the
        // loop rather than reading a null list.
        while (mTextChangeListeners != null && i < mTextChangeListeners.size()) {
            mTextChangeListeners.get(i).onUrlTextChanged(url);
            i++;
        }
    }

    /**
     * Without a page view the level is 0, which updateFavicon maps to NONE.
     */
    private int getSecurityLevel() {
        if (getSunView() == null) {
            return 0;
        }
        return getSunView().getSecurityLevel();
    }

    protected Tab getCurrentDesk() {
        if (mToolbar == null) {
            return null;
        }
        return mToolbar.getCurrentDesk();
    }

    protected ISunView getSunView() {
        if (mToolbar == null) {
            return null;
        }
        return mToolbar.getCurrentSunView();
    }

    public SimulatorProgress getLoadProgressSimulator() {
        return sp;
    }

    /**
     * Created on the first long press and reused; UrlEditText checks it to swallow touch-ups while
     * its menu is open.
     */
    private PopMenuMgr mPopMenuMgr = null;

    /**
     * Chooses among three menus: text with a clip, text without one, and an empty field with a
     * clip. An empty field with nothing to paste shows no menu, but the long press is still
     * consumed.
     */
    private boolean performLongClickShowMenu(boolean hadSelected, int x, int y) {
        String[] menuStr;

        if (mPopMenuMgr == null) {
            mPopMenuMgr = new PopMenuMgr(getContext());
        }

        boolean canPaste = canPaste();

        if (hadSelected) {
            if (canPaste) {
                menuStr = getResources().getStringArray(R.array.ct_menu_urlbar_popup);
                mPopMenuMgr.popMenuPickUrlBar(this, x, y, menuStr);
            } else {
                menuStr = getResources().getStringArray(R.array.ct_menu_urlbar_popup_nopaste);
                mPopMenuMgr.popMenuPickUrlBar(this, x, y, menuStr);
            }
        } else {
            if (!canPaste) {
                return true;
            }
            menuStr = getResources().getStringArray(R.array.ct_menu_urlbar_popup_noselect);
            mPopMenuMgr.popMenuPickUrlBar(this, x, y, menuStr);
        }
        mPopMenuMgr.getPopMenuView().setMenuPickListener(this);
        return true;
    }

    /**
     * Counts the primary clip as pasteable when it has any item, whatever its content.
     */
    private boolean canPaste() {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        final ClipData clip = clipboard.getPrimaryClip();
        if (clip == null) {
            return false;
        }
        return clip.getItemCount() > 0;
    }

    @Override
    public void onPopItemClick(int position, String item) {
        if (mPopMenuMgr != null) {
            mPopMenuMgr.disMissPopWindow();
        }
        if (item.equals(getResourceName(R.string.ct_menu_clip_paste))) {
            clipPaste();
        } else if (item.equals(getResourceName(R.string.ct_menu_clip_paste_enter))) {
            clipPasteAndSearch();
        } else if (item.equals(getResourceName(R.string.ct_menu_clip_select))) {
            mUrlEditText.Select();
        } else if (item.equals(getResourceName(R.string.ct_menu_clip_copy_all))) {
            clipCopyAll();
        }
    }

    /**
     * Orders and clamps the selection so start is at most end and neither is negative. A reversed
     * selection of 8 to 3 becomes 3 to 8, which is then replaced by the clipboard text.
     */
    private void clipPaste() {
        int selStart = mUrlEditText.getSelectionStart();
        int selEnd = mUrlEditText.getSelectionEnd();
        selStart = Math.max(0, Math.min(selStart, selEnd));
        selEnd = Math.max(0, Math.max(selStart, selEnd));
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        CharSequence paste = clipboard.getText();
        boolean hasText = paste != null;
        boolean hasEditText = mUrlEditText.getText() != null;
        if (hasText & hasEditText) {
            Selection.setSelection(mUrlEditText.getText(), selEnd);
            mUrlEditText.getText().replace(selStart, selEnd, paste);
            mUrlEditText.isRequestFocus = true;
        }
    }

    /**
     * Copies the whole field text, not just the selection, and does nothing for an empty field.
     */
    private void clipCopyAll() {
        String query;
        if (mUrlEditText.getText() != null) {
            query = mUrlEditText.getText().toString();
        } else {
            query = "";
        }
        if (TextUtils.isEmpty(query)) {
            return;
        }
        setPrimaryClip(ClipData.newPlainText(null, query));
        Toast.makeText(mContext, R.string.clip_copy_all_success, Toast.LENGTH_SHORT).show();
    }

    private void setPrimaryClip(ClipData clip) {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Replaces the whole field text with the clipboard text, then, if the field is not empty,
     * hides the keyboard and suggestions and loads it with transition 1.
     */
    private void clipPasteAndSearch() {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        CharSequence paste = clipboard.getText();
        if (paste != null & mUrlEditText.getText() != null) {
            Selection.setSelection(mUrlEditText.getText(), 0);
            mUrlEditText.setText(paste);
        }
        if (mUrlEditText.getText() != null) {
            String query = mUrlEditText.getText().toString();
            if (query != null & !query.isEmpty()) {
                goButtonPressed();
                loadUrl(query, 1);
            }
        }
    }

    private void dissPopupClipboardWindow() {
        if (mPopMenuMgr != null) {
            mPopMenuMgr.disMissPopWindow();
        }
    }

    /**
     * Returns the localized string for the id, which onPopItemClick compares with the menu labels.
     */
    private String getResourceName(int rid) {
        return getResources().getString(rid);
    }
}
