/*
 * Stands in for the maker's launcher icon switch (apache.rio.kluas_update): it stores the mode under
 * "is_disguise" and enables the one launcher activity-alias "<package>.Alias<mode>" (Alias0 the
 * normal icon, Alias4 the calculator), disabling the others.
 */
package apache.rio.kluas_update.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import apache.rio.kluas_base.utils.SPUtils;

public class DisguiseMode {

    private static final int[] ALIASES = {0, 4};

    public static void setAlias(Context context, int alias) {
        SPUtils.put(context, "is_disguise", alias);
        PackageManager pm = context.getPackageManager();
        for (int each : ALIASES) {
            ComponentName component = new ComponentName(context.getPackageName(), context.getPackageName() + ".Alias" + each);
            pm.setComponentEnabledSetting(component, each == alias
                    ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
    }
}
