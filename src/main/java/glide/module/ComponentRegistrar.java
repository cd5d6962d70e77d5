/*
 * Defines a package-private callback for adding components to a Glide Registry, receiving the
 * Context and the Glide instance as well.
 */
package glide.module;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

@Deprecated
interface ComponentRegistrar {

    void registerComponents(
            @NonNull Context context, @NonNull Glide glide, @NonNull Registry registry);
}
