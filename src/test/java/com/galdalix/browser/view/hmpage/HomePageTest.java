/*
 * Drives the home page of the main screen, with the app server and weather server rules answering
 * its requests. The controller is a singleton and the home view is shared, so both are released
 * before and after each test. Every test reaches the page through openHomePage. Weather and hot
 * words are filled in asynchronously, so tests poll with waitFor for up to ten seconds instead of
 * idling once. Home cells are read from the database, or from the server's default menu when
 * INSERT_CELL_TO_DB is false.
 */
package com.galdalix.browser.view.hmpage;

import static com.common.tang.TestHelpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.tang.AppServerRule;
import com.common.tang.TestHelpers;
import com.common.tang.WeatherServerRule;
import com.galdalix.browser.activity.BrowserScreen;
import com.galdalix.browser.activity.CityWeatherActivity;
import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.bkhis.fragment.FragmentsUtils;
import com.galdalix.browser.db.orm.entity.CellItemEntity;
import com.galdalix.browser.db.orm.entity.LinkItemEntity;
import com.galdalix.browser.view.hmpage.my.HomePageController;
import com.galdalix.browser.view.hmpage.my.homecellview.CellAdapter;
import com.solverio.search.R;
import com.thl.commonframe.config.PreferenceConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The home page of the browser's main screen: the weather where the user is, hot words and the cells. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    @Rule
    public final AppServerRule appServer = new AppServerRule();
    @Rule
    public final WeatherServerRule weatherServer = new WeatherServerRule();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // This is set before prepare and any activity start, so the screens read the agreement as
        // already accepted.
        PreferenceConfig.setKeyValue("Accept_Agreement", true);
        // Not the first run: the home cells come from the database, not from the server's default menu.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("INSERT_CELL_TO_DB", true).commit();
        // Resetting here too means a controller or view left by another test class is never
        // reused.
        resetHomePage();
        BrowserScreen.prepare();
    }

    @After
    public void tearDown() throws Exception {
        resetHomePage();
    }

    /** The browser as a link opens it, then its home button. */
    private static MainActivity openHomePage() {
        // A page is loaded first and then the home button is tapped, so the home page is reached
        // as a tab state that isHomePage confirms.
        MainActivity activity = BrowserScreen.start("http://page.test/");
        activity.findViewById(R.id.toolbar_home_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getModel().getCurrentDesk().isHomePage());
        return activity;
    }

    @Test
    public void homePageShowsTheWeatherOfWhereTheUserIs() throws Exception {
        MainActivity activity = openHomePage();
        TextView temp = activity.findViewById(R.id.tv_temp);
        TextView city = activity.findViewById(R.id.tv_city);
        TextView weather = activity.findViewById(R.id.tv_weather);

        // locateAt answers the weather lookup with this position. The temperature is the signal to
        // wait on; once it shows, the city and the weather are checked.
        weatherServer.locateAt(116.40, 39.90);
        waitFor(10000, () -> "23".equals(temp.getText().toString()));
        assertEquals("北京-北京", city.getText().toString());
        assertEquals("晴", weather.getText().toString());

        // startLocation begins a new lookup, and the second locateAt answers it. The first reading
        // stays on screen until the new answer arrives.
        HomePageController.getInstance().startLocation();
        weatherServer.locateAt(121.47, 31.23);
        waitFor(10000, () -> "21".equals(temp.getText().toString()));
        assertEquals("上海-上海", city.getText().toString());
        assertEquals("阴", weather.getText().toString());

        // A city the weather server doesn't know leaves the last weather in place; there is nothing
        // to wait for but its answer's time.
        HomePageController.getInstance().getDataModel().getWeather(app, "100000000", "无-无");
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("上海-上海", city.getText().toString());
        assertEquals("21", temp.getText().toString());
    }

    @Test
    public void hotWordsShowTheServersFirstSixAndTheWeatherPanelOpensDetails() {
        MainActivity activity = openHomePage();
        RecyclerView hot = activity.findViewById(R.id.recyclerViewHot);
        // A count of six is the signal that the hot words have arrived.
        waitFor(10000, () -> hot.getAdapter().getItemCount() == 6);
        // RecyclerView creates child views only after measure and layout. A pass at 720 wide and
        // up to 2000 tall is needed before findViewByPosition can return the first row.
        hot.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        hot.layout(0, 0, 720, 2000);
        View first = hot.getLayoutManager().findViewByPosition(0);
        assertEquals("天气预报", ((TextView) first.findViewById(R.id.tv_keyword)).getText().toString());
        // The index is 1-based: position 0 shows "1".
        assertEquals("1", ((TextView) first.findViewById(R.id.tv_index)).getText().toString());

        activity.findViewById(R.id.rl_weather).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the class of the started intent is checked; the details screen itself is never
        // built.
        assertEquals(CityWeatherActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstHomeTabShowsTheServersDefaultCellsAndStoresTheBundledSiteLinks() {
        // False overrides setUp, so this run counts as the first and the cells are taken from the
        // server's menu.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("INSERT_CELL_TO_DB", false).commit();

        MainActivity activity = openHomePage();
        GridView grid = activity.findViewById(R.id.home_cell_menu).findViewById(R.id.cell_layer);
        GridView navGrid = activity.findViewById(R.id.home_cell_menu1).findViewById(R.id.cell_layer);
        // Both grids are filled by the same load, so the wait lasts until each has its two cells.
        waitFor(10000, () -> grid.getAdapter().getCount() == 2 && navGrid.getAdapter().getCount() == 2);
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("百科", ((TextView) cell.findViewById(R.id.cell_item_title)).getText().toString());
        View navCell = navGrid.getAdapter().getView(0, null, navGrid);
        assertEquals("新闻", ((TextView) navCell.findViewById(R.id.cell_item_title)).getText().toString());
        // The server's cells are also written to the database, as the stored news URL shows.
        assertTrue(CellItemEntity.existWithUrl("http://127.0.0.1/news"));

        List<LinkItemEntity> links = LinkItemEntity.getInstance().getLinkItemList();
        // Four site links are stored by this first load; the first is checked for its title and
        // URL.
        assertEquals(4, links.size());
        assertEquals("百度", links.get(0).title);
        assertEquals("https://www.baidu.com", links.get(0).url);
    }

    @Test
    public void quickLinkFromBookmarksOpensInTheHomeTab() {
        // The cell is written before the home page opens, so the grid reads it from the database.
        FragmentsUtils.addQuick(app, "a.test/start", "A");

        MainActivity activity = openHomePage();
        GridView grid = activity.findViewById(R.id.home_cell_menu).findViewById(R.id.cell_layer);
        // The count is two though only one link was added; only the added cell, at position 0, is
        // inspected.
        assertEquals(2, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("A", ((TextView) cell.findViewById(R.id.cell_item_title)).getText().toString());
        grid.performItemClick(cell, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("https://a.test/start", activity.getModel().getCurrentDesk().getUrl());
    }

    @Test
    public void cellOrderEditedOnTheHomePageIsStored() {
        FragmentsUtils.addQuick(app, "https://a.test/", "A");
        FragmentsUtils.addQuick(app, "https://b.test/", "B");
        FragmentsUtils.addQuick(app, "https://c.test/", "C");
        MainActivity activity = openHomePage();
        GridView grid = activity.findViewById(R.id.home_cell_menu).findViewById(R.id.cell_layer);

        // A long press on the first cell puts the controller into edit mode.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(HomePageController.getInstance().isEdit());
        // What dropping the dragged first cell on the second slot does.
        ((CellAdapter) grid.getAdapter()).exchange(0, 1);
        // Back ends editing. The database read afterwards holds B, A, C: the first two swapped and
        // C left in place.
        activity.onBackPressed();

        List<CellItemEntity> stored = CellItemEntity.getCellItemList();
        assertEquals(3, stored.size());
        assertEquals("https://b.test/", stored.get(0).getUrl());
        assertEquals("https://a.test/", stored.get(1).getUrl());
        assertEquals("https://c.test/", stored.get(2).getUrl());
    }

    /** The controller and the shared home view live on from test to test. */
    private static void resetHomePage() throws Exception {
        HomePageView.release();
        // resetSingleton clears the static mInstance field, so the next getInstance call builds a
        // new controller.
        TestHelpers.resetSingleton(HomePageController.class, "mInstance");
    }
}
