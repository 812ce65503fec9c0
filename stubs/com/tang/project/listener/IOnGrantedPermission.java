/*
 * Stands in for the maker's unpublished com.tang.project module: a callback interface.
 */
package com.tang.project.listener;

public interface IOnGrantedPermission {

    void granted();
}
