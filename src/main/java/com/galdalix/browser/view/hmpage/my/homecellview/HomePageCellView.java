/*
 * A home-page container view that finds its child views once inflation finishes, then wires click
 * handlers that forward search, QR scan, weather and profile actions to a HomePageController. Cell
 * items are split by group sign between two HomeMenuCellViews: items whose sign equals
 * MyConstant.MENU_INDEX go to the first, and items with any other non-empty sign go to the second.
 * A two-column hot-search list shows keywords that start a search when tapped, and a weather strip
 * shows current conditions. setHomePageController should be called before user interaction,
 * because every handler does nothing while the controller is null.
 */
package com.galdalix.browser.view.hmpage.my.homecellview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.blankj.utilcode.util.ObjectUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.tang.config.MyConstant;
import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.adapter.HotSearchAdapter;
import com.galdalix.browser.view.hmpage.my.HomePageController;
import com.qweather.sdk.bean.weather.WeatherNowBean;
import com.tang.project.utils.DateUtils;
import com.tang.project.utils.MyUtils;
import com.solverio.search.R;
import com.solverio.search.bean.HotWordsBean;
import com.solverio.search.config.UmengConstant;
import com.thl.thl_advertlibrary.helper.CommonAdvertLoadHelper;
import com.thl.thl_advertlibrary.helper.NewTTExpressAdvHelper;

import java.util.ArrayList;
import java.util.List;

public class HomePageCellView extends LinearLayout {

    private Context context;
    /**
     * menuCellView holds the MENU_INDEX group and menuCellView1 holds every other non-empty group;
     * add, delete and load all route by this same rule.
     */
    private HomeMenuCellView menuCellView, menuCellView1;
    /**
     * Stays null until setHomePageController is called, so each click handler checks it before
     * forwarding.
     */
    private HomePageController mHomePageController;
    private ImageView mQrScan, img_mine;
    private RelativeLayout mCellUrlEdit, mCellUrlEdit1;
    /**
     * Left null when the view is built from a context that is not itself an Activity.
     */
    private Activity mActivity;
    private RecyclerView recyclerViewHot;
    private HotSearchAdapter adapter;
    private TextView tv_temp, tv_city, tv_weather, tv_today_date;
    private RelativeLayout rl_weather, homeMenuPage;
    private NestedScrollView homePageCell;

    public HomePageCellView(Context context) {
        this(context, null);
    }

    public HomePageCellView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomePageCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child views only exist after inflation has finished, so all lookups and listeners
        // are set up here; calling addCell or loadData before this point would dereference null
        // fields.
        initCellView();
    }

    public void onPause() {
    }

    public void addCell(CellItemInfo cellItemInfo){
        String groupSign = cellItemInfo.getGroupSign();
        // Items with a null or empty group sign are silently ignored here, in deleteCell and in
        // loadData.
        if(ObjectUtils.isNotEmpty(groupSign)){
            if(groupSign.equals(MyConstant.MENU_INDEX)){
                menuCellView.addCell(cellItemInfo);
            }else{
                menuCellView1.addCell(cellItemInfo);
            }
        }
    }

    public void deleteCell(CellItemInfo cellItemInfo){
        String groupSign = cellItemInfo.getGroupSign();
        if(ObjectUtils.isNotEmpty(groupSign)){
            if(groupSign.equals(MyConstant.MENU_INDEX)){
                menuCellView.deleteCell(cellItemInfo);
            }else{
                menuCellView1.deleteCell(cellItemInfo);
            }
        }
    }

    public void notifyDataSetInvalidated(){
        menuCellView.notifyDataSetInvalidated();
        menuCellView1.notifyDataSetInvalidated();
    }

    private void initCellView() {
        this.homePageCell = (NestedScrollView) findViewById(R.id.homepage_cell);
        this.menuCellView = (HomeMenuCellView) findViewById(R.id.home_cell_menu);
        this.menuCellView1 = (HomeMenuCellView) findViewById(R.id.home_cell_menu1);
        this.homeMenuPage = (RelativeLayout) findViewById(R.id.homepage_menu_cell);
        this.mCellUrlEdit = (RelativeLayout) findViewById(R.id.cell_url_edit);
        this.mCellUrlEdit1 = (RelativeLayout) findViewById(R.id.cell_url_edit1);
        this.tv_temp = (TextView) findViewById(R.id.tv_temp);
        this.tv_city = (TextView) findViewById(R.id.tv_city);
        this.tv_weather = (TextView) findViewById(R.id.tv_weather);
        this.tv_today_date = (TextView) findViewById(R.id.tv_today_date);
        this.img_mine = (ImageView) findViewById(R.id.img_mine);
        this.rl_weather = (RelativeLayout) findViewById(R.id.rl_weather);
        recyclerViewHot = findViewById(R.id.recyclerViewHot);

        // The first search box always starts the URL search, and for non-VIP users it also shows
        // an express ad on the main activity under the "mainadmulti" slot; both ad callbacks are
        // empty, so a network error or a skip changes nothing here.
        mCellUrlEdit.setOnClickListener(view -> {
            if (mHomePageController != null) {
                mHomePageController.startUrlSearch();
            }
            if (!MyUtils.isVip()) {
                CommonAdvertLoadHelper.shoNewExpressAdv(MainActivity.getInstance(), new NewTTExpressAdvHelper.TTExpressAdvListener() {
                    @Override
                    public void onNetworkError() {

                    }

                    @Override
                    public void onSkip() {

                    }
                }, "mainadmulti");
            }
            UmengConstant.addBuriedPoint("搜索框");
        });

        // The second search box runs the same search and records the same analytics label, but
        // never shows an ad.
        mCellUrlEdit1.setOnClickListener(view -> {
            if (mHomePageController != null) {
                mHomePageController.startUrlSearch();
            }
            UmengConstant.addBuriedPoint("搜索框");
        });
        this.mQrScan = (ImageView) findViewById(R.id.qr_scan);
        mQrScan.setOnClickListener(view -> {
            if (mHomePageController != null) {
                mHomePageController.startQrScan();
            }
        });
        initRecyclerView();

        rl_weather.setOnClickListener(view -> {
            if (mHomePageController != null) {
                mHomePageController.jumpWeatherActivity();
            }
        });

        img_mine.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHomePageController != null) {
                    mHomePageController.jumpMineActivity();
                }
            }
        });
    }

    private void initRecyclerView() {

        adapter = new HotSearchAdapter();
        // Two columns laid out vertically, so keywords of different widths stack in a staggered
        // grid.
        recyclerViewHot.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        MyUtils.optimizeRecyclerView(recyclerViewHot);
        recyclerViewHot.setAdapter(adapter);
    }

    /**
     * Partitions the list in its original order and always hands both menu views a list, which may
     * be empty. For example, [A(MENU_INDEX), B(other), C(empty sign)] gives menuCellView [A],
     * gives menuCellView1 [B], and drops C.
     */
    public void loadData(List<CellItemInfo> list) {
        List<CellItemInfo> cellItemInfoList = new ArrayList<CellItemInfo>();
        List<CellItemInfo> cellItemInfoList1 = new ArrayList<CellItemInfo>();
        for (int i = 0; i < list.size(); i++) {
            CellItemInfo cellItemInfo = list.get(i);
            String groupSign = cellItemInfo.getGroupSign();
            if(ObjectUtils.isNotEmpty(groupSign)){
                if(groupSign.equals(MyConstant.MENU_INDEX)){
                    cellItemInfoList.add(cellItemInfo);
                }else{
                    cellItemInfoList1.add(cellItemInfo);
                }
            }

        }
        menuCellView.loadData(cellItemInfoList);
        menuCellView1.loadData(cellItemInfoList1);
    }

    /**
     * Passes the controller to both menu views as well, so their cell clicks reach the same
     * controller as this view's buttons.
     */
    public void setHomePageController(HomePageController homePageController) {
        mHomePageController = homePageController;
        menuCellView.setHomePageController(homePageController);
        menuCellView1.setHomePageController(homePageController);
    }

    public void resumeEdit() {
        menuCellView.resumeEdit();
        menuCellView1.resumeEdit();
    }

    public void relayout() {
        menuCellView.relayout();
        menuCellView1.relayout();
    }

    public void loadHotWords(List<HotWordsBean> hotWordsBeans){

        // The listener is reassigned on every call because it indexes into the captured
        // hotWordsBeans list by the adapter position. This keeps taps aligned with the list that
        // was just shown.
        adapter.replaceData(hotWordsBeans);
        adapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String keyword = hotWordsBeans.get(position).getKeyword();
                if (mHomePageController != null) {
                    mHomePageController.startUrlSearch(keyword);
                }
            }
        });
    }

    //加载天气
    public void loadWeatherData(WeatherNowBean.NowBaseBean baseBean, String cityName){
        // A null bean leaves the previous weather text in place; the date label is refreshed only
        // together with valid weather data.
        if (baseBean != null) {
            tv_weather.setText(baseBean.getText());
            tv_temp.setText(baseBean.getTemp());
            tv_city.setText(cityName);
            tv_today_date.setText(DateUtils.dateToWeek2());
        }
    }

    /**
     * true shows the scrolling cell page and hides the menu page, and false does the reverse; a
     * null Boolean throws NullPointerException on unboxing.
     */
    public void onChangePage(Boolean selectCell) {
        if (selectCell) {
            homePageCell.setVisibility(VISIBLE);
            homeMenuPage.setVisibility(GONE);
        } else {
            homeMenuPage.setVisibility(VISIBLE);
            homePageCell.setVisibility(GONE);
        }
    }

}
