/*
 * Lists the apk rows saved by the storage scan, reusing BaseFileActivity's screen with its own
 * title and type.
 */
package com.ralvania.picmanager.ui.filepart.filedemo;

import com.ralvania.picmanager.greendao.DatabaseBean;
import com.ralvania.picmanager.listener.QueryDataCallBack;

/** The installation packages found on the phone by the scan. */
public class AppInstallActivity extends BaseFileActivity {

    private static final String TYPE = "apk";

    @Override
    protected void initTitle() {
        mTitle = "安装包";
    }

    @Override
    protected void getDataList(QueryDataCallBack callBack) {
        // "apk" is the type string the storage scan stores for apk files; the matching rows go to
        // callBack in this same call.
        callBack.callBack(TYPE, new DatabaseBean(this).queryMatchedFileByType(TYPE));
    }
}
