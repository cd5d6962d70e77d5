/*
 * Supplies Apache FtpServer's FileSystemView by binding the base view to one FTP user, so every
 * file object it creates carries that user.
 */
package com.calroro.computerlauncher2.filesystem;

import java.io.File;

import org.apache.ftpserver.ftplet.FileSystemView;
import org.apache.ftpserver.ftplet.FtpFile;
import org.apache.ftpserver.ftplet.User;

public class FtpFileSystemView extends BaseFileSystemView<FtpFileObject, FtpFile> implements FileSystemView {

    private final User user;

    public FtpFileSystemView(File homeDir, User user) {
        super(homeDir);
        this.user = user;
    }

    @Override
    protected FtpFileObject createFile(File file) {
        return new FtpFileObject(file, user);
    }
}
