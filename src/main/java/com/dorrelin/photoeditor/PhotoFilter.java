/*
 * Plain enum of filter identifiers with no fields, so no amounts or angles are stored here;
 * ordinal() follows declaration order.
 */
package com.dorrelin.photoeditor;

public enum PhotoFilter {
    /**
     * NONE has ordinal 0 and VIGNETTE 23, and inserting a constant shifts the ordinal of every
     * constant after it.
     */
    NONE,
    AUTO_FIX,
    BLACK_WHITE,
    BRIGHTNESS,
    CONTRAST,
    CROSS_PROCESS,
    DOCUMENTARY,
    DUE_TONE,
    FILL_LIGHT,
    FISH_EYE,
    FLIP_VERTICAL,
    FLIP_HORIZONTAL,
    GRAIN,
    GRAY_SCALE,
    LOMISH,
    NEGATIVE,
    POSTERIZE,
    ROTATE,
    SATURATE,
    SEPIA,
    SHARPEN,
    TEMPERATURE,
    TINT,
    VIGNETTE
}
