package com.zaltatro.dorvatia.allinone.common.utils.kugou;

/**
 * The network helpers under the name the video page and the web bridge use; it is
 * com.zaltatro.dorvatia.allinone.common.utils.kugou.NetworkUtils (availability, wifi, the type's
 * name for reports).
 */
public class KugouNetworkUtils extends NetworkUtils {
}
