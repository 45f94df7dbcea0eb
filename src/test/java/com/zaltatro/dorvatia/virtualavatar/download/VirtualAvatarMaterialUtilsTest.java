/*
 * Fills the static material cache with six items over three send types and checks the tabs
 * buildStarChooseList makes for sex 1 with one worn item. The expectations show materials of sex 0
 * or 1 kept, sex 2 dropped, and items within a type sorted by ascending sort. Selection is written
 * onto the cached entities themselves: the worn hair item is selected, the lower-sorted brow is
 * preselected, and the lone face stays unselected. dropMaterials clears the cache after the test.
 */
package com.zaltatro.dorvatia.virtualavatar.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltatro.dorvatia.modul.absstar.entity.AbsStarChooseEntity;
import com.zaltatro.dorvatia.virtualavatar.api.VirtualAvatarCache;
import com.zaltatro.dorvatia.virtualavatar.entity.VirtualAvatarMaterialEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VirtualAvatarMaterialUtilsTest {

    /**
     * Sets only id, send type, sex and sort; every other field keeps its default.
     */
    private static VirtualAvatarMaterialEntity material(int id, int sendType, int sex, int sort) {
        VirtualAvatarMaterialEntity material = new VirtualAvatarMaterialEntity();
        material.materialId = id;
        material.materialSendType = sendType;
        material.sex = sex;
        material.sort = sort;
        return material;
    }

    @After
    public void dropMaterials() {
        VirtualAvatarCache.setMaterialList(null);
    }

    @Test
    public void thePickerListsTheUsersSexSortedKeepsTheWornItemsAndPreselectsTheFirstOfUnwornTypes() {
        VirtualAvatarMaterialEntity browA = material(1, 20801, 0, 2);
        VirtualAvatarMaterialEntity browB = material(2, 20801, 1, 1);
        VirtualAvatarMaterialEntity browOtherSex = material(3, 20801, 2, 0);
        VirtualAvatarMaterialEntity face = material(4, 21101, 0, 1);
        VirtualAvatarMaterialEntity hairWorn = material(5, 20201, 1, 1);
        VirtualAvatarMaterialEntity hairB = material(6, 20201, 0, 0);
        VirtualAvatarCache.setMaterialList(new ArrayList<>(Arrays.asList(browA, browB, browOtherSex, face, hairWorn, hairB)));

        // The worn item is a new object with id 5, not hairWorn itself, so hairWorn becoming
        // selected shows the match is made by content rather than by reference.
        List<AbsStarChooseEntity> tabs = VirtualAvatarMaterialUtils.buildStarChooseList(
                Collections.singletonList(material(5, 20201, 1, 1)), 1);

        assertEquals(2, tabs.size());
        List<AbsStarChooseEntity.AbsStarChooseSecEntity> first = tabs.get(0).data;
        assertEquals(2, first.size());
        assertEquals(21101, first.get(0).typeSec);
        assertEquals(Arrays.asList(face), first.get(0).data);
        assertFalse(face.isSelect);
        assertEquals(20801, first.get(1).typeSec);
        // browB (sort 1) comes before browA (sort 2), while browOtherSex is absent despite having
        // the lowest sort, 0.
        assertEquals(Arrays.asList(browB, browA), first.get(1).data);
        assertTrue(browB.isSelect);
        assertFalse(browA.isSelect);

        List<AbsStarChooseEntity.AbsStarChooseSecEntity> second = tabs.get(1).data;
        assertEquals(1, second.size());
        // hairB sorts first with 0, but the selection follows the worn item, hairWorn.
        assertEquals(Arrays.asList(hairB, hairWorn), second.get(0).data);
        assertTrue(hairWorn.isSelect);
        assertFalse(hairB.isSelect);
    }
}
