/*
 * Wraps one running flag for the FTP server, and atLeastOneRunning reports that flag as the
 * answer.
 */
package com.calroro.computerlauncher2.util;

/**
 * Which of the file servers run at the moment of the check.
 */
public class ServerStatus {
    private final boolean ftpRunning;

    public ServerStatus(boolean ftpRunning) {
        this.ftpRunning = ftpRunning;
    }

    public boolean atLeastOneRunning() {
        return ftpRunning;
    }
}
