/*
 * Checks the random button of AbsStarChooseView on four one-section pages: a hair material, a
 * section holding only the custom entry, an already chosen action and an already chosen 509 layer.
 * After the click, the test reads each material's selection and how many times the listener heard
 * onRandomSelected.
 */
package com.zaltatro.dorvatia.modul.absstar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.modul.absstar.entity.AbsMaterialEntity;
import com.zaltatro.dorvatia.modul.absstar.entity.AbsStarChooseEntity;
import com.zaltatro.dorvatia.modul.absstar.entity.AbsStarFaceCustomEntity;
import com.zaltatro.dorvatia.modul.absstar.entity.AbsStarMaterialEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The avatar editor's material chooser: its random button dresses the avatar with one material
 * of each section, keeps the chosen actions, and leaves the action tab, the suit layer sections
 * (509, 510) and the custom entry (-999) alone.
 */
@RunWith(RobolectricTestRunner.class)
public class AbsStarChooseViewTest {

    /**
     * Builds a material with its id, send type and selection state set.
     */
    private static AbsStarMaterialEntity material(int id, int sendType, boolean selected) {
        AbsStarMaterialEntity m = new AbsStarMaterialEntity();
        m.materialId = id;
        m.materialSendType = sendType;
        m.setSelect(selected);
        return m;
    }

    /**
     * Wraps the materials in one section of the given type and second type, inside a page of the
     * same type, so each page in the test has exactly one section.
     */
    private static AbsStarChooseEntity page(int type, int typeSec, AbsMaterialEntity... materials) {
        AbsStarChooseEntity.AbsStarChooseSecEntity section = new AbsStarChooseEntity.AbsStarChooseSecEntity();
        section.type = type;
        section.typeSec = typeSec;
        section.data = new ArrayList<>(Arrays.asList(materials));
        AbsStarChooseEntity entity = new AbsStarChooseEntity();
        entity.type = type;
        entity.data = new ArrayList<>(Arrays.asList(section));
        return entity;
    }

    @Test
    public void theRandomButtonPicksOneMaterialPerSectionAndKeepsTheActions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AbsStarChooseView chooser = new AbsStarChooseView(activity);
        AbsStarMaterialEntity hair = material(1, 416, false);
        AbsStarMaterialEntity custom = material(AbsMaterialEntity.ID_CUSTOM, 406, false);
        AbsStarMaterialEntity action = material(2, 301, true);
        AbsStarMaterialEntity outerLayer = material(3, 509, true);
        chooser.setEntities(new ArrayList<>(Arrays.asList(page(400, 416, hair), page(401, 406, custom),
                page(300, 301, action), page(500, 509, outerLayer))));
        // A one-slot array lets the anonymous listener count calls, since it cannot assign a local
        // variable.
        final int[] randomCalls = new int[1];
        chooser.setListener(new ListenerAdapter() {
            @Override
            public void onRandomSelected() {
                randomCalls[0]++;
            }
        });

        chooser.findViewById(R.id.fx_absstar_random_tv).performClick();

        // The hair section's only material gets picked, and the action keeps its selection.
        assertTrue(hair.isSelect());
        // The custom entry is the only material in its section yet stays unselected, so such a
        // section gets no pick.
        assertFalse(custom.isSelect());
        assertTrue(action.isSelect());
        // The 509 layer that was selected beforehand ends up unselected after the click.
        assertFalse(outerLayer.isSelect());
        // The listener hears the random selection exactly once per click.
        assertEquals(1, randomCalls[0]);
    }

    /**
     * Provides empty implementations of every ChooseListener method, so a test overrides only the
     * one it watches.
     */
    private static class ListenerAdapter implements AbsStarChooseView.ChooseListener {
        @Override
        public void onAvatarMaterialSelected(AbsMaterialEntity materialEntity, boolean needPreview) {
        }

        @Override
        public void onMaterialSelected(AbsMaterialEntity materialEntity, boolean needPreview) {
        }

        @Override
        public void onMaterialClick(AbsMaterialEntity materialEntity) {
        }

        @Override
        public void onFaceCustomChanged(List<AbsStarFaceCustomEntity> entity) {
        }

        @Override
        public void onConfirmClick() {
        }

        @Override
        public void onSaveClick() {
        }

        @Override
        public void onPageChanged(int type, int typeSec) {
        }

        @Override
        public void onMaterialIdSelected(String materialId) {
        }

        @Override
        public void onRandomSelected() {
        }
    }
}
