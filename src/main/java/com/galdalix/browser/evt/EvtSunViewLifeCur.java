/*
 * Mutable EventBus message describing one page event: a state code plus whichever of desk id, URL,
 * title, progress, initial-load flag and source view that state needs. Setters return this, so a
 * sender chains only the fields it fills, and unset fields keep Java defaults (0, false, null).
 * JsNightPlugin compares getSunView with its own view to pick out its page's load-finished events.
 */
package com.galdalix.browser.evt;

import com.galdalix.eg.interfc.ISunView;

/**
 * A page event of a desk. States: 8 load started, 9 load finished, 10 title, 11 progress,
 * 20 favicon, 1000 url loaded.
 */
public class EvtSunViewLifeCur {
    private int state;
    private int deskId;
    private String url;
    private String title;
    private int prog;
    private boolean initLoad;
    /**
     * The view the event came from; receivers compare it by reference, so senders must pass the
     * same object the receivers hold.
     */
    private ISunView sunView;

    public int getState() {
        return state;
    }

    public EvtSunViewLifeCur setState(int state) {
        this.state = state;
        return this;
    }

    public int getDeskId() {
        return deskId;
    }

    public EvtSunViewLifeCur setDeskId(int deskId) {
        this.deskId = deskId;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public EvtSunViewLifeCur setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public EvtSunViewLifeCur setTitle(String title) {
        this.title = title;
        return this;
    }

    public int getProg() {
        return prog;
    }

    public EvtSunViewLifeCur setProg(int prog) {
        this.prog = prog;
        return this;
    }

    public boolean isInitLoad() {
        return initLoad;
    }

    public EvtSunViewLifeCur setInitLoad(boolean initLoad) {
        this.initLoad = initLoad;
        return this;
    }

    public ISunView getSunView() {
        return sunView;
    }

    public EvtSunViewLifeCur setSunView(ISunView sunView) {
        this.sunView = sunView;
        return this;
    }
}
