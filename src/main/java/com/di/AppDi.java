/*
 * Eager singleton that owns the single AppComponent, so every injection shares one instance cache.
 */
package com.di;

/**
 * The app's injection: one AppComponent for the whole process.
 */
public class AppDi {

    private static final AppDi INSTANCE = new AppDi();

    private final AppComponent appComponent = new AppComponent();

    private AppDi() {
    }

    public static AppDi getInstance() {
        return INSTANCE;
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }
}
