/*
 * Carries one int from setmPageNumber to getmPageNumber; nothing checks that it is 1 or 2.
 */
package com.ralvania.picmanager.bean;

/**
 * Asks the private-space home to show a tab (1 pictures, 2 videos).
 */
public class CheckJaMiMsg {

    private int mPageNumber;

    public int getmPageNumber() {
        return mPageNumber;
    }

    public void setmPageNumber(int pageNumber) {
        this.mPageNumber = pageNumber;
    }
}
