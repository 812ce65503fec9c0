package com.common.tang;

import com.common.tang.net.RetrofitFactory_Buss;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import localserver.app.AppServer;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.util.List;

/**
 * Runs the local app server (app.json) for each test with the app pointed at it, and afterwards back
 * at the address it had; withTrampoline() also runs RxJava's io and Android's main thread work on the
 * calling thread.
 */
public class AppServerRule extends ExternalResource {

    private final boolean trampoline;
    private AppServer server;
    private String previousUrl;

    public AppServerRule() {
        this(false);
    }

    private AppServerRule(boolean trampoline) {
        this.trampoline = trampoline;
    }

    public static AppServerRule withTrampoline() {
        return new AppServerRule(true);
    }

    @Override
    protected void before() throws Throwable {
        server = new AppServer(new File("src/test/resources/appserver/app.json"));
        previousUrl = System.getProperty(RetrofitFactory_Buss.BASE_URL_PROPERTY);
        System.setProperty(RetrofitFactory_Buss.BASE_URL_PROPERTY, server.start(0));
        if (trampoline) {
            RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
            RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        }
    }

    @Override
    protected void after() {
        server.stop();
        if (previousUrl == null) {
            System.clearProperty(RetrofitFactory_Buss.BASE_URL_PROPERTY);
        } else {
            System.setProperty(RetrofitFactory_Buss.BASE_URL_PROPERTY, previousUrl);
        }
        if (trampoline) {
            RxJavaPlugins.reset();
            RxAndroidPlugins.reset();
        }
    }

    /** Serves this JSON as the data file's entry, e.g. serve("update", "{\"code\":94}"). */
    public void serve(String entry, String json) {
        server.serve(entry, new JsonParser().parse(json));
    }

    public List<String> received() {
        return server.received();
    }

    public JsonObject album(String path, JsonObject request, String token) {
        return server.album(path, request, token);
    }
}
