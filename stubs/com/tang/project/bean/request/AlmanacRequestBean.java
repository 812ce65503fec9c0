/*
 * Stands in for the maker's unpublished com.tang.project module: a backend request bean. Its
 * toString() is the JSON that MethodsRequest encrypts and sends.
 */
package com.tang.project.bean.request;

public class AlmanacRequestBean extends UserRequestBean {

    private String date;

    public void setDate(String date) {
        this.date = date;
    }
}
