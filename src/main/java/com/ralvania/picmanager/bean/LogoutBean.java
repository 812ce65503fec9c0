package com.ralvania.picmanager.bean;

/** The answer to a logout or an account deletion: only its code counts. */
public class LogoutBean extends BaseModel<Object> {
}
