/*
 * Builds the page-side script from a fixed list of plugins and attaches or detaches native plugin
 * objects on a given view. The constructor loads the "webport" native library, registers the
 * history, slide and page plugins, and joins the script of each enabled plugin into one cached
 * string; getJsSrc puts an INSTANT_TAB flag in front of it. loadPlugins and unloadPlugins work as
 * a pair for each view: load stores the fetch and night plugin objects in view tags, and unload
 * reads them from the same tags to destroy them. Static helpers run work on the Android main
 * thread.
 */
package com.galdalix.browser.jsplugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.LogUtils;
import com.galdalix.eg.interfc.ISunView;
import com.tang.project.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class JsPluginCenter {
    /**
     * The order of this list sets the order in which scripts are joined and in which plugins are
     * loaded and unloaded.
     */
    private List<JsExtPlugin> mPluginList = new ArrayList<>();
    private String mSrc;
    private String mHtmlContentInterfaceName="sunHtmlProxy";

    @Inject
    public JsPluginCenter(Context context) {

        try {
            // If loading fails, the error is logged and construction goes on, so the plugins are
            // still registered.
            System.loadLibrary("webport");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            LogUtils.e(e.toString());
        }

        mPluginList.add(new JsHistoryPlugin());
        mPluginList.add(new JsSlidePlugin());
        mPluginList.add(new JsPagePlugin());

        StringBuilder builder = new StringBuilder();
        for (JsExtPlugin plugin : mPluginList) {
            if (plugin.enabled()) {
                builder.append(plugin.getJsSrc());
            }
        }
        // The script is built once here, but enabled() is asked again on every load and unload, so
        // the two results can differ if a plugin's answer changes.
        mSrc = builder.toString();
    }

    public void loadPlugins(ISunView view) {
        for (JsExtPlugin plugin : mPluginList) {
            if (plugin.enabled()) {
                plugin.load(view);
            }
        }
        JsFetchPlugin plugin1=new JsFetchPlugin(view);
        // The fetch plugin is exposed to page script under mHtmlContentInterfaceName and is also
        // kept in a view tag, so unloadPlugins can find and destroy this same instance.
        view.addJavascriptInterface(plugin1,mHtmlContentInterfaceName);
        view.toView().setTag(R.id.jumpToStart,plugin1);

        view.toView().setTag(R.id.jumpToEnd,new JsNightPlugin(view));
    }

    public void unloadPlugins(ISunView view) {
        for (JsExtPlugin plugin : mPluginList) {
            if (plugin.enabled()) {
                plugin.unload(view);
            }
        }

        view.removeJavascriptInterface(mHtmlContentInterfaceName);

        Object obj=view.toView().getTag(R.id.jumpToEnd);
        // The instanceof check skips tags that are unset or hold another type, for example on a
        // view that was never passed to loadPlugins.
        if(obj instanceof JsNightPlugin){
            ((JsNightPlugin)obj).destroy();

            view.toView().setTag(R.id.jumpToEnd,null);
        }

        Object obj1=view.toView().getTag(R.id.jumpToStart);
        if(obj1 instanceof JsFetchPlugin){
            ((JsFetchPlugin)obj1).destroy();

            view.toView().setTag(R.id.jumpToStart,null);
        }
    }

    public String getJsSrc(boolean instantTab) {
        // For example, getJsSrc(true) returns the INSTANT_TAB declaration with value "1" followed
        // by the plugin script, so the flag is defined before any plugin code runs.
        String tmp=instantTab ? "var INSTANT_TAB = \"1\";" : "var INSTANT_TAB = \"0\";";
        return tmp+ mSrc;
    }

    public static void init(String jsSrc) {

    }

    private static Handler mHandler;

    private static Thread getMainThread() {
        return Looper.getMainLooper().getThread();
    }

    private static boolean isInUiThread() {
        return Thread.currentThread() ==
                getMainThread();
    }

    public static Handler getHandler() {
        // Created on the first call and reused by every later call.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    public static void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs before this method returns; on any other thread it
        // is queued and runs later.
        if(isInUiThread()) {
            runnable.run();
        } else {
            getHandler().post(runnable);
        }
    }
}
