/*
 * Stores bookmarked pages, each a title and URL, in the LitePal database and announces changes on
 * the default EventBus. addOrUpdate saves a bean, shows a success toast and posts a
 * DataOperatMessage with 2 as its first argument. delete removes the first row with a matching URL
 * and posts one with 1, but only when a row was removed. getCollectBeans and existWithUrl read
 * rows back. Every static method catches and prints its exceptions instead of throwing.
 */
package com.galdalix.browser.db.orm.entity;

import com.blankj.utilcode.util.ToastUtils;
import com.tang.project.bean.BaseLitePalSupport;
import com.tang.project.message.DataOperatMessage;
import com.solverio.search.R;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

public class CollectionBean extends BaseLitePalSupport implements Serializable {

    private String title;
    private String collectUrl;
    private boolean isCheck;
    private boolean isShowCheck;

    //是否选中
    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    //是否显示选择框
    public boolean isShowCheck() {
        return isShowCheck;
    }

    public void setShowCheck(boolean showCheck) {
        isShowCheck = showCheck;
    }

    private long id;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public CollectionBean(String title, String url) {
        this.title = title;
        this.collectUrl = url;
    }



    public String getCollectUrl() {
        return collectUrl;
    }

    public void setCollectUrl(String cUrl) {
        this.collectUrl = cUrl;
    }

    /**
     * 添加或修改标签
     *
     */
    public static void addOrUpdate(CollectionBean tabs) {
        try {
            // Nothing checks for an existing row with the same URL first, so saving two new beans
            // for one URL stores two rows.
            tabs.save();
            DataOperatMessage operatMessage = new DataOperatMessage(2, 0, tabs);
            ToastUtils.showShort(R.string.voice_collected_success);
            EventBus.getDefault().post(operatMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 删除标签
     *
     */
    public static void delete(String collectUrl2) {
        try {
            List<CollectionBean> infoList = LitePal.where("collectUrl = ?", collectUrl2).find(CollectionBean.class, false);
            DataOperatMessage message = null;
            for (CollectionBean tabs : infoList) {
                if (tabs.getCollectUrl().equals(collectUrl2)) {
                    tabs.delete();
                    ToastUtils.showShort(R.string.voice_collected_cancel);
                    message = new DataOperatMessage(1, 0, tabs);
                    // Stops after the first match, so duplicate rows for one URL need one call
                    // each, and the toast and event fire at most once.
                    break;
                }
            }
            // When nothing matched, neither a toast nor an event is produced.
            if (message != null) {
                EventBus.getDefault().post(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static List<CollectionBean> getCollectBeans() {
        try {
            // Rows are sorted by URL text, not by save order, so a URL starting with "z" comes
            // before one starting with "a".
            return LitePal.order("collectUrl desc").find(CollectionBean.class, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, so callers must check for null.
        return null;
    }



    public static Boolean existWithUrl(String url) {
        try {
            List<CollectionBean> collectionList = LitePal.where("collectUrl = ?", url).find(CollectionBean.class, false);
            // Returns true for one or more matches; a query failure falls through to false, so an
            // error looks the same as "not collected".
            if (collectionList.size() > 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
