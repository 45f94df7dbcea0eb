package com.zaltatro.dorvatia.allinone.watch.mv.model;

import com.zaltatro.dorvatia.allinone.watch.mv.entity.MvInfo;

/**
 * The page that an MV view is anchored to: it holds the MV being shown.
 */
public interface MvAnchor {
    /** The MV the page shows; null until it has loaded. */
    MvInfo getMvInfo();
}
