/*
 * Empty type that carries only the BaseMarker interface, with no fields.
 */
package com.zaltatro.dorvatia.allinone.watch.killdragon.killdragon.logic.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class DragonConfigEntity implements BaseMarker {
}
