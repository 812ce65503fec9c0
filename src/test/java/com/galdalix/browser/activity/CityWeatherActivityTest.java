/*
 * Drives CityWeatherActivity against a stubbed weather server. The activity starts with a dialog
 * showing, the rule is given a location, and the test waits until the tabs, the temperature and
 * the hourly chart have all filled in. It then checks the first day, selects the second tab and
 * checks that the same views now show the second day. detail reads a text from the day's detail
 * rows and skips the chart, whose columns reuse the same ids.
 */
package com.galdalix.browser.activity;

import static com.common.tang.TestHelpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.tang.WeatherServerRule;
import com.google.android.material.tabs.TabLayout;
import com.solverio.search.R;
import com.solverio.search.weatherview.WeatherView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CityWeatherActivityTest {

    /**
     * Rule that serves the weather responses for the test; locateAt later hands it the position to
     * report.
     */
    @Rule
    public final WeatherServerRule weather = new WeatherServerRule();

    @Test
    public void showsEachForecastDayOfWhereTheUserIs() {
        CityWeatherActivity activity = Robolectric.buildActivity(CityWeatherActivity.class).setup().get();
        // A dialog is already showing before any location is given. The later assertFalse checks
        // that loading the forecast dismisses it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        weather.locateAt(116.40, 39.90);

        TabLayout tabs = activity.findViewById(R.id.tb_layout);
        TextView temperature = activity.findViewById(R.id.tv_temperature);
        // The 24-hour chart gets a column per hour the server gives.
        ViewGroup hourly = (ViewGroup) ((WeatherView) activity.findViewById(R.id.weather_view)).getChildAt(0);
        // All three conditions are waited for together, with a limit of 10000, because the tabs,
        // the temperature text and the chart columns fill in separately.
        waitFor(10000, () -> tabs.getTabCount() == 3 && "14~27°C".equals(temperature.getText().toString())
                && hourly.getChildCount() == 3);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("星期三\n05-01", tabs.getTabAt(0).getText().toString());
        assertEquals("晴", detail(temperature, R.id.tv_weather));

        // The assertions read the views right after select, with no looper idle, so the second day
        // must be bound during the selection itself.
        tabs.getTabAt(1).select();
        assertEquals("13~25°C", temperature.getText().toString());
        assertEquals("多云", detail(temperature, R.id.tv_weather));
        assertEquals("北风", detail(temperature, R.id.tv_wind_name));
        assertEquals("3-4级", detail(temperature, R.id.tv_wind));
        assertEquals("41%", detail(temperature, R.id.tv_shidu));
        assertEquals("0.0", detail(temperature, R.id.tv_air_category));
    }

    /** A text of the day's details, below the hourly chart (whose columns reuse the same ids). */
    private static String detail(TextView temperature, int id) {
        // Goes up two levels from the temperature text to the section that holds both the chart
        // and the detail rows.
        ViewGroup section = (ViewGroup) temperature.getParent().getParent();
        for (int i = 0; i < section.getChildCount(); i++) {
            View child = section.getChildAt(i);
            // The WeatherView is skipped because its hourly columns hold views with the same ids.
            // The first other child that contains the id is used, and null means none does.
            if (!(child instanceof WeatherView) && child.findViewById(id) != null) {
                return ((TextView) child.findViewById(id)).getText().toString();
            }
        }
        return null;
    }
}
