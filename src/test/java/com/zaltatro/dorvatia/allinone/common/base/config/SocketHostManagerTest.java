package com.zaltatro.dorvatia.allinone.common.base.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.socket.SocketHost;
import com.zaltatro.dorvatia.core.common.base.config.ConfigHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The socket servers the live room connects to (FAConstant.getSocketHosts): the server config's
 * "socket_domain_list", each entry host[:port] or [address]:port, 8080 when the port is missing or
 * broken; the list is kept until the config changes.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketHostManagerTest {

    @Before
    public void setUp() throws Exception {
        TestHost.install();
        ConfigHelper.ensureConfigLoaded();
        ConfigHelper.getConfig().put("socket_domain_list", "a.example:1314,[::1]:443,,b.example,c.example:x");
        SocketHostManager.clearCache();
    }

    @After
    public void tearDown() {
        ConfigHelper.getConfig().remove("socket_domain_list");
        SocketHostManager.clearCache();
    }

    @Test
    public void theConfiguredDomainsBecomeHostsWithTheirPortsAndAreKeptTillTheConfigChanges() throws Exception {
        List<SocketHost> hosts = FAConstant.getSocketHosts();
        assertEquals("[a.example:1314, ::1:443, b.example:8080, c.example:8080]", hosts.toString());
        assertEquals(true, hosts.get(0).isDomain);

        // A host given up on is offered again on the next read.
        hosts.get(0).state = 0;
        assertSame(hosts, SocketHostManager.getSocketHosts());
        assertEquals(1, hosts.get(0).state);

        ConfigHelper.getConfig().put("socket_domain_list", "d.example:9");
        assertSame(hosts, SocketHostManager.getSocketHosts());
        SocketHostManager.clearCache();
        assertEquals("[d.example:9]", SocketHostManager.getSocketHosts().toString());
    }
}
