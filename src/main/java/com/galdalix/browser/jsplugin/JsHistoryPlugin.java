/*
 * Supplies a script that wraps history.pushState and listens for popstate, calling the bridge's
 * RefreshNextPageUrlByJs after each; a window flag makes a second injection into the same page do
 * nothing.
 */
package com.galdalix.browser.jsplugin;

/**
 * Tells the page's proxy when the page changes its own history (pushState, back in the page),
 * so the next-page state is looked up again.
 */
public class JsHistoryPlugin extends JsExtPlugin {

    @Override
    public String getJsSrc() {
        // The wrapper returns pushState's own result, and the bridge is checked first because a
        // page may lack it.
        return "(function(){if(window.__sunHistory)return;window.__sunHistory=1;"
                + "var p=history.pushState;history.pushState=function(){var r=p.apply(history,arguments);"
                + "if(window.sunHtmlProxy)sunHtmlProxy.RefreshNextPageUrlByJs();return r;};"
                + "window.addEventListener('popstate',function(){"
                + "if(window.sunHtmlProxy)sunHtmlProxy.RefreshNextPageUrlByJs();});})();";
    }
}
