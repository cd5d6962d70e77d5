/*
 * Gson-mapped response whose only data is the CategoryItem list under the "category" key. The
 * field stays null when the key is missing, and the getter returns the stored list itself.
 */
package com.calroro.computerlauncher2.background;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryResponse implements Serializable {
    @SerializedName(value = "category")
    ArrayList<CategoryItem> category;

    public ArrayList<CategoryItem> getCategory() {
        return category;
    }

    public void setCategory(ArrayList<CategoryItem> category) {
        this.category = category;
    }
}
