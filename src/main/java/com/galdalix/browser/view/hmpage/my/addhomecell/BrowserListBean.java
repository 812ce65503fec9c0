/*
 * Static helpers work on the whole LitePal table of engines: deleteAll empties it, and
 * getBrowserNameList copies each stored row's name into an array.
 */
package com.galdalix.browser.view.hmpage.my.addhomecell;

import com.tang.project.bean.BaseLitePalSupport;

import org.litepal.LitePal;

import java.util.List;

/**
 * A search engine of the app server's browser list (commonresource/browser/list), kept with LitePal.
 */
public class BrowserListBean extends BaseLitePalSupport {

    private String name;

    public static void deleteAll() {
        LitePal.deleteAll(BrowserListBean.class);
    }

    /** The stored engines' names, in the server's order. */
    public static CharSequence[] getBrowserNameList() {
        // The false argument skips eager loading of associations; an empty table gives an empty
        // array.
        List<BrowserListBean> list = LitePal.findAll(BrowserListBean.class, false);
        CharSequence[] names = new CharSequence[list.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = list.get(i).name;
        }
        return names;
    }
}
