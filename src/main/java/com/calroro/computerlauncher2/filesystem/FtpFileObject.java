/*
 * Adapts AbstractFileObject to Apache FtpServer's FtpFile and ties each object to one FTP User,
 * whose name is reported as both owner and group.
 */
package com.calroro.computerlauncher2.filesystem;

import java.io.File;

import org.apache.ftpserver.ftplet.FtpFile;
import org.apache.ftpserver.ftplet.User;

public class FtpFileObject extends AbstractFileObject<FtpFile> implements FtpFile {
    public FtpFileObject(File file, User user) {
        super(file);
        this.user = user;
    }

    private final User user;

    @Override
    protected FtpFile createFile(File file) {
        // Objects created by the base class get the same user as this one.
        return new FtpFileObject(file, user);
    }

    @Override
    public String getGroupName() {
        return user.getName();
    }

    @Override
    public String getOwnerName() {
        return user.getName();
    }

    @Override
    public Object getPhysicalFile() {
        return null;
    }

    public User getUser() {
        return user;
    }

    @Override
    public boolean move(FtpFile destination) {
        // The cast requires destination to be an AbstractFileObject<FtpFile>, as FtpFileObject is;
        // any other FtpFile implementation raises ClassCastException.
        return super.move((AbstractFileObject<FtpFile>) destination);
    }
}
