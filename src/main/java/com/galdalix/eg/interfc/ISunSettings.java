/*
 * Lets callers turn a page view's wide viewport on or off.
 */
package com.galdalix.eg.interfc;

public interface ISunSettings {

    void setUseWideViewPort(boolean use);
}
