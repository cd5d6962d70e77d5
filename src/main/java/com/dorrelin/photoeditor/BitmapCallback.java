/*
 * Receives either the finished Bitmap or the Exception that prevented producing one.
 */
package com.dorrelin.photoeditor;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapReady(Bitmap saveBitmap);

    void onFailure(Exception e);
}
