/*
 * Applies or removes night styling by loading javascript: URLs into a view that insert or delete a
 * style element with a fixed id. Each instance registers with EventBus when created and must be
 * destroyed to unregister; meanwhile it applies the style again whenever its own view finishes
 * loading with night mode on. PreloadHandler calls the static method for its hidden views as well.
 */
package com.galdalix.browser.jsplugin;

import com.galdalix.browser.evt.EvtSunViewLifeCur;
import com.galdalix.browser.night.NightManager;
import com.galdalix.eg.interfc.ISunView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Darkens a page for night mode with a style sheet, and takes it away again.
 */
public class JsNightPlugin {

    /**
     * Shared by both scripts: the insert script returns early when an element with this id exists,
     * so applying twice still leaves one element, and removal finds it by this id.
     */
    private static final String STYLE_ID = "sun_night_style";
    /**
     * Placed inside a single-quoted JavaScript string, so it must contain no single quotes.
     */
    private static final String NIGHT_CSS =
            "html,body,div,section,article,p,span,li,td,th,a,h1,h2,h3,h4,h5,h6{"
                    + "background-color:#1e1e1e !important;color:#9a9a9a !important;"
                    + "border-color:#333 !important}a{color:#5a8ab8 !important}"
                    + "img,video{opacity:0.7}";

    private ISunView mView;

    public JsNightPlugin(ISunView view) {
        mView = view;
        EventBus.getDefault().register(this);
    }

    public void destroy() {
        EventBus.getDefault().unregister(this);
        mView = null;
    }

    /**
     * A page that finishes loading in this plugin's view while night mode is on is darkened too.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvtSunViewLifeCur(EvtSunViewLifeCur evt) {
        // State 9 is load finished; the reference check keeps other views' loads from restyling
        // this view.
        if (evt.getState() == 9 && evt.getSunView() == mView && NightManager.isNight()) {
            startSetNightMode(mView, true);
        }
    }

    public static void startSetNightMode(ISunView view, boolean isNight) {
        // Destroyed views and the home page are left as they are.
        if (view == null || view.isDestroyed() || view.isHomePage()) {
            return;
        }
        String js;
        if (isNight) {
            js = "javascript:(function(){if(document.getElementById('" + STYLE_ID + "'))return;"
                    + "var s=document.createElement('style');s.id='" + STYLE_ID + "';"
                    + "s.innerHTML='" + NIGHT_CSS + "';"
                    + "(document.head||document.documentElement).appendChild(s);})();";
        } else {
            js = "javascript:(function(){var s=document.getElementById('" + STYLE_ID + "');"
                    + "if(s)s.parentNode.removeChild(s);})();";
        }
        // Runs on the view's current page only; a page loaded later needs another call, which the
        // load-finished handler makes.
        view.loadUrl(js);
    }
}
