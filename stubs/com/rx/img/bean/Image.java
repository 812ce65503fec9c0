/*
 * Stands in for the RxImagePicker library's picked-image bean (com.rx.img).
 */
package com.rx.img.bean;

public class Image {

    public String path;
}
