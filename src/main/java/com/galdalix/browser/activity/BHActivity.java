/*
 * Hosts one BHFragment under a title bar that starts with the bookmarks text, and setTitleByIndex
 * can switch it to history. Tapping the back layout finishes the activity, while the system back
 * key goes to the fragment first. The UrlImageLoader cache is set up in onCreate before the layout
 * inflates and cleared in onDestroy, so it lasts as long as this screen.
 */
package com.galdalix.browser.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdalix.browser.bkhis.BHFragment;
import com.galdalix.browser.utils.UrlImageLoader;
import com.solverio.search.R;

public class BHActivity extends BaseActivity {

    BHFragment bookHisFragment;

    TextView titleView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UrlImageLoader.getInstance().initCache(this);
        setContentView(R.layout.activity_bookmark);

        titleView = (TextView)findViewById(R.id.titlebar_title);
        titleView.setText(R.string.tab_bookmarks);
        LinearLayout backView = (LinearLayout) findViewById(R.id.title_back_layout);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bookHisFragment = new BHFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.root_frag, bookHisFragment).commit();

    }

    /**
     * Index 0 shows the bookmarks title and 1 the history title. Negative indexes, or indexes of 2
     * and above, leave the current title as it is.
     */
    public void setTitleByIndex(int index) {
        if (index>=0) {
            if (index==0) {
                titleView.setText(R.string.tab_bookmarks);
            } else if (index == 1) {
                titleView.setText(R.string.tab_history);
            }
        }
    }

    @Override
    public void onDestroy() {
        UrlImageLoader.clearCache();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A true result means the fragment handled the key itself, so the activity stays open. A
        // false result falls through to the normal back behaviour.
        if (bookHisFragment.processBack()) {
            return;
        }
        super.onBackPressed();
    }
}
