/*
 * Checks GuardListEditManager constructed with true. calExpireDoufenCount and calExpireGuardCount
 * each count one list; hasExpired and getUnExpireCount combine the two counts; doSelect collects
 * the ticked entries of the list it gets. The helpers build the three guard entity kinds, each
 * with its own expiry field and a mSelected flag.
 */
package com.zaltatro.dorvatia.allinone.watch.guard.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.LittleGuardGuestListEntity;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.LittleGuardListEntity;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.MyGuardianEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GuardListEditManagerTest {

    @Before
    public void setUp() {
        // The counts are logged through the host's log uploader.
        TestHost.install();
    }

    /**
     * This entity marks expiry with expireStatus 1, the guest kind with a boolean, and the
     * guardian kind with expire 1.
     */
    private static LittleGuardListEntity.StarLittleGuard little(boolean expired, boolean selected) {
        LittleGuardListEntity.StarLittleGuard guard = new LittleGuardListEntity.StarLittleGuard();
        guard.expireStatus = expired ? 1 : 0;
        guard.mSelected = selected;
        return guard;
    }

    private static LittleGuardGuestListEntity.GuestLittleGuard guest(boolean expired, boolean selected) {
        LittleGuardGuestListEntity.GuestLittleGuard guard = new LittleGuardGuestListEntity.GuestLittleGuard();
        guard.expire = expired;
        guard.mSelected = selected;
        return guard;
    }

    private static MyGuardianEntity.GuardianItem guardian(boolean expired, boolean selected) {
        MyGuardianEntity.GuardianItem guard = new MyGuardianEntity.GuardianItem();
        guard.expire = expired ? 1 : 0;
        guard.mSelected = selected;
        return guard;
    }

    @Test
    public void theRemoveExpiredModeCountsBothGuardListsAndSelectsTheTickedGuardsInListOrder() {
        GuardListEditManager manager = new GuardListEditManager(true);
        // A new manager has counted nothing, so nothing is expired.
        assertFalse(manager.hasExpired());

        LittleGuardListEntity.StarLittleGuard tickedLittle = little(true, true);
        LittleGuardGuestListEntity.GuestLittleGuard tickedGuest = guest(false, true);
        // The first list mixes kinds. Its unexpired entries are one little guard and one guest, so
        // it counts 2.
        List<BaseEntity> little = new ArrayList<BaseEntity>(Arrays.asList(tickedLittle, little(false, false),
                tickedGuest, guest(true, false), guardian(true, true)));
        manager.calExpireDoufenCount(little);
        MyGuardianEntity.GuardianItem tickedGuardian = guardian(false, true);
        // Two unexpired guardians and one expired little guard give the second list 2 as well.
        manager.calExpireGuardCount(Arrays.<BaseEntity>asList(tickedGuardian, guardian(false, false), little(true, true)));
        assertTrue(manager.hasExpired());
        // 2 + 2 = 4 unexpired in total. hasExpired is true because both lists held expired
        // entries.
        assertEquals(2 + 2, manager.getUnExpireCount());

        manager.doSelect(little);
        // Selection follows the mSelected flag alone, across kinds and whether expired or not, and
        // keeps list order.
        assertEquals(Arrays.asList(tickedLittle, tickedGuest, little.get(4)), manager.getSelectedList());
        manager.doSelect(Arrays.<BaseEntity>asList(tickedGuardian));
        // A second doSelect replaces the earlier selection rather than adding to it.
        assertEquals(1, manager.getSelectedCount());

        // Recounting replaces both earlier counts: nothing expired is left, and one guardian is
        // unexpired.
        manager.calExpireDoufenCount(new ArrayList<BaseEntity>());
        manager.calExpireGuardCount(Arrays.<BaseEntity>asList(guardian(false, false)));
        assertFalse(manager.hasExpired());
        assertEquals(1, manager.getUnExpireCount());
    }
}
