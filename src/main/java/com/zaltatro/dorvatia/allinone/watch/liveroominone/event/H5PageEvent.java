/*
 * Carries an H5Command and an enabled flag set at construction; title stays null unless it is
 * assigned later through its public field.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.browser.h5.H5Command;
import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class H5PageEvent implements BaseMarker {

    public H5Command h5Page;

    public boolean enabled;

    public String title;

    public H5PageEvent(H5Command h5Page, boolean enabled) {
        this.h5Page = h5Page;
        this.enabled = enabled;
    }

}
