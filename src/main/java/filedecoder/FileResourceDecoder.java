/*
 * Lets Glide load a File source as a File resource unchanged, ignoring the requested width, height
 * and options.
 */
package filedecoder;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.resource.file.FileResource;

import java.io.File;

public class FileResourceDecoder implements ResourceDecoder<File, File> {
    @Override
    public boolean handles(@NonNull File source, @NonNull Options options) {
        // Returns true for every file and option set, so this decoder accepts any File source
        // offered to it.
        return true;
    }

    @Override
    public Resource<File> decode(@NonNull File source, int width, int height, @NonNull Options options) {
        // Wraps the source in a FileResource; width, height and options play no part.
        return new FileResource(source);
    }
}
