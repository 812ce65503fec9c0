/*
 * Supplies a scroll listener that calls RePreloadByJs once the window bottom is within one screen
 * height of the body end; e.g. a 2000px body in an 800px window triggers from scrollY 400.
 */
package com.galdalix.browser.jsplugin;

/**
 * Asks the page's proxy to prefetch the next page once the reader nears the page end.
 */
public class JsPagePlugin extends JsExtPlugin {

    @Override
    public String getJsSrc() {
        return "(function(){if(window.__sunPage)return;window.__sunPage=1;"
                + "window.addEventListener('scroll',function(){"
                + "if(window.innerHeight+window.scrollY>=document.body.scrollHeight-window.innerHeight"
                + "&&window.sunHtmlProxy)sunHtmlProxy.RePreloadByJs();});})();";
    }
}
