/*
 * Hosts the fragment_browser layout and, whenever it is reported visible to the user, shows an
 * express ad through CommonAdvertLoadHelper under the key "mainadmulti" for users who are not VIP.
 * Its lifecycle overrides only call the base class.
 */
package com.galdalix.browser.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.common.tang.fragment.MyBaseFragment;
import com.tang.project.utils.MyUtils;
import com.solverio.search.R;
import com.thl.thl_advertlibrary.helper.CommonAdvertLoadHelper;
import com.thl.thl_advertlibrary.helper.NewTTExpressAdvHelper;

public class BrowserFragment extends MyBaseFragment {



    @Override
    public int thisLayoutResourceId() {
        return R.layout.fragment_browser;
    }

    @Override
    public void initializeView() {
        super.initializeView();

    }

    @Override
    public void initData() {
        super.initData();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();

    }




    private void showActiveDialog() {
        if (!MyUtils.isVip()) {
            // The skip and network-error callbacks are empty, so either outcome ends without any
            // further action.
            CommonAdvertLoadHelper.shoNewExpressAdv(requireActivity(),new NewTTExpressAdvHelper.TTExpressAdvListener() {
                @Override
                public void onSkip() {

                }

                @Override
                public void onNetworkError() {

                }
            },"mainadmulti");
        }
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs on each change to visible, so the ad can reappear every time the user returns to
        // this page. requireActivity needs the fragment to be attached at that point.
        if (isVisibleToUser) {
            showActiveDialog();
        }

    }




}
