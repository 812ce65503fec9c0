/*
 * Stands in for the maker's update server bean (apache.rio.kluas_update), read by Gson.
 */
package apache.rio.kluas_update.bean;

public class AppBean {

    private String description;
    private String marketPackages;
    private String appUrl;
    private String version;
    private String versionTime;
    private String md5;

    public String getDescription() {
        return description;
    }

    public String getMarketPackages() {
        return marketPackages;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getVersion() {
        return version;
    }

    public String getVersionTime() {
        return versionTime;
    }

    public String getMd5() {
        return md5;
    }
}
