/*
 * Small float helpers: clamp pins a value into [min, max], and smoothstep eases a fraction t along
 * 3t² − 2t³.
 */
package com.galdalix.browser.utils;

public class MathTool {

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Eases t in [0,1]: slow at both ends.
     */
    public static float smoothstep(float t) {
        return t * t * (3 - 2 * t);
    }
}
