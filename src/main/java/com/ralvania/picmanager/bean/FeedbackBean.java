package com.ralvania.picmanager.bean;

/** The answer to a suggestion or a phone binding: only its code counts. */
public class FeedbackBean extends BaseModel<Object> {
}
