/*
 * Provides an abstract base that supplies both Glide module callbacks with no-op defaults, so a
 * subclass overrides only registerComponents or applyOptions as needed.
 */
package glide.module;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;

public abstract class BaseGlideModule extends ComponentsModule implements GlideOptionsModule {
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        // Default empty impl.
    }

    public boolean isManifestParsingEnabled() {
        // Always true here; a subclass changes the answer only by overriding this method.
        return true;
    }
}
