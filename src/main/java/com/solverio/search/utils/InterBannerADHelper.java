/*
 * Shows one interstitial banner advert inside a given RelativeLayout, choosing an advert
 * configured for one of the locations neirong1 to neirong8, and hides the container for VIP users.
 * One constructor takes the first configured location in a fixed order. The other collects every
 * configured location into a static list, picks one at random, and can start it straight away.
 * initAd attaches a listener so that the advert view is placed into the container once it has
 * loaded. showOrHideAd makes a new random pick and loads it again.
 */
package com.solverio.search.utils;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.galdalix.browser.activity.MainActivity;
import com.tang.project.utils.MyUtils;
import com.thl.thl_advertlibrary.helper.InterBannerAdvertHelper;
import com.thl.thl_advertlibrary.network.bean.AdvertModel;
import com.thl.thl_advertlibrary.utils.AdvertUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class InterBannerADHelper {
    InterBannerAdvertHelper helper;
    RelativeLayout rl_content;


    public InterBannerADHelper(AppCompatActivity activity, RelativeLayout rl_content) {
        helper = new InterBannerAdvertHelper(activity, loadContentBanner());
        this.rl_content = rl_content;
    }
    //needShowAd 为 true 时立即初始化广告
    public InterBannerADHelper(AppCompatActivity activity, RelativeLayout rl_content,boolean needShowAd) {
        // The static list is never cleared, so each run of this constructor appends the configured
        // adverts to it again.
        loadRandContentBanner();
        // With no configured advert, helper and rl_content stay null, and initAd and showOrHideAd
        // then return at their rl_content check.
        if (advertModels.size() > 0) {
            // Picks an index in [0, size); with three entries, for example, the index is 0, 1 or
            // 2.
            helper = new InterBannerAdvertHelper(activity, advertModels.get(new Random().nextInt(advertModels.size())));
            this.rl_content = rl_content;

            if (needShowAd) {
              initAd();
            }
        }

    }


    //广告
    static List<AdvertModel> advertModels = new ArrayList<>();
    /**
     * Tries the locations in a fixed order and returns the first one that has an advert, or null
     * if none does; with only neirong3 and neirong5 configured, for example, it returns the
     * neirong3 advert.
     */
    public static AdvertModel loadContentBanner() {
        AdvertModel advertModel1= AdvertUtils.searchFirstAdvertByLocation("neirong1");
        if (advertModel1==null){
            advertModel1= AdvertUtils.searchFirstAdvertByLocation("neirong2");
        }
        if (advertModel1==null){
            advertModel1= AdvertUtils.searchFirstAdvertByLocation("neirong3");
        }
        if (advertModel1==null){
            advertModel1= AdvertUtils.searchFirstAdvertByLocation("neirong4");
        }
        if (advertModel1==null){
            advertModel1= AdvertUtils.searchFirstAdvertByLocation("neirong5");
        }
        if (advertModel1==null){
            advertModel1= AdvertUtils.searchFirstAdvertByLocation("neirong6");
        }
        if (advertModel1==null){
            advertModel1= AdvertUtils.searchFirstAdvertByLocation("neirong7");
        }
        if (advertModel1==null){
            advertModel1= AdvertUtils.searchFirstAdvertByLocation("neirong8");
        }
        return advertModel1;
    }

    public void initAd() {
        if (rl_content == null) return;

        helper.setListener(new InterBannerAdvertHelper.OnIntercrionAdvertListener() {
            @Override
            public void initSuccess(View view) {
                // The advert view is added to the container only after the helper reports that it
                // has loaded.
                helper.showAdvert(rl_content, view);
            }

            @Override
            public void advertClick() {

            }

            @Override
            public void advertDismiss() {

            }
        });

        // VIP users get the container hidden, and no advert is requested for them.
        if (!MyUtils.isVip()) {
            rl_content.setVisibility(View.VISIBLE);
            helper.initAdvert(rl_content);
        } else {
            rl_content.setVisibility(View.GONE);
        }
    }

    //展示或隐藏广告
    public void showOrHideAd(MainActivity activity){
        if (rl_content == null) return;

        if (!MyUtils.isVip()) {
            // For a non-VIP user with an empty list, nothing is changed here, so the container
            // keeps its current visibility.
            if (advertModels.size() > 0) {
                // Each call replaces the old helper with a new random pick, and initAd attaches
                // the listener to that new helper before loading it.
                helper = new InterBannerAdvertHelper(activity, advertModels.get(new Random().nextInt(advertModels.size())));
                initAd();
                rl_content.setVisibility(View.VISIBLE);
            }
        } else {
            rl_content.setVisibility(View.GONE);
        }
    }



    /**
     * Unlike loadContentBanner, keeps every location that has an advert, appending them in order
     * to the shared static list and returning that same list.
     */
    public static List<AdvertModel> loadRandContentBanner() {
        AdvertModel advertModel1= AdvertUtils.searchFirstAdvertByLocation("neirong1");

        if (advertModel1!=null){
            advertModels.add(advertModel1);
        }
        AdvertModel advertModel2= AdvertUtils.searchFirstAdvertByLocation("neirong2");
        if (advertModel2!=null){
            advertModels.add(advertModel2);
        }
        AdvertModel advertModel3= AdvertUtils.searchFirstAdvertByLocation("neirong3");
        if (advertModel3!=null){
            advertModels.add(advertModel3);
        }
        AdvertModel advertModel4= AdvertUtils.searchFirstAdvertByLocation("neirong4");
        if (advertModel4!=null){
            advertModels.add(advertModel4);
        }
        AdvertModel advertModel5= AdvertUtils.searchFirstAdvertByLocation("neirong5");
        if (advertModel5!=null){
            advertModels.add(advertModel5);
        }
        AdvertModel advertModel6= AdvertUtils.searchFirstAdvertByLocation("neirong6");
        if (advertModel6!=null){
            advertModels.add(advertModel6);
        }
        AdvertModel advertModel7= AdvertUtils.searchFirstAdvertByLocation("neirong7");
        if (advertModel7!=null){
            advertModels.add(advertModel7);
        }
        AdvertModel advertModel8= AdvertUtils.searchFirstAdvertByLocation("neirong8");
        if (advertModel8!=null){
            advertModels.add(advertModel8);
        }

        return advertModels;
    }

    /**
     * Its single callback has an empty default, so an implementer does not have to override
     * anything.
     */
    public interface OnAdShowListener<T> {
        default void onSuccessClick(){}
    }



}
