/*
 * Body of album/user/skipLogin; Gson sends the fields under their own names, device_type and
 * device_id, so renaming them changes the request.
 */
package com.ralvania.picmanager.net.bean;

/** Signs in the device's default account: the device type (1 Android) and the device id. */
public class LoginParams {

    private int device_type;
    private String device_id;

    public void setDevice_type(int device_type) {
        this.device_type = device_type;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }
}
