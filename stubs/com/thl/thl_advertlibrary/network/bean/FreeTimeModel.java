/*
 * Stands in for the advert library's free-time configuration bean (com.thl.thl_advertlibrary).
 */
package com.thl.thl_advertlibrary.network.bean;

public class FreeTimeModel {

    private String f_PayConfirm;

    /** "0" hides the pay-consent line. */
    public String getF_PayConfirm() {
        return f_PayConfirm;
    }
}
