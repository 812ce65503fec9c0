/*
 * Stands in for the maker's unpublished com.tang.project module: the EventBus event for data changes
 * (1 bookmark removed, 2 bookmark added, 6 logout, 12 user refreshed).
 */
package com.tang.project.message;

public class DataOperatMessage {

    private int type;
    private int arg;
    private Object data;

    public DataOperatMessage(int type) {
        this.type = type;
    }

    public DataOperatMessage(int type, int arg, Object data) {
        this.type = type;
        this.arg = arg;
        this.data = data;
    }

    public int getType() {
        return type;
    }
}
