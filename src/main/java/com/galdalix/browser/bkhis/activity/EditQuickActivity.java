/*
 * Dialog for naming a quick-access shortcut whose URL arrives in the intent and cannot be edited.
 * onCreate binds the form, applies the dialog window settings and fills it from the extras. OK
 * validates the title through save(), adds the shortcut through FragmentsUtils.addQuick only when
 * the type is the add-shortcut label, and closes after a short delay; Cancel closes at once and
 * posts EvtBookMark state 1419.
 */
package com.galdalix.browser.bkhis.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.common.tang.MyApplication;
import com.galdalix.browser.bkhis.fragment.FragmentsUtils;
import com.galdalix.browser.evt.EvtBookMark;
import com.galdalix.browser.utils.ReflectTool;
import com.solverio.search.R;

import org.greenrobot.eventbus.EventBus;

public class EditQuickActivity extends DialogActivity implements View.OnClickListener {
    public static final String COMPOSESHORTCUT_EXTRA_TITLE = "title";
    public static final String COMPOSESHORTCUT_EXTRA_URL = "url";
    /**
     * Extra holding a string resource id; it becomes the page heading and decides whether OK adds
     * a shortcut.
     */
    public static final String COMPOSE_TYPE = "type";
    private EditText mShortcutTitle;
    private EditText mShortcutUrl;
    private Button mOkButton;
    private Button mCancelButton;
    private String mOriginalUrl;
    private String mOriginalTitle;
    /**
     * Application context, used for the toast shown after this activity has already finished.
     */
    private Context context = MyApplication.getContext();

    private TextView mPageTitle;
    /**
     * Resource id from COMPOSE_TYPE; ct_menu_addshortcut when the extra is missing.
     */
    private int composeType;


    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        this.setContentView(R.layout.activity_compose_shorcut);
        initializeUI();
        setWindowParams();
        populateData();
    }

    private void initializeUI() {
        mShortcutTitle = (EditText) findViewById(R.id.url_title);
        mShortcutUrl = (EditText) findViewById(R.id.address);
        // The URL is shown read-only; only the title can change.
        mShortcutUrl.setEnabled(false);
        mOkButton = (Button) findViewById(R.id.save);
        mOkButton.setOnClickListener(this);
        mCancelButton = (Button) findViewById(R.id.cancel);
        mCancelButton.setOnClickListener(this);
        mPageTitle = (TextView) findViewById(R.id.compose_title);
    }

    /**
     * Fills heading, title and URL from the intent; the caret goes to the end of the title, or to
     * 0 when it is empty. An exception is printed and leaves the form filled only as far as it
     * got.
     */
    private void populateData() {
        try {
            Intent intent = this.getIntent();
            if (intent != null) {
                composeType = intent.getIntExtra(COMPOSE_TYPE, R.string.ct_menu_addshortcut);
                mPageTitle.setText(composeType);
                mOriginalTitle = intent.getStringExtra(COMPOSESHORTCUT_EXTRA_TITLE);
                mOriginalUrl = intent.getStringExtra(COMPOSESHORTCUT_EXTRA_URL);
            }
            mShortcutTitle.setText(mOriginalTitle);
            if (TextUtils.isEmpty(mOriginalTitle)) {
                mShortcutTitle.setSelection(0);
            } else {
                mShortcutTitle.setSelection(mOriginalTitle.length());
            }
            mShortcutUrl.setText(mOriginalUrl);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void invokeMethodByReflect(Object obj, String method) {
        ReflectTool reflectTool = new ReflectTool(obj);
        reflectTool.reflectInvokeMethod(method);

    }

    /**
     * Only checks that the trimmed title is not empty, showing the field error through showError
     * otherwise; nothing is stored here.
     */
    private boolean save() {
        String title = mShortcutTitle.getText().toString().trim();
        int length = title.length();
        Resources res = getResources();
        if (length == 0) {
            mShortcutTitle.setError(res.getText(R.string.shortcut_needs_title));
            invokeMethodByReflect(mShortcutTitle, "showError");
            return false;
        } else {
            int len = title.length();
        }
        return true;
    }

    private void hideInput() {
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mShortcutTitle.getWindowToken(), 0);
    }


    /**
     * Finishes after 50 ms and then, for the add type only, shows the success toast through the
     * application context.
     */
    private void finishDelayed() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                finish();
                if (composeType == R.string.ct_menu_addshortcut) {
                    Toast.makeText(context, R.string.bookmark_add_success, Toast.LENGTH_SHORT).show();
                }

            }
        }, 50);
    }

    @Override
    public void onClick(View v) {
        // Title and URL are read and trimmed again here because save() only validates; RESULT_OK
        // is set for either compose type.
        if (v == mOkButton) {
            hideInput();
            if (save()) {
                String title = mShortcutTitle.getText().toString().trim();
                String url = mShortcutUrl.getText().toString().trim();
                setResult(RESULT_OK);

                if (composeType == R.string.ct_menu_addshortcut) {
                    FragmentsUtils.addQuick(this, url, title);
                }

                finishDelayed();
            }
        } else if (v == mCancelButton) {
            hideInput();
            this.finish();
            // Posted right after finishing, so subscribers learn the dialog closed without saving.
            EventBus.getDefault().post(new EvtBookMark().setState(1419));
        }
    }

}
