/*
 * Supplies a scroll listener that walks the sun-inner elements from last to first and reports the
 * index of the last one whose top is above the window's bottom edge, on every scroll event.
 */
package com.galdalix.browser.jsplugin;

/**
 * Reports where the reader is in a merged (read mode) page: the index of the next-page block
 * that scrolled into view.
 */
public class JsSlidePlugin extends JsExtPlugin {

    @Override
    public String getJsSrc() {
        return "(function(){if(window.__sunSlide)return;window.__sunSlide=1;"
                + "window.addEventListener('scroll',function(){var d=document.getElementsByClassName('sun-inner');"
                + "for(var i=d.length-1;i>=0;i--){if(d[i].getBoundingClientRect().top<window.innerHeight){"
                + "if(window.sunHtmlProxy)sunHtmlProxy.setNextPosByJs(i);break;}}});})();";
    }
}
