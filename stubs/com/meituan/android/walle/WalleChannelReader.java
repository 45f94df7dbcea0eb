// Stand-in for Walle (com.meituan.android.walle.WalleChannelReader): reads the channel JSON that Walle writes into the APK signing block.
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final String CHANNEL_KEY = "channel";

    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        ChannelInfo info = getChannelInfo(context);
        return info == null ? null : info.getChannel();
    }

    public static ChannelInfo getChannelInfo(Context context) {
        try {
            String json = readChannelBlock(new File(context.getApplicationInfo().sourceDir));
            if (json == null) {
                return null;
            }
            JSONObject object = new JSONObject(json);
            Map<String, String> extra = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!CHANNEL_KEY.equals(key)) {
                    extra.put(key, object.getString(key));
                }
            }
            return new ChannelInfo(object.optString(CHANNEL_KEY, null), extra);
        } catch (Exception e) {
            return null;
        }
    }

    private static String readChannelBlock(File apk) throws Exception {
        RandomAccessFile file = new RandomAccessFile(apk, "r");
        try {
            long length = file.length();
            // find the end of central directory record (no comment, or a comment up to 64k)
            long eocd = -1;
            for (long pos = length - 22; pos >= Math.max(0, length - 22 - 0xffff); pos--) {
                file.seek(pos);
                if (Integer.reverseBytes(file.readInt()) == 0x06054b50) {
                    eocd = pos;
                    break;
                }
            }
            if (eocd < 0) {
                return null;
            }
            file.seek(eocd + 16);
            long centralDir = Integer.reverseBytes(file.readInt()) & 0xffffffffL;
            // APK signing block footer: size (8 bytes) + magic (16 bytes) before the central directory
            file.seek(centralDir - 24);
            byte[] footer = new byte[24];
            file.readFully(footer);
            ByteBuffer fb = ByteBuffer.wrap(footer).order(ByteOrder.LITTLE_ENDIAN);
            long blockSize = fb.getLong(0);
            if (fb.getLong(8) != 0x20676953204b5041L || fb.getLong(16) != 0x3234206b636f6c42L) {
                return null;
            }
            long start = centralDir - blockSize - 8;
            byte[] block = new byte[(int) (blockSize - 24)];
            file.seek(start + 8);
            file.readFully(block);
            ByteBuffer pairs = ByteBuffer.wrap(block).order(ByteOrder.LITTLE_ENDIAN);
            while (pairs.remaining() >= 12) {
                long pairLength = pairs.getLong();
                int id = pairs.getInt();
                int valueLength = (int) (pairLength - 4);
                if (id == CHANNEL_BLOCK_ID) {
                    byte[] value = new byte[valueLength];
                    pairs.get(value);
                    return new String(value, "UTF-8");
                }
                pairs.position(pairs.position() + valueLength);
            }
            return null;
        } finally {
            file.close();
        }
    }
}
