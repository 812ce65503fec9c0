/*
 * Runs a method of a wrapped object by reflection from a name string with optional primitive
 * parameter letters. reflectInvokeMethod splits the string, parseTypes turns each letter into a
 * primitive class, findMethod looks the method up through the superclass chain, and the call is
 * made with access checks turned off. Every failure, from parsing to the invoked method itself,
 * ends as a printed stack trace and a null result, so a null return can't tell a failure from a
 * method that returned null or void.
 */
package com.galdalix.browser.utils;

import java.lang.reflect.Method;

/**
 * Calls a method of the target by name, hidden ones too. The name may carry the primitive parameter
 * types as JVM descriptor letters after a comma: "setFoo,I" takes an int, "setBar,Z" a boolean.
 */
public class ReflectTool {
    private final Object mTarget;

    public ReflectTool(Object target) {
        mTarget = target;
    }

    /**
     * Returns what the method returns, or null when the target, the method or the call fails.
     */
    public Object reflectInvokeMethod(String nameWithSig, Object... args) {
        if (mTarget == null || nameWithSig == null) {
            return null;
        }
        try {
            int comma = nameWithSig.indexOf(',');
            String name = comma < 0 ? nameWithSig : nameWithSig.substring(0, comma);
            // With no comma the type list is empty, so only a method taking no parameters can be
            // found.
            Class<?>[] types = comma < 0 ? new Class<?>[0] : parseTypes(nameWithSig.substring(comma + 1));
            Method method = findMethod(mTarget.getClass(), name, types);
            // Needed so private and protected methods can be called.
            method.setAccessible(true);
            return method.invoke(mTarget, args);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Method findMethod(Class<?> type, String name, Class<?>[] types) throws NoSuchMethodException {
        // getDeclaredMethod searches one class only, so the loop climbs to each superclass; the
        // nearest class declaring a match wins.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod(name, types);
            } catch (NoSuchMethodException ignored) {
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + name);
    }

    private static Class<?>[] parseTypes(String sig) {
        // One entry per character with no separators: "IZ" gives {int, boolean}, and a space is an
        // unknown letter. Object parameters can't be named this way.
        Class<?>[] types = new Class<?>[sig.length()];
        for (int i = 0; i < sig.length(); i++) {
            types[i] = primitive(sig.charAt(i));
        }
        return types;
    }

    private static Class<?> primitive(char c) {
        switch (c) {
            case 'Z': return boolean.class;
            case 'B': return byte.class;
            case 'C': return char.class;
            case 'S': return short.class;
            case 'I': return int.class;
            case 'J': return long.class;
            case 'F': return float.class;
            case 'D': return double.class;
            // Thrown while parsing, before any lookup, and caught in reflectInvokeMethod.
            default: throw new IllegalArgumentException("descriptor " + c);
        }
    }
}
