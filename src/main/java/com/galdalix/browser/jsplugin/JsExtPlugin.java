/*
 * Base for page scripts: subclasses give the script text and may override enabled, load and
 * unload, which by default report enabled and do nothing.
 */
package com.galdalix.browser.jsplugin;

import com.galdalix.eg.interfc.ISunView;

/**
 * A script run in every page (its source is joined into one by {@link JsPluginCenter}), with
 * hooks for when a view gets or loses it.
 */
public abstract class JsExtPlugin {

    public boolean enabled() {
        return true;
    }

    public abstract String getJsSrc();

    public void load(ISunView view) {
    }

    public void unload(ISunView view) {
    }
}
