/*
 * Stands in for LitePal's model base (org.litepal, not served here): a model saves, updates and
 * deletes its own row; see Tables.
 */
package org.litepal.crud;

import android.database.sqlite.SQLiteDatabase;

public class LitePalSupport {

    long baseObjId;

    /** Inserts the row, or updates it once the model was saved or read. */
    public boolean save() {
        SQLiteDatabase db = Tables.db();
        String table = Tables.table(getClass());
        if (baseObjId > 0 && db.update(table, Tables.values(this), "id = ?", idArg(baseObjId)) > 0) {
            return true;
        }
        Tables.setId(this, db.insertOrThrow(table, null, Tables.values(this)));
        return true;
    }

    public int delete() {
        if (baseObjId <= 0) {
            return 0;
        }
        int rows = Tables.db().delete(Tables.table(getClass()), "id = ?", idArg(baseObjId));
        baseObjId = 0;
        return rows;
    }

    /** Writes this model's values into the row with the given id. */
    public int update(long id) {
        // Every column is written, defaults and nulls included, unlike LitePal, which leaves
        // fields holding default values out of an update.
        return Tables.db().update(Tables.table(getClass()), Tables.values(this), "id = ?", idArg(id));
    }

    private static String[] idArg(long id) {
        return new String[]{String.valueOf(id)};
    }
}
