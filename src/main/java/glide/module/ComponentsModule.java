/*
 * Implements ComponentRegistrar with an empty registerComponents, giving subclasses a default they
 * may override to add entries to the Registry.
 */
package glide.module;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

public abstract class ComponentsModule implements ComponentRegistrar {

    @Override
    public void registerComponents(
            @NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // Default empty impl.
    }
}
