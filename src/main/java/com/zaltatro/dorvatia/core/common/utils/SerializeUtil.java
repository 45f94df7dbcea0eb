/*
 * Reads and writes single Java-serialized objects on streams or files, reporting failure as null
 * or false instead of throwing. The file methods open a stream, delegate to the stream methods and
 * then close the file quietly. The stream methods leave closing to the caller.
 */
package com.zaltatro.dorvatia.core.common.utils;

import com.zaltatro.dorvatia.allinone.common.utils.IoUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

public class SerializeUtil {
    /**
     * T is inferred at the call site and the cast is unchecked, so a stored object of another type
     * surfaces as a ClassCastException where the result is used.
     */
    public static <T extends Serializable> T readObjectFromFile(File file) {
        T result = null;
        FileInputStream stream = null;

        try {
            stream = new FileInputStream(file);
            // readObject2 handles its own errors, so only a missing file is caught here.
            result = readObject2(stream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Closes the file whether reading succeeded or not.
            IoUtils.closeQuietly((Closeable) stream);
        }

        return result;
    }

    public static <T extends Serializable> T readObject2(InputStream stream) {
        try {
            ObjectInputStream objectStream = new ObjectInputStream(stream);
            // The object stream is not closed here, because the caller owns the underlying stream.
            return (T) objectStream.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static boolean writeObject(Serializable serializable, OutputStream stream) {
        boolean success = true;

        try {
            ObjectOutputStream objectStream = new ObjectOutputStream(stream);
            objectStream.writeObject(serializable);
            // Flushing pushes the buffered bytes to the underlying stream, since the object stream
            // itself is left open.
            objectStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            success = false;
        }

        return success;
    }

    public static boolean writeObjectToFile(Serializable serializable, File file) {
        FileOutputStream stream = null;
        boolean success = false;

        try {
            // FileOutputStream truncates an existing file, so a write that fails partway can leave
            // the file partial or empty.
            stream = new FileOutputStream(file);
            success = writeObject(serializable, stream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Closes the file whether or not the write succeeded.
            IoUtils.closeQuietly(stream);
        }

        return success;
    }
}
