/*
 * Builds the list of socket hosts to connect to. When the developer socket test is off, the list
 * comes from the remote "socket_domain_list" config; when it is on, a single host comes from
 * developer test data. The normal list is cached in a static field until clearCache, while the
 * test list is rebuilt on every call and never cached. Both paths parse entries as "host:port" or
 * "[host]:port", with default ports 8080 and 4321 respectively.
 */
package com.zaltatro.dorvatia.allinone.common.base.config;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.constant.DefaultUrls;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfigStore;
import com.zaltatro.dorvatia.allinone.common.socket.SocketHost;

import java.util.ArrayList;
import java.util.List;

public class SocketHostManager {

	private static List<SocketHost> sockets;

	/**
	 * 清除套接字主机列表缓存，下次获取时重新构建
	 */
	public static void clearCache() {
		sockets = null;
	}

	/**
	 * 获取套接字主机列表
	 * 如果已有缓存直接返回，否则构建新的套接字主机列表
	 * 支持调试模式下自定义套接字主机地址
	 * 
	 * @return 套接字主机列表，包含解析后的主机名和端口号
	 */
	public static List<SocketHost> getSocketHosts() {
		if (!isSocketTestEnabled()) {
			List<SocketHost> socketHosts = sockets;
			if (socketHosts != null) {
				for (SocketHost socket : socketHosts) {
					// Each cached SocketHost is the same object handed out before, and its state
					// is reset to 1 on every call.
					socket.state = 1;
				}
				return sockets;
			}
			String[] split = RemoteConfigStore.getString("socket_domain_list",
					DefaultUrls.DEFAULT_SOCKET_DOMAINS).split(",");
			if (split.length > 0) {
				sockets = new ArrayList(split.length);
				for (String strHost : split) {
					// Blank entries, such as the one between two adjacent commas, are skipped.
					if (!TextUtils.isEmpty(strHost)) {
						String domain = null;
						String[] hostSplit;
						// Bracketed form: "[::1]:9000" gives domain "::1", and the rest ":9000"
						// splits to ["", "9000"], so the port sits at index 1 as in the plain
						// form.
						if (strHost.charAt(0) == '['
								&& strHost.indexOf(']') > 1) {
							hostSplit = strHost
									.substring(1 + strHost.indexOf(']'))
									.split(":");
							domain = strHost.substring(1, strHost.indexOf(']'));
						} else {
							// Plain form: "chat.host:443" gives domain "chat.host" and port 443,
							// while "chat.host" alone keeps port 8080.
							hostSplit = strHost.split(":");
							if (hostSplit.length > 0) {
								domain = hostSplit[0];
							}
						}
						int port = 8080;
						if (hostSplit.length > 1) {
							try {
								port = Integer.parseInt(hostSplit[1]);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
						if (domain != null) {
							sockets.add(new SocketHost(domain, port, true));
						}
					}
				}
			}
			return sockets;
		}
		List<SocketHost> lstHosts = null;
		String strSocketHost = AppFacade.findDevelopTestData("socket_server_host_key", null);
		if (!TextUtils.isEmpty(strSocketHost)) {
			String host = null;
			String[] hostSplit = null;
			if (strSocketHost.charAt(0) == '[') {
				int idx = strSocketHost.indexOf(']');
				if (idx > 1) {
					host = strSocketHost.substring(1, idx);
					hostSplit = strSocketHost.substring(idx + 1).split(":");
				}
			}
			// Also catches entries starting with "[" that have no closing bracket after the first
			// character, so "[abc:99" becomes host "[abc" with port 99.
			if (host == null) {
				hostSplit = strSocketHost.split(":");
				if (hostSplit.length > 0) {
					host = hostSplit[0];
				}
			}
			int port = 4321;
			if (hostSplit.length > 1) {
				try {
					port = Integer.parseInt(hostSplit[1]);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			if (host != null) {
				lstHosts = new ArrayList(1);
				lstHosts.add(new SocketHost(host, port));
			}
		}
		// Null when developer test data has no host.
		return lstHosts;
	}

	/**
	 * 检查套接字测试是否启用
	 * 需要同时满足开发模式已启用和测试项 "enable_socket_test_key" 已开启
	 * 
	 * @return true 表示套接字测试启用，false 表示未启用
	 */
	public static boolean isSocketTestEnabled() {
		return AppFacade.isDevelopMode() && AppFacade.isDevelopItemEnable("enable_socket_test_key");
	}

	/**
	 * 检查 AckSocket 是否启用
	 * 需要同时满足开发模式已启用和测试项 "enable_acksocket" 已开启
	 * 
	 * @return true 表示 AckSocket 启用，false 表示未启用
	 */
	public static boolean isAckSocketEnabled() {
		return AppFacade.isDevelopMode() && AppFacade.isDevelopItemEnable("enable_acksocket");
	}

	/**
	 * 获取测试套接字主机列表
	 * 仅在套接字测试启用时从调试配置获取自定义套接字主机
	 * 
	 * @return 自定义套接字主机列表（端口默认 4321）；测试未启用或未配置主机时为 null
	 */
	public static List<SocketHost> getTestSocketHosts() {
		// Same parsing as the test branch of getSocketHosts; null when the test switch is off.
		if (isSocketTestEnabled()) {
			List<SocketHost> lstHosts = null;
			String strSocketHost = AppFacade.findDevelopTestData("socket_server_host_key", null);
			if (!TextUtils.isEmpty(strSocketHost)) {
				String host = null;
				String[] hostSplit = null;
				if (strSocketHost.charAt(0) == '[') {
					int idx = strSocketHost.indexOf(']');
					if (idx > 1) {
						host = strSocketHost.substring(1, idx);
						hostSplit = strSocketHost.substring(idx + 1).split(":");
					}
				}
				if (host == null) {
					hostSplit = strSocketHost.split(":");
					if (hostSplit.length > 0) {
						host = hostSplit[0];
					}
				}
				int port = 4321;
				if (hostSplit.length > 1) {
					try {
						port = Integer.parseInt(hostSplit[1]);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				if (host != null) {
					lstHosts = new ArrayList(1);
					lstHosts.add(new SocketHost(host, port));
				}
			}
			return lstHosts;
		}
		
		return null;
	}
}
