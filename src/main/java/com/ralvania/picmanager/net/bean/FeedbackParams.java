/*
 * Body of album/feedback; Gson sends content, contact and image under those names, and a null
 * field is left out of the JSON.
 */
package com.ralvania.picmanager.net.bean;

/** A suggestion: its text, the sender's contact and an image. */
public class FeedbackParams {

    private String content;
    private String contact;
    private String image;

    public FeedbackParams(String content, String contact, String image) {
        this.content = content;
        this.contact = contact;
        this.image = image;
    }
}
