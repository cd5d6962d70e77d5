/*
 * Holds a file entry's name, type, size, icon id and numeric ID, set only through constructors and
 * read through getters.
 */
package app.files;

public class FileItem {
    private String name, type;
    /**
     * Boxed Long so that it can stay null when the three-argument constructor is used.
     */
    private Long size;
    private int iconID;
    private int ID;

    public FileItem(int ID, String name, String type, Long size, int iconID) {
        this.name = name;
        this.type = type;
        this.size = size;
        this.iconID = iconID;
        this.ID = ID;
    }

    /**
     * Leaves ID at 0 and size null, so callers of getSize must check for null before unboxing.
     */
    public FileItem(String name, String type, int iconID) {
        this.name = name;
        this.type = type;
        this.iconID = iconID;
    }

    public int getID() {
        return ID;
    }

    public int getIconID() {
        return iconID;
    }

    public String getName() {
        return name;
    }

    public Long getSize() {
        return size;
    }

    public String getType() {
        return type;
    }
}
