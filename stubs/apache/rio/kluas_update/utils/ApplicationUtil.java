/*
 * Stands in for the maker's market helper (apache.rio.kluas_update): opens this app's page in the
 * first listed market that is installed, else in any market.
 */
package apache.rio.kluas_update.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class ApplicationUtil {

    public static void downloadFromMarket(Context context, String marketPackages) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!TextUtils.isEmpty(marketPackages)) {
            for (String market : marketPackages.split(",")) {
                intent.setPackage(market.trim());
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    break;
                }
                intent.setPackage(null);
            }
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
