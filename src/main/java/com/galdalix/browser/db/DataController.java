package com.galdalix.browser.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.galdalix.browser.db.entity.AccountEntity;
import com.galdalix.browser.db.entity.BookmarkEntity;
import com.galdalix.browser.db.entity.HistoryEntity;
import com.galdalix.browser.utils.UrlImageLoader;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * The browser's own data over SQLite: bookmarks and their folders (root folder id 1), visited
 * pages, page favicons keyed by URL, and typed searches.
 */
public class DataController {
    private static final String DB_NAME = "browser_data.db";
    private static final int DB_VERSION = 1;
    private static final long ROOT_FOLDER_ID = 1;

    private static final String BOOKMARKS = "bookmarks";
    private static final String HISTORY = "history";
    private static final String FAVICONS = "favicons";
    private static final String SEARCHES = "searches";

    private static final String BOOKMARK_ORDER = "folder DESC, position DESC, _id DESC";

    private static DataController sInstance;

    private DbHelper mHelper;
    private Context mHelperContext;

    public static synchronized DataController getInstance() {
        if (sInstance == null) {
            sInstance = new DataController();
        }
        return sInstance;
    }

    private synchronized SQLiteDatabase db(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (mHelper == null || mHelperContext != app) {
            mHelper = new DbHelper(app);
            mHelperContext = app;
        }
        return mHelper.getWritableDatabase();
    }

    // ---- bookmarks ----

    /** Children of a folder: folders first, then by position, highest first. */
    public ArrayList<BookmarkEntity> getAllBookmarks(Context context, long parent) {
        return queryBookmarks(context, "parent = ? AND deleted = 0", args(parent), null);
    }

    public BookmarkEntity getBookmarkById(Context context, long id) {
        return first(queryBookmarks(context, "_id = ? AND deleted = 0", args(id), "1"));
    }

    public BookmarkEntity getBookmarkByUrl(Context context, String url) {
        if (url == null) {
            return null;
        }
        return first(queryBookmarks(context, "url = ? AND folder = 0 AND deleted = 0", new String[]{url}, "1"));
    }

    public BookmarkEntity getBookmarkByTitle(Context context, String title) {
        if (title == null) {
            return null;
        }
        return first(queryBookmarks(context, "title = ? AND deleted = 0", new String[]{title}, "1"));
    }

    /** The parent of a bookmark or folder; 0 for the root, the root for an unknown id. */
    public long getBookmarkParentId(Context context, long id) {
        try (Cursor c = db(context).query(BOOKMARKS, new String[]{"parent"}, "_id = ?", args(id),
                null, null, null)) {
            return c.moveToFirst() ? c.getLong(0) : ROOT_FOLDER_ID;
        }
    }

    public ArrayList<BookmarkEntity> getBookmarkSubFolders(Context context, long parent) {
        ArrayList<BookmarkEntity> folders = queryBookmarks(context, "parent = ? AND folder = 1 AND deleted = 0",
                args(parent), null);
        int depth = folderDepth(context, parent) + 1;
        for (BookmarkEntity folder : folders) {
            folder.mFolderDepth = depth;
        }
        return folders;
    }

    public int getSubFolderCount(Context context, long parent) {
        return (int) DatabaseUtils.queryNumEntries(db(context), BOOKMARKS,
                "parent = ? AND folder = 1 AND deleted = 0", args(parent));
    }

    public BookmarkEntity addBookmark(Context context, String url, String title, Bitmap favicon, long parent) {
        return addBookmark(context, url, title, favicon, null, parent, false);
    }

    public BookmarkEntity addBookmark(Context context, String url, String title, Bitmap favicon,
                                      Bitmap thumbnail, long parent, boolean isFolder) {
        BookmarkEntity entity = new BookmarkEntity();
        entity.mUrl = url;
        entity.mTitle = title;
        entity.mParent = parent;
        entity.mIsFolder = isFolder;
        entity.mPosition = nextPosition(context, parent);
        ContentValues values = bookmarkValues(entity);
        if (thumbnail != null) {
            values.put("thumbnail", toBytes(thumbnail));
        }
        long id = db(context).insert(BOOKMARKS, null, values);
        if (id < 0) {
            return null;
        }
        if (favicon != null && url != null) {
            updateFaviconCacheDB(context, url, favicon);
        }
        return getBookmarkById(context, id);
    }

    /** Inserts the entity as a new row (any id it holds is ignored) and sets its new id. */
    public BookmarkEntity addBookmarkEx(Context context, BookmarkEntity entity) {
        if (entity.mPosition == 0) {
            entity.mPosition = nextPosition(context, entity.mParent);
        }
        long id = db(context).insert(BOOKMARKS, null, bookmarkValues(entity));
        if (id < 0) {
            return null;
        }
        entity.mId = id;
        return entity;
    }

    /** A null url keeps the stored one. */
    public void updateBookmark(Context context, long id, String url, String title, long parent) {
        ContentValues values = new ContentValues();
        if (url != null) {
            values.put("url", url);
        }
        values.put("title", title);
        values.put("parent", parent);
        values.put("modified", System.currentTimeMillis());
        values.put("dirty", 1);
        db(context).update(BOOKMARKS, values, "_id = ?", args(id));
    }

    public void updateBookmarkPosition(Context context, long id, int position) {
        ContentValues values = new ContentValues();
        values.put("position", position);
        db(context).update(BOOKMARKS, values, "_id = ?", args(id));
    }

    /** Removes the row, or with permanently false only marks it deleted. */
    public void deleteBookmark(Context context, long id, boolean permanently) {
        if (permanently) {
            db(context).delete(BOOKMARKS, "_id = ?", args(id));
        } else {
            ContentValues values = new ContentValues();
            values.put("deleted", 1);
            values.put("dirty", 1);
            values.put("modified", System.currentTimeMillis());
            db(context).update(BOOKMARKS, values, "_id = ?", args(id));
        }
    }

    /** Removes the direct children of a folder. */
    public void deleteBookmarks(Context context, long parent) {
        db(context).delete(BOOKMARKS, "parent = ?", args(parent));
    }

    public void deleteBookmarkByUrl(Context context, String url) {
        if (url == null) {
            return;
        }
        db(context).delete(BOOKMARKS, "url = ? AND folder = 0", new String[]{url});
    }

    /** The app keeps no synced accounts, so there is no account folder. */
    public AccountEntity getGoogleAccount(Context context) {
        return null;
    }

    public long getAccountId(Context context, String accountName) {
        return -1;
    }

    public ArrayList<BookmarkEntity> getGoogleRootBookmarks(Context context, long accountId) {
        return getAllBookmarks(context, accountId);
    }

    // ---- history ----

    /** Newest visit first. */
    public ArrayList<HistoryEntity> getAllHistory(Context context) {
        ArrayList<HistoryEntity> list = new ArrayList<>();
        try (Cursor c = db(context).rawQuery("SELECT h._id, h.url, h.title, h.date, f.favicon FROM "
                + HISTORY + " h LEFT JOIN " + FAVICONS + " f ON h.url = f.url ORDER BY h.date DESC, h._id DESC",
                null)) {
            while (c.moveToNext()) {
                HistoryEntity entity = new HistoryEntity();
                entity.mId = c.getLong(0);
                entity.mUrl = c.getString(1);
                entity.mTitle = c.getString(2);
                entity.mLastVisited = c.getLong(3);
                entity.mFavIcon = toBitmap(c.isNull(4) ? null : c.getBlob(4));
                list.add(entity);
            }
        }
        return list;
    }

    /** Records a visit: the page's row gets the new title and time, or a row is added. */
    public void addHistory(Context context, String url, String title, Bitmap favicon) {
        if (url == null) {
            return;
        }
        SQLiteDatabase db = db(context);
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("date", System.currentTimeMillis());
        if (db.update(HISTORY, values, "url = ?", new String[]{url}) == 0) {
            values.put("url", url);
            db.insert(HISTORY, null, values);
        }
        if (favicon != null) {
            updateFaviconCacheDB(context, url, favicon);
        }
    }

    public void deleteHistoryItem(Context context, long id) {
        db(context).delete(HISTORY, "_id = ?", args(id));
    }

    public void deleteAllHistory(Context context) {
        db(context).delete(HISTORY, null, null);
    }

    /** Removes the visits from the given time on, or with after false those before it. */
    public void deleteHistories(Context context, long time, boolean after) {
        db(context).delete(HISTORY, after ? "date >= ?" : "date < ?", args(time));
    }

    public boolean checkHistoryHasBookmarked(Context context, String url) {
        return getBookmarkByUrl(context, url) != null;
    }

    // ---- favicons ----

    /** Drops the favicons held in memory so lists show the ones stored since. */
    public void refreshImageCache(Context context) {
        UrlImageLoader.clearCache();
    }

    public void updateFaviconCacheDB(Context context, String url, Bitmap favicon) {
        if (url == null || favicon == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("host", Uri.parse(url).getHost());
        values.put("favicon", toBytes(favicon));
        db(context).insertWithOnConflict(FAVICONS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The favicon stored for the page, else one stored for another page of its host. */
    public Bitmap getFavicon(Context context, String url) {
        if (url == null) {
            return null;
        }
        SQLiteDatabase db = db(context);
        try (Cursor c = db.query(FAVICONS, new String[]{"favicon"}, "url = ?", new String[]{url},
                null, null, null, "1")) {
            if (c.moveToFirst()) {
                return toBitmap(c.getBlob(0));
            }
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return null;
        }
        try (Cursor c = db.query(FAVICONS, new String[]{"favicon"}, "host = ?", new String[]{host},
                null, null, null, "1")) {
            return c.moveToFirst() ? toBitmap(c.getBlob(0)) : null;
        }
    }

    // ---- searches ----

    public void addSearchHistory(Context context, String search) {
        if (search == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("search", search);
        values.put("date", System.currentTimeMillis());
        db(context).insertWithOnConflict(SEARCHES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void clearSearchHistory(Context context) {
        db(context).delete(SEARCHES, null, null);
    }

    /** The latest searches that start with the prefix ("" for all), newest first. */
    public ArrayList<String> getSearchHistory(Context context, String prefix, int limit) {
        ArrayList<String> list = new ArrayList<>();
        try (Cursor c = db(context).query(SEARCHES, new String[]{"search"}, "search LIKE ? ESCAPE '\\'",
                new String[]{likeEscape(prefix) + "%"}, null, null, "date DESC, _id DESC", String.valueOf(limit))) {
            while (c.moveToNext()) {
                list.add(c.getString(0));
            }
        }
        return list;
    }

    /** Visited pages whose url or title holds the text, newest first; only url and title are read. */
    public ArrayList<HistoryEntity> findHistory(Context context, String text, int limit) {
        ArrayList<HistoryEntity> list = new ArrayList<>();
        String like = "%" + likeEscape(text) + "%";
        try (Cursor c = db(context).query(HISTORY, new String[]{"url", "title"},
                "url LIKE ? ESCAPE '\\' OR title LIKE ? ESCAPE '\\'", new String[]{like, like}, null, null,
                "date DESC, _id DESC", String.valueOf(limit))) {
            while (c.moveToNext()) {
                HistoryEntity entity = new HistoryEntity();
                entity.mUrl = c.getString(0);
                entity.mTitle = c.getString(1);
                list.add(entity);
            }
        }
        return list;
    }

    private static String likeEscape(String text) {
        return text.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
    }

    // ---- helpers ----

    private ArrayList<BookmarkEntity> queryBookmarks(Context context, String where, String[] whereArgs, String limit) {
        ArrayList<BookmarkEntity> list = new ArrayList<>();
        try (Cursor c = db(context).query(BOOKMARKS, null, where, whereArgs, null, null, BOOKMARK_ORDER, limit)) {
            while (c.moveToNext()) {
                BookmarkEntity entity = new BookmarkEntity();
                entity.mId = c.getLong(c.getColumnIndexOrThrow("_id"));
                entity.mTitle = c.getString(c.getColumnIndexOrThrow("title"));
                entity.mUrl = c.getString(c.getColumnIndexOrThrow("url"));
                entity.mIsFolder = c.getInt(c.getColumnIndexOrThrow("folder")) == 1;
                entity.mParent = c.getLong(c.getColumnIndexOrThrow("parent"));
                entity.mPosition = c.getInt(c.getColumnIndexOrThrow("position"));
                entity.mCreated = c.getLong(c.getColumnIndexOrThrow("created"));
                entity.mModified = c.getLong(c.getColumnIndexOrThrow("modified"));
                entity.mDirty = c.getInt(c.getColumnIndexOrThrow("dirty"));
                entity.mSync1 = c.getString(c.getColumnIndexOrThrow("sync1"));
                entity.mIsDeleted = c.getInt(c.getColumnIndexOrThrow("deleted")) == 1;
                list.add(entity);
            }
        }
        return list;
    }

    private static ContentValues bookmarkValues(BookmarkEntity entity) {
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("title", entity.mTitle);
        values.put("url", entity.mUrl);
        values.put("folder", entity.mIsFolder ? 1 : 0);
        values.put("parent", entity.mParent);
        values.put("position", entity.mPosition);
        values.put("created", entity.mCreated != 0 ? entity.mCreated : now);
        values.put("modified", entity.mModified != 0 ? entity.mModified : now);
        values.put("dirty", entity.mDirty);
        values.put("sync1", entity.mSync1);
        values.put("deleted", entity.mIsDeleted ? 1 : 0);
        return values;
    }

    private int nextPosition(Context context, long parent) {
        try (Cursor c = db(context).rawQuery("SELECT MAX(position) FROM " + BOOKMARKS + " WHERE parent = ?",
                args(parent))) {
            return c.moveToFirst() && !c.isNull(0) ? c.getInt(0) + 1 : 1;
        }
    }

    /** Levels between the folder and the root: 0 for the root, 1 for its subfolders. */
    private int folderDepth(Context context, long id) {
        int depth = 0;
        while (id != ROOT_FOLDER_ID && id > 0 && depth < 64) {
            id = getBookmarkParentId(context, id);
            depth++;
        }
        return depth;
    }

    private static BookmarkEntity first(ArrayList<BookmarkEntity> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    private static String[] args(long value) {
        return new String[]{String.valueOf(value)};
    }

    private static byte[] toBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static Bitmap toBitmap(byte[] bytes) {
        return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + BOOKMARKS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
                    + " url TEXT, folder INTEGER NOT NULL DEFAULT 0, parent INTEGER NOT NULL DEFAULT 0,"
                    + " position INTEGER NOT NULL DEFAULT 0, created INTEGER, modified INTEGER,"
                    + " dirty INTEGER NOT NULL DEFAULT 0, sync1 TEXT, deleted INTEGER NOT NULL DEFAULT 0,"
                    + " thumbnail BLOB)");
            db.execSQL("CREATE TABLE " + HISTORY + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT UNIQUE,"
                    + " title TEXT, date INTEGER)");
            db.execSQL("CREATE TABLE " + FAVICONS + " (url TEXT PRIMARY KEY, host TEXT, favicon BLOB)");
            db.execSQL("CREATE TABLE " + SEARCHES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " search TEXT UNIQUE, date INTEGER)");
            ContentValues root = new ContentValues();
            root.put("_id", ROOT_FOLDER_ID);
            root.put("title", "Bookmarks");
            root.put("folder", 1);
            root.put("parent", 0);
            root.put("created", System.currentTimeMillis());
            db.insert(BOOKMARKS, null, root);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
