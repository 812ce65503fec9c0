/*
 * Carries the result of a password change as two flags that are fixed when the event is made.
 */
package com.meltenix.imagepicker.event;

/**
 * Posted when the album password was changed; isNumPwd tells a number password from the
 * calculator code.
 */
public class ChangePswEvent {

    private final boolean isNumPwd;
    private final boolean mShowPasswordViewFirst;

    public ChangePswEvent(boolean isNumPwd, boolean showPasswordViewFirst) {
        this.isNumPwd = isNumPwd;
        this.mShowPasswordViewFirst = showPasswordViewFirst;
    }

    public boolean isNumPwd() {
        return isNumPwd;
    }

    /**
     * Returns the second constructor argument unchanged.
     */
    public boolean ismShowPasswordViewFirst() {
        return mShowPasswordViewFirst;
    }
}
