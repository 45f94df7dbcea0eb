/*
 * Luban.with starts a Builder that gathers the source, target directory, size floor, quality and
 * listener. launch runs compress on a new thread named luban and reports through the main looper,
 * while get runs it inline. compress picks its source by mode and shrinks it with sampleSize,
 * either through decode sampling or through scale. It then encodes JPEG into memory and writes a
 * new file in the target directory, or in a luban folder under the app cache.
 */
package com.zaltatro.common.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image compression: the source (a bitmap or a file path) is scaled down by a power of two until
 * its long side is at most MAX_SIDE, then written as JPEG (setQuality) to the target directory. A file source
 * no larger than ignoreBy KB is handed back as it is.
 */
public class Luban {

    /**
     * Upper bound on the long side; sampleSize doubles its divisor until the side divided by it is
     * no larger than this.
     */
    private static final int MAX_SIDE = 1280;
    private static final int DEFAULT_QUALITY = 60;

    public enum CompressSourceMode {
        MODE_BITMAP,
        MODE_FILE_PATH
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private CompressSourceMode mode = CompressSourceMode.MODE_FILE_PATH;
        private Bitmap bitmap;
        private String path;
        private File targetDir;
        /**
         * Default size floor: file sources of 100 KB (102400 bytes) or less come back untouched.
         */
        private int ignoreByKb = 100;
        private int quality = DEFAULT_QUALITY;
        private OnCompressListener<File> listener;

        Builder(Context context) {
            // The application context is kept when there is one; only its cache dir is used later.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder setSourceMode(CompressSourceMode mode) {
            this.mode = mode;
            return this;
        }

        public Builder sourceMode(CompressSourceMode mode) {
            return setSourceMode(mode);
        }

        public Builder load(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder load(String path) {
            this.path = path;
            return this;
        }

        public Builder targetDir(String dir) {
            // An empty or null string clears the directory, so compress falls back to the luban
            // folder in the cache dir.
            this.targetDir = TextUtils.isEmpty(dir) ? null : new File(dir);
            return this;
        }

        public Builder targetDir(File dir) {
            this.targetDir = dir;
            return this;
        }

        public Builder ignoreBy(int kb) {
            this.ignoreByKb = kb;
            return this;
        }

        /** JPEG quality of the output, 1 to 100. */
        public Builder setQuality(int quality) {
            // Out-of-range values are pinned, e.g. 0 becomes 1 and 150 becomes 100.
            this.quality = Math.max(1, Math.min(100, quality));
            return this;
        }

        public Builder setCompressListener(OnCompressListener<File> listener) {
            this.listener = listener;
            return this;
        }

        public Builder listener(OnCompressListener<File> listener) {
            return setCompressListener(listener);
        }

        /** Compresses on a background thread; the listener hears on the main thread. */
        public void launch() {
            final Handler main = new Handler(Looper.getMainLooper());
            // The listener is read once here; setting a different one after launch does not affect
            // this run.
            final OnCompressListener<File> l = listener;
            if (l != null) {
                // onStart is queued before the worker starts, so it reaches the main thread ahead
                // of onSuccess or onError.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        l.onStart();
                    }
                });
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final File out = compress();
                        if (l != null) {
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    l.onSuccess(out);
                                }
                            });
                        }
                    } catch (final Throwable e) {
                        // Any Throwable, including an OutOfMemoryError from decoding, ends up in
                        // onError instead of ending the thread with an uncaught error.
                        if (l != null) {
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    l.onError(e);
                                }
                            });
                        }
                    }
                }
            }, "luban").start();
        }

        /** Runs on the calling thread. */
        public File get() throws IOException {
            // Same work as launch but synchronous and without listener calls; failures surface as
            // IOException or as unchecked errors.
            return compress();
        }

        private File compress() throws IOException {
            Bitmap source;
            // In bitmap mode the path and the ignoreBy floor are both ignored; in file mode the
            // loaded bitmap is ignored.
            if (mode == CompressSourceMode.MODE_BITMAP) {
                if (bitmap == null) {
                    throw new IOException("no bitmap to compress");
                }
                source = scale(bitmap);
            } else {
                if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
                    throw new IOException("no file to compress: " + path);
                }
                File src = new File(path);
                // The returned file is the original source itself, not a copy in the target
                // directory.
                if (src.length() <= ignoreByKb * 1024L) {
                    return src;
                }
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // The first pass reads only the dimensions, which sampleSize needs before the real
                // decode.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, opts);
                opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight);
                opts.inJustDecodeBounds = false;
                source = BitmapFactory.decodeFile(path, opts);
                if (source == null) {
                    throw new IOException("can't decode " + path);
                }
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            source.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            // Only a bitmap made here is recycled; when scale returned the caller's bitmap
            // unchanged, it stays usable.
            if (source != bitmap) {
                source.recycle();
            }
            File dir = targetDir != null ? targetDir : new File(context.getCacheDir(), "luban");
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("can't create " + dir);
            }
            // The name joins the current time in milliseconds and a random number from 0 to 999,
            // with a .jpg suffix.
            File out = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
            FileOutputStream fos = new FileOutputStream(out);
            try {
                bos.writeTo(fos);
            } finally {
                fos.close();
            }
            return out;
        }

        private static Bitmap scale(Bitmap bitmap) {
            int inSample = sampleSize(bitmap.getWidth(), bitmap.getHeight());
            if (inSample <= 1) {
                return bitmap;
            }
            // Integer division drops the remainder, e.g. 3000x2001 with sample 4 becomes 750x500.
            return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / inSample, bitmap.getHeight() / inSample, true);
        }

        private static int sampleSize(int width, int height) {
            int longSide = Math.max(width, height);
            int sample = 1;
            // Example: a 4000x3000 image gives 4000, 2000, then 1000, so the sample is 4; any long
            // side up to 1280, including zero, gives 1.
            while (longSide / sample > MAX_SIDE) {
                sample *= 2;
            }
            return sample;
        }
    }
}
