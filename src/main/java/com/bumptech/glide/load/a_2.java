package com.bumptech.glide.load;

import pool.BytePool;

import stream.PooledBufferedInputStream;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Helpers that ask each ImageHeaderParser in list order and return the first answer that is not
 * "unknown". A later parser is asked only when every earlier one gave up.
 */
public abstract class a_2 {
  public static int a(List list, final ParcelFileDescriptorRewinder rewinder,
      final BytePool arrayPool) throws IOException {
    // Each parser gets its own new stream over the descriptor. The stream is closed and
    // rewinder.a() is called in finally, so this happens for every parser tried, even one that
    // throws.
    return c(
        list,
        new f_2() {
          @Override
          public int a(ImageHeaderParser parser) throws IOException {
            PooledBufferedInputStream inputStream = null;
            try {
              inputStream =
                  new PooledBufferedInputStream(
                      new FileInputStream(rewinder.a().getFileDescriptor()), arrayPool);
              return parser.getOrientation(inputStream, arrayPool);
            } finally {
              if (inputStream != null) {
                try {
                  // A failed close is swallowed so it cannot replace the parser's result or its
                  // exception.
                  inputStream.close();
                } catch (IOException e) {
                  // Ignored.
                }
              }
              rewinder.a();
            }
          }
        });
  }

  public static int b(
      List list, final InputStream is, final BytePool byteArrayPool)
      throws IOException {
    // A null stream gives -1, the same value as "no parser knew", and no exception is thrown.
    if (is == null) {
      return -1;
    }

    // The stream is wrapped only when it cannot mark, because every parser must start from the
    // same position through mark/reset.
    final InputStream markSupportedStream = is.markSupported()
        ? is : new PooledBufferedInputStream(is, byteArrayPool);
    // Mark the stream with 5mb, so whatever parser is used, it will be able to do a complete pass.
    markSupportedStream.mark(5 * 1024 * 1024);
    return c(
        list,
        new f_2() {
          @Override
          public int a(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getOrientation(markSupportedStream, byteArrayPool);
            } finally {
              // Reset runs in finally so the next parser starts at the mark even after an
              // exception. By the InputStream contract, reset may throw if a parser read past the
              // mark limit.
              markSupportedStream.reset();
            }
          }
        });
  }

  /**
   * -1 means unknown and makes the loop try the next parser. An empty list gives -1. An
   * IOException from any parser stops the loop and propagates.
   */
  private static int c(List list, f_2 reader)
      throws IOException {
    int size = list.size();
    for (int i = 0; i < size; i++) {
      ImageHeaderParser parser = (ImageHeaderParser) list.get(i);
      int orientation = reader.a(parser);
      if (orientation != -1) {
        return orientation;
      }
    }

    return -1;
  }

  public static ImageHeaderParser.ImageType d(
      List list, final ParcelFileDescriptorRewinder rewinder,
      final BytePool arrayPool) throws IOException {
    return g(
        list,
        new g_2() {
          @Override
          public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
            PooledBufferedInputStream inputStream = null;
            try {
              inputStream =
                  new PooledBufferedInputStream(
                      new FileInputStream(rewinder.a().getFileDescriptor()), arrayPool);
              return parser.getType(inputStream);
            } finally {
              if (inputStream != null) {
                try {
                  inputStream.close();
                } catch (IOException e) {
                  // Ignored.
                }
              }
              rewinder.a();
            }
          }
        });
  }

  public static ImageHeaderParser.ImageType e(
      List list, final InputStream is, final BytePool byteArrayPool)
      throws IOException {
    // A null stream gives UNKNOWN without asking any parser.
    if (is == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }

    final InputStream markSupportedStream = is.markSupported()
        ? is : new PooledBufferedInputStream(is, byteArrayPool);
    // Mark the stream with 5mb, so whatever parser is used, it will be able to do a complete pass.
    markSupportedStream.mark(5 * 1024 * 1024);
    return g(
        list,
        new g_2() {
          @Override
          public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getType(markSupportedStream);
            } finally {
              markSupportedStream.reset();
            }
          }
        });
  }

  public static ImageHeaderParser.ImageType f(
      List list, final ByteBuffer buffer) throws IOException {
    // A null buffer gives UNKNOWN. Otherwise the same buffer object goes to every parser in turn.
    if (buffer == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }

    return g(
        list,
        new g_2() {
          @Override
          public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
            return parser.getType(buffer);
          }
        });
  }

  /**
   * Same rule as c for types: the first result other than UNKNOWN wins. An empty list gives
   * UNKNOWN, and a parser exception stops the loop.
   */
  private static ImageHeaderParser.ImageType g(List list, g_2 reader)
      throws IOException {
    int size = list.size();
    for (int i = 0; i < size; i++) {
      ImageHeaderParser parser = (ImageHeaderParser) list.get(i);
      ImageHeaderParser.ImageType type = reader.a(parser);
      if (type != ImageHeaderParser.ImageType.UNKNOWN) {
        return type;
      }
    }

    return ImageHeaderParser.ImageType.UNKNOWN;
  }

  /**
   * Callbacks that let the file, stream and buffer entry points share one parser loop.
   */
  private interface g_2 {
    ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException;
  }

  private interface f_2 {
    int a(ImageHeaderParser parser) throws IOException;
  }
}
