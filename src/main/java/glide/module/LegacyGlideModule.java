/*
 * Joins the two package-private callback interfaces into one public type, so code outside this
 * package can name a type declaring both registerComponents and applyOptions. The redeclared
 * methods repeat the inherited signatures without adding anything.
 */
package glide.module;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;

@Deprecated
public interface LegacyGlideModule extends ComponentRegistrar, GlideOptionsModule {
    @Override
    void registerComponents(
            @NonNull Context context, @NonNull Glide glide, @NonNull Registry registry);

    @Override
    void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder);
}
