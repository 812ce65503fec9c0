/*
 * Stands in for the maker's unpublished commonframe library: the base of the app's screens. onCreate
 * sets thisLayoutResourceId() as content view, then runs initializeView() and initData(). The screen
 * is kept in ActivityMgr and, when it has @Subscribe methods, registered on EventBus until onDestroy.
 */
package com.thl.commonframe.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tang.v.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

import apache.rio.kluas_base.base.ActivityMgr;

public abstract class BaseAppActivity extends AppCompatActivity implements View.OnClickListener {

    protected Bundle savedInstanceState;

    public abstract int thisLayoutResourceId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        ActivityMgr.add(this);
        setContentView(thisLayoutResourceId());
        if (hasSubscribeMethod() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initializeView();
        initData();
    }

    public void initializeView() {
    }

    public void initData() {
    }

    protected void initPubTitleBar(String title, boolean isShowBack) {
        initPubTitleBar(title, isShowBack, "");
    }

    protected void initPubTitleBar(String title, boolean isShowBack, String rightText) {
        initPubTitleBar(title, isShowBack, rightText, -1);
    }

    /** Fills the title bar of the layout, if it has one; the right text is handled by onClick. */
    protected void initPubTitleBar(String title, boolean isShowBack, String rightText, int rightId) {
        TextView titleView = findViewById(R.id.titlebar_title);
        if (titleView != null) {
            titleView.setText(title);
        }
        View back = findViewById(R.id.title_back_layout);
        if (back != null) {
            back.setVisibility(isShowBack ? View.VISIBLE : View.GONE);
            back.setOnClickListener(v -> finish());
        }
        TextView right = findViewById(R.id.titlebar_right);
        if (right != null) {
            right.setText(rightText);
            right.setVisibility(TextUtils.isEmpty(rightText) ? View.GONE : View.VISIBLE);
            right.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        ActivityMgr.remove(this);
    }

    private boolean hasSubscribeMethod() {
        for (Class<?> type = getClass(); type != BaseAppActivity.class; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }
}
