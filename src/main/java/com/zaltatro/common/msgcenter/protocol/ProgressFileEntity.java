/*
 * Sends a file as an HTTP entity while reporting upload progress: writeTo wraps the target stream
 * so every write also tells the listener the running byte total.
 */
package com.zaltatro.common.msgcenter.protocol;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.FileEntity;

public class ProgressFileEntity extends FileEntity {

    public static interface ProgressListener {
        void onProgress(double bytes);
    }

    private ProgressListener listener;

    public ProgressFileEntity(File file, String type, ProgressListener listener) {
        super(file, type);
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        // Each writeTo call wraps the stream anew, so the count restarts at zero when the entity
        // is written a second time.
        super.writeTo(new ProgressOutputStream(outstream, listener));
    }

    public static class ProgressOutputStream extends FilterOutputStream {

        private final ProgressListener listener;

        private double bytesWritten;

        public ProgressOutputStream(OutputStream _out, ProgressListener listner) {
            super(_out);
            this.listener = listner;
            bytesWritten = 0;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            // With no listener nothing is counted. The total is cumulative: writes of 4096 and
            // 1000 bytes report 4096 and then 5096.
            if (listener != null) {
                bytesWritten += len;
                listener.onProgress(bytesWritten);
            }
        }

        @Override
        public void write(int oneByte) throws IOException {
            out.write(oneByte);
            if (listener != null) {
                bytesWritten += 1;
                listener.onProgress(bytesWritten);
            }
        }
    }
}
