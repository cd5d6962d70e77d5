/*
 * Maps path strings onto a file tree confined to one home directory, and builds file objects
 * through the subclass's createFile. The current directory is held in workingDir, which
 * getWorkingDirectory creates from the home directory on first use. changeWorkingDirectory and
 * getFile resolve relative paths against it. Each candidate path is checked with isInsideHome,
 * which compares canonical paths, so '..' segments are judged by where they actually lead.
 */
package com.calroro.computerlauncher2.filesystem;

import java.io.File;
import java.io.IOException;

public abstract class BaseFileSystemView<T extends AbstractFileObject<X>, X> {
    private final File  homeDir;
    private       T     workingDir;

    /**
     * 构造方法，默认路径，根路径
     */
    public BaseFileSystemView(final File homeDir) {
        this.homeDir = homeDir;
        // The view starts in the home directory, made on first use, once the subclass's fields
        // (such as the FTP user) are set.
    }

    /**
     * Switches workingDir only when the resolved path is an existing directory inside home; in any
     * other case the working directory is left as it was and false is returned.
     */
    public boolean changeWorkingDirectory(String dir) {
        File file = new File(dir);
        String workingDirAbs = getWorkingDirectory().getAbsolutePath();
        String newWorkingDirAbs;

        if (!file.isAbsolute()) {//相对路径
            // Relative names are appended to the current absolute path, so working dir /srv/home
            // plus "docs" gives /srv/home/docs.
            newWorkingDirAbs = workingDirAbs + File.separator + dir;
        } else {
            newWorkingDirAbs = dir;
        }
        file = new File(newWorkingDirAbs);
        if (file.isDirectory() && isInsideHome(file)) {
            String newPath = file.getAbsolutePath();
            // 新路径恰好是当前路径重复两次时，保持当前工作目录不变
            if ((workingDirAbs.length() * 2 != newPath.length())
                    || !(workingDirAbs + workingDirAbs).equals(newPath)) {
                workingDir = createFile(new File(newWorkingDirAbs));
            }
            // True is returned in the doubled-path case too, even though workingDir keeps its old
            // value.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null for any path that resolves outside home, but does not check existence, so
     * callers can get objects for files not yet created.
     */
    public T getFile(String path) {
        File file = new File(path);
        if (file.isAbsolute()) {
            if (!isInsideHome(file)) {
                return null;
            }
            return createFile(file);
        } else {
            String newDir = getWorkingDirectory().getAbsolutePath() + File.separator + path;
            File newDirPath = new File(newDir);
            if (!isInsideHome(newDirPath)) {
                return null;
            }
            return createFile(newDirPath);
        }
    }

    /**
     * The base gets a trailing separator before the prefix test, so for base /data/home the
     * sibling /data/home2 is rejected; an IOException from canonicalisation counts as outside.
     */
    private boolean isInsideHome(File file) {
        try {
            String base = homeDir.getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    private T createHomeDirObj() {
        return createFile(homeDir);
    }

    protected abstract T createFile(File file);

    public void dispose() {

    }

    public T getHomeDirectory() {
        // Builds a new object on each call instead of caching one.
        return createHomeDirObj();
    }

    public T getWorkingDirectory() {
        if (workingDir == null) workingDir = createHomeDirObj();
        return workingDir;
    }

    public boolean isRandomAccessible() {
        return true;
    }
}
