/*
 * Callback that receives chunk upload progress as a percent value.
 */
package com.zaltatro.dorvatia.allinone.common.upload.bss;

public interface ChunkProgressListener {
    void onChunkProgress(int percent);
}
