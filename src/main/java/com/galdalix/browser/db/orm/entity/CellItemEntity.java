/*
 * Persists home-page quick links through LitePal, with static helpers that look cells up by URL or
 * title, add or overwrite by URL, delete by URL and list them by id. Every helper catches and
 * prints exceptions, so on a database failure callers get null, false or no effect rather than a
 * throw. Favicon updates are handed on to DataController.
 */
package com.galdalix.browser.db.orm.entity;

import android.content.Context;
import android.graphics.Bitmap;

import com.galdalix.browser.db.DataController;
import com.tang.project.bean.BaseLitePalSupport;

import java.util.List;

import org.litepal.LitePal;

/**
 * Stored home-page quick link, keyed by its URL.
 */
public class CellItemEntity extends BaseLitePalSupport {

    /**
     * Row id set by LitePal; addOrUpdate reads it from the matched row to choose which row to
     * overwrite.
     */
    private long id;
    private String idStr;
    private String title;
    private String groupSign;
    private String url;
    private String imgUrl;

    public String getIdStr() {
        return idStr;
    }

    public void setIdStr(String idStr) {
        this.idStr = idStr;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGroupSign() {
        return groupSign;
    }

    public void setGroupSign(String groupSign) {
        this.groupSign = groupSign;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * Overwrites the stored cell with the same URL, or adds the cell.
     */
    public static void addOrUpdate(CellItemEntity item) {
        try {
            // A null URL skips the lookup, so such a cell always goes through save as a new row.
            List<CellItemEntity> list = item.url == null ? null
                    : LitePal.where("url = ?", item.url).find(CellItemEntity.class, false);
            if (list != null && list.size() > 0) {
                // Only the first match is overwritten; update writes this item's values into the
                // row with that id, and other rows sharing the URL stay as they are.
                item.update(list.get(0).id);
            } else {
                item.save();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every stored cell with this URL.
     */
    public static void delete(String url) {
        try {
            LitePal.deleteAll(CellItemEntity.class, "url = ?", url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean existWithUrl(String url) {
        return exists("url = ?", url);
    }

    public static boolean existWithTitle(String title) {
        return exists("title = ?", title);
    }

    /**
     * Cells in the order they were added. Returns null if the query throws.
     */
    public static List<CellItemEntity> getCellItemList() {
        try {
            return LitePal.order("id asc").find(CellItemEntity.class, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void updateFaviconCacheDB(Context context, String url, Bitmap icon) {
        DataController.getInstance().updateFaviconCacheDB(context, url, icon);
    }

    private static boolean exists(String condition, String value) {
        try {
            // The matching rows are loaded just to be counted, and any exception gives false, so a
            // failed query reads the same as no match.
            return LitePal.where(condition, value).find(CellItemEntity.class, false).size() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
