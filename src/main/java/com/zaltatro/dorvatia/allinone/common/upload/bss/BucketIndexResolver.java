/*
 * Maps a file path to an int index, used for the chunk network level.
 */
package com.zaltatro.dorvatia.allinone.common.upload.bss;

public interface BucketIndexResolver {
    int resolveIndex(String path);
}
