/*
 * Holds a single keyword, read through getKeyword; nothing in this class sets it.
 */
package com.solverio.search.bean;

/**
 * One hot search word of the app server's hotWordsList.
 */
public class HotWordsBean {

    private String keyword;

    public String getKeyword() {
        return keyword;
    }
}
