/*
 * Shared setup for main-screen tests. prepare clears the cached component instances and the
 * BrowserSettings singleton, then calls bindServices to stub the storage stats and the service
 * bindings. start launches MainActivity with an intent and drains the main looper. Tests call
 * prepare, or bindServices alone, before start. pickFromLongPressMenu drives a list row's popup
 * menu and picks an item by its displayed title.
 */
package com.galdalix.browser.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.common.tang.TestHelpers;
import com.di.AppComponent;
import com.di.AppDi;
import com.galdalix.browser.activity.setting.BrowserSettings;
import com.galdalix.browser.view.ctmenu.PopMenuWindowAdapter;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.ralvania.picmanager.service.DataCollectService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.util.Map;

/** Starts the browser's main screen, with fresh settings singletons. */
public final class BrowserScreen {

    private BrowserScreen() {
    }

    /**
     * Clears the private instances map of the app's AppComponent by reflection, so instances
     * cached by an earlier test are built again. It then resets BrowserSettings.sInstance, so
     * settings changed in one test do not carry into the next.
     */
    public static void prepare() throws Exception {
        Field instances = AppComponent.class.getDeclaredField("instances");
        instances.setAccessible(true);
        ((Map<?, ?>) instances.get(AppDi.getInstance().getAppComponent())).clear();
        TestHelpers.resetSingleton(BrowserSettings.class, "sInstance");
        bindServices();
    }

    /** The free space the main screen checks and the services it binds. */
    public static void bindServices() {
        // Registers stats for the data directory, so a free-space query on it returns these
        // counts. The arguments are total, free and available blocks.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        Application app = RuntimeEnvironment.getApplication();
        // Binding an intent equal to this one, with this action, returns the binder of a freshly
        // created DataCollectService.
        Intent collect = new Intent(app, DataCollectService.class).setAction("android.intent.action.RESPOND_VIA_MESSAGE");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(collect,
                new ComponentName(app, DataCollectService.class),
                Robolectric.buildService(DataCollectService.class).create().get().onBind(collect));
        // Both download services are declared unbindable, so bindService for them returns false.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, FileDownloadService.SharedMainProcessService.class));
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, FileDownloadService.SeparateProcessService.class));
    }

    /** As a link from another app opens it. */
    public static MainActivity start(String url) {
        return start(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static MainActivity start(Intent intent) {
        // setup runs create, start, postCreate, resume and visible. Idling afterwards runs the
        // work those steps posted to the main looper.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Long-presses a row of a bookmark or history list and picks the menu item with the given title. */
    public static void pickFromLongPressMenu(ListView list, int position, int item) {
        // Calls the long-click listener directly with a freshly built row view, because the list
        // is not laid out. The id argument is 0.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, 0);
        Application app = RuntimeEnvironment.getApplication();
        // The latest popup window is taken as the menu that the long press opened. Its content
        // must be a ListView of PopMenuItem entries, or the casts fail.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView menu = (ListView) popup.getContentView();
        // item is a string resource id, not a menu id. Rows are matched by name against the
        // resolved text.
        String name = app.getString(item);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (name.equals(((PopMenuWindowAdapter.PopMenuItem) menu.getAdapter().getItem(i)).getName())) {
                // Clicks the first matching row and drains the looper before returning, so the
                // item's effect has run when the caller checks it.
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, menu.getAdapter().getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no row's name equals the resolved title.
        throw new AssertionError("no menu item " + name);
    }
}
