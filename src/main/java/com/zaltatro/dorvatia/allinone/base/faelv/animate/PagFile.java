/*
 * Abstraction of a loaded PAG file: its size, native object and embedded audio.
 */
package com.zaltatro.dorvatia.allinone.base.faelv.animate;

import java.nio.ByteBuffer;

public interface PagFile {

    Object getPAGFile();

    int width();

    int height();

    ByteBuffer audioBytes();
}
