/*
 * One call hands in a certificate; another shows it over a page view.
 */
package com.galdalix.eg.interfc;

import android.net.http.SslCertificate;

/**
 * Shows the certificate of a page when its security button is pressed.
 */
public interface ISSlHandler {

    void setSSLCerts(SslCertificate certificate);

    void showSSLCertificate(ISunView view);
}
