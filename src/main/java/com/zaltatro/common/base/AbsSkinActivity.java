/*
 * Base activity that puts a composite view factory on its layout inflater before the superclass
 * creation runs. Views inflated from then on are offered first to SkinLayoutFactory and, when that
 * returns null, to the activity's own onCreateView. refreshSkin is called on every resume, and
 * subclasses can override it.
 */
package com.zaltatro.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.common.skinpro.inflate.SkinLayoutFactory;

/**
 * 说明：所有被皮肤替换的Activity类的基类
 */
public abstract class AbsSkinActivity extends StateFragmentActivity {

    protected boolean skinEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate so the factory is in place for any inflation the
        // superclass does there, because LayoutInflater throws IllegalStateException when a second
        // factory is set on the same inflater.
        getLayoutInflater().setFactory(new FallbackViewFactory(new SkinLayoutFactory(), this));
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    public void removeViewFromSkinEngine(View v) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs after super.onResume on every resume, including the first one after onCreate.
        refreshSkin();
    }

    public void refreshSkin() {

    }

    public Activity getActivity() {
        return this;
    }


    /**
     * Composite factory that tries the first factory and falls back to the second
     * only if the first returns null.
     */
    private static class FallbackViewFactory implements LayoutInflater.Factory {
        private final LayoutInflater.Factory primary;
        private final LayoutInflater.Factory fallback;

        /**
         * Neither argument is null-checked, so both must be non-null or onCreateView throws
         * NullPointerException. If the fallback also returns null, the inflater creates the view
         * itself.
         */
        FallbackViewFactory(LayoutInflater.Factory primary, LayoutInflater.Factory fallback) {
            this.primary = primary;
            this.fallback = fallback;
        }

        @Override
        public android.view.View onCreateView(String name, android.content.Context context,
                android.util.AttributeSet attrs) {
            android.view.View v = primary.onCreateView(name, context, attrs);
            if (v != null) return v;
            return fallback.onCreateView(name, context, attrs);
        }
    }
}
