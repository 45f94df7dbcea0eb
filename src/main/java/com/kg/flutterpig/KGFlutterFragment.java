/*
 * Subclasses FlutterFragment to give it a builder that starts a new engine at a chosen Dart
 * entrypoint and renders into a texture.
 */
package com.kg.flutterpig;

import android.os.Bundle;

import androidx.annotation.NonNull;

import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.android.RenderMode;

public class KGFlutterFragment extends FlutterFragment {
    /**
     * Builder for a new-engine {@link FlutterFragment} that sets the Dart entrypoint and
     * uses the texture render mode.
     */

    public static class KGFlutterFragmentBuilder extends NewEngineFragmentBuilder {

        private String entryPoint;

        public KGFlutterFragmentBuilder(@NonNull Class<? extends FlutterFragment> subclass) {
            super(subclass);
        }

        /**
         * Returns this builder so calls can be chained; when it is never called, the entrypoint
         * written to the args is null.
         */
        public KGFlutterFragmentBuilder setEntryPoint(String entryPoint){
            this.entryPoint = entryPoint;
            return this;
        }

        @Override
        protected Bundle createArgs() {
            // The superclass arguments are built first, then the entrypoint and render mode keys
            // are overwritten, so these two values replace whatever the superclass set.
            Bundle bundle = super.createArgs();
            bundle.putString("dart_entrypoint", entryPoint);
            bundle.putString("flutterview_render_mode", RenderMode.texture.name());
            return bundle;
        }

    }

}
