/*
 * Creates or renames a bookmark folder on a single screen: with no "title" extra it proposes a
 * default name numbered by the parent's subfolder count, otherwise it prefills the given title for
 * renaming. OK saves the name through FragmentsUtils.saveFolder and Cancel just closes; both hide
 * the keyboard first and finish the activity. The keyboard is shown shortly after the window is
 * attached.
 */
package com.galdalix.browser.bkhis.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdalix.browser.activity.BaseActivity;
import com.galdalix.browser.bkhis.fragment.FragmentsUtils;
import com.galdalix.browser.db.DataController;
import com.solverio.search.R;

public class SingleDirActivity extends BaseActivity implements View.OnClickListener {

    private long parent;
    private EditText folderName;
    private long id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        setContentView(R.layout.bookmarks_add_folder);

        TextView anonThemeTitle = (TextView) findViewById(R.id.titlebar_title);
        anonThemeTitle.setText(R.string.ct_menu_rename_folder);

        ImageView anonThemeIcon = (ImageView) findViewById(R.id.action_back_icon);
        anonThemeIcon.setVisibility(View.GONE);

        TextView anonThemeBack = (TextView) findViewById(R.id.action_back_title);
        anonThemeBack.setText(R.string.cancel);

        TextView anonThemeDone = (TextView) findViewById(R.id.titlebar_right);
        anonThemeDone.setText(R.string.ok);

        anonThemeBack.setVisibility(View.VISIBLE);
        anonThemeDone.setVisibility(View.VISIBLE);

        anonThemeBack.setOnClickListener(this);
        anonThemeDone.setOnClickListener(this);

        folderName = (EditText) findViewById(R.id.book_input_folder_name);
        // Both values default to 0 when the extra is missing, so a missing id is handled as a
        // rename of id 0 by onClick.
        parent = intent.getLongExtra(FOLDER_EXTRA_PARENT, 0);
        id = intent.getLongExtra(FOLDER_EXTRA_ID, 0);
        
        String clipItem = intent.getStringExtra(FOLDER_EXTRA_TITLE);
        if (clipItem == null) {
            // The name gets the count as a suffix: with 2 existing subfolders the name becomes the
            // new-directory string followed by "2", and with none it gets no suffix.
            int count = DataController.getInstance().getSubFolderCount(this, parent);
            if (count > 0) {
                folderName.setText(getResources().getString(R.string.new_directory) + count);
            }
            else {
                folderName.setText(getResources().getString(R.string.new_directory));
            }
            anonThemeTitle.setText(R.string.create_new_folder);
        }
        else {
            folderName.setText(clipItem);
            anonThemeTitle.setText(R.string.ct_menu_rename_folder);
        }

    }

    /**
     * Extra keys that callers use to pass the parent id, the folder id and the current title.
     */
    public static final String FOLDER_EXTRA_PARENT = "parent";
    public static final String FOLDER_EXTRA_ID = "id";
    public static final String FOLDER_EXTRA_TITLE = "title";
    
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Handler mHandler = new Handler();
        // The request is posted 100 ms after the window is attached instead of being made straight
        // away.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(folderName, InputMethodManager.SHOW_FORCED);
            }
        }, 100);
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before either button finishes the activity.
        imm.hideSoftInputFromWindow(folderName.getWindowToken(), 0);

        int viewId = v.getId();
        if (viewId == R.id.titlebar_right) {
            // A negative id saves a new folder (id 0, flag true) under parent; any other id,
            // including the default 0, is passed with flag false.
            if (id < 0)
                FragmentsUtils.saveFolder(this, folderName.getText().toString(), 0, true, parent);
            else
                FragmentsUtils.saveFolder(this, folderName.getText().toString(), id, false, parent);
        }
        finish();
    }
}
