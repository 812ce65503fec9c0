/*
 * Performs reflection-based injection. inject walks the target class and its superclasses and asks
 * provide for the declared type of each @Inject field. provide returns the app Context directly
 * and otherwise caches one object per requested type in a map, calling create on a miss. create
 * calls provide again for constructor arguments. Because provide is synchronized and Java locks
 * are reentrant, those nested calls run under the same lock.
 */
package com.di;

import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.galdalix.eg.impl.SunViewFac;
import com.galdalix.eg.interfc.ISunViewFac;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Fills the @Inject fields of a screen or view. A Context is the application; a class with a static
 * getInstance() is that instance; any other class is built once through its @Inject (or no-argument)
 * constructor, whose parameters are provided the same way, and shared by everyone after that.
 * An interface gets the implementation bound to it in create.
 */
public class AppComponent {

    private final Map<Class<?>, Object> instances = new HashMap<>();

    public void inject(Object target) {
        // Stops at Object, so the fields of every superclass are filled as well.
        for (Class<?> type = target.getClass(); type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.isAnnotationPresent(Inject.class)) {
                    field.setAccessible(true);
                    try {
                        // The field's declared type is the cache key, so two fields of the same
                        // type receive the same object.
                        field.set(target, provide(field.getType()));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    synchronized Object provide(Class<?> type) {
        // Context bypasses the cache and is never stored in the map.
        if (type == Context.class) {
            return Utils.getApp();
        }
        Object instance = instances.get(type);
        if (instance == null) {
            instance = create(type);
            // A null from create, such as a getInstance returning null, is stored but not treated
            // as cached, so the next call creates again.
            instances.put(type, instance);
        }
        return instance;
    }

    private Object create(Class<?> type) {
        // Checked before reflection because an interface has neither a getInstance method nor a
        // constructor.
        if (type == ISunViewFac.class) {
            return new SunViewFac((Context) provide(Context.class));
        }
        try {
            try {
                Method getInstance = type.getMethod("getInstance");
                // getMethod finds only public methods, inherited ones included; a non-static
                // getInstance falls through to constructor selection.
                if (Modifier.isStatic(getInstance.getModifiers())) {
                    return getInstance.invoke(null);
                }
            } catch (NoSuchMethodException ignored) {
            }
            Constructor<?> chosen = null;
            for (Constructor<?> constructor : type.getDeclaredConstructors()) {
                // An @Inject constructor wins over a no-argument one, and with several @Inject
                // constructors the last one seen is kept. Example: constructors () and @Inject
                // (Context) select the second.
                if (constructor.isAnnotationPresent(Inject.class)
                        || (chosen == null && constructor.getParameterTypes().length == 0)) {
                    chosen = constructor;
                }
            }
            if (chosen == null) {
                throw new IllegalStateException("no way to provide " + type.getName());
            }
            Class<?>[] parameterTypes = chosen.getParameterTypes();
            Object[] args = new Object[parameterTypes.length];
            for (int i = 0; i < args.length; i++) {
                args[i] = provide(parameterTypes[i]);
            }
            // Needed for private or package-private constructors.
            chosen.setAccessible(true);
            return chosen.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot provide " + type.getName(), e);
        }
    }
}
