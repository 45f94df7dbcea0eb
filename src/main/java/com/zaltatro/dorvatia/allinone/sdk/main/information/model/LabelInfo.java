/*
 * Empty class whose only role is to carry the BaseMarker type.
 */
package com.zaltatro.dorvatia.allinone.sdk.main.information.model;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class LabelInfo implements BaseMarker {}
