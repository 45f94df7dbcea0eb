/*
 * Turns the files written by SvgaDecoder into an SvgaMovieEntity. A path ending in .spec is read
 * as JSON; anything else is read as protobuf through the small Proto reader. Images come either
 * from bytes inside the data or from files in the extra-data folder. parse() runs parseSync on one
 * shared background thread and posts the movie or the error to the main thread. parseSync fills in
 * a missing frame count from the first sprite and drops frames when the options ask for it. Both
 * formats fill the same Sprite and Frame objects, with transforms stored as Android Matrix values.
 */
package com.zaltatro.dorvatia.allinone.base.animationrender.core.svga.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 把解码后的SVGA动画实体（SvgaDecoder 的输出）读成可绘制的 {@link SvgaMovieEntity}：
 * movie.binary 为 2.x 的protobuf数据，movie.spec 为 1.x 的JSON，图片在附加数据目录中。
 * 解析在后台线程进行，结果回到主线程。
 */
public class SvgaMovieParser {

    /**
     * One thread shared by all parser instances, so parses run one at a time in submission order.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Handler mainHandler;

    public interface ParseCallback {
        void onComplete(SvgaMovieEntity movie);

        void onError(Throwable error);
    }

    public SvgaMovieParser(Context context) {
        // Without a context the process's main looper is used, so callbacks still land on the main
        // thread.
        Looper looper = context != null ? context.getMainLooper() : Looper.getMainLooper();
        this.mainHandler = new Handler(looper);
    }

    public void parse(final String movieEntityPath, final String extraDataPath, final SvgaParseOptions options,
                      final ParseCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Every Throwable, including out-of-memory while decoding images, is caught
                    // below and delivered as onError.
                    final SvgaMovieEntity movie = parseSync(movieEntityPath, extraDataPath, options);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onComplete(movie);
                            } else {
                                // With no callback to take the movie, its bitmaps are recycled
                                // right away.
                                movie.release();
                            }
                        }
                    });
                } catch (final Throwable e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError(e);
                            }
                        }
                    });
                }
            }
        });
    }

    /** Parses on the calling thread; throws when the entity can't be read. */
    public SvgaMovieEntity parseSync(String movieEntityPath, String extraDataPath, SvgaParseOptions options) throws Exception {
        if (TextUtils.isEmpty(movieEntityPath)) {
            throw new IOException("movie entity path is empty");
        }
        byte[] data = readAll(new File(movieEntityPath));
        SvgaMovieEntity movie = new SvgaMovieEntity();
        // Only the file name decides the format: .spec is JSON text, anything else is protobuf
        // bytes.
        if (movieEntityPath.endsWith(".spec")) {
            parseSpec(new JSONObject(new String(data, UTF_8)), extraDataPath, movie);
        } else {
            parseBinary(new Proto(data, 0, data.length), extraDataPath, movie);
        }
        // When the header gives no frame count, the first sprite's frame list sets it.
        if (movie.frames <= 0 && !movie.sprites.isEmpty()) {
            movie.frames = movie.sprites.get(0).frames.size();
        }
        // A null options object means no frames are dropped.
        dropFrames(movie, options == null ? 0 : options.dropFrameInterval);
        return movie;
    }

    // ---------------- 1.x: movie.spec (JSON) ----------------

    private void parseSpec(JSONObject root, String extraDataPath, SvgaMovieEntity movie) throws IOException {
        JSONObject params = root.optJSONObject("movie");
        if (params != null) {
            JSONObject viewBox = params.optJSONObject("viewBox");
            if (viewBox != null) {
                movie.viewBoxWidth = (float) viewBox.optDouble("width", 0);
                movie.viewBoxHeight = (float) viewBox.optDouble("height", 0);
            }
            // A missing fps keeps the entity's default of 20. A missing frame count becomes 0 and
            // may be filled later from the first sprite.
            movie.fps = params.optInt("fps", movie.fps);
            movie.frames = params.optInt("frames", 0);
        }
        JSONObject images = root.optJSONObject("images");
        if (images != null) {
            Iterator<String> keys = images.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Each image value is a file name in the extra-data folder. Images that can't be
                // found or decoded are skipped, so sprites with that key have no bitmap.
                Bitmap bitmap = loadImageFile(extraDataPath, images.optString(key));
                if (bitmap != null) {
                    movie.images.put(key, bitmap);
                }
            }
        }
        JSONArray sprites = root.optJSONArray("sprites");
        if (sprites == null) {
            return;
        }
        for (int i = 0; i < sprites.length(); i++) {
            JSONObject spriteJson = sprites.optJSONObject(i);
            // Non-object entries are skipped, so a sprite's place in the list can differ from its
            // JSON array index.
            if (spriteJson == null) {
                continue;
            }
            SvgaMovieEntity.Sprite sprite = new SvgaMovieEntity.Sprite();
            sprite.imageKey = spriteJson.optString("imageKey");
            JSONArray frames = spriteJson.optJSONArray("frames");
            if (frames != null) {
                for (int j = 0; j < frames.length(); j++) {
                    JSONObject frameJson = frames.optJSONObject(j);
                    // A frame is added even when its JSON is missing, keeping the list index equal
                    // to the frame number. Such a frame has alpha 0 and an identity matrix.
                    SvgaMovieEntity.Frame frame = new SvgaMovieEntity.Frame();
                    if (frameJson != null) {
                        frame.alpha = (float) frameJson.optDouble("alpha", 0);
                        JSONObject layout = frameJson.optJSONObject("layout");
                        if (layout != null) {
                            float x = (float) layout.optDouble("x", 0);
                            float y = (float) layout.optDouble("y", 0);
                            // JSON gives an origin and a size while RectF stores edges, so x 10
                            // with width 20 gives left 10 and right 30.
                            frame.layout.set(x, y, x + (float) layout.optDouble("width", 0), y + (float) layout.optDouble("height", 0));
                        }
                        JSONObject t = frameJson.optJSONObject("transform");
                        if (t != null) {
                            // Missing matrix values default to identity: a and d are 1, the rest
                            // 0.
                            setTransform(frame, (float) t.optDouble("a", 1), (float) t.optDouble("b", 0), (float) t.optDouble("c", 0),
                                    (float) t.optDouble("d", 1), (float) t.optDouble("tx", 0), (float) t.optDouble("ty", 0));
                        }
                    }
                    sprite.frames.add(frame);
                }
            }
            movie.sprites.add(sprite);
        }
    }

    // ---------------- 2.x: movie.binary (protobuf MovieEntity) ----------------

    private void parseBinary(Proto proto, String extraDataPath, SvgaMovieEntity movie) throws IOException {
        // Top-level fields are 2 for params, 3 for an image entry and 4 for a sprite. The field
        // number is the tag shifted right by 3, and any other field is skipped by its wire type,
        // the tag's low three bits.
        while (proto.hasMore()) {
            int tag = proto.readTag();
            switch (tag >>> 3) {
                case 2:
                    parseParams(proto.sub(), movie);
                    break;
                case 3:
                    parseImage(proto.sub(), extraDataPath, movie);
                    break;
                case 4:
                    movie.sprites.add(parseSprite(proto.sub()));
                    break;
                default:
                    proto.skip(tag & 7);
                    break;
            }
        }
    }

    private void parseParams(Proto proto, SvgaMovieEntity movie) throws IOException {
        while (proto.hasMore()) {
            int tag = proto.readTag();
            switch (tag >>> 3) {
                case 1:
                    movie.viewBoxWidth = proto.readFloat();
                    break;
                case 2:
                    movie.viewBoxHeight = proto.readFloat();
                    break;
                case 3:
                    // fps and frames are varints, while the viewBox sizes are 32-bit floats.
                    movie.fps = (int) proto.readVarint();
                    break;
                case 4:
                    movie.frames = (int) proto.readVarint();
                    break;
                default:
                    proto.skip(tag & 7);
                    break;
            }
        }
    }

    private void parseImage(Proto proto, String extraDataPath, SvgaMovieEntity movie) throws IOException {
        String key = null;
        byte[] value = null;
        while (proto.hasMore()) {
            int tag = proto.readTag();
            switch (tag >>> 3) {
                case 1:
                    key = new String(proto.readBytes(), UTF_8);
                    break;
                case 2:
                    value = proto.readBytes();
                    break;
                default:
                    proto.skip(tag & 7);
                    break;
            }
        }
        // An entry missing its key or its value is ignored.
        if (key == null || value == null) {
            return;
        }
        // The value is first decoded as image bytes; a null result falls through to the file
        // lookup.
        Bitmap bitmap = BitmapFactory.decodeByteArray(value, 0, value.length);
        if (bitmap == null) {
            // the value names a file of the unpacked resource instead of holding the image
            bitmap = loadImageFile(extraDataPath, new String(value, UTF_8));
        }
        if (bitmap != null) {
            movie.images.put(key, bitmap);
        }
    }

    private SvgaMovieEntity.Sprite parseSprite(Proto proto) throws IOException {
        SvgaMovieEntity.Sprite sprite = new SvgaMovieEntity.Sprite();
        while (proto.hasMore()) {
            int tag = proto.readTag();
            switch (tag >>> 3) {
                case 1:
                    sprite.imageKey = new String(proto.readBytes(), UTF_8);
                    break;
                case 2:
                    sprite.frames.add(parseFrame(proto.sub()));
                    break;
                default:
                    proto.skip(tag & 7);
                    break;
            }
        }
        return sprite;
    }

    private SvgaMovieEntity.Frame parseFrame(Proto proto) throws IOException {
        SvgaMovieEntity.Frame frame = new SvgaMovieEntity.Frame();
        while (proto.hasMore()) {
            int tag = proto.readTag();
            switch (tag >>> 3) {
                case 1:
                    frame.alpha = proto.readFloat();
                    break;
                case 2: {
                    // Layout is a nested message of x, y, width and height, turned into edges as
                    // in the JSON path.
                    float[] v = readFloats(proto.sub(), 4, new float[4]);
                    frame.layout.set(v[0], v[1], v[0] + v[2], v[1] + v[3]);
                    break;
                }
                case 3: {
                    // Transform is a nested message of a, b, c, d, tx and ty. Absent components
                    // read as 0 here, not as identity values as in the JSON path.
                    float[] v = readFloats(proto.sub(), 6, new float[6]);
                    setTransform(frame, v[0], v[1], v[2], v[3], v[4], v[5]);
                    break;
                }
                default:
                    proto.skip(tag & 7);
                    break;
            }
        }
        return frame;
    }

    /** Float fields 1..count of a message into out (absent ones stay 0). */
    private static float[] readFloats(Proto proto, int count, float[] out) throws IOException {
        while (proto.hasMore()) {
            int tag = proto.readTag();
            int field = tag >>> 3;
            // Only fixed32 fields numbered 1 to count are stored; any other field, or a matching
            // number with another wire type, is skipped.
            if (field >= 1 && field <= count && (tag & 7) == 5) {
                out[field - 1] = proto.readFloat();
            } else {
                proto.skip(tag & 7);
            }
        }
        return out;
    }

    /** x' = a*x + c*y + tx, y' = b*x + d*y + ty */
    private static void setTransform(SvgaMovieEntity.Frame frame, float a, float b, float c, float d, float tx, float ty) {
        // Android Matrix takes row-major values, so a, c and tx form the first row. For example, a
        // 2, d 2, tx 10 and ty 5 map point (1, 1) to (12, 7).
        frame.transform.setValues(new float[]{a, c, tx, b, d, ty, 0f, 0f, 1f});
    }

    // ---------------- common ----------------

    /**
     * Every interval-th frame is dropped, and the frame rate lowered so a loop keeps its length;
     * 0 or 1 keeps all frames.
     */
    private static void dropFrames(SvgaMovieEntity movie, int interval) {
        // An interval of 0 or 1, or a movie without frames, leaves everything unchanged.
        if (interval <= 1 || movie.frames <= 0) {
            return;
        }
        // Counts frames whose 1-based number is not a multiple of interval: 10 frames with
        // interval 3 drop frames 3, 6 and 9 and keep 7.
        int kept = 0;
        for (int i = 0; i < movie.frames; i++) {
            if ((i + 1) % interval != 0) {
                kept++;
            }
        }
        for (SvgaMovieEntity.Sprite sprite : movie.sprites) {
            List<SvgaMovieEntity.Frame> frames = new ArrayList<>(kept);
            // Each sprite filters its own list by the same rule, bounded by its own size rather
            // than movie.frames.
            for (int i = 0; i < sprite.frames.size(); i++) {
                if ((i + 1) % interval != 0) {
                    frames.add(sprite.frames.get(i));
                }
            }
            sprite.frames.clear();
            sprite.frames.addAll(frames);
        }
        // The rate scales by kept/frames so a loop keeps its length. For example, 30 fps becomes
        // round(30*7/10) = 21, and 7 frames at 21 fps last 333 ms, like 10 frames at 30. The rate
        // never goes below 1.
        movie.fps = Math.max(1, Math.round(movie.fps * (float) kept / movie.frames));
        movie.frames = kept;
    }

    private static Bitmap loadImageFile(String dir, String name) {
        if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(name)) {
            return null;
        }
        File file = new File(dir, name);
        if (!file.isFile()) {
            // A name stored without an extension is retried with .png appended.
            file = new File(dir, name + ".png");
        }
        if (!file.isFile()) {
            return null;
        }
        // decodeFile can still return null for a file that isn't an image.
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    private static byte[] readAll(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            // Presized to the file length, at least 16 bytes, so a whole file usually fits without
            // regrowing.
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(16, file.length()));
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** Reader of the protobuf wire format over part of a byte array. */
    private static final class Proto {
        /**
         * Shared with every sub-reader; sub() narrows the range over this same array.
         */
        private final byte[] buf;
        private int pos;
        /**
         * Exclusive limit; reads that would pass it throw.
         */
        private final int end;

        Proto(byte[] buf, int offset, int length) {
            this.buf = buf;
            this.pos = offset;
            this.end = offset + length;
        }

        boolean hasMore() {
            return pos < end;
        }

        int readTag() throws IOException {
            return (int) readVarint();
        }

        /**
         * Reads 7-bit groups, low group first, while the high bit is set. For example, bytes AC 02
         * give 44 + (2 << 7) = 300. At most 10 bytes are read before the value is rejected.
         */
        long readVarint() throws IOException {
            long result = 0;
            for (int shift = 0; shift < 64; shift += 7) {
                if (pos >= end) {
                    throw new IOException("truncated varint");
                }
                byte b = buf[pos++];
                result |= (long) (b & 0x7f) << shift;
                if ((b & 0x80) == 0) {
                    return result;
                }
            }
            throw new IOException("malformed varint");
        }

        float readFloat() throws IOException {
            if (pos + 4 > end) {
                throw new IOException("truncated float");
            }
            // fixed32 is little-endian, so the first byte is the lowest.
            int bits = (buf[pos] & 0xff) | (buf[pos + 1] & 0xff) << 8 | (buf[pos + 2] & 0xff) << 16 | (buf[pos + 3] & 0xff) << 24;
            pos += 4;
            return Float.intBitsToFloat(bits);
        }

        byte[] readBytes() throws IOException {
            int length = length();
            byte[] out = new byte[length];
            // length() has already checked that the bytes lie inside this reader's range.
            System.arraycopy(buf, pos, out, 0, length);
            pos += length;
            return out;
        }

        Proto sub() throws IOException {
            int length = length();
            // The sub-reader covers the next length bytes and this reader jumps past them, so the
            // caller parses the nested message on its own.
            Proto sub = new Proto(buf, pos, length);
            pos += length;
            return sub;
        }

        private int length() throws IOException {
            long length = readVarint();
            // A varint above Long.MAX_VALUE reads as negative. The sum is computed in long, so a
            // huge length can't wrap past the check.
            if (length < 0 || pos + length > end) {
                throw new IOException("bad length " + length);
            }
            return (int) length;
        }

        void skip(int wireType) throws IOException {
            // Wire types are 0 varint, 1 fixed64, 2 length-delimited and 5 fixed32; group types 3
            // and 4 are rejected.
            switch (wireType) {
                case 0:
                    readVarint();
                    break;
                case 1:
                    pos += 8;
                    break;
                case 2:
                    int length = length();
                    pos += length;
                    break;
                case 5:
                    pos += 4;
                    break;
                default:
                    throw new IOException("unsupported wire type " + wireType);
            }
            // Fixed-size skips move pos without checks, so running past the end is caught here.
            if (pos > end) {
                throw new IOException("truncated field");
            }
        }
    }
}
