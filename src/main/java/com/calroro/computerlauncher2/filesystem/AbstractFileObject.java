/*
 * Wraps a java.io.File and passes every query and change straight to it. Failures come back as
 * false, or null from listFiles, rather than as exceptions; only the two stream methods throw. The
 * type parameter X is the subclass's own type, which createFile must return for each child that
 * listFiles wraps.
 */
package com.calroro.computerlauncher2.filesystem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.Channels;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A file of the local file system seen through a file-system view: every query and change acts on
 * the wrapped File, and related files (children) are built by the subclass through createFile.
 */
public abstract class AbstractFileObject<X> {
    protected final File file;

    public AbstractFileObject(File file) {
        this.file = file;
    }

    /**
     * Must wrap the given child File in the subclass's type X.
     */
    protected abstract X createFile(File file);

    /** The local absolute path. */
    public String getAbsolutePath() {
        return file.getAbsolutePath();
    }

    public String getName() {
        return file.getName();
    }

    public boolean isHidden() {
        return file.isHidden();
    }

    public boolean isDirectory() {
        return file.isDirectory();
    }

    public boolean isFile() {
        return file.isFile();
    }

    public boolean doesExist() {
        return file.exists();
    }

    public boolean isReadable() {
        return file.canRead();
    }

    /** A file that does not exist yet is writable when its folder is. */
    public boolean isWritable() {
        if (file.exists()) {
            return file.canWrite();
        }
        // getAbsoluteFile lets a relative path find its folder: new File("a.txt") has no parent,
        // but its absolute form resolves against the working directory and does.
        File parent = file.getAbsoluteFile().getParentFile();
        return parent != null && parent.canWrite();
    }

    public boolean isRemovable() {
        // Removing an entry changes its folder, so the file must exist and its parent must be
        // writable.
        File parent = file.getAbsoluteFile().getParentFile();
        return file.exists() && parent != null && parent.canWrite();
    }

    public int getLinkCount() {
        return file.isDirectory() ? 3 : 1;
    }

    public long getLastModified() {
        return file.lastModified();
    }

    public boolean setLastModified(long time) {
        return file.setLastModified(time);
    }

    public long getSize() {
        return file.length();
    }

    public boolean mkdir() {
        return file.mkdir();
    }

    public boolean delete() {
        return file.delete();
    }

    public boolean move(AbstractFileObject<X> destination) {
        // Returns false instead of throwing when the rename fails; renameTo can fail, for example,
        // when the two paths are on different file systems.
        return file.renameTo(destination.file);
    }

    /** The folder's entries sorted by name; null when this is not a readable folder. */
    public List<X> listFiles() {
        // Null also covers a folder that cannot be read or an I/O error.
        File[] children = file.listFiles();
        if (children == null) {
            return null;
        }
        // File order is path order and case-sensitive here, so "B.txt" comes before "a.txt".
        Arrays.sort(children);
        List<X> list = new ArrayList<X>();
        for (File child : children) {
            list.add(createFile(child));
        }
        return list;
    }

    /** Writes from offset on; the file is cut at offset first. */
    public OutputStream createOutputStream(long offset) throws IOException {
        // Uses isWritable, so a file that does not exist yet in a writable folder passes, and mode
        // "rw" creates it.
        if (!isWritable()) {
            throw new IOException("Not writable: " + file.getAbsolutePath());
        }
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        // For a 100-byte file and offset 40, the file becomes 40 bytes and writing starts at byte
        // 40; offset 0 empties the file. An offset past the end makes the file longer instead.
        raf.setLength(offset);
        raf.seek(offset);
        // The caller owns the returned stream and must close it; closing it closes the channel.
        return Channels.newOutputStream(raf.getChannel());
    }

    public InputStream createInputStream(long offset) throws IOException {
        if (!isReadable()) {
            throw new IOException("Not readable: " + file.getAbsolutePath());
        }
        // Seeking past the end is allowed; reads then report end of stream at once.
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        raf.seek(offset);
        return Channels.newInputStream(raf.getChannel());
    }
}
