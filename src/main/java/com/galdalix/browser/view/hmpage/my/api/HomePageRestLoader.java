package com.galdalix.browser.view.hmpage.my.api;

/**
 * Loader of the home page's server data; the data model holds one, and the requests themselves go
 * through MethodsRequest.
 */
public class HomePageRestLoader {
}
