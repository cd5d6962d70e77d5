/*
 * Immutable holder of the FTP server settings. PrefsManager.loadPrefs fills it, and it travels to
 * FileServerService as a Serializable intent extra. There launchServer reads it to build the
 * listener and the single login account.
 */
package com.calroro.computerlauncher2.prefs;

import java.io.File;
import java.io.Serializable;

/**
 * The file server's settings: the folder it serves, the login, and whether it is announced on the
 * local network.
 */
public class PrefsBean implements Serializable {
    /**
     * Root of the served tree; launchServer uses its absolute path as the home directory of the
     * one FTP user.
     */
    private final File homeFolder;
    private final String userName;
    private final String password;
    private final boolean anonymous;
    private final boolean announce;

    public PrefsBean(File homeFolder, String userName, String password, boolean anonymous, boolean announce) {
        this.homeFolder = homeFolder;
        this.userName = userName;
        this.password = password;
        this.anonymous = anonymous;
        this.announce = announce;
    }

    public File getHomeFolder() {
        return homeFolder;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public boolean isAnnounce() {
        return announce;
    }
}
