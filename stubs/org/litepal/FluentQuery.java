/*
 * Stands in for LitePal's query chain (org.litepal, not served here).
 */
package org.litepal;

import org.litepal.crud.Tables;

import java.util.List;

public class FluentQuery {

    String[] conditions;
    String orderBy;

    /**
     * isEager is ignored here; LitePal loads associated models when it is true.
     */
    public <T> List<T> find(Class<T> modelClass, boolean isEager) {
        return Tables.query(modelClass, Tables.where(conditions), Tables.whereArgs(conditions), orderBy);
    }
}
