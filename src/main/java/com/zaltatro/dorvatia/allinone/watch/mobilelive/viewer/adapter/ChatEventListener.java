package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter;

/**
 * Field type of ViewerMessageAdapter; the adapter calls nothing on it.
 */
public interface ChatEventListener {
}
