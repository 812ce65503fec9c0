/*
 * Stands in for the advert library's express advert helper (com.thl.thl_advertlibrary): only its
 * listener type is used.
 */
package com.thl.thl_advertlibrary.helper;

public class NewTTExpressAdvHelper {

    public interface TTExpressAdvListener {
        void onSkip();

        void onNetworkError();
    }
}
