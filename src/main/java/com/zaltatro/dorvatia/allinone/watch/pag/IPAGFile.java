package com.zaltatro.dorvatia.allinone.watch.pag;

import java.nio.ByteBuffer;

/**
 * A PAG animation file loaded by the PAG plugin.
 */
public interface IPAGFile {

    /** The sound track of the file; null without one. */
    ByteBuffer audioBytes();

    int width();

    int height();
}
