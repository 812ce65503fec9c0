/*
 * Holds the home page's link and shortcut-cell lists and keeps them in the local entity store. The
 * constructor loads both lists. On first run, links are seeded from a bundled JSON asset and cells
 * from a remote menu request. A preference flag is then set for each, so later loads read from the
 * database instead. Changes and async results reach the UI only through the HomePageDataListener.
 * Callbacks check the listener when they fire, so one set after construction still gets the first
 * cell refresh if the request has not yet returned.
 */
package com.galdalix.browser.view.hmpage.my;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.blankj.utilcode.util.ObjectUtils;
import com.common.tang.MyApplication;
import com.common.tang.config.MyConstant;
import com.common.tang.net.MethodsRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdalix.browser.db.orm.entity.CellItemEntity;
import com.galdalix.browser.db.orm.entity.LinkItemEntity;
import com.galdalix.browser.utils.Util;
import com.galdalix.browser.view.hmpage.my.addhomecell.AddCellsItemInfo;
import com.galdalix.browser.view.hmpage.my.addhomecell.AddGroupCells;
import com.galdalix.browser.view.hmpage.my.addhomecell.NewCellListListener;
import com.galdalix.browser.view.hmpage.my.api.HomePageRestLoader;
import com.galdalix.browser.view.hmpage.my.homecellview.CellItemInfo;
import com.galdalix.browser.view.hmpage.my.homelinkview.LinkItemInfo;
import com.galdalix.browser.view.hmpage.nav.NavUtil;
import com.qweather.sdk.bean.base.Code;
import com.qweather.sdk.bean.weather.WeatherNowBean;
import com.qweather.sdk.view.QWeather;
import com.tang.project.bean.BaseEntity;
import com.tang.project.net.retrofit.BaseObserver;
import com.solverio.search.bean.HotWordsBean;
import com.solverio.search.net.WeatherApiServiceHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class HomePageDataModel {

    /**
     * Used for preferences, asset icon decoding and favicon caching; the asset JSON itself is read
     * through the application context instead.
     */
    private final Context mContext;
    /**
     * Rebuilt on each link load; stays empty if the database returns null, and is null if the
     * asset could not be read or parsed.
     */
    private List<LinkItemInfo> mLinkList;
    /**
     * Replaced with a fresh empty list by initCellData; filled synchronously from the database or
     * later by the menu request callbacks.
     */
    private List<CellItemInfo> mCellList;
    private List<CellItemInfo> mNavCellList;
    /**
     * May be null; every notification path checks it before calling.
     */
    HomePageDataListener mDataListener;
    private static final String HP_LINK_FILE = "link";
    /**
     * Forced to "0" before each menu request if nothing was set through setCellIdList.
     */
    private String mCellIds;
    private HomePageRestLoader mLoader = new HomePageRestLoader();
    private String mLinkPath;
    /**
     * Preference flag: false means links have not yet been copied from the asset into the
     * database.
     */
    private static final String HP_LINK_FROM_FS = "LINK_FROM_FS";
    /**
     * Preference flag: set only after a successful menu response containing a matching group, so
     * cells come from the database afterwards.
     */
    private static final String HP_INSERT_CELL_TO_DB = "INSERT_CELL_TO_DB";
    /**
     * Dismissed and cleared when the menu request in getMenuList completes.
     */
    private ProgressDialog progressDialog;

    /**
     * Links load synchronously, but cells may arrive later through a network callback, since the
     * listener cannot be set before this returns.
     */
    public HomePageDataModel(Context context) {
        mContext = context;
        initLinkYiDianData();
        initCellData();
        initNavigationCellData();
    }

    public void setDataListener(HomePageDataListener listener){
        mDataListener = listener;
    }

    public List<LinkItemInfo> getLinkData() {
        return mLinkList;
    }

    /**
     * After the first load the link flag is true, so this rereads the database rather than the
     * asset.
     */
    public void refreshLinkData() {
        initLinkYiDianData();
    }

    /**
     * An empty database result returns early and leaves mCellList empty with no listener call.
     */
    public void initCellData() {
        mCellList = new ArrayList<CellItemInfo>();
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);

        if (prefs.getBoolean(HP_INSERT_CELL_TO_DB,false)) {
            List<CellItemEntity> cellItemList = CellItemEntity.getCellItemList();
            if(cellItemList == null || cellItemList.size() == 0){
                return;
            }
            for(CellItemEntity item:cellItemList){
                CellItemInfo info = new CellItemInfo();
                info.idStr = item.getIdStr();
                info.title = item.getTitle();
                info.groupSign = item.getGroupSign();
                info.url = item.getUrl();
                info.iconPath = item.getImgUrl();
                mCellList.add(info);
            }
        } else {
            //获取默认的常用工具导航
            getDefaultMenuList(mContext);
        }

    }

    /**
     * Stores the cells again in the given order, so they are read back in it.
     */
    public void saveCellList(List<CellItemInfo> infoList) {
        // Each cell is deleted by url before being re-added, so addOrUpdate writes a new row
        // instead of updating in place; stored cells absent from infoList are left untouched.
        for (CellItemInfo info : infoList) {
            CellItemEntity.delete(info.url);
            CellItemEntity.addOrUpdate(getCellItemEntity(info));
        }
    }

    public List<CellItemInfo> getCellData() {
        return mCellList;
    }

    /**
     * 获取默认导航列表
     */
    public void getDefaultMenuList(Context context) {
        if (mCellIds == null) {
            mCellIds = "0";
        }
        MethodsRequest.getMenuList(new BaseObserver<BaseEntity<List<AddGroupCells>>>() {
            @Override
            public void onNext(BaseEntity<List<AddGroupCells>> addGroupCellsBaseEntity) {
                List<AddGroupCells> mNavList = addGroupCellsBaseEntity.getData();
                // Only groups whose sign is MENU_INDEX or MENU_NAV_INDEX are used; others are
                // ignored.
                for (AddGroupCells cells : mNavList) {
                    if (cells.getGroupSign().equals(MyConstant.MENU_INDEX)
                            || cells.getGroupSign().equals(MyConstant.MENU_NAV_INDEX)) {
                        List<AddCellsItemInfo> items = cells.getData();
                        for (int i = 0; i < items.size(); i++) {
                            CellItemEntity cellItemEntity = getCellItemEntity(items.get(i),cells.getGroupSign());
                            // Items not marked isDefault produce an entity with no image url (see
                            // getCellItemEntity), so they are skipped here and never stored or
                            // shown.
                            if(ObjectUtils.isEmpty(cellItemEntity.getImgUrl())){
                                continue;
                            }
                            if(TextUtils.isEmpty(cellItemEntity.getImgUrl())){
                                Bitmap defaultIcon = Util.getBitmapFromAsset(mContext, cellItemEntity.getImgUrl());
                                CellItemEntity.updateFaviconCacheDB(mContext, cellItemEntity.getUrl(), defaultIcon);
                            }
                            CellItemEntity.addOrUpdate(cellItemEntity);

                            CellItemInfo cellItemInfo = new CellItemInfo();
                            cellItemInfo.idStr = cellItemEntity.getIdStr();
                            cellItemInfo.groupSign = cellItemEntity.getGroupSign();
                            cellItemInfo.title = cellItemEntity.getTitle();
                            cellItemInfo.url = cellItemEntity.getUrl();
                            cellItemInfo.iconPath = cellItemEntity.getImgUrl();
                            mCellList.add(cellItemInfo);
                        }

                        // Runs once per matching group, so a response with both group signs writes
                        // the flag twice and refreshes the listener twice; commit writes
                        // synchronously before the refresh.
                        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
                        prefs.edit().putBoolean(HP_INSERT_CELL_TO_DB, true).commit();

                        if (mDataListener !=null) {
                            mDataListener.onRefreshCell();
                        }
                    }
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

                // The first-run flag stays false here, so the next initCellData retries the
                // network, while cells already stored are shown meanwhile.
                List<CellItemEntity> cellItemList = CellItemEntity.getCellItemList();

                if (cellItemList == null) {
                    return;
                }

                // A null or empty store leaves mCellList empty and sends no refresh.
                if(cellItemList.size() > 0){

                    for(CellItemEntity item:cellItemList){
                        CellItemInfo info = new CellItemInfo();
                        info.idStr = item.getIdStr();
                        info.title = item.getTitle();
                        info.url = item.getUrl();
                        info.groupSign = item.getGroupSign();
                        info.iconPath = item.getImgUrl();
                        mCellList.add(info);
                    }

                    if (mDataListener != null) {
                        mDataListener.onRefreshCell();
                    }
                }

            }
        });
    }


    /**
     * 获取默认导航列表
     */
    public void getMenuList(NewCellListListener listener, Activity activity) {
        if (mCellIds == null) {
            mCellIds = "0";
        }
        // Unlike getDefaultMenuList, this neither writes the database nor touches mCellList; it
        // only hands the filtered groups to the caller's listener.
        MethodsRequest.getMenuList(new BaseObserver<BaseEntity<List<AddGroupCells>>>(activity) {
            @Override
            public void onNext(BaseEntity<List<AddGroupCells>> addGroupCellsBaseEntity) {
                List<AddGroupCells> mNavList = addGroupCellsBaseEntity.getData();

                // An empty response calls neither onNewCellList nor onFailed.
                if (mNavList.size() == 0) {
                    return;
                }
                List<AddGroupCells> cells = new ArrayList<>();
                for (AddGroupCells group : mNavList) {
                    if (group.getGroupSign().equals(MyConstant.MENU_INDEX)
                            || group.getGroupSign().equals(MyConstant.MENU_NAV_INDEX)) {
                        if (mNavList.size() == 0) {
                        } else {
                            cells.add(group);
                        }
                    }
                }
                // May receive an empty list when no group has a matching sign.
                listener.onNewCellList(cells);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Failure is reported separately from the progress dialog, which is dismissed only
                // in onComplete.
                listener.onFailed();
            }
        });
    }

    private void initNavigationCellData() {

    }


    /**
     * Only the stored row is removed; mCellList is not changed here, and updating the view is left
     * to the listener.
     */
    public void deleteCell(CellItemInfo info) {
        CellItemEntity.delete(info.url);
        if (mDataListener != null) {
            mDataListener.onDeleteCell(info);
        }
    }

    public void addCell(CellItemInfo info) {
        // The url acts as the uniqueness key: an existing url means no write and no onAddCell
        // callback.
        if (CellItemEntity.existWithUrl(info.url)) return;
        CellItemEntity cellItemEntity = getCellItemEntity(info);
        CellItemEntity.addOrUpdate(cellItemEntity);
        if (mDataListener != null) {
            mDataListener.onAddCell(info);
        }
    }

    /**
     * Copies the fields one to one; iconPath becomes the entity's image url.
     */
    public CellItemEntity getCellItemEntity(CellItemInfo info) {
        CellItemEntity cellItemEntity = new CellItemEntity();
        cellItemEntity.setIdStr(info.idStr);
        cellItemEntity.setTitle(info.title);
        cellItemEntity.setGroupSign(info.groupSign);
        cellItemEntity.setUrl(info.url);
        cellItemEntity.setImgUrl(info.iconPath);
        return cellItemEntity;
    }

    /**
     * Non-default items return a blank entity, which callers detect by its empty image url.
     */
    public CellItemEntity getCellItemEntity(AddCellsItemInfo info, String groupSign) {
        CellItemEntity cellItemEntity = new CellItemEntity();
        if(info.isDefault){
            cellItemEntity.setIdStr(info.idStr);
            cellItemEntity.setTitle(info.menuName);
            cellItemEntity.setGroupSign(groupSign);
            cellItemEntity.setUrl(info.link);
            cellItemEntity.setImgUrl(info.menuIcon);
        }

        return cellItemEntity;
    }

    private void initLinkYiDianData() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // When true, links come only from the database; when false, the asset list is copied into
        // the database and the flag is set.
        if (prefs.getBoolean(HP_LINK_FROM_FS, false)) {
            // get Link items from database.
            mLinkList = new ArrayList<LinkItemInfo>();
            List<LinkItemEntity> linkItemList = LinkItemEntity.getInstance().getLinkItemList();
            if (linkItemList == null) {
                return;
            }
            for (LinkItemEntity item : linkItemList) {
                LinkItemInfo info = new LinkItemInfo();
                info.itemId = item.id;
                info.itemTitle = item.title;
                info.itemUrl = item.url;
                info.itemIcon = item.imgUrl;
                mLinkList.add(info);
            }
        } else {
            mLinkList = initLinkFromAssets();

            for (LinkItemInfo info : mLinkList) {
                LinkItemEntity item = getLinkItemEntity(info);
                // Links without embedded base64 icon data get their icon decoded from an asset
                // named by imgUrl and cached as a favicon for their url.
                if(TextUtils.isEmpty(item.imgBase64)){
                    Bitmap defaultIcon = Util.getBitmapFromAsset(mContext, item.imgUrl);
                    LinkItemEntity.getInstance().updateFaviconCacheDB(mContext, item.url, defaultIcon);
                }
                LinkItemEntity.getInstance().addOrUpdate(item);
            }
            // Set only after every asset link has been written, using a synchronous commit.
            prefs.edit().putBoolean(HP_LINK_FROM_FS, true).commit();
        }
    }

    private LinkItemEntity getLinkItemEntity(LinkItemInfo info) {
        LinkItemEntity item = new LinkItemEntity();
        item.id = info.itemId;
        item.title = info.itemTitle;
        item.url = info.itemUrl;
        item.imgUrl = info.itemIcon;
        item.imgBase64 = info.itemBASE64;
        // Stores the top domain derived from the link url alongside the copied fields.
        item.topDomain = NavUtil.getTopDomainName(item.url);
        return item;
    }

    public List<LinkItemInfo> initLinkFromAssets(){
        AssetManager assetManager=MyApplication.getContext().getAssets();
        try {
            InputStream is  = assetManager.open("link.ini");
            InputStreamReader inputStreamReader = new InputStreamReader(is);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String line = "";
            StringBuilder result = new StringBuilder("");
            // Lines are appended without separators, so the file must parse as JSON once its
            // newlines are removed.
            while((line = bufferedReader.readLine()) != null)
                result.append(line);

            String baseInfo = result.toString();
            Gson gson = new Gson();
            // Expects a JSON array of LinkItemInfo objects; any read or parse exception returns
            // null instead.
            List<LinkItemInfo> baseBeanList = gson.fromJson(baseInfo, new TypeToken<List<LinkItemInfo>>() {}.getType());
            return baseBeanList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void decodeLinkIconBitmap(List<LinkItemInfo> list){
    }

    /**
     * Used as the request id string; if never called, menu requests set it to "0".
     */
    public void setCellIdList(String mCellIds) {
        this.mCellIds = mCellIds;
    }

    public void getWeather(Context context,String cityId,final String cityName){
        // Errors are ignored, so the listener hears only successful readings.
        WeatherApiServiceHelper.getInstance().getWeatherNow(context, cityId, new QWeather.OnResultWeatherNowListener() {
            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onSuccess(WeatherNowBean weatherBean) {

                if (weatherBean == null || weatherBean.getNow() == null) {
                    return;
                }
                // A reading reaches the listener only when the response code matches Code.OK
                // ignoring case; cityName is passed along unchanged, not taken from the response.
                if (weatherBean != null && Code.OK.getCode().equalsIgnoreCase(weatherBean.getCode())) {
                    WeatherNowBean.NowBaseBean now = weatherBean.getNow();
                    if (mDataListener != null) {
                        mDataListener.onRefreshWeather(now,cityName);
                    }
                }
            }

        });
    }

    /**
     * No request is made; a list supplied by the caller is forwarded as is, and null is dropped.
     */
    public void getHotWordsList(List<HotWordsBean> list){
        if(list == null){
            return;
        }
        if (mDataListener != null) {
            mDataListener.onRefreshHotWords(list);
        }
    }

    /**
     * Forwards the pager visibility to the listener without keeping it.
     */
    public void changePage(boolean isShowPager) {
        if (mDataListener != null) {
            mDataListener.onChangePage(isShowPager);
        }
    }
}
