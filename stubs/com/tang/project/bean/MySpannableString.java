/*
 * Stands in for the maker's unpublished com.tang.project module: a SpannableString that dialogs pass
 * in their arguments Bundle. When serialized, its text is kept and its spans are dropped.
 */
package com.tang.project.bean;

import android.text.SpannableString;

import java.io.Serializable;

public class MySpannableString extends SpannableString implements Serializable {

    public MySpannableString(CharSequence source) {
        super(source);
    }

    private Object writeReplace() {
        return new Text(toString());
    }

    private static class Text implements Serializable {
        private final String text;

        Text(String text) {
            this.text = text;
        }

        private Object readResolve() {
            return new MySpannableString(text);
        }
    }
}
