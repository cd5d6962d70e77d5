/*
 * Four constants with no fields or methods, each used only as a bare tag value.
 */
package com.dorrelin.photoeditor;

public enum ViewType {
    BRUSH_DRAWING, TEXT, IMAGE, EMOJI
}
