/*
 * Wraps a list of FolderEntry children with a flag for exclusion from media, which starts false
 * until setExcludeFromMedia changes it.
 */
package com.calroro.computerlauncher2.model;

import java.util.List;

public class ItemGroup {

    private List<FolderEntry> children;
    private boolean isExcludeFromMedia=false;

    /**
     * Keeps the list reference itself, so later changes to that list show through getChildren.
     */
    public ItemGroup(List<FolderEntry> children) {
        this.children = children;
    }

    public List<FolderEntry> getChildren() {
        return children;
    }

    public boolean isExcludeFromMedia() {
        return isExcludeFromMedia;
    }

    public void setExcludeFromMedia(boolean excludeFromMedia) {
        isExcludeFromMedia = excludeFromMedia;
    }

    public void setChildren(List<FolderEntry> children) {
        this.children = children;
    }
}
