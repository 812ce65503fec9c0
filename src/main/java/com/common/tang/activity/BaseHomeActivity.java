/*
 * Builds the bottom tab bar at run time from the arrays and list a subclass fills. Switching tabs
 * hides the current fragment and then shows or adds the chosen one, all in one transaction.
 * current holds the shown index. It starts at -1, so the first selectTab(0) has nothing to hide.
 */
package com.common.tang.activity;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.solverio.search.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A home screen with a bottom tab bar: subclasses fill tabText, the icons and one fragment per tab
 * in initialContent(); the first tab is shown, and a tap on a tab shows its fragment.
 */
public abstract class BaseHomeActivity extends MyBaseAppActivity {

    /**
     * Filled by initialContent(). tabText, normalIcon and selectIcon need at least as many entries
     * as fragments, because the loop and selectTab index them by fragment position.
     */
    protected String[] tabText;
    protected int[] normalIcon;
    protected int[] selectIcon;
    protected List<Fragment> fragments = new ArrayList<>();
    private final List<TextView> tabs = new ArrayList<>();
    private int current = -1;

    public abstract void initialContent();

    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_base_home;
    }

    @Override
    public void initializeView() {
        super.initializeView();
        initialContent();
        LinearLayout bar = findViewById(R.id.ll_home_tabs);
        // One equal-width tab per fragment: the fragment count, not the length of tabText, decides
        // how many tabs there are.
        for (int i = 0; i < fragments.size(); i++) {
            final int index = i;
            TextView tab = new TextView(this);
            tab.setText(tabText[i]);
            tab.setTextSize(11);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(v -> selectTab(index));
            bar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            tabs.add(tab);
        }
        applyPermissions();
        selectTab(0);
    }

    protected void selectTab(int index) {
        // Tapping the tab already shown, or passing an index past the list, does nothing; a
        // negative index is not checked.
        if (index == current || index >= fragments.size()) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(fragments.get(current));
        }
        Fragment fragment = fragments.get(index);
        // Each fragment is added once, tagged "home_tab" plus its index, and afterwards only
        // hidden and shown, so every tab keeps its state.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.fl_home_content, fragment, "home_tab" + index);
        }
        // Lets the switch commit even after the activity has saved its state, at the cost of
        // losing it if the activity is then recreated.
        transaction.commitAllowingStateLoss();
        current = index;
        // Every tab is repainted, so exactly one shows the selected icon and the blue colour.
        for (int i = 0; i < tabs.size(); i++) {
            boolean selected = i == index;
            tabs.get(i).setCompoundDrawablesWithIntrinsicBounds(0, selected ? selectIcon[i] : normalIcon[i], 0, 0);
            tabs.get(i).setTextColor(selected ? Color.parseColor("#FF3F7CF4") : Color.GRAY);
        }
    }
}
