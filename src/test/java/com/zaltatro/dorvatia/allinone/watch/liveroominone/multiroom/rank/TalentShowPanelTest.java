/*
 * Checks that the talent show panel builds its target list from a socket message whose mic star
 * list starts with a null seat. The test writes the static config through reflection and seeds the
 * ceremony helper's static target list. It then hands the panel a bare view tree that holds only
 * the recycler the panel finds by id. tearDown resets both statics, so later tests in the run see
 * neither the config nor the targets.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.rank;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.widget.MaxHeightRecycleView;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.multiroom.MicStarBaseInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.multiroom.TalentShowSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.entity.CeremonyConfigPrizeAnchorEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.helper.CeremonyTargetHelper;
import com.zaltatro.dorvatia.core.common.base.config.ConfigHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The talent show's gift target list, opened from the gift panel during a ceremony.
 */
@RunWith(RobolectricTestRunner.class)
public class TalentShowPanelTest {

    /**
     * Writes the private static config field of ConfigHelper directly, so a test can choose which
     * switches are on. Passing null clears it again, as tearDown does.
     */
    private static void setConfig(JSONObject config) throws Exception {
        Field f = ConfigHelper.class.getDeclaredField("config");
        f.setAccessible(true);
        f.set(null, config);
    }

    @After
    public void tearDown() throws Exception {
        // Static state outlives a single test; left set, the ceremony switch and anchor would
        // carry into other tests in the same run.
        setConfig(null);
        CeremonyTargetHelper.targets = new ArrayList<>();
    }

    @Test
    public void aCeremonyListIsBuiltWhenTheSocketsMicStarListHoldsAnEmptySeat() throws Exception {
        TestHost.install();
        JSONObject config = new JSONObject();
        // Setting the send-gift-anchor-list switch to 1 is what makes the ceremony anchor part of
        // the list.
        config.put(FAConstantKey.fa_ceremony_config_send_gift_anchor_list_enable.getKey(), 1);
        setConfig(config);
        CeremonyConfigPrizeAnchorEntity.TargetAnchor anchor = new CeremonyConfigPrizeAnchorEntity.TargetAnchor();
        anchor.kugouId = 701L;
        anchor.userId = 702L;
        anchor.nickName = "anchor";
        // One ceremony anchor, which gives one of the three expected rows.
        CeremonyTargetHelper.targets = new ArrayList<>(Collections.singletonList(anchor));

        TalentShowSocketEntity socket = new TalentShowSocketEntity();
        MicStarBaseInfo star = new MicStarBaseInfo();
        star.kugouId = 801L;
        star.userId = 802L;
        star.micNo = 2;
        // The null entry at index 0 is the empty seat and must be passed over without failing,
        // leaving the star on mic 2 as the only star row.
        socket.micStarList.add(null);
        socket.micStarList.add(star);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The panel needs no layout beyond the recycler carrying the id it looks up; attachView
        // binds to this tree.
        FrameLayout panelView = new FrameLayout(activity);
        MaxHeightRecycleView list = new MaxHeightRecycleView(activity);
        list.setId(AppResources.ResourceIds.ViewIds.fx_talent_show_recycler);
        panelView.addView(list);
        TalentShowPanel panel = new TalentShowPanel(activity, null);
        panel.attachView(panelView);

        // Only the socket entity carries data here; the other arguments are null or false.
        panel.show(null, false, socket, false);

        // The ceremony anchor, this room and the one seated star.
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
