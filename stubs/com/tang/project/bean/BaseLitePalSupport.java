/*
 * Stands in for the maker's unpublished com.tang.project module: the base of the app's LitePal models.
 */
package com.tang.project.bean;

import org.litepal.crud.LitePalSupport;

public class BaseLitePalSupport extends LitePalSupport {
}
