/*
 * Stands in for the advert library's advert bean (com.thl.thl_advertlibrary). No advert exists here.
 */
package com.thl.thl_advertlibrary.network.bean;

public class AdvertModel {
}
