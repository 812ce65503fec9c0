package com.common.tang;

import android.os.Looper;

import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Waiting for background work to show on the main looper, fresh singletons, and removing files a test made. */
public final class TestHelpers {

    private TestHelpers() {
    }

    /** Runs the main looper until the condition holds, for up to five seconds. */
    public static void waitFor(BooleanSupplier condition) {
        waitFor(5000, condition);
    }

    public static void waitFor(long timeoutMillis, BooleanSupplier condition) {
        waitFor(timeoutMillis, Duration.ZERO, condition);
    }

    /** Each round also moves the main looper's clock by the step, for work the app posts on a delay. */
    public static void waitFor(long timeoutMillis, Duration clockStep, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(clockStep);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Drops a class's static singleton, so that the next use makes a fresh one. */
    public static void resetSingleton(Class<?> type, String field) throws ReflectiveOperationException {
        Field instance = type.getDeclaredField(field);
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** FileProvider keeps the folders of the first test that shared a file; each test has folders of its own. */
    public static void freshFileProvider() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    public static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
