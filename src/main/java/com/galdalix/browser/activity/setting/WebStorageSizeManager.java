/*
 * Decides how far to raise a page's Web SQL database quota when it runs out. The quota grows by
 * the page's estimated size only while the total used across origins, plus that estimate, stays
 * within MAX_TOTAL_QUOTA.
 */
package com.galdalix.browser.activity.setting;

import android.webkit.WebStorage;

/**
 * Grants pages more Web SQL storage while all origins together stay under one limit.
 */
public class WebStorageSizeManager {
    private static final long MAX_TOTAL_QUOTA = 50L * 1024 * 1024;

    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota,
                                        long estimatedSize, long totalUsedQuota,
                                        WebStorage.QuotaUpdater quotaUpdater) {
        // Example: with 40 MiB used, an estimate of 5 MiB is granted, since 45 MiB fits in the 50
        // MiB cap; an estimate of 12 MiB is not, and a zero estimate never is. A refusal still
        // calls updateQuota, with the current quota.
        if (estimatedSize > 0 && totalUsedQuota + estimatedSize <= MAX_TOTAL_QUOTA) {
            quotaUpdater.updateQuota(currentQuota + estimatedSize);
        } else {
            quotaUpdater.updateQuota(currentQuota);
        }
    }
}
