/*
 * Stands in for the maker's update check listener (apache.rio.kluas_update).
 */
package apache.rio.kluas_update.listener;

public interface UpdateShowListener {
    void showUpdateDialog(boolean hasNew, String content);
}
