package com.zaltatro.dorvatia.dynamicres;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * 动态资源相关的基类
 */
public class DynamicResBase implements BaseMarker {
}
