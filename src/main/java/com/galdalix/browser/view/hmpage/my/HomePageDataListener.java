/*
 * Callbacks by which the home page data model reports link, cell, weather, hot word and page
 * changes; HomePageController implements them, passing most on to its cell view.
 */
package com.galdalix.browser.view.hmpage.my;

import com.galdalix.browser.view.hmpage.my.homecellview.CellItemInfo;
import com.galdalix.browser.view.hmpage.my.homelinkview.LinkItemInfo;
import com.qweather.sdk.bean.weather.WeatherNowBean;
import com.solverio.search.bean.HotWordsBean;

import java.util.List;

public interface HomePageDataListener {
    void onNewLinkData(List<LinkItemInfo> data);
    void onAddCell(CellItemInfo item);
    void onDeleteCell(CellItemInfo item);
    void onRefreshCell();
    void onRefreshWeather(WeatherNowBean.NowBaseBean baseBean, String name);
    void onRefreshHotWords(List<HotWordsBean> hotWordsBeans);
    void onChangePage(Boolean aBoolean);
}
