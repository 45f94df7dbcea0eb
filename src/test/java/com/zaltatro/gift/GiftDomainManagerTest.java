package com.zaltatro.gift;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GiftDomainManagerTest {

    @Test
    public void downloadsTryThePlatformDomainThenItsBackupsAndElseTheDefaultOne() {
        GiftDomainManager domains = GiftDomainManager.getInstance();
        String fallback = domains.getDefaultDomain(7001).get(0);

        domains.setDomain("https://main", 7002);
        domains.setStubDomainList(Arrays.asList("https://b1", "https://b2"), 7002);
        assertEquals(Arrays.asList("https://main", "https://b1", "https://b2"), domains.getDefaultDomainList(7002));

        domains.setDomain("", 7003);
        domains.setStubDomainList(Collections.<String>emptyList(), 7003);
        assertEquals(Collections.singletonList(fallback), domains.getDefaultDomain(7003));

        domains.setStubDomainList(Collections.singletonList("https://b3"), 7004);
        assertEquals(Collections.singletonList("https://b3"), domains.getDefaultDomain(7004));
    }
}
