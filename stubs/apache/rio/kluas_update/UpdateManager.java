/*
 * Stands in for the maker's update check (apache.rio.kluas_update) and its update server: there is
 * never a newer version. The answer comes later on the main thread, as the server's would.
 */
package apache.rio.kluas_update;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import apache.rio.kluas_update.listener.UpdateShowListener;

public class UpdateManager {

    private final UpdateShowListener listener;

    public UpdateManager(Activity activity, boolean showDialog, UpdateShowListener listener) {
        this.listener = listener;
    }

    public void checkUpdate(Activity activity, String channel) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.showUpdateDialog(false, "");
            }
        });
    }

    /** Only offered after a newer version was reported, which never happens here. */
    public void startManualUpdate() {
    }
}
