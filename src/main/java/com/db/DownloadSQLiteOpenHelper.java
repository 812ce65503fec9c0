/*
 * Opens the greenDAO database and, on any version upgrade, drops the MATCHED_FILE table and
 * recreates it empty.
 */
package com.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.db.gen.DaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 * Opens the app's greenDAO database. An older schema is replaced by the current one.
 */
public class DownloadSQLiteOpenHelper extends DaoMaster.OpenHelper {

    public DownloadSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // All stored rows are lost on upgrade; passing true keeps the drop from failing when the
        // table is absent.
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }
}
