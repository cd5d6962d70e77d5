// Stand-in for the ActiveAndroid library's com.activeandroid.Model (not available here): a row of the
// table named by the subclass's annotation.Table, with the fields marked annotation.Column as columns
// and the primary key column "Id".
package com.activeandroid;

public abstract class Model {
    Long mId;

    public Model() {
    }

    /** The row id, null until the model is first saved. */
    public Long getId() {
        return mId;
    }

    /** Inserts the row when it has no id yet, else updates the row with its id; returns the id. */
    public Long save() {
        TableInfo info = TableInfo.of(getClass());
        if (mId == null) {
            mId = info.insert(this);
        } else {
            info.update(this);
        }
        return mId;
    }

    /** Deletes the row with this model's id. */
    public void delete() {
        TableInfo.of(getClass()).delete(mId);
    }
}
