/*
 * Names six photo-editing tool kinds as enum constants.
 */
package com.calroro.computerlauncher2.photoediting.tools;

public enum EditTool {
    SHAPE, TEXT, ERASER, FILTER, EMOJI, STICKER
}
