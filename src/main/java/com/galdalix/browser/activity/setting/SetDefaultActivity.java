/*
 * Screen that offers to make this app the default browser or to clear another default, with the
 * checks and actions left to DefBroSet. onCreate binds the two buttons and sets up the title bar.
 * onResume re-reads the default state every time the screen comes back, so that only one of the
 * two buttons is visible.
 */
package com.galdalix.browser.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdalix.browser.activity.BaseActivity;
import com.solverio.search.R;

public class SetDefaultActivity extends BaseActivity implements View.OnClickListener {
    private Button mSetButton;
    private Button mClearButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_default);

        ImageView defaultBrowserImage = findViewById(R.id.default_browser_guide);
        mSetButton = findViewById(R.id.set_default_browser);
        mClearButton = findViewById(R.id.clear_default_browser);
        mSetButton.setOnClickListener(this);
        mClearButton.setOnClickListener(this);
        initActionBar();
    }

    /**
     * Sets the title text and makes the back area finish the activity.
     */
    private void initActionBar() {
        View titleBackLayout = findViewById(R.id.title_back_layout);
        TextView mTitleTextView = findViewById(R.id.titlebar_title);
        mTitleTextView.setText(R.string.default_browser_title);
        titleBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetDefaultActivity.this.finish();
            }
        });
    }


    /**
     * When another default exists, the package name DefBroSet holds is compared with this app's
     * own. A match and a mismatch both hide the set button and show the clear button. With no
     * default, only the set button shows.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (DefBroSet.isDefaultOtherBrowser(this)) {
            if (DefBroSet.mOtherPkgName.equals(getPackageName())) {
                showAlreadySetView();
            } else {
                showClearView();
            }
        } else {
            showSettingView();
        }
    }

    /**
     * Setting the default does not touch the buttons here; they are only refreshed by the next
     * onResume. Clearing switches back to the set button only when clearDefaultBrowser returns
     * true.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.set_default_browser:
                DefBroSet.setAsDefaultBrowser(this);
                break;
            case R.id.clear_default_browser:
                if(DefBroSet.clearDefaultBrowser(this)){
                    showSettingView();
                }
                break;
        }
    }


    private void showSettingView(){
        mClearButton.setVisibility(View.GONE);
        mSetButton.setVisibility(View.VISIBLE);
    }

    private void showClearView(){
        mSetButton.setVisibility(View.GONE);
        mClearButton.setVisibility(View.VISIBLE);
    }

    private void showAlreadySetView(){
        mSetButton.setVisibility(View.GONE);
        mClearButton.setVisibility(View.VISIBLE);
    }
}
