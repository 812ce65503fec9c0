/*
 * Shows private videos, photos and files on three swipeable tabs, plus a confirm button that asks
 * for storage permission. initData first builds the pager and tabs, then reads a boolean flag from
 * the "test" preferences to decide whether the button shows. A click starts a PermissionsManager
 * request; a granted result stores the flag as true and hides the button, so later visits start
 * with it hidden. The titles, fragments and tabs lists are index-aligned: position 0 is video, 1
 * photo, 2 file.
 */
package com.common.tang.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import cn.feichongtech.permissions.manager.PermissionsManager;

import com.google.android.material.tabs.TabLayout;
import com.ralvania.picmanager.ui.fragment.PicFragment;
import com.ralvania.picmanager.ui.fragment.PrivateDocFragment;
import com.ralvania.picmanager.ui.fragment.VideoFragment;
import com.solverio.search.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class PrivateSpaceFragment extends MyBaseFragment {

  @BindView(R.id.tb_layout) TabLayout tabLayout;
  @BindView(R.id.view_pager) ViewPager viewPager;
  /**
   * Resolved from a different R class than the other two bindings, so the id must exist in that
   * module's resources.
   */
  @BindView(com.tang.project.R.id.bt_confirm) Button confirmBtn;
  /**
   * 为该 ViewPager 提供数据
   */
  private List<Fragment> fragments = new ArrayList<>();

  /**
   * Same order and length as fragments; the loop in initialTabAndPages reads both by index.
   */
  private List<String> titles = new ArrayList<>();
  /**
   * 适配器
   */
  private MyFragmentStatePagerAdapter pagerAdapter;

  @Override public int thisLayoutResourceId() {
    return R.layout.fragment_private_space;
  }

  protected int type = 12;

  @Override public void initializeView() {
    super.initializeView();
    initPubTitleBar("私密文件", "", false);
  }

  @Override public void initData() {
    initialSortAndPager();
    SharedPreferences sharedPreferences =
        requireActivity().getSharedPreferences("test", Context.MODE_PRIVATE);
    // Defaults to false when the key is missing, so on first run the button is visible.
    Boolean b =
        sharedPreferences.getBoolean("PermissionsManager", false);

    if (!b) {
      confirmBtn.setVisibility(View.VISIBLE);
    } else {
      confirmBtn.setVisibility(View.GONE);
    }

    confirmBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The callback can arrive after the view binding has been cleared, which is why confirmBtn
        // is null-checked before hiding it; apply() writes the flag asynchronously, but the
        // in-memory preferences see it at once.
        PermissionsManager.INSTANCE.init()
            .setPermissionsSdList(true)
            .setPermissionsData("存储权限：用于本机访问和存储照片、视频和文件。", new ArrayList<>())
            .request(getContext(), new Function1<Boolean, Unit>() {
              @Override public Unit invoke(Boolean aBoolean) {
                if (aBoolean) {
                  SharedPreferences.Editor edit = sharedPreferences.edit();
                  edit.putBoolean("PermissionsManager", true);
                  edit.apply();
                  if (confirmBtn != null) {
                    confirmBtn.setVisibility(View.GONE);
                  }
                }
                return null;
              }
            });
      }
    });
  }

  private void initialSortAndPager() {
    initialTabAndPages();
  }

  private void initialTabAndPages() {
    titles.add("视频");
    titles.add("照片");
    titles.add("文件");

    fragments.add(new VideoFragment());
    // These placeholder tabs are replaced once the adapter is set, because the linked TabLayout
    // rebuilds its tabs from the adapter.
    tabLayout.addTab(tabLayout.newTab());

    fragments.add(new PicFragment());
    tabLayout.addTab(tabLayout.newTab());

    fragments.add(new PrivateDocFragment());
    tabLayout.addTab(tabLayout.newTab());

    tabLayout.setupWithViewPager(viewPager, false);
    // Only the visible page reaches the resumed state; using the child fragment manager ties the
    // pages' lifecycle to this fragment.
    pagerAdapter = new MyFragmentStatePagerAdapter(fragments, getChildFragmentManager(),
        FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    viewPager.setAdapter(pagerAdapter);
    // Keeps one page on each side alive, so with three pages the middle one holds all three.
    viewPager.setOffscreenPageLimit(1);
    for (int i = 0; i < titles.size(); i++) {
      // Titles are applied after setAdapter since the adapter supplies no page titles; getTabAt
      // assumes the tab count equals titles.size(), here 3.
      tabLayout.getTabAt(i).setText(titles.get(i));
    }
    viewPager.setCurrentItem(0);
  }

  /**
   * Hands back the prebuilt instances from the shared list; the pager asks getItem only for
   * positions whose fragment is not already held.
   */
  private class MyFragmentStatePagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public MyFragmentStatePagerAdapter(List<Fragment> fragments, FragmentManager fm, int behavior) {
      super(fm, behavior);
      this.fragments = fragments;
    }

    @Override public Fragment getItem(int position) {
      return fragments.get(position);
    }

    @Override public int getCount() {
      return fragments.size();
    }
  }

  @Override public void onResume() {
    super.onResume();
  }
}
