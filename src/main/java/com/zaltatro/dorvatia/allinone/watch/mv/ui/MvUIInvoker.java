package com.zaltatro.dorvatia.allinone.watch.mv.ui;

import com.zaltatro.dorvatia.allinone.watch.mv.model.MvAnchor;

/**
 * The MV page that asks MvDelegate's factory for its MV view: the anchor under the name
 * MvDelegate.MvViewFactory uses.
 */
public interface MvUIInvoker extends MvAnchor {
}
