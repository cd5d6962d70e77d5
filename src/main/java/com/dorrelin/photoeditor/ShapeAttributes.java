/*
 * Mutable bundle of a corner value, a background color, a stroke width and a stroke color, each
 * read and replaced on its own through a getter and setter pair with no validation.
 */
package com.dorrelin.photoeditor;

public final class ShapeAttributes {

    /**
     * A float, unlike the three int fields, so fractional corner values are kept exactly as
     * passed.
     */
    private float corner;
    private int backGroundColor;
    private int strokeWidth;
    private int strokeColor;

    /**
     * Stores all four arguments unchanged, so any int is accepted as a color and negative values
     * are kept as they are.
     */
    public ShapeAttributes(float corner, int backGroundColor, int strokeWidth, int strokeColor) {
        this.corner = corner;
        this.backGroundColor = backGroundColor;
        this.strokeWidth = strokeWidth;
        this.strokeColor = strokeColor;
    }

    /**
     * Marking methods final in a final class adds no restriction beyond the class itself, which
     * already cannot be subclassed.
     */
    public final float getCorner() {
        return corner;
    }

    public final void setCorner(float corner) {
        this.corner = corner;
    }

    public final int getBackGroundColor() {
        return backGroundColor;
    }

    public final void setBackGroundColor(int backGroundColor) {
        this.backGroundColor = backGroundColor;
    }

    public final int getStrokeColor() {
        return strokeColor;
    }

    public final void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public final int getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * Has no lower bound, so zero or a negative width is stored as passed.
     */
    public final void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }


}
