/*
 * Pairs one inflated view with the skin attributes parsed for it and applies them on demand. The
 * view is held through a WeakReference so the registry does not keep it alive. apply returns false
 * once the view is gone or an attribute fails, and SkinLayoutFactory.applySkin then drops the
 * entry.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.nightmode;

import android.util.Log;
import android.view.View;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.nightmode.attr.SkinAttr;

import java.lang.ref.WeakReference;
import java.util.List;

public class SkinViewEntry {
    public WeakReference<View> viewRef;
    public List<SkinAttr> attrs;

    public SkinViewEntry(View view, List<SkinAttr> attrs) {
        this.viewRef = new WeakReference<>(view);
        this.attrs = attrs;
    }

    public boolean apply() {
        if (viewRef == null) {
            return false;
        }

        View view = viewRef.get();

        if (attrs == null || attrs.isEmpty() || view == null) {
            Log.e("FASkin", "apply: view = " + view + ", attrs = " + attrs);
            return false;
        }

        try {
            for (SkinAttr attr : attrs) {
                // Attributes apply in list order; if one throws, the ones before it stay applied
                // and the method returns false.
                attr.apply(view);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public void release() {
        // After release, apply returns false because viewRef is null; clearing attrs also empties
        // the list the factory built for this view.
        viewRef = null;
        if (attrs != null && !attrs.isEmpty()) {
            attrs.clear();
        }
    }
}
