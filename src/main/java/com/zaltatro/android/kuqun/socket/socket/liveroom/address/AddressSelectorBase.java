/*
 * Hands out socket addresses by a cursor: nextAddress advances the index and returns that entry,
 * current gives null for any index outside the list, and hasNext holds while the list is
 * non-empty, enabled, and not at its last entry.
 */
package com.zaltatro.android.kuqun.socket.socket.liveroom.address;

import com.zaltatro.dorvatia.allinone.base.fasocket.service.address.AddressProvider;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.address.SocketAddress;

import java.util.List;

public abstract class AddressSelectorBase implements AddressProvider {
	
	protected int index;
    protected List<SocketAddress> addresses;
	
	protected boolean enabled = true;
	
	@Override
    public synchronized SocketAddress nextAddress() {
		++index;
		
		return this.current();
	}
	
    public synchronized SocketAddress current() {
		if(index < 0)
			return null;
		
		if(addresses == null || addresses.size() <= 0)
			return null;
		
		if(index >= addresses.size())
			return null;
		
		return addresses.get(index);
	}
	
	@Override
    public synchronized boolean hasNext() {
		return (addresses != null && !addresses.isEmpty())
				&& !this.isLast()
				&& enabled;
	}
	
	@Override
    public synchronized boolean isEnabled() {
		return enabled;
	}
	
	protected synchronized boolean isLast() {
		// Index -1 comes from reset and means no entry has been taken yet, so it is never last.
		if(index != -1 && index >= addresses.size() - 1)
			return true;
		
		return false;
	}
	
	protected synchronized void reset() {
		index = -1;
	}
}
