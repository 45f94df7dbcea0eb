/*
 * Supplies scheduler-fetched socket addresses for one room, returning each one several times
 * before moving on. loadAddresses asks SocketSchedulerManager for hosts, then rebuilds the list in
 * onAddressesLoaded, which also moves the cursor back to -1. Only after that does it call the
 * ready listener. nextAddress and hasNext then cycle through the list, counting repeats in
 * subIndex.
 */
package com.zaltatro.android.kuqun.socket.socket.liveroom.address;

import com.zaltatro.android.kuqun.socket.socket.HostPort;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.android.kuqun.socket.socket.liveroom.scheduler.SocketSchedulerManager;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.address.AddressProvider;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.address.SocketAddress;

import java.util.ArrayList;
import java.util.List;

public class RemoteAddressSelector extends AddressSelectorBase {

	private boolean forceRefresh;

	private boolean firstFetch = true;

	private long roomId;
	private int retryCount;

	private List<SocketAddress> fallbackList;
	private int subIndex = 0;
	/**
	 * Extra returns of one address; with maxRetry 1 and addresses A, B the sequence is A, A, B, B.
	 */
	private int maxRetry = 1;

	public RemoteAddressSelector(boolean forceRefresh, long roomId, int retryCount, List<SocketAddress> fallbackList) {
		super();
		this.forceRefresh = forceRefresh;
		this.fallbackList = fallbackList;
		this.roomId = roomId;
		this.retryCount = retryCount;
		this.addresses = new ArrayList<SocketAddress>();
		this.maxRetry = KuqunFacade.getDefaultType();
		this.reset();
	}

	@Override
	public boolean hasNext() {
		// While the current address has repeats left, iteration continues regardless of list
		// position.
		if (this.current() != null && subIndex < maxRetry)
			return true;

		if (!super.hasNext()) {
			return false;
		}

		// Once an address has been taken, expired scheduler info ends iteration.
		if (this.shouldRefetch()) {
			return false;
		}

		return true;
	}

	/**
	 * 获取下一个地址
	 */
	@Override
	public SocketAddress nextAddress() {
		if (this.current() != null) {
			if (subIndex < maxRetry) {
				++subIndex;
				return this.current();
			}

			// Repeats are used up, so the counter is reset and the cursor moves on.
			subIndex = 0;
		}

		return super.nextAddress();
	}

	@Override
	public void loadAddresses(final AddressProvider.ReadyListener readyListener) {
		boolean force = true;
		// Only the first load uses the constructor's forceRefresh; later loads always force.
		if (firstFetch) {
			force = forceRefresh;
			firstFetch = false;
		}

		SocketSchedulerManager.getInstance().fetchSocketAddress(KuqunFacade.getApplication(), roomId, retryCount, force, new SocketSchedulerManager.SocketLoadCallback() {

			@Override
			public void onLoadSuccess(List<HostPort> socketAddresses, boolean isNewAddr, int linkType,
					String fallbackInfo) {

				List<SocketAddress> requestEntity = null;

				if (socketAddresses != null && socketAddresses.size() > 0) {
					requestEntity = new ArrayList<SocketAddress>();
					for (HostPort obj : socketAddresses) {
						requestEntity.add(new SocketAddress(obj.host, obj.port,obj.timeout,obj.tag));
					}
				}
				onAddressesLoaded(requestEntity, isNewAddr, linkType, fallbackInfo);

				if (readyListener != null) {
					readyListener.onReady();
				}
			}

			@Override
			public void onLoadFailed() {
				// A failed fetch still rebuilds the list, leaving only fallback entries with empty
				// fallback info and connect type 6.
				onAddressesLoaded(null, true, 1, "");
				if (readyListener != null) {
					readyListener.onReady();
				}
			}
		});
	}

	private synchronized void onAddressesLoaded(List<SocketAddress> addresses, boolean isNewAddress, int linkType, String fallbackInfo) {
		this.clearAddresses();

		if (addresses != null) {
			this.addresses.addAll(addresses);
		}

		// Fallback entries follow the fetched hosts only after a new fetch, and they are the
		// caller's own objects, changed in place.
		if (this.fallbackList != null && this.fallbackList.size() > 0 && isNewAddress) {
			/**
			 * 将连接失败信息告诉上通道
			 */
			for (SocketAddress address: this.fallbackList) {
				address.setFallbackInfo(fallbackInfo);
			}

			this.addresses.addAll(this.fallbackList);
		}

		/**
		 * 上通道与	长链接管理器交互参数
		 */
		for (SocketAddress address: this.addresses) {
			// Connect type is 1 for reused scheduler data, 6 for new data with linkType 1, and 2
			// otherwise.
			int cnnType = 1;
			if (isNewAddress) {
				if (linkType == 1) {
					cnnType = 6;
				} else {
					cnnType = 2;
				}
			}

			address.setConnectType(cnnType);
		}
	}

	// 已有可用地址且调度信息过期时才需要重新获取
	private boolean shouldRefetch() {
		boolean hasAddressReady;
		synchronized (this) {
			hasAddressReady = this.index != -1 && !this.addresses.isEmpty();
		}

		return hasAddressReady
				&& SocketSchedulerManager.getInstance().isSocketInfoExpired(KuqunFacade.getApplication(), retryCount);
	}

	private synchronized void clearAddresses() {
        addresses.clear();
		subIndex = 0;
		this.reset();
	}
}
