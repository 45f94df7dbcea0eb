// Stand-in for the maker's native WebP muxer (not served by any package): no animation is assembled here.
package com.zaltatro.dorvatia.webp;

/**
 * Assembles an animated WebP from still WebP frames; the arguments are those of the webpmux tool
 * ("-frame", path, option, ..., "-o", output). The muxer is native and this build lacks it, so the
 * call throws instead of leaving the caller to believe an output was written.
 */
public class WebPMuxHelper {

    public static int nativeWebpMux(String[] args) {
        throw new UnsupportedOperationException("native WebP muxer not available");
    }
}
