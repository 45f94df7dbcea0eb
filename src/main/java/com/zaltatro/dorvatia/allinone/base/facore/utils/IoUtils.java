/*
 * Provides stream helpers that close resources while swallowing any Throwable, and read an
 * InputStream fully into memory.
 */
package com.zaltatro.dorvatia.allinone.base.facore.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;

public class IoUtils {

	public static void closeQuietly(Closeable obj) {
		if (obj != null) {
			try {
				obj.close();
			} catch (Throwable tr) {
			}
		}
	}
	
	/**
	 * Returns null for null input. The stream is always closed, including when read throws, and
	 * that exception still propagates to the caller.
	 */
	public static byte[] readStreamToBytes(InputStream is) throws Exception {
		if (is == null) return null;
        ByteArrayOutputStream baos = null;
    	try {
	        baos = new ByteArrayOutputStream();
	        byte[] bufTmp = new byte[1024];
	        int read;
	        while ((read = is.read(bufTmp)) != -1) {
	            baos.write(bufTmp, 0, read);
	        }
	        return baos.toByteArray();
    	} finally {
    		closeQuietly(is);
    		closeQuietly(baos);
    	}
    }
}
