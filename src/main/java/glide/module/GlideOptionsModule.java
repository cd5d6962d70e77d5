/*
 * Defines a package-private callback that receives a Context and a GlideBuilder to adjust the
 * builder's settings.
 */
package glide.module;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;

@Deprecated
interface GlideOptionsModule {
    void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder);
}
