/*
 * Stands in for the maker's unpublished kluas_base library: the channel name from the manifest's
 * UMENG_CHANNEL meta-data ("" when absent).
 */
package apache.rio.kluas_base.utils;

import com.blankj.utilcode.util.Utils;
import com.thl.thl_advertlibrary.utils.Fhad_PackageUtil;

public class PackageUtil {

    private static final PackageUtil INSTANCE = new PackageUtil();

    public static PackageUtil getInstance() {
        return INSTANCE;
    }

    public String getChannelName() {
        return Fhad_PackageUtil.getChannelName(Utils.getApp(), "UMENG_CHANNEL");
    }
}
