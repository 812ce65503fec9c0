/*
 * Lists the music rows saved by the storage scan, reusing BaseFileActivity's screen with its own
 * title and type.
 */
package com.ralvania.picmanager.ui.filepart.filedemo;

import com.ralvania.picmanager.greendao.DatabaseBean;
import com.ralvania.picmanager.listener.QueryDataCallBack;

/** The music files found on the phone by the scan. */
public class MusicActivityNew extends BaseFileActivity {

    private static final String TYPE = "music";

    @Override
    protected void initTitle() {
        mTitle = "音乐";
    }

    @Override
    protected void getDataList(QueryDataCallBack callBack) {
        // "music" is the type the scan gives mp3, wav, aac, flac, ogg, m4a and amr files.
        callBack.callBack(TYPE, new DatabaseBean(this).queryMatchedFileByType(TYPE));
    }
}
