/*
 * Serves as a LayoutInflater factory that builds views carrying skinnable attributes, records
 * which of their attributes reference resources, and re-applies those resources on request.
 * onCreateView hands construction to SkinViewCreator, parseSkinAttrs turns resource-reference
 * attributes into SkinAttr objects, and registerView stores a SkinViewEntry in the list that
 * applySkin and releaseViews later walk. Tags without skinnable attributes, or that cannot be
 * built, get null so the inflater creates them itself.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.nightmode;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.nightmode.attr.SkinAttr;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.nightmode.attr.SkinAttrUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SkinLayoutFactory implements LayoutInflater.Factory {
    /**
     * Entries hold their views weakly, so this list does not keep views alive; applySkin prunes
     * entries whose apply fails.
     */
    private final List<SkinViewEntry> skinViews = new ArrayList<>();


    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // Returning null lets LayoutInflater create the view by its default path.
        if (!SkinAttrUtil.isSkinnable(attrs)) {
            return null;
        }
        if (AppLog.isLoggable()) {
            AppLog.info("FASkin.createView", "name@" + name);
        }
        View view = SkinViewCreator.createView(context, name, attrs);
        if (view == null) {
            return null;
        }
        List<SkinAttr> attrList = parseSkinAttrs(view, context, attrs);
        // A view with no usable attrs is still returned but not registered.
        if (attrList.size() > 0) {
            registerView(attrList, view);
        }
        return view;
    }

    private List<SkinAttr> parseSkinAttrs(View view, Context context, AttributeSet attrs) {
        List<SkinAttr> attrList = new ArrayList<>();
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String attrName = attrs.getAttributeName(i);
            String attrValue = attrs.getAttributeValue(i);

            // Only "@<number>" references pass: "?" theme attributes and "@null" are skipped, and
            // a non-numeric value makes parseInt throw, which is logged and skips just that
            // attribute. Example: "@123" gives resId 123.
            if (SkinAttrUtil.isSupportedAttr(attrName) && !"@null".equals(attrValue) && attrValue.startsWith("@")) {
                try {
                    final int resId = Integer.parseInt(attrValue.substring(1));

                    if (resId != 0) {
                        String entryName = context.getResources().getResourceEntryName(resId);
                        String typeName = context.getResources().getResourceTypeName(resId);

                        SkinAttr skinAttr = SkinAttrUtil.createAttr(attrName, resId, entryName, typeName);
                        if (skinAttr != null) {
                            attrList.add(skinAttr);
                        }
                    }
                } catch (Exception e) {
                    Log.e("FASkin", "parseSkinAttr: ", e);
                }
            }
        }

        // Attributes derived from the view object itself are appended after the XML ones.
        if (SkinAttrUtil.hasViewAttr(view)) {
            attrList.add(SkinAttrUtil.createViewAttr(view));
        }

        return attrList;
    }

    private void registerView(List<SkinAttr> attrList, View view) {
        SkinViewEntry entry = new SkinViewEntry(view, attrList);
        skinViews.add(entry);

        // Applying at once means a view inflated while skinning is on starts with the right
        // resources instead of waiting for the next applySkin.
        if (NightModeManager.getInstance().isSkinEnabled()) {
            entry.apply();
        }
    }

    /**
     * Re-applies every registered entry; entries whose view was collected or whose apply threw are
     * removed through the iterator, which avoids a ConcurrentModificationException.
     */
    public void applySkin() {
        if (skinViews.isEmpty()) {
            return;
        }
        Iterator<SkinViewEntry> it = skinViews.iterator();
        if (AppLog.isLoggable()) {
            AppLog.info("FASkin", "applyViews " + skinViews.size());
        }
        while (it.hasNext()) {
            SkinViewEntry entry = it.next();
            if (entry != null) {
                boolean succ = entry.apply();
                if (!succ) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Clears each entry's view reference and attrs but leaves the entries in the list; a later
     * applySkin sees them fail and removes them.
     */
    public void releaseViews() {
        if (skinViews == null || skinViews.isEmpty()) {
            return;
        }
        for (SkinViewEntry entry : skinViews) {
            entry.release();
        }
    }

}
