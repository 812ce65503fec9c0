/*
 * Stands in for the maker's update check (apache.rio.kluas_update): it asks the app's server for the
 * latest package (NetAPI packageUpdateStatus, the request carrying the version code and channel) and
 * reports a newer version only when the served version code is above the app's own. The answer comes
 * later on the main thread, as the library's would; the update itself is the served package address,
 * handed to DownloadActivity.
 */
package apache.rio.kluas_update;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import apache.rio.kluas_update.listener.UpdateShowListener;
import apache.rio.kluas_update.ui.DownloadActivity;

import com.common.tang.net.MethodsRequest;
import com.tang.project.bean.BaseEntity;
import com.tang.project.bean.response.ConfigPackageUpdateVo;
import com.tang.project.net.retrofit.BaseObserver;
import com.tang.project.utils.MyUtils;

public class UpdateManager {

    private final Activity activity;
    private final UpdateShowListener listener;
    private ConfigPackageUpdateVo newer;

    public UpdateManager(Activity activity, boolean showDialog, UpdateShowListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** The channel goes out with the request's device info (MyUtils.setDeviceInfoToBaseRequestBean). */
    public void checkUpdate(Activity activity, String channel) {
        MethodsRequest.getPackageUpdateStatus(new BaseObserver<BaseEntity<ConfigPackageUpdateVo>>() {
            @Override
            public void onNext(BaseEntity<ConfigPackageUpdateVo> entity) {
                ConfigPackageUpdateVo served = MyUtils.isResponseSuccess(entity) ? entity.getData() : null;
                newer = served != null && served.getCode() > MyUtils.getVersionCode(UpdateManager.this.activity) ? served : null;
                report();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                report();
            }
        });
    }

    private void report() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.showUpdateDialog(newer != null, newer != null ? newer.getDescription() : "");
            }
        });
    }

    /** Only offered after a newer version was reported. */
    public void startManualUpdate() {
        activity.startActivity(new Intent(activity, DownloadActivity.class).putExtra("AppUrl", newer.getAppUrl()));
    }
}
