/*
 * Stands in for LitePal's entry point (org.litepal, an ORM not served here), over the app's
 * SQLite database "litepal.db"; see org.litepal.crud.Tables. Conditions are SQL with ? values.
 */
package org.litepal;

import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.LitePalSupport;
import org.litepal.crud.Tables;

import java.util.Collection;
import java.util.List;

public class LitePal {

    public static FluentQuery where(String... conditions) {
        FluentQuery query = new FluentQuery();
        query.conditions = conditions;
        return query;
    }

    public static FluentQuery order(String column) {
        FluentQuery query = new FluentQuery();
        query.orderBy = column;
        return query;
    }

    /** Every row, or only those with the given ids. */
    public static <T> List<T> findAll(Class<T> modelClass, boolean isEager, long... ids) {
        if (ids.length == 0) {
            return Tables.query(modelClass, null, null, null);
        }
        StringBuilder where = new StringBuilder("id IN (");
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            where.append(i == 0 ? "?" : ", ?");
            args[i] = String.valueOf(ids[i]);
        }
        return Tables.query(modelClass, where.append(")").toString(), args, null);
    }

    /**
     * A failed save throws out of here after the transaction rolls back, where LitePal catches the
     * failure and returns false; true is the only result this stub returns.
     */
    public static <T extends LitePalSupport> boolean saveAll(Collection<T> collection) {
        SQLiteDatabase db = Tables.db();
        db.beginTransaction();
        try {
            for (T model : collection) {
                model.save();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return true;
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return Tables.delete(modelClass, Tables.where(conditions), Tables.whereArgs(conditions));
    }
}
