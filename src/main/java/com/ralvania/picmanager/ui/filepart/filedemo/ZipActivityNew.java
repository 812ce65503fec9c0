/*
 * Lists the archive rows saved by the storage scan, reusing BaseFileActivity's screen with its own
 * title and type.
 */
package com.ralvania.picmanager.ui.filepart.filedemo;

import com.ralvania.picmanager.greendao.DatabaseBean;
import com.ralvania.picmanager.listener.QueryDataCallBack;

/** The archives found on the phone by the scan. */
public class ZipActivityNew extends BaseFileActivity {

    private static final String TYPE = "zip";

    @Override
    protected void initTitle() {
        mTitle = "压缩包";
    }

    @Override
    protected void getDataList(QueryDataCallBack callBack) {
        // "zip" is the type the scan gives zip, rar and 7z files alike.
        callBack.callBack(TYPE, new DatabaseBean(this).queryMatchedFileByType(TYPE));
    }
}
