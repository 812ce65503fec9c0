/*
 * Stands in for the inside of LitePal (org.litepal, an ORM not served here): one SQLite table per
 * model class, named after the class, with an "id" key and one column for each non-static field of a
 * plain type. The "id" field of a model, if it has one, holds the key.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.blankj.utilcode.util.Utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class Tables {

    private static SQLiteOpenHelper helper;
    private static Context helperContext;
    private static final Set<Class<?>> created = new HashSet<>();

    private Tables() {
    }

    public static synchronized SQLiteDatabase db() {
        Context context = Utils.getApp();
        if (helper == null || helperContext != context) {
            // The version is fixed at 1 and onCreate and onUpgrade do nothing, so a table made
            // once keeps its columns when a model later gains fields, unlike LitePal, which
            // upgrades tables when its configured version rises.
            helper = new SQLiteOpenHelper(context, "litepal.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            helperContext = context;
            created.clear();
        }
        return helper.getWritableDatabase();
    }

    /** The table of a model class, made on first use. */
    public static synchronized String table(Class<?> type) {
        SQLiteDatabase db = db();
        String name = type.getSimpleName();
        if (created.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(type)) {
                sql.append(", \"").append(field.getName()).append("\" ").append(sqlType(field.getType()));
            }
            db.execSQL(sql.append(")").toString());
        }
        return name;
    }

    /** The SQL of "where" conditions as LitePal takes them: the clause, then its ? values. */
    public static String where(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    public static String[] whereArgs(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    public static <T> List<T> query(Class<T> type, String where, String[] args, String order) {
        List<T> models = new ArrayList<>();
        try (Cursor cursor = db().query(table(type), null, where, args, null, null, order)) {
            List<Field> columns = columns(type);
            while (cursor.moveToNext()) {
                T model = newInstance(type);
                for (Field field : columns) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(model, read(cursor, index, field.getType()));
                    }
                }
                setId(model, cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                models.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return models;
    }

    public static int delete(Class<?> type, String where, String[] args) {
        return db().delete(table(type), where, args);
    }

    static ContentValues values(Object model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(model.getClass())) {
                Object value = field.get(model);
                String name = field.getName();
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(name, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(name, ((Number) value).longValue());
                } else {
                    values.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    static void setId(Object model, long id) {
        ((LitePalSupport) model).baseObjId = id;
        for (Class<?> type = model.getClass(); type != LitePalSupport.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (isId(field)) {
                    try {
                        field.setAccessible(true);
                        if (field.getType() == int.class || field.getType() == Integer.class) {
                            field.set(model, (int) id);
                        } else {
                            field.set(model, id);
                        }
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                    return;
                }
            }
        }
    }

    private static boolean isId(Field field) {
        Class<?> type = field.getType();
        return !Modifier.isStatic(field.getModifiers()) && field.getName().equalsIgnoreCase("id")
                && (type == long.class || type == Long.class || type == int.class || type == Integer.class);
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> columns = new ArrayList<>();
        for (Class<?> c = type; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || field.getName().equalsIgnoreCase("id") || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                columns.add(field);
            }
        }
        return columns;
    }

    /**
     * Only strings, booleans and whole or floating numbers get columns; fields of other types,
     * such as Date or char, are left out of the table and never stored, where LitePal stores them.
     */
    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        } else if (type == boolean.class || type == Boolean.class || type == int.class || type == Integer.class
                || type == long.class || type == Long.class || type == short.class || type == Short.class) {
            return "INTEGER";
        } else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return null;
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        return cursor.getDouble(index);
    }

    /** Models need no no-argument constructor: the one with the fewest parameters gets default values. */
    private static <T> T newInstance(Class<T> type) throws ReflectiveOperationException {
        Constructor<?> best = null;
        for (Constructor<?> constructor : type.getDeclaredConstructors()) {
            if (best == null || constructor.getParameterTypes().length < best.getParameterTypes().length) {
                best = constructor;
            }
        }
        Class<?>[] params = best.getParameterTypes();
        Object[] args = new Object[params.length];
        for (int i = 0; i < params.length; i++) {
            args[i] = defaultValue(params[i]);
        }
        best.setAccessible(true);
        return type.cast(best.newInstance(args));
    }

    private static Object defaultValue(Class<?> type) {
        if (!type.isPrimitive()) {
            return null;
        } else if (type == boolean.class) {
            return false;
        } else if (type == char.class) {
            return '\0';
        } else if (type == byte.class) {
            return (byte) 0;
        } else if (type == short.class) {
            return (short) 0;
        } else if (type == int.class) {
            return 0;
        } else if (type == long.class) {
            return 0L;
        } else if (type == float.class) {
            return 0f;
        }
        return 0d;
    }
}
