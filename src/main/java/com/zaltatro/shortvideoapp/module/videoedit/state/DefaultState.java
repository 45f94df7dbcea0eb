/*
 * Stateless marker implementing BaseMarker, with no fields.
 */
package com.zaltatro.shortvideoapp.module.videoedit.state;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class DefaultState implements BaseMarker {

    public DefaultState() {
    }

}
