package com.galdalix.browser.view.hmpage;

import static com.common.tang.TestHelpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import androidx.recyclerview.widget.RecyclerView;

import com.common.tang.AppServerRule;
import com.common.tang.config.MyConstant;
import com.galdalix.browser.bkhis.fragment.FragmentsUtils;
import com.galdalix.browser.db.orm.entity.CellItemEntity;
import com.galdalix.browser.db.orm.entity.LinkItemEntity;
import com.galdalix.browser.evt.EvtHomePageEdit;
import com.galdalix.browser.view.hmpage.my.HomePageController;
import com.galdalix.browser.view.hmpage.my.homecellview.CellAdapter;
import com.fh.amap.map.utils.FhAmapLocationManager;
import com.qweather.sdk.view.HeConfig;
import com.solverio.search.R;
import com.thl.commonframe.config.PreferenceConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import localserver.weather.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    private WeatherServer weatherServer;
    @Rule
    public final AppServerRule appServer = new AppServerRule();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        weatherServer = new WeatherServer(new File("src/test/resources/weather/cities.json"));
        System.setProperty("qweather.base.url", weatherServer.start(0));
        // What the splash screen does before the home page opens.
        HeConfig.init(MyConstant.PUBLIC_ID, MyConstant.APK_KEY);
        PreferenceConfig.setKeyValue("Accept_Agreement", true);
        // Not the first run: the home cells come from the database, not from the server's default menu.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("INSERT_CELL_TO_DB", true).commit();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        resetSingletons();
    }

    @After
    public void tearDown() throws Exception {
        weatherServer.stop();
        System.clearProperty("qweather.base.url");
        resetSingletons();
    }

    @Test
    public void homePageShowsTheWeatherOfWhereTheUserIs() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HomeBase home = HomeBase.create(activity);
        activity.setContentView(home.getView());
        shadowOf(Looper.getMainLooper()).idle();
        TextView temp = activity.findViewById(R.id.tv_temp);
        TextView city = activity.findViewById(R.id.tv_city);
        TextView weather = activity.findViewById(R.id.tv_weather);

        locateAt(116.40, 39.90);
        waitFor(10000, () -> "23".equals(temp.getText().toString()));
        assertEquals("北京-北京", city.getText().toString());
        assertEquals("晴", weather.getText().toString());

        HomePageController.getInstance().startLocation();
        locateAt(121.47, 31.23);
        waitFor(10000, () -> "21".equals(temp.getText().toString()));
        assertEquals("上海-上海", city.getText().toString());
        assertEquals("阴", weather.getText().toString());

        // A city the weather server doesn't know leaves the last weather in place.
        HomePageController.getInstance().getDataModel().getWeather(app, "100000000", "无-无");
        idleFor(1500);
        assertEquals("上海-上海", city.getText().toString());
        assertEquals("21", temp.getText().toString());
    }

    @Test
    public void hotWordsShowTheServersFirstSixAndTheWeatherPanelOpensDetails() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HomeBase home = HomeBase.create(activity);
        activity.setContentView(home.getView());
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView hot = activity.findViewById(R.id.recyclerViewHot);
        waitFor(10000, () -> hot.getAdapter().getItemCount() == 6);
        hot.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        hot.layout(0, 0, 720, 2000);
        View first = hot.getLayoutManager().findViewByPosition(0);
        assertEquals("天气预报", ((TextView) first.findViewById(R.id.tv_keyword)).getText().toString());
        assertEquals("1", ((TextView) first.findViewById(R.id.tv_index)).getText().toString());

        EventBus.getDefault().register(this);
        try {
            activity.findViewById(R.id.rl_weather).performClick();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(Integer.valueOf(EvtHomePageEdit.STATE_HOME_WEATHER), homeEvents.get(0));
    }

    private final List<Integer> homeEvents = new ArrayList<>();

    @Subscribe
    public void onHomeEvent(EvtHomePageEdit evt) {
        homeEvents.add(evt.getState());
    }

    @Test
    public void firstHomeTabShowsTheServersDefaultCellsAndStoresTheBundledSiteLinks() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("INSERT_CELL_TO_DB", false).commit();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HomePageView tab = new HomePageView(activity);
        activity.setContentView(tab);
        tab.onResume();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = activity.findViewById(R.id.home_cell_menu).findViewById(R.id.cell_layer);
        GridView navGrid = activity.findViewById(R.id.home_cell_menu1).findViewById(R.id.cell_layer);
        waitFor(10000, () -> grid.getAdapter().getCount() == 2 && navGrid.getAdapter().getCount() == 2);
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("百科", ((TextView) cell.findViewById(R.id.cell_item_title)).getText().toString());
        View navCell = navGrid.getAdapter().getView(0, null, navGrid);
        assertEquals("新闻", ((TextView) navCell.findViewById(R.id.cell_item_title)).getText().toString());
        assertTrue(CellItemEntity.existWithUrl("http://127.0.0.1/news"));

        List<LinkItemEntity> links = LinkItemEntity.getInstance().getLinkItemList();
        assertEquals(4, links.size());
        assertEquals("百度", links.get(0).title);
        assertEquals("https://www.baidu.com", links.get(0).url);
    }

    @Test
    public void quickLinkFromBookmarksOpensInTheHomeTab() {
        FragmentsUtils.addQuick(app, "a.example/start", "A");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HomePageView tab = new HomePageView(activity);
        activity.setContentView(tab);
        tab.onResume();
        shadowOf(Looper.getMainLooper()).idle();

        GridView grid = activity.findViewById(R.id.home_cell_menu).findViewById(R.id.cell_layer);
        assertEquals(2, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("A", ((TextView) cell.findViewById(R.id.cell_item_title)).getText().toString());
        grid.performItemClick(cell, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("https://a.example/start", shadowOf(tab).getLastLoadedUrl());
    }

    @Test
    public void cellOrderEditedOnTheHomePageIsStored() {
        FragmentsUtils.addQuick(app, "https://a.example/", "A");
        FragmentsUtils.addQuick(app, "https://b.example/", "B");
        FragmentsUtils.addQuick(app, "https://c.example/", "C");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HomeBase home = HomeBase.create(activity);
        activity.setContentView(home.getView());
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = activity.findViewById(R.id.home_cell_menu).findViewById(R.id.cell_layer);

        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        assertTrue(HomePageController.getInstance().isEdit());
        // What dropping the dragged first cell on the second slot does.
        ((CellAdapter) grid.getAdapter()).exchange(0, 1);
        home.setEdit(false);

        List<CellItemEntity> stored = CellItemEntity.getCellItemList();
        assertEquals(3, stored.size());
        assertEquals("https://b.example/", stored.get(0).getUrl());
        assertEquals("https://a.example/", stored.get(1).getUrl());
        assertEquals("https://c.example/", stored.get(2).getUrl());
    }

    private void locateAt(double lon, double lat) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLongitude(lon);
        location.setLatitude(lat);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    private static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    /** The controller, the location manager and the shared home view live on from test to test. */
    private static void resetSingletons() throws Exception {
        HomePageView.release();
        Field controller = HomePageController.class.getDeclaredField("mInstance");
        controller.setAccessible(true);
        controller.set(null, null);
        FhAmapLocationManager.getInstance(RuntimeEnvironment.getApplication()).destory();
    }
}
