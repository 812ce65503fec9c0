/*
 * Stands in for the maker's unpublished com.tang.project module: a backend request bean. Its
 * toString() is the JSON that MethodsRequest encrypts and sends.
 */
package com.tang.project.bean.request;

public class CancelAccountRequestBean extends UserRequestBean {
}
