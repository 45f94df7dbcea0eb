package com.zaltatro.dorvatia.allinone.common.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Compressed form of bytes the app sends as text (the compatible msgExt of chat messages):
 * encode deflates and gives the Base64 text of the result as bytes; the reader Base64-decodes the
 * text (StringCodec) and decode inflates it back. decode of bytes that are no deflate data gives an
 * empty array.
 */
public class BytesCodec {

    public static byte[] encode(byte[] data) {
        if (data == null) {
            return new byte[0];
        }
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(data.length, 16));
        byte[] buffer = new byte[1024];
        while (!deflater.finished()) {
            int count = deflater.deflate(buffer);
            out.write(buffer, 0, count);
        }
        deflater.end();
        return Base64.encode(out.toByteArray(), Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] data) {
        if (data == null || data.length == 0) {
            return new byte[0];
        }
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2);
        byte[] buffer = new byte[1024];
        try {
            while (!inflater.finished()) {
                int count = inflater.inflate(buffer);
                if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buffer, 0, count);
            }
        } catch (DataFormatException e) {
            return new byte[0];
        } finally {
            inflater.end();
        }
        return out.toByteArray();
    }
}
