/*
 * Abstract parcelable base; every instance holds its own Initiator from espCreate(1024L).
 */
package com.zaltatro.common.player.manager;

import android.os.Parcelable;

public abstract class Media implements Parcelable{
	protected final Initiator initiator = Initiator.espCreate(1024L);
	public Initiator getInitiator() {
		return initiator;
	}
}
