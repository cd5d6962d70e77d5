package com.calroro.computerlauncher2.filesystem;

import java.io.File;

import org.apache.ftpserver.ftplet.FileSystemView;
import org.apache.ftpserver.ftplet.FtpFile;
import org.apache.ftpserver.ftplet.User;

/**
 * FTP server file-system view; every file object it creates carries this view's user.
 */
public class FtpFileSystemView extends BaseFileSystemView<FtpFileObject, FtpFile> implements FileSystemView {

    private final User user;

    public FtpFileSystemView(File homeDir, User user) {
        super(homeDir);
        // The user field is set only after super(homeDir) returns, so any createFile call made
        // from the base constructor sees it as null.
        this.user = user;
    }

    @Override
    protected FtpFileObject createFile(File file) {
        return new FtpFileObject(file, user);
    }
}
