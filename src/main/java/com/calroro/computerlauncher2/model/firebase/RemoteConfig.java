/*
 * Groups the configuration sections into one mutable object with nine private fields. Each field
 * is read and replaced through a matching getter and setter, which store or return the reference
 * without copying or checking it. The class declares no constructor, so only the implicit
 * no-argument one exists. Every section stays null until its setter is called.
 */
package com.calroro.computerlauncher2.model.firebase;

public class RemoteConfig {
    private AppAdsConfig appAds;
    /**
     * The apps and fileManager sections share the AppListConfig type but are separate references,
     * so setting one leaves the other unchanged.
     */
    private AppListConfig apps;
    private AppListConfig fileManager;
    private GamesConfig games;
    private HeaderConfig headerObj;
    private KeysConfig keys;
    private LockConfig lockObj;
    private ThemesConfig themesObj;
    private WallpapersConfig wallpapers;

    public AppAdsConfig getAppAds() {
        return this.appAds;
    }

    /**
     * No setter rejects null, so passing null clears that section and any getter may return null.
     */
    public void setAppAds(AppAdsConfig appAdsConfig) {
        this.appAds = appAdsConfig;
    }

    public AppListConfig getApps() {
        return this.apps;
    }

    public void setApps(AppListConfig appListConfig) {
        this.apps = appListConfig;
    }

    public AppListConfig getFileManager() {
        return this.fileManager;
    }

    public void setFileManager(AppListConfig appListConfig) {
        this.fileManager = appListConfig;
    }

    public GamesConfig getGames() {
        return this.games;
    }

    public void setGames(GamesConfig gamesConfig) {
        this.games = gamesConfig;
    }

    public HeaderConfig getHeaderObj() {
        return this.headerObj;
    }

    public void setHeaderObj(HeaderConfig headerConfig) {
        this.headerObj = headerConfig;
    }

    public KeysConfig getKeys() {
        return this.keys;
    }

    public void setKeys(KeysConfig keysConfig) {
        this.keys = keysConfig;
    }

    public LockConfig getLockObj() {
        return this.lockObj;
    }

    public void setLockObj(LockConfig lockConfig) {
        this.lockObj = lockConfig;
    }

    public ThemesConfig getThemesObj() {
        return this.themesObj;
    }

    public void setThemesObj(ThemesConfig themesConfig) {
        this.themesObj = themesConfig;
    }

    public WallpapersConfig getWallpapers() {
        return this.wallpapers;
    }

    public void setWallpapers(WallpapersConfig wallpapersConfig) {
        this.wallpapers = wallpapersConfig;
    }
}
