/*
 * Lets Glide reread a ByteBuffer by moving its position back to zero on each rewindAndGet; the
 * Factory wraps each buffer in a new rewinder.
 */
package buffer;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.data.DataRewinder;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/** Rewinds input {@link ByteBuffer}s. */
public class ByteBufferRewinder implements DataRewinder<ByteBuffer> {
  private final ByteBuffer buffer;

  public ByteBufferRewinder(ByteBuffer buffer) {
    this.buffer = buffer;
  }

  /**
   * Returns the same buffer, not a copy, and resets only the position while keeping the limit; the
   * cast to Buffer binds to the position method that exists on every Java version.
   */
  @NonNull
  @Override
  public ByteBuffer rewindAndGet() {
    ((Buffer) buffer).position(0);
    return buffer;
  }

  @Override
  public void cleanup() {
    // Nothing to do.
  }

  /** Factory for producing {@link ByteBufferRewinder}s from {@link ByteBuffer}s. */
  public static class Factory implements DataRewinder.Factory<ByteBuffer> {
    @NonNull
    @Override
    public DataRewinder<ByteBuffer> build(ByteBuffer data) {
      return new ByteBufferRewinder(data);
    }

    @NonNull
    @Override
    public Class<ByteBuffer> getDataClass() {
      return ByteBuffer.class;
    }
  }
}
