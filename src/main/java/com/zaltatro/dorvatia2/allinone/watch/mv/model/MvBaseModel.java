package com.zaltatro.dorvatia2.allinone.watch.mv.model;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * 封装数据Model基类.
 *
 */
public class MvBaseModel implements BaseMarker {
}
