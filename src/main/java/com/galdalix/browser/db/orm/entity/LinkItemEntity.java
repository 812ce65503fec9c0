/*
 * Persists home-page site links through LitePal with public fields. A shared instance made at
 * class load is the entry for listing and add-or-update calls, which, as in CellItemEntity, match
 * rows by URL, overwrite the first match and print any exception instead of throwing. Favicon
 * updates go to DataController.
 */
package com.galdalix.browser.db.orm.entity;

import android.content.Context;
import android.graphics.Bitmap;

import com.galdalix.browser.db.DataController;
import com.tang.project.bean.BaseLitePalSupport;

import java.util.List;

import org.litepal.LitePal;

/**
 * Stored home-page site link, keyed by its URL; seeded once from assets/link.ini.
 */
public class LinkItemEntity extends BaseLitePalSupport {

    /**
     * Serves as a handle for the instance methods; its own fields stay unset unless a caller sets
     * them.
     */
    private static final LinkItemEntity sInstance = new LinkItemEntity();

    public long id;
    public String title;
    public String url;
    public String imgUrl;
    public String imgBase64;
    public String topDomain;

    public static LinkItemEntity getInstance() {
        return sInstance;
    }

    /**
     * Links in the order they were added. Returns null if the query throws.
     */
    public List<LinkItemEntity> getLinkItemList() {
        try {
            return LitePal.order("id asc").find(LinkItemEntity.class, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Overwrites the stored link with the same URL, or adds the link.
     */
    public void addOrUpdate(LinkItemEntity item) {
        try {
            // A null URL skips the lookup, so the item is saved as a new row.
            List<LinkItemEntity> list = item.url == null ? null
                    : LitePal.where("url = ?", item.url).find(LinkItemEntity.class, false);
            if (list != null && list.size() > 0) {
                // The first row with the URL receives this item's values; further matches are left
                // alone.
                item.update(list.get(0).id);
            } else {
                item.save();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateFaviconCacheDB(Context context, String url, Bitmap icon) {
        DataController.getInstance().updateFaviconCacheDB(context, url, icon);
    }
}
