/*
 * Stands in for the maker's unpublished kluas_base library: the list of live activities, filled by
 * com.thl.commonframe.base.BaseAppActivity, so that finishAll() can close the app.
 */
package apache.rio.kluas_base.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityMgr {

    private static final List<Activity> ACTIVITIES = new ArrayList<>();

    public static void add(Activity activity) {
        ACTIVITIES.add(activity);
    }

    public static void remove(Activity activity) {
        ACTIVITIES.remove(activity);
    }

    public static void finishAll() {
        for (Activity activity : new ArrayList<>(ACTIVITIES)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        ACTIVITIES.clear();
    }
}
