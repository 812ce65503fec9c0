/*
 * Builds and drives the browser home page: one shared controller inflates the page layout, puts
 * the cell view into a pager, and loads cells, hot search words and, once the agreement is
 * accepted, the local weather. The controller registers itself as the data model's listener, asks
 * HomePageDataModel for work, and forwards the model's callbacks to the cell view. Actions from
 * the cell view come back here and either update the model, open a URL or post an EvtHomePageEdit
 * on EventBus. Weather runs as a chain: permission check, AMap location, QWeather city lookup,
 * then the model.
 */
package com.galdalix.browser.view.hmpage.my;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.common.tang.MyApplication;
import com.common.tang.net.MethodsRequest;
import com.fh.amap.api.bean.CoordinateModel;
import com.fh.amap.map.utils.FhAmapLocationManager;
import com.galdalix.browser.activity.H5WebActivity;
import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.evt.EvtHomePageEdit;
import com.galdalix.browser.view.hmpage.HomeBase;
import com.galdalix.browser.view.hmpage.my.homecellview.CellItemInfo;
import com.galdalix.browser.view.hmpage.my.homecellview.HomePageCellView;
import com.galdalix.browser.view.hmpage.my.homelinkview.LinkItemInfo;
import com.qweather.sdk.bean.base.Lang;
import com.qweather.sdk.bean.base.Range;
import com.qweather.sdk.bean.geo.GeoBean;
import com.qweather.sdk.bean.weather.WeatherNowBean;
import com.qweather.sdk.view.QWeather;
import com.tang.project.bean.BaseEntity;
import com.tang.project.net.retrofit.BaseObserver;
import com.tang.project.utils.MyUtils;
import com.solverio.search.R;
import com.solverio.search.bean.HotWordsBean;
import com.thl.commonframe.config.PreferenceConfig;
import com.thl.thl_advertlibrary.permissions.PermissionCheck;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * HomePage 主控制器
 */

public class HomePageController implements HomePageDataListener {
    private HomeViewPager mLayout;
    private View mHomePageView;
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static HomePageController mInstance;
    private HomePageDataModel mDataModel;
    private Context mContext;
    private HomePageCellView mCellView;
    //编辑模式是否开启
    private boolean mEdit;
    /**
     * Copied into the event posted by addCell; starts true and is replaced by each onChangePage
     * call.
     */
    private boolean isHide = true;
    //界面是否暂停
    private boolean mPaused;
    /**
     * Link data from the model, held only while the page is not paused; onPause clears it.
     */
    private List<LinkItemInfo> mNewData;
    /**
     * Both location permissions that getWeather checks before starting location.
     */
    private static String[] KPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Target for ordinary URLs in loadUrl, so setHomeBase must be called before such a URL is
     * loaded.
     */
    private HomeBase mHomeBase;

    /**
     * Registers as the model's listener before initHomePage, so any callback the model makes while
     * the page loads already has a listener.
     */
    private HomePageController(Context context) {
        mContext = context;
        mDataModel = new HomePageDataModel(context);
        mDataModel.setDataListener(this);

        initHomePage();
    }

    /**
     * Lazily builds the controller with the application context; every later call returns the same
     * instance, so all callers share its views and state.
     */
    public static HomePageController getInstance() {
        if (mInstance == null) {
            mInstance = new HomePageController(MyApplication.mContext);
        }
        return mInstance;
    }

    public HomePageDataModel getDataModel() {
        return mDataModel;
    }

    public void setHomeBase(HomeBase mHomeBase) {
        this.mHomeBase = mHomeBase;
    }

    public void initHomePage() {
        // Inflated without a parent, so the view is unattached until a caller adds the one
        // returned by getHomePageView.
        mHomePageView = LayoutInflater.from(mContext).inflate(R.layout.homepage_layout, null);
        mLayout = mHomePageView.findViewById(R.id.hp_container);

        mCellView = (HomePageCellView) LayoutInflater.from(mContext).inflate(R.layout.homepage_cell, null);

        List<View> viewList = new ArrayList<>();
        viewList.add(mCellView);
        // The pager holds a single page, the cell view.
        HomePagerAdapter adapter = new HomePagerAdapter(viewList);
        mLayout.setAdapter(adapter);

        List<CellItemInfo> cellList = mDataModel.getCellData();
        // The controller is attached to the cell view before the cells are loaded into it.
        mCellView.setHomePageController(this);
        mCellView.loadData(cellList);
        getHotSearchData();
        // Weather is fetched here only when the stored agreement flag is true; otherwise it waits
        // for an explicit getWeather call.
        if (PreferenceConfig.getKeyValue("Accept_Agreement", boolean.class)) {
                getWeather();
        }

    }

    /**
     * Requests hot words and hands the model at most the first six; a null list is ignored, and
     * any exception while trimming is printed and dropped.
     */
    private void getHotSearchData(){
        MethodsRequest.getHotWordsList(new BaseObserver<BaseEntity<List<HotWordsBean>> >() {
            @Override
            public void onNext(BaseEntity<List<HotWordsBean> > listBaseEntity) {
                try{
                    List<HotWordsBean> list = listBaseEntity.getData();
                    if(list!=null){
                        // For ten words the loop adds indices 0 to 5 and breaks at i == 5, giving
                        // six; lists of six or fewer are passed whole.
                        if(list.size()>6){
                            List<HotWordsBean> data = new ArrayList<>();
                            for(int i=0;i<list.size();i++){
                                data.add(list.get(i));
                                if(i==5){
                                    break;
                                }
                            }
                            mDataModel.getHotWordsList(data);
                        }else{
                            mDataModel.getHotWordsList(list);
                        }

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable e) {
                // Only the base observer's error handling runs; no hot words reach the model.
                super.onError(e);

            }
        });
    }

    public View getHomePageView() {
        return mHomePageView;
    }

    public int getCurPage() {
        return mLayout.getCurrentItem();
    }

    public void resumeEdit() {
        mCellView.resumeEdit();
    }

    /**
     * Entering edit mode locks pager swiping and posts an edit event with state 22; leaving it
     * only unlocks swiping.
     */
    public void setEdit(boolean edit) {
        mEdit = edit;
        if (mEdit) {
            //禁止ViewPager 滑动
            mLayout.disableScroll();
            EvtHomePageEdit evt = new EvtHomePageEdit();
            evt.setState(22);
            EventBus.getDefault().post(evt);
        } else {
            //允许ViewPager 滑动
            mLayout.enableScroll();
        }
    }

    /**
     * Stores the cell id string in the model before posting the state 33 event, which also carries
     * the last hide-nav flag set by onChangePage.
     */
    public void addCell(String cellIds) {
        EvtHomePageEdit evt = new EvtHomePageEdit();
        mDataModel.setCellIdList(cellIds);
        evt.setState(33);
        evt.setHideNav(isHide);
        EventBus.getDefault().post(evt);
    }

    /**
     * URLs with either view-host prefix open in a full-screen H5WebActivity with the matching base
     * host, a JS function name and the user ID; any other URL goes to mHomeBase. url must be
     * non-null, since startsWith is called on it.
     */
    public void loadUrl(String url) {
        if (url.startsWith("http://view.host-one.example")) {
            H5WebActivity.onStartFullScreen(MainActivity.getInstance(), "http://host-one.example", url, "getUserInfoFromAndroid", MyUtils.getUserId());
        } else if (url.startsWith("http://view.host-two.example")) {
            H5WebActivity.onStartFullScreen(MainActivity.getInstance(), "http://host-two.example", url, "getUserInfoFromAndroid", MyUtils.getUserId());
        } else {
            mHomeBase.loadUrl(null, null, url);
        }

    }

    public boolean isEdit() {
        return mEdit;
    }

    /**
     * Keeps new link data only while the page is running; data arriving while paused is dropped at
     * once.
     */
    @Override
    public void onNewLinkData(List<LinkItemInfo> data) {
        mNewData = data;
        if (mPaused) {
            mNewData = null;
        }
    }

    @Override
    public void onAddCell(CellItemInfo item) {
        mCellView.addCell(item);
    }

    @Override
    public void onDeleteCell(CellItemInfo item) {
        mCellView.deleteCell(item);
    }

    /**
     * Reloads the full cell list from the model rather than patching single cells.
     */
    @Override
    public void onRefreshCell() {
        List<CellItemInfo> list = mDataModel.getCellData();
        mCellView.loadData(list);
    }

    @Override
    public void onRefreshWeather(WeatherNowBean.NowBaseBean baseBean, String name) {
        // A null bean is ignored, so the cell view is not called.
        if (baseBean != null) {
            mCellView.loadWeatherData(baseBean, name);
        }
    }

    @Override
    public void onRefreshHotWords(List<HotWordsBean> hotWordsBeans) {
        if (hotWordsBeans != null) {
            mCellView.loadHotWords(hotWordsBeans);
        }
    }

    /**
     * Forwards the flag first, then stores it for the next addCell event.
     */
    @Override
    public void onChangePage(Boolean aBoolean) {
        mCellView.onChangePage(aBoolean);
        isHide = aBoolean;
    }

    public void notifyDataCellView() {
        if (mCellView == null) return;
        mCellView.notifyDataSetInvalidated();
    }

    public void deleteCell(CellItemInfo item) {
        mDataModel.deleteCell(item);
    }

    /**
     * Toggles with a smooth scroll: from page 0 it goes to 1, from any other index to 0.
     */
    public void switchPage() {
        int curPage = (getCurPage() == 0) ? 1 : 0;
        mLayout.setCurrentItem(curPage, true);
    }

    /**
     * Clears the pause flag before relayout so link data arriving afterward is kept again.
     */
    public void onResume() {
        mPaused = false;
        mCellView.relayout();
    }

    /**
     * The cell view's onPause runs only when link data was pending, and that data is discarded.
     */
    public void onPause() {
        mPaused = true;
        if (mNewData != null) {
            mNewData = null;
            mCellView.onPause();
        }
    }

    public void resumeHomeEdit() {

    }

    public void refreshLinkView() {
        mDataModel.refreshLinkData();
    }

    public void refreshLinkViewByUrl(String url) {
        mDataModel.refreshLinkData();
    }

    /**
     * Each of these posts an EvtHomePageEdit carrying only a state code for EventBus subscribers
     * to act on: 34 here, then 35, 37 and 38 below.
     */
    public void startUrlSearch(){
        EvtHomePageEdit evt = new EvtHomePageEdit();
        evt.setState(34);
        EventBus.getDefault().post(evt);
    }

    public void startQrScan(){
        EvtHomePageEdit evt = new EvtHomePageEdit();
        evt.setState(35);
        EventBus.getDefault().post(evt);
    }

    public void jumpWeatherActivity(){
        EvtHomePageEdit evt = new EvtHomePageEdit();
        evt.setState(37);
        EventBus.getDefault().post(evt);
    }

    public void jumpMineActivity(){
        EvtHomePageEdit evt = new EvtHomePageEdit();
        evt.setState(38);
        EventBus.getDefault().post(evt);
    }

    /**
     * Overload that searches directly through MainActivity, passing the text and this app's
     * package name, instead of posting an event.
     */
    public void startUrlSearch(String url){
        MainActivity.getInstance().processWebSearchIntent(url,MainActivity.getInstance().getPackageName());
    }

    /**
     * If the agreement is missing or a permission is denied, PermissionCheck decides whether
     * location still starts.
     */
    public void getWeather() {
        // Collects the location permissions not yet granted; with the agreement accepted and none
        // missing, location starts at once.
        boolean isAgree = PreferenceConfig.getKeyValue("Accept_Agreement", boolean.class);
        List<String> mPermissionList = new ArrayList<>();
        for (String permission : KPermissions) {
            int result = ContextCompat.checkSelfPermission(mContext, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permission);
            }
        }
        if (isAgree && mPermissionList.isEmpty()) {
            startLocation();
        } else {
            if (PermissionCheck.isAllAgreePermission(mContext,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})) {
                startLocation();
            }
        }
    }

    /**
     * Only a successful AMap fix continues the weather chain into getNowCityId; the
     * coordinate-model callback does nothing.
     */
    public void startLocation() {
        Log.d("FhAmap", "homepage startLocation");
        FhAmapLocationManager.getInstance(mContext).queryCurrentLocation(new FhAmapLocationManager.OnResultCallBack() {
            @Override
            public void onSucceed(CoordinateModel model) {

            }

            @Override
            public void onSucceed(AMapLocation aMapLocation) {
                Log.d("FhAmap", "homepage startLocation onSucceed aMapLocation()");
                // A null location or a non-success error code ends the chain without any message.
                if (aMapLocation != null && aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    double latitude = aMapLocation.getLongitude();
                    double longitude = aMapLocation.getLatitude();
                    getNowCityId(latitude, longitude);
                }
            }

            @Override
            public void onFailed(int errorCode, String failedMsg) {
                // Error code 12 shows a fixed message asking the user to turn on location services
                // in settings; other codes show the SDK's own failure message.
                if (errorCode == 12) {
                    Toast.makeText(mContext, "请在设置中打开定位服务开关", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, failedMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends both coordinates as one comma-joined string, with Simplified Chinese and the world
     * range; lookup errors are ignored.
     */
    private void getNowCityId(double latitude, double longitude) {
        Lang lang = Lang.ZH_HANS;
        QWeather.getGeoCityLookup(mContext, latitude + "," + longitude, Range.WORLD, 3, lang, new QWeather.OnResultGeoListener() {
            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onSuccess(GeoBean geoBean) {
                // An empty or missing result ends the chain; otherwise only the first match is
                // used.
                if (geoBean.getLocationBean() == null || geoBean.getLocationBean().size() == 0) {
                    return;
                }
                GeoBean.LocationBean locationBean = geoBean.getLocationBean().get(0);
                if (locationBean == null) return;
                String id = locationBean.getId();
                // The label joins the second-level admin area and the city name with a dash, e.g.
                // "A" and "B" give "A-B", and the model then fetches weather for the id.
                String name = locationBean.getAdm2() + "-" + locationBean.getName();

                mDataModel.getWeather(mContext, id, name);
            }
        });
    }
}
