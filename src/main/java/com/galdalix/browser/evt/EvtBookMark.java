/*
 * EventBus message carrying a bookmark state code and an id; both setters return this, so an event
 * can be built and posted in one chained expression.
 */
package com.galdalix.browser.evt;

/**
 * Bookmark event on EventBus: 1401 bookmarks changed (id: the folder saved, if any), 1405 and 1415
 * reload requests, 1419 adding cancelled.
 */
public class EvtBookMark {
    private int state;
    private long id;

    public EvtBookMark setState(int state) {
        this.state = state;
        return this;
    }

    public int getState() {
        return state;
    }

    public EvtBookMark setId(long id) {
        this.id = id;
        return this;
    }

    public long getId() {
        return id;
    }
}
