/*
 * Wraps a file in a streaming Apache HttpEntity whose length is the stream's available() count.
 * The opened stream is handed to the entity and is not closed here.
 */
package com.zaltatro.dorvatia.allinone.common.upload.bss;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.InputStreamEntity;

public class FileEntities
{
    public static HttpEntity fromFile(String filePath) throws IOException
    {
        InputStream is = new FileInputStream(filePath);
        return new InputStreamEntity(is, is.available());
    }
}
