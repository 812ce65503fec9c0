/*
 * Stands in for the maker's unpublished kluas_base library: the channel name from the manifest's
 * UMENG_CHANNEL meta-data ("" when absent).
 */
package apache.rio.kluas_base.utils;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.blankj.utilcode.util.Utils;

public class PackageUtil {

    private static final PackageUtil INSTANCE = new PackageUtil();

    public static PackageUtil getInstance() {
        return INSTANCE;
    }

    public String getChannelName() {
        Application app = Utils.getApp();
        try {
            Bundle metaData = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? "" : String.valueOf(metaData.get("UMENG_CHANNEL"));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
