/*
 * Asks a list of image header parsers, in list order, for an image's orientation or type, and
 * stops at the first answer that is not the unknown value. Each public method wraps its source (a
 * file descriptor rewinder, an input stream or a byte buffer) in a small reader callback that
 * hands the data to one parser at a time. The shared loops in getOrientationInternal and
 * getTypeInternal drive those callbacks. Stream sources are put back at their start point between
 * parsers, descriptors by reopening and streams by mark and reset, so each parser begins reading
 * from the same place. A null stream or buffer gives the unknown value without asking any parser.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Declared abstract and holds only static methods, so callers never need an instance.
 */
public abstract class ImageHeaderParserUtils {
  public static int getOrientation(List list, final ParcelFileDescriptorRewinder rewinder,
      final ArrayPool arrayPool) throws IOException {
    // Each parser gets its own new stream over the descriptor. The stream is closed and
    // rewinder.rewindAndGet() is called in finally, so this happens for every parser tried, even
    // one that throws.
    return getOrientationInternal(
        list,
        new OrientationReader() {
          @Override
          public int getOrientation(ImageHeaderParser parser) throws IOException {
            RecyclableBufferedInputStream inputStream = null;
            try {
              inputStream =
                  new RecyclableBufferedInputStream(
                      new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), arrayPool);
              // The parser gets the pool as well as the buffered stream.
              return parser.getOrientation(inputStream, arrayPool);
            } finally {
              if (inputStream != null) {
                try {
                  inputStream.close();
                } catch (IOException e) {
                  // Ignored.
                }
              }
              rewinder.rewindAndGet();
            }
          }
        });
  }

  /**
   * A stream without mark support is wrapped so that mark and reset work. The stream is marked
   * once here and reset after each parser. If a parser reads more than the mark limit, the mark
   * may be lost and reset may throw IOException, which ends the loop.
   */
  public static int getOrientation(
      List list, final InputStream is, final ArrayPool byteArrayPool)
      throws IOException {
    if (is == null) {
      return ImageHeaderParser.UNKNOWN_ORIENTATION;
    }

    // A stream that already supports marking is used as it is, so any mark the caller set is
    // replaced by the one below.
    final InputStream markSupportedStream = is.markSupported()
        ? is : new RecyclableBufferedInputStream(is, byteArrayPool);
    // Mark the stream with 5mb, so whatever parser is used, it will be able to do a complete pass.
    markSupportedStream.mark(5 * 1024 * 1024);
    return getOrientationInternal(
        list,
        new OrientationReader() {
          @Override
          public int getOrientation(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getOrientation(markSupportedStream, byteArrayPool);
            } finally {
              // Reset runs in finally, so it also runs when the parser throws; that exception
              // still leaves the loop and reaches the caller.
              markSupportedStream.reset();
            }
          }
        });
  }

  /**
   * The first parser whose answer differs from UNKNOWN_ORIENTATION decides the result. For
   * example, if three parsers would answer unknown, 6 and 3, the result is 6 and the third parser
   * is never called. An empty list gives UNKNOWN_ORIENTATION, and an exception from any parser
   * stops the loop and propagates.
   */
  private static int getOrientationInternal(List list, OrientationReader reader)
      throws IOException {
    int size = list.size();
    for (int i = 0; i < size; i++) {
      ImageHeaderParser parser = (ImageHeaderParser) list.get(i);
      int orientation = reader.getOrientation(parser);
      if (orientation != ImageHeaderParser.UNKNOWN_ORIENTATION) {
        return orientation;
      }
    }

    return ImageHeaderParser.UNKNOWN_ORIENTATION;
  }

  public static ImageHeaderParser.ImageType getType(
      List list, final ParcelFileDescriptorRewinder rewinder,
      final ArrayPool arrayPool) throws IOException {
    return getTypeInternal(
        list,
        new TypeReader() {
          @Override
          public ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException {
            RecyclableBufferedInputStream inputStream = null;
            try {
              inputStream =
                  new RecyclableBufferedInputStream(
                      new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), arrayPool);
              return parser.getType(inputStream);
            } finally {
              if (inputStream != null) {
                try {
                  inputStream.close();
                } catch (IOException e) {
                  // Ignored.
                }
              }
              rewinder.rewindAndGet();
            }
          }
        });
  }

  /**
   * Works the same way as the stream form of getOrientation, except that the parser receives only
   * the stream.
   */
  public static ImageHeaderParser.ImageType getType(
      List list, final InputStream is, final ArrayPool byteArrayPool)
      throws IOException {
    if (is == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }

    final InputStream markSupportedStream = is.markSupported()
        ? is : new RecyclableBufferedInputStream(is, byteArrayPool);
    // Mark the stream with 5mb, so whatever parser is used, it will be able to do a complete pass.
    markSupportedStream.mark(5 * 1024 * 1024);
    return getTypeInternal(
        list,
        new TypeReader() {
          @Override
          public ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getType(markSupportedStream);
            } finally {
              markSupportedStream.reset();
            }
          }
        });
  }

  /**
   * Every parser is handed the same buffer object. Nothing here restores the buffer's position
   * between parsers.
   */
  public static ImageHeaderParser.ImageType getType(
      List list, final ByteBuffer buffer) throws IOException {
    if (buffer == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }

    return getTypeInternal(
        list,
        new TypeReader() {
          @Override
          public ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException {
            return parser.getType(buffer);
          }
        });
  }

  /**
   * Same rule as getOrientationInternal for types: the first result other than UNKNOWN wins. An
   * empty list gives UNKNOWN, and a parser exception stops the loop.
   */
  private static ImageHeaderParser.ImageType getTypeInternal(List list, TypeReader reader)
      throws IOException {
    int size = list.size();
    for (int i = 0; i < size; i++) {
      ImageHeaderParser parser = (ImageHeaderParser) list.get(i);
      ImageHeaderParser.ImageType type = reader.getType(parser);
      if (type != ImageHeaderParser.ImageType.UNKNOWN) {
        return type;
      }
    }

    return ImageHeaderParser.ImageType.UNKNOWN;
  }

  /**
   * A callback that hides where the bytes come from, so getTypeInternal can loop over parsers for
   * any kind of source.
   */
  private interface TypeReader {
    ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException;
  }

  /**
   * The orientation counterpart of TypeReader, used by getOrientationInternal.
   */
  private interface OrientationReader {
    int getOrientation(ImageHeaderParser parser) throws IOException;
  }
}
