/*
 * Lets the user add the current page either as a homepage quick item or as a bookmark in a chosen
 * folder, with the title and URL fields prefilled from the launching intent. onCreate wires the
 * views, starts in bookmark mode and fills the fields. The two mode switches flip a pair of flags
 * that decide what the title-bar OK button saves. The folder button starts BookmarkDirActivity for
 * a result, and onActivityResult stores the picked folder id in the static mCurrentParent that the
 * bookmark insert uses. Before anything is written, duplicates are checked by URL, and for quick
 * items also by title.
 */
package com.galdalix.browser.bkhis.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdalix.browser.activity.BaseActivity;
import com.galdalix.browser.bkhis.fragment.FragmentsUtils;
import com.galdalix.browser.db.DataController;
import com.galdalix.browser.db.entity.BookmarkEntity;
import com.galdalix.browser.db.orm.entity.CellItemEntity;
import com.galdalix.browser.evt.EvtBookMark;
import com.galdalix.browser.utils.BrowserHelper;
import com.galdalix.browser.utils.ReflectTool;
import com.solverio.search.R;

import org.greenrobot.eventbus.EventBus;

public class AddQuickActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the folder picker; onActivityResult ignores results that come back under
     * any other code.
     */
    private static final int DIRECTORY_OPTION = 10;
    /**
     * These keys equal the literal "foldername" and "folderid" keys that BookmarkDirActivity puts
     * into its result bundle.
     */
    private static final String ADDBOOKMARK_EXTRA_FOLDERNAME = "foldername";
    private static final String ADDBOOKMARK_EXTRA_FOLDERID = "folderid";
    public static final String ADDSHORTCUT_EXTRA_TITLE = "title";
    public static final String ADDSHORTCUT_EXTRA_URL = "url";
    private static final String ADD_TYPE = "type";
    /**
     * Static, so every instance shares it; 1 is the id both activities treat as the root folder.
     * bookmarkSelected resets it to 1, so each launch starts at the root whatever was picked
     * before.
     */
    private static long mCurrentParent = 1;
    private String mOriginalTitle;
    private String mOriginalUrl;
    private int composeType;
    private EditText mQuickTitle;
    private EditText mQuickUrl;
    private FrameLayout mHomepageLayout;
    private FrameLayout mBookmarkLayout;
    private ImageView mHomepageImg;
    private ImageView mBookmarkImg;
    private TextView mHomepageTitle;
    private TextView mBookmarkTitle;
    private LinearLayout mLocationWrapper;
    private Button mBookmarkDir;
    private Button mOkButton;
    private Button mCancelButton;
    /**
     * homepageSelected and bookmarkSelected always set these as an opposite pair, so after
     * defaultData exactly one is true.
     */
    private boolean type_homepage = false;
    private boolean type_bookmark = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bh_add_shorcut);

        // Must run before defaultData and populateData, which both use the views it looks up.
        initializeUI();

        TextView titlebarTxt = (TextView) findViewById(R.id.titlebar_title);
        titlebarTxt.setText(R.string.add_new_bookmark);

        ImageView leftImgView = (ImageView) findViewById(R.id.action_back_icon);
        // The back arrow is hidden so that the back slot shows only the cancel text.
        leftImgView.setVisibility(View.GONE);

        TextView leftCancel = (TextView) findViewById(R.id.action_back_title);
        leftCancel.setText(R.string.cancel);

        TextView rightOkButton = (TextView) findViewById(R.id.titlebar_right);
        rightOkButton.setText(R.string.ok);

        leftCancel.setVisibility(View.VISIBLE);
        rightOkButton.setVisibility(View.VISIBLE);

        leftCancel.setOnClickListener(this);

        rightOkButton.setOnClickListener(this);

        defaultData();

        populateData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // BookmarkDirActivity answers RESULT_OK even on cancel or back, with a null intent or
        // without folder extras; those cases leave the current folder and its label unchanged.
        if ((requestCode == DIRECTORY_OPTION) && (resultCode == RESULT_OK)) {
            if (intent == null) {
                return;
            }
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String foldername_title = getResources().getString(R.string.bookmark_folder) + ":";
                mBookmarkDir.setText(foldername_title + extras.getString(ADDBOOKMARK_EXTRA_FOLDERNAME));
                // If the id extra is absent, the default 1 falls back to the root.
                mCurrentParent = extras.getLong(ADDBOOKMARK_EXTRA_FOLDERID, 1);
            }
        }
    }

    private void initializeUI() {
        mHomepageLayout = (FrameLayout) findViewById(R.id.lightapp_item_top);
        mBookmarkLayout = (FrameLayout) findViewById(R.id.bookmark_item_top);

        mHomepageLayout.setOnClickListener(this);
        mBookmarkLayout.setOnClickListener(this);

        mHomepageImg = (ImageView) findViewById(R.id.lightapp_item_img);
        mBookmarkImg = (ImageView) findViewById(R.id.bookmark_item_img);
        mHomepageTitle = (TextView) findViewById(R.id.lightapp_item_title);
        mBookmarkTitle = (TextView) findViewById(R.id.bookmark_item_title);

        mQuickTitle = (EditText) findViewById(R.id.url_title);
        mQuickUrl = (EditText) findViewById(R.id.address);
        mLocationWrapper = (LinearLayout) findViewById(R.id.location_wrapper);
        mBookmarkDir = (Button) findViewById(R.id.bookmark_folder);
        // This label comes from the static parent left by any earlier instance, but defaultData
        // then resets the parent to 1 and rebuilds the label.
        mBookmarkDir.setText(getTitle(mCurrentParent));
        mBookmarkDir.setOnClickListener(this);

        mOkButton = (Button) findViewById(R.id.save);
        mOkButton.setOnClickListener(this);
        mCancelButton = (Button) findViewById(R.id.cancel);
        mCancelButton.setOnClickListener(this);
    }



    private void defaultData() {
        bookmarkSelected();
    }

    private void populateData() {
        try {
            // Get the info (if any) about the current site
            Intent intent = getIntent();
            if (intent != null) {
                composeType = intent.getIntExtra(ADD_TYPE, R.string.ct_menu_addshortcut);

                mOriginalTitle = intent.getStringExtra(ADDSHORTCUT_EXTRA_TITLE);
                mOriginalUrl = intent.getStringExtra(ADDSHORTCUT_EXTRA_URL);

                // A null title becomes "" so that setText and the length used for caret placement
                // never see null; the URL is not normalised and may be set to null.
                if (mOriginalTitle == null) {
                    mOriginalTitle = "";
                }
            }

            mQuickTitle.setText(mOriginalTitle);
            if (TextUtils.isEmpty(mOriginalTitle)) {
                mQuickTitle.setSelection(0);
            } else {
                // Puts the caret after the prefilled title; for example, "Home" puts it at index
                // 4.
                mQuickTitle.setSelection(mOriginalTitle.length());
            }

            mQuickUrl.setText(mOriginalUrl);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void invokeMethodByReflect(Object o, String tmp) {
        ReflectTool tool = new ReflectTool(o);
        tool.reflectInvokeMethod(tmp);
    }

    private boolean save() {
        // The title is trimmed, so "   " counts as empty. The method then returns false, the OK
        // handler does nothing more, and the activity stays open with the error on the field. The
        // URL is not checked here.
        String title = mQuickTitle.getText().toString().trim();
        Resources res = getResources();
        if (title.length() == 0) {
            mQuickTitle.setError(res.getText(R.string.shortcut_needs_title));
            invokeMethodByReflect(mQuickTitle, "showError");
            return false;
        }
        return true;
    }

    private void hideInput(){
        InputMethodManager inputManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(mQuickTitle.getWindowToken(), 0);
    }

    private void homepageSelected() {
        type_homepage = true;
        type_bookmark = false;
        // deselect the bookmark option
        mBookmarkImg.setImageResource(R.drawable.bookmark_adddlg_bk_icon_enable);
        int data = getResources().getColor(R.color.skin_bookmark_add_text_color2);
        mBookmarkTitle.setTextColor(data);
        // select the homepage option
        mHomepageTitle.setTextColor(0xff4ba1f8);
        mHomepageImg.setImageResource(R.drawable.bookmark_adddlg_homepage_icon_enable_on);

        //refresh the locationwrapper
        mLocationWrapper.setVisibility(View.INVISIBLE);
    }

    private void bookmarkSelected() {
        type_homepage = false;
        type_bookmark = true;
        // deselect the homepage option
        mHomepageTitle.setTextColor(getResources().getColor(R.color.skin_bookmark_add_text_color2));
        // select the bookmark option
        mBookmarkTitle.setTextColor(0xff4ba1f8);
        mHomepageImg.setImageResource(R.drawable.bookmark_adddlg_homepage_icon_enable);
        mBookmarkImg.setImageResource(R.drawable.bookmark_adddlg_bk_icon_enable_on);


        //init values    
        mCurrentParent = 1;
        mBookmarkDir.setText(getTitle(mCurrentParent));
        //refresh the locationwrapper		
        mLocationWrapper.setVisibility(View.VISIBLE);
        // type_bookmark was just set true, so this always shows the folder button.
        mBookmarkDir.setVisibility((type_bookmark) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        // The mode layouts and the folder button are matched by reference; the title-bar texts are
        // matched by view id.
        if (view == mHomepageLayout) {
            homepageSelected();
        } else if (view == mBookmarkLayout) {
            bookmarkSelected();
        } else if (view == mBookmarkDir) {
            hideInput();
            Intent intent = new Intent(this, BookmarkDirActivity.class);
            // Passes the current folder id so the picker can mark that row.
            intent.putExtra(BookmarkDirActivity.BOOKMARKFOLDER_EXTRA_CURFOLDER, mCurrentParent);
            startActivityForResult(intent, DIRECTORY_OPTION);
        } else if (view.getId() == R.id.titlebar_right) {
            hideInput();
            if (save()) {
                String title = mQuickTitle.getText().toString().trim();
                String url = mQuickUrl.getText().toString().trim();
                // RESULT_OK is set before the branches, so it is also the result when a duplicate
                // is found.
                this.setResult(RESULT_OK);

                if (type_homepage) {
                    // A quick item is rejected if either its URL or its title already exists; the
                    // activity then closes without adding anything.
                    if (CellItemEntity.existWithUrl(url) || CellItemEntity.existWithTitle(title)) {
                        BrowserHelper.showCustomToast(this, R.string.deskview_bookmark_exist, 0);
                        finish();
                        return;
                    }

                    FragmentsUtils.addQuick(this, url, title);
                    BrowserHelper.showCustomToast(this, R.string.bookmark_add_success, 0);
                }
                if (type_bookmark) {
                    // filterUrl returns true when a bookmark with this trimmed URL already exists,
                    // in which case nothing is inserted.
                    if (!filterUrl(url)) {
                        BookmarkEntity bookide = DataController.getInstance().addBookmark(AddQuickActivity.this, url, title, null, mCurrentParent);
                        // The sync call runs even if addBookmark returned null; the success toast
                        // and the 1401 event are sent only for a non-null entity.
                        FragmentsUtils.syncBookmarkToHomeItem(AddQuickActivity.this, bookide, true );
                        if(bookide!=null){
                            BrowserHelper.showCustomToast(this, R.string.bookmark_add_success, 0);
                            EventBus.getDefault().post(new EvtBookMark().setState(1401));
                        }
                    } else {
                        BrowserHelper.showCustomToast(this, R.string.deskview_bookmark_exist, 0);
                    }
                }
                finish();
            }
        }else if(view.getId() == R.id.action_back_title){
            hideInput();
            finish();
            // Cancel finishes first, then posts the 1419 state event.
            EventBus.getDefault().post(new EvtBookMark().setState(1419));
        }
    }

    private boolean filterUrl(String url) {
        return DataController.getInstance().getBookmarkByUrl(this, url) != null;
    }

    /**
     * Builds the bookmark_folder string, a colon, then the folder name. Id 1 uses the localized
     * root name instead of a stored title. Any other id is looked up; if no record exists the
     * method returns null, and setText shows that as empty text.
     */
    private String getTitle(long parentId) {
        String folder = getResources().getString(R.string.bookmark_folder) + ":";
        if (parentId == 1) {
            folder += getResources().getString(R.string.slidingmenu_bookmark_root_folder);
        } else {
            BookmarkEntity parent = DataController.getInstance().getBookmarkById(this, parentId);
            if (parent != null) {
                folder += parent.mTitle;
            } else {
                return null;
            }
        }
        return folder;
    }
}
