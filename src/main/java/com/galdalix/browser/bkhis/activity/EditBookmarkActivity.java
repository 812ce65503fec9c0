/*
 * Screen that either adds a new bookmark or edits an existing one, chosen by the edit flag extra
 * in the launching intent. onCreate fills the title, URL and folder fields from the intent or from
 * the stored bookmark, and a shared text watcher enables the title-bar OK view once the user
 * types. Pressing OK runs save(), which validates and normalizes the input, checks for a stored
 * bookmark with the same URL, then writes through DataController and posts an EvtBookMark with
 * state 1401. The folder button opens BookmarkDirActivity for a result, and folder changes also
 * arrive through the EventBus subscription registered in onCreate and removed in onDestroy.
 */
package com.galdalix.browser.bkhis.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdalix.browser.activity.BaseActivity;
import com.galdalix.browser.bkhis.fragment.FragmentsUtils;
import com.galdalix.browser.db.DataController;
import com.galdalix.browser.db.DataControllerUtils;
import com.galdalix.browser.db.entity.BookmarkEntity;
import com.galdalix.browser.evt.EvtBookMark;
import com.galdalix.browser.utils.BrowserHelper;
import com.galdalix.browser.utils.ReflectTool;
import com.galdalix.browser.utils.URLtool;
import com.galdalix.browser.view.cusdlg.CustomAlertDialog;
import com.solverio.search.R;

import java.net.URI;
import java.net.URISyntaxException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditBookmarkActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the folder picker started from onClick and matched in onActivityResult.
     */
    public static final int DIRECTORY_OPTION = 10;
    /**
     * Keys read from the launching intent, the edit bundle and the folder picker result; FOLDERID
     * and FOLDERNAME are read from the result of BookmarkDirActivity.
     */
    public static final String EDIT_BOOKMARK_EXTRA_TITLE = "title";
    public static final String EDIT_BOOKMARK_EXTRA_URL = "url";
    public static final String EDIT_BOOKMARK_EXTRA_TOUCH_ICON_URL = "touch_icon_url";
    public static final String EDIT_BOOKMARK_EXTRA_PARENT = "parent";
    public static final String EDIT_BOOKMARK_EXTRA_EDIT_ID = "id";
    public static final String EDIT_BOOKMARK_EXTRA_EDIT_FLAG = "edit_bookmark";
    public static final String EDIT_BOOKMARK_EXTRA_FOLDERID = "folderid";
    public static final String EDIT_BOOKMARK_EXTRA_FOLDERNAME = "foldername";
    public static final String EDIT_BOOKMARK_EXTRA_IS_FOLDER = "is_folder";
    public static final String EDIT_BOOKMARK_EXTRA_FINISHDELAYED = "needDelayFinish";
    public static final String EDIT_BOOKMARK_EXTRA_EDIT_BUNDLE = "bookmark";
    /**
     * Chooses between the same-name and same-URL messages in alertDuplicated; it starts false.
     */
    private boolean mTitleDuplicated = false;
    /**
     * Title-bar view that acts as OK; enableRightView switches whether it accepts clicks.
     */
    TextView rightView;
    /**
     * Id of a stored bookmark that already has the URL being saved, set by filterUrl; while it is
     * positive in add mode, save() overwrites that bookmark instead of adding one. -1 means none.
     */
    private long mOverrideId = -1;
    /**
     * Id of the bookmark being edited, read from the edit bundle; -1 when the bundle has no id.
     */
    private long mEditId = -1;
    /**
     * Starting values that checkInputChanged compares against to tell whether an edit changed
     * anything.
     */
    private String mOriginalUrl;
    private String mOriginalTitle;
    private long mOriginalParent;
    /**
     * Folder the bookmark will be saved into; 1 is the root folder. Being static, its value is
     * shared by all instances of this activity and outlives each one.
     */
    private static long mCurrentParent;
    private EditText mBookmarkTitle;
    private EditText mBookmarkUrl;
    private Button mOkButton;
    private Button mCancelButton;
    private Button mFolder;
    private TextView titleView;
    /**
     * Whether finishDelayed waits before finishing; taken from the intent and true when the extra
     * is missing.
     */
    private boolean mNeedDelayFinish = false;
    /**
     * True when editing a stored bookmark rather than adding one.
     */
    private boolean mEditFlag = false;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mBookmarkTitle, InputMethodManager.SHOW_FORCED);
            }
        }, 100);

        // onCreate sets the URL text after the watcher is attached, so that call already ran
        // enableRightView(true); this turns OK off again so it only comes on after a user edit.
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                enableRightView(false);

            }
        },10);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvtBookMark(EvtBookMark eventBookMark) {
        if (eventBookMark.getState() == 1401) {
            mCurrentParent = eventBookMark.getId();
            String title = getBookmarkTitle(mCurrentParent);
            mFolder.setText(title);
        }
    }

    /**
     * Enables or disables the OK view and colors it to match: a fixed faded color when off, the
     * skin title color when on.
     */
    private void enableRightView(boolean EnableRight){

        if(!EnableRight){
            rightView.setEnabled(false);
            rightView.setTextColor(0x3c7f7f7f);
        }else{
            rightView.setEnabled(true);
            int rightViewColor = getResources().getColor(R.color.skin_set_title_color);
            rightView.setTextColor(rightViewColor);
        }

    }
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_compose_bookmarks);

        titleView = (TextView) findViewById(R.id.titlebar_title);
        titleView.setText(R.string.add_new_bookmark);
        ImageView back_icon = (ImageView)findViewById(R.id.action_back_icon);
        back_icon.setVisibility(View.GONE);
        TextView cancelView = (TextView)findViewById(R.id.action_back_title);
        cancelView.setText(R.string.cancel);
        rightView = (TextView)findViewById(R.id.titlebar_right);
        rightView.setText(R.string.ok);
        cancelView.setVisibility(View.VISIBLE);
        rightView.setVisibility(View.VISIBLE);
        cancelView.setOnClickListener(this);
        rightView.setOnClickListener(this);

        initializeUI();

        // onEvtBookMark receives events only between this registration and the unregister call in
        // onDestroy.
        EventBus.getDefault().register(this);

        try {
            Intent intent = getIntent();
            if (intent != null) {
                mEditFlag = intent.getBooleanExtra(EDIT_BOOKMARK_EXTRA_EDIT_FLAG, false);
                if (mEditFlag) {
                    Bundle b = intent.getBundleExtra(EDIT_BOOKMARK_EXTRA_EDIT_BUNDLE);
                    if (b != null) {
                        mEditId = b.getLong(EDIT_BOOKMARK_EXTRA_EDIT_ID, -1);
                        BookmarkEntity bookmarkEntity = DataController.getInstance().getBookmarkById(this, mEditId);
                        if (bookmarkEntity != null) {
                            mOriginalUrl = bookmarkEntity.mUrl;
                            mOriginalTitle = bookmarkEntity.mTitle;
                            // Both parents start equal, so checkInputChanged reports a folder
                            // change only once mCurrentParent is changed later.
                            mCurrentParent = bookmarkEntity.mParent;
                            mOriginalParent = mCurrentParent;
                        }
                        titleView.setText(R.string.ct_menu_edit_bookmark);
                    }
                } else {
                    mOriginalTitle = intent.getStringExtra(EDIT_BOOKMARK_EXTRA_TITLE);
                    mOriginalUrl = intent.getStringExtra(EDIT_BOOKMARK_EXTRA_URL);
                    mCurrentParent = intent.getLongExtra(EDIT_BOOKMARK_EXTRA_PARENT, 1);
                    mOriginalParent = mCurrentParent;
                }
                mNeedDelayFinish = intent.getBooleanExtra(EDIT_BOOKMARK_EXTRA_FINISHDELAYED, true);
            }
            // The caret goes to the end of the prefilled title, or to position 0 when there is
            // none.
            mBookmarkTitle.setText(mOriginalTitle);
            if (TextUtils.isEmpty(mOriginalTitle)) {
                mBookmarkTitle.setSelection(0);
            } else {
                mBookmarkTitle.setSelection(mOriginalTitle.length());
            }
            // One watcher serves both fields: any change to either text enables OK.
            TextWatcher tw = new TextWatcher(){
                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    enableRightView(true);
                }
                @Override
                public void afterTextChanged(Editable s) {
                }
            };
            mBookmarkTitle.addTextChangedListener(tw);
            mBookmarkUrl.addTextChangedListener(tw);
           mBookmarkUrl.setText(mOriginalUrl);
            // The folder label uses the starting parent; getBookmarkTitle maps 1 to the root
            // folder name.
            String folder = getBookmarkTitle(mOriginalParent);
            mFolder.setText(folder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the form widgets. The layout's own save and cancel buttons are hidden, so the
     * title-bar views act as OK and Cancel, though both buttons stay wired to onClick.
     */
    private void initializeUI() {
        mBookmarkTitle = (EditText) findViewById(R.id.url_title);
        mBookmarkUrl = (EditText) findViewById(R.id.compose_address);
        mFolder = (Button) findViewById(R.id.folder);
        mFolder.setOnClickListener(this);
        mOkButton = (Button) findViewById(R.id.save);
        mOkButton.setOnClickListener(this);
        mOkButton.setVisibility(View.GONE);
        mCancelButton = (Button) findViewById(R.id.cancel);
        mCancelButton.setOnClickListener(this);
        mCancelButton.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a successful result from the folder picker is handled. The picked name is shown,
        // and OK is enabled only if the folder id differs, e.g. picking folder 5 while already in
        // 5 leaves OK as it was.
        if (requestCode == DIRECTORY_OPTION && resultCode == RESULT_OK) {
            setVisible(true);
            if (intent == null) {
                return;
            }
            Bundle b = intent.getExtras();
            if (b != null) {
                mFolder.setText(b.getString(EDIT_BOOKMARK_EXTRA_FOLDERNAME));
                // A missing folder id falls back to the root folder 1.
                long parent = b.getLong(EDIT_BOOKMARK_EXTRA_FOLDERID, 1);
                if(mCurrentParent!=parent){
                    mCurrentParent = parent;
                    enableRightView(true);
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        // mOverrideId is cleared before saving so a direct OK press never overwrites; only the
        // duplicate dialog's confirm path, which calls save() directly, keeps the id filterUrl
        // just set.
        if (v == mOkButton || v.getId() == R.id.titlebar_right) {
            hideInput();
            mOverrideId = -1;
            if (save()) {
                notifyBookmarksChanged();
                setResult(RESULT_OK);
                finishDelayed();
            }
        } else if (v == mCancelButton || v.getId() == R.id.action_back_title) {
            hideInput();
            finishDelayed();
        } else if (v == mFolder) {
            // Counts subfolders under the root 1; a count of zero or more opens the picker on the
            // current folder, a negative count opens the add-folder flow instead.
            long count = DataController.getInstance().getSubFolderCount(this, 1L);
            if (count >= 0) {
                hideInput();
                Intent intent = new Intent(this, BookmarkDirActivity.class);
                intent.putExtra("current_dir", mCurrentParent);
                startActivityForResult(intent, DIRECTORY_OPTION);
            } else {
                try {
                    FragmentsUtils.addFolder(this, null, true, 1L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        setResult(RESULT_OK);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Finishes now, or after 50 ms when mNeedDelayFinish is set.
     */
    private void finishDelayed() {
        if (mNeedDelayFinish) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    finish();
                }
            }, 50);
        } else {
            finish();
        }
    }

    private void hideInput() {
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mBookmarkTitle.getWindowToken(), 0);
    }

    private boolean judgeInputValid(String title, String url) {
        boolean emptyTitle = (title.length() == 0);
        boolean emptyUrl = (url.equals("http://") || url.trim().length() == 0);
        Resources res = getResources();
        if (emptyTitle || emptyUrl) {
            if (emptyTitle) {
                mBookmarkTitle.setError(res.getText(R.string.bookmark_needs_title));
                invokeMethodByReflect(mBookmarkTitle,"showError");
            }
            if (emptyUrl) {
                mBookmarkUrl.setError(res.getText(R.string.bookmark_needs_url));
                invokeMethodByReflect(mBookmarkUrl,"showError");
            }
            return false;
        }
        return true;
    }

    /**
     * Returns true when the URL may be saved. URLs starting with "javascript:" in any letter case
     * skip the checks. Others must parse as a URI; a URI with a scheme must also pass
     * urlHasAcceptableScheme, while one without a scheme passes. A parse failure shows the
     * not-valid error.
     */
    private boolean checkUrlIllegal(String url) {
        String scheme;
        try {
            if (!url.toLowerCase().startsWith("javascript:")) {
                URI uri = new URI(url);
                scheme = uri.getScheme();
                if (!DataControllerUtils.urlHasAcceptableScheme(url) && scheme != null) {
                    mBookmarkUrl.setError(getResources().
                            getText(R.string.bookmark_cannot_save_url));
                    invokeMethodByReflect(mBookmarkUrl,"showError");
                    return false;
                }
            }
        } catch (URISyntaxException e) {
            mBookmarkUrl.setError(getResources().getText(R.string.bookmark_url_not_valid));
            invokeMethodByReflect(mBookmarkUrl,"showError");
            return false;
        }
        return true;
    }

    /**
     * True if title, URL or folder differs from the starting values; a null original title or URL
     * always counts as changed.
     */
    private boolean checkInputChanged(String title, String url, long parent) {
        return !title.equals(mOriginalTitle) || !url.equals(mOriginalUrl) ||
                parent != mOriginalParent;
    }

    /**
     * Looks up a stored bookmark with this URL and records its id in mOverrideId. Returns true for
     * a duplicate, except when the match is the bookmark being edited, so keeping the same URL
     * while editing is allowed.
     */
    private boolean filterUrl(String url) {
        BookmarkEntity eb = DataController.getInstance().getBookmarkByUrl(this, url);
        if (eb != null) {
            mOverrideId = eb.mId;
            if (mEditFlag && eb.mId == mEditId) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Shows the duplicate warning docked at the bottom of the screen at full width. With b true
     * (add mode) OK calls save() again, and since mOverrideId still holds the matching id, that
     * call updates the stored bookmark; Cancel just closes. With b false (edit mode) the dialog
     * only informs.
     */
    private void alertDuplicated(boolean b) {
        AlertDialog.Builder builder;
        int resId;
        if (!b) {
            if (mTitleDuplicated) {
                resId = R.string.same_name_warning_edit;
            } else {
                resId = R.string.same_url_warning_edit;
            }
        } else {
            if (mTitleDuplicated) {
                resId = R.string.same_name_warning;
            } else {
                resId = R.string.same_url_warning;
            }
        }

        builder = CustomAlertDialog.create(this);
        builder.setTitle(R.string.duplicated_bookmark);
        if (b) {
            builder.setMessage(resId).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    if (save()) {
                        notifyBookmarksChanged();
                        setResult(RESULT_OK);
                        finishDelayed();
                    }
                }
            });

            builder.setNegativeButton(R.string.cancel, null);
        } else {
            builder.setMessage(resId).
                    setPositiveButton(R.string.ok, null);
        }
        AlertDialog alertDialog = builder.show();
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams lp  = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        lp.y = 1;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * Trims the title, normalizes a non-empty URL with URLtool.fixUrl and trims it, then
     * validates. Returns true only when something was written. Example in add mode: a URL already
     * stored as id 7 makes filterUrl set mOverrideId to 7 and return true, so the dialog appears;
     * confirming calls save() again, which takes the first branch and updates bookmark 7 with the
     * new title and folder.
     */
    private boolean save() {
        String title = mBookmarkTitle.getText().toString().trim();
        String unfilteredUrl = mBookmarkUrl.getText().toString();
        String url;

        if (!TextUtils.isEmpty(unfilteredUrl)) {
            url = URLtool.fixUrl(unfilteredUrl).trim();
        } else {
            url = unfilteredUrl;
        }

        if (!judgeInputValid(title, url)) {
            return false;
        }

        if (!checkUrlIllegal(url)) return false;

        if (mOverrideId > 0 && !mEditFlag) {
            DataController.getInstance().updateBookmark(this, mOverrideId, url, title, mCurrentParent);
            mOverrideId = -1;
            return true;
        } else if (mEditFlag) {
            // An edit that changes nothing is refused with the edit-mode warning.
            if (!checkInputChanged(title, url, mCurrentParent)) {
                alertDuplicated(false);
                return false;
            }
            if (filterUrl(url)) {
                alertDuplicated(false);
                return false;
            }
            DataController.getInstance().updateBookmark(this, mEditId, url, title, mCurrentParent);
        } else {
            if (filterUrl(url)) {
                alertDuplicated(true);
                return false;
            }
            // A new bookmark is also synced to the home items and confirmed with a toast.
            BookmarkEntity bookmarkEntity = DataController.getInstance().addBookmark(this, url, title, null, mCurrentParent);
            FragmentsUtils.syncBookmarkToHomeItem(this,bookmarkEntity,true);
            BrowserHelper.showCustomToast(this,R.string.bookmark_add_success,0L);
        }
        return true;
    }

    /**
     * Calls the named no-argument method on obj through ReflectTool; used here to make the error
     * just set on a field show.
     */
    private void invokeMethodByReflect(Object obj,String method){
        ReflectTool reflectTool = new ReflectTool(obj);
        reflectTool.reflectInvokeMethod(method);

    }

    private void notifyBookmarksChanged() {
        // Announces a change with state 1401 to all subscribers, this activity included.
        EventBus.getDefault().post(new EvtBookMark().setState(1401));
    }

    /**
     * Returns a folder's display name: the root label for id 1, the stored title for other ids, or
     * null when no bookmark has that id.
     */
    private String getBookmarkTitle(long parent) {
        if (parent == 1) {
            return getResources().getString(R.string.slidingmenu_bookmark_root_folder);
        } else {
            BookmarkEntity bookmarkEntity = DataController.getInstance().getBookmarkById(this, parent);
            if (bookmarkEntity != null) {
                return bookmarkEntity.mTitle;
            }
            return  null;
        }
    }

}
