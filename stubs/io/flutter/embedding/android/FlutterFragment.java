// Stand-in for Flutter embedding (io.flutter.embedding.android.FlutterFragment): a fragment showing a FlutterView bound to a cached or new engine.
package io.flutter.embedding.android;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterFragment extends Fragment {
    protected static final String ARG_DART_ENTRYPOINT = "dart_entrypoint";
    protected static final String ARG_INITIAL_ROUTE = "initial_route";
    protected static final String ARG_FLUTTERVIEW_RENDER_MODE = "flutterview_render_mode";
    protected static final String ARG_CACHED_ENGINE_ID = "cached_engine_id";
    protected static final String ARG_DESTROY_ENGINE_WITH_FRAGMENT = "destroy_engine_with_fragment";

    private FlutterEngine flutterEngine;
    private FlutterView flutterView;
    private boolean ownsEngine;

    public static CachedEngineFragmentBuilder withCachedEngine(String engineId) {
        return new CachedEngineFragmentBuilder(FlutterFragment.class, engineId);
    }

    public static NewEngineFragmentBuilder withNewEngine() {
        return new NewEngineFragmentBuilder();
    }

    public static class NewEngineFragmentBuilder {
        private final Class<? extends FlutterFragment> fragmentClass;
        private String initialRoute = "/";
        private RenderMode renderMode = RenderMode.surface;

        public NewEngineFragmentBuilder() {
            this(FlutterFragment.class);
        }

        public NewEngineFragmentBuilder(Class<? extends FlutterFragment> subclass) {
            fragmentClass = subclass;
        }

        public NewEngineFragmentBuilder initialRoute(String initialRoute) {
            this.initialRoute = initialRoute;
            return this;
        }

        public NewEngineFragmentBuilder renderMode(RenderMode renderMode) {
            this.renderMode = renderMode;
            return this;
        }

        protected Bundle createArgs() {
            Bundle args = new Bundle();
            args.putString(ARG_INITIAL_ROUTE, initialRoute);
            args.putString(ARG_FLUTTERVIEW_RENDER_MODE, (renderMode != null ? renderMode : RenderMode.surface).name());
            args.putBoolean(ARG_DESTROY_ENGINE_WITH_FRAGMENT, true);
            return args;
        }

        @SuppressWarnings("unchecked")
        public <T extends FlutterFragment> T build() {
            try {
                T fragment = (T) fragmentClass.getDeclaredConstructor().newInstance();
                fragment.setArguments(createArgs());
                return fragment;
            } catch (Exception e) {
                throw new RuntimeException("Could not instantiate FlutterFragment subclass (" + fragmentClass.getName() + ")", e);
            }
        }
    }

    public static class CachedEngineFragmentBuilder {
        private final Class<? extends FlutterFragment> fragmentClass;
        private final String engineId;
        private boolean destroyEngineWithFragment;
        private RenderMode renderMode = RenderMode.surface;

        protected CachedEngineFragmentBuilder(Class<? extends FlutterFragment> subclass, String engineId) {
            this.fragmentClass = subclass;
            this.engineId = engineId;
        }

        public CachedEngineFragmentBuilder destroyEngineWithFragment(boolean destroy) {
            destroyEngineWithFragment = destroy;
            return this;
        }

        public CachedEngineFragmentBuilder renderMode(RenderMode renderMode) {
            this.renderMode = renderMode;
            return this;
        }

        protected Bundle createArgs() {
            Bundle args = new Bundle();
            args.putString(ARG_CACHED_ENGINE_ID, engineId);
            args.putBoolean(ARG_DESTROY_ENGINE_WITH_FRAGMENT, destroyEngineWithFragment);
            args.putString(ARG_FLUTTERVIEW_RENDER_MODE, (renderMode != null ? renderMode : RenderMode.surface).name());
            return args;
        }

        @SuppressWarnings("unchecked")
        public <T extends FlutterFragment> T build() {
            try {
                T fragment = (T) fragmentClass.getDeclaredConstructor().newInstance();
                fragment.setArguments(createArgs());
                return fragment;
            } catch (Exception e) {
                throw new RuntimeException("Could not instantiate FlutterFragment subclass (" + fragmentClass.getName() + ")", e);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String engineId = args.getString(ARG_CACHED_ENGINE_ID);
        if (engineId != null) {
            flutterEngine = FlutterEngineCache.getInstance().get(engineId);
            if (flutterEngine == null) {
                throw new IllegalStateException("The requested cached FlutterEngine did not exist in the FlutterEngineCache: '" + engineId + "'");
            }
            ownsEngine = args.getBoolean(ARG_DESTROY_ENGINE_WITH_FRAGMENT, false);
        } else {
            flutterEngine = new FlutterEngine(context);
            // The initial route argument set by NewEngineFragmentBuilder is never read, so the
            // route is not handed to the engine; Flutter's FlutterFragment sets it on the engine's
            // navigation channel before running the entrypoint. The Dart entrypoint also runs here
            // on attach rather than when the fragment starts, as it does in Flutter's
            // FlutterFragment.
            String entrypoint = args.getString(ARG_DART_ENTRYPOINT);
            flutterEngine.getDartExecutor().executeDartEntrypoint(new DartExecutor.DartEntrypoint("flutter_assets", entrypoint != null ? entrypoint : "main"));
            ownsEngine = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The render mode argument is ignored and a surface view is always built, whereas
        // Flutter's FlutterFragment builds a texture view when RenderMode.texture is requested.
        flutterView = new FlutterView(getContext(), new FlutterSurfaceView(getContext()));
        flutterView.attachToFlutterEngine(flutterEngine);
        return flutterView;
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (flutterEngine != null) {
            flutterEngine.getLifecycleChannel().appIsResumed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (flutterEngine != null) {
            flutterEngine.getLifecycleChannel().appIsInactive();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (flutterEngine != null) {
            flutterEngine.getLifecycleChannel().appIsPaused();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (flutterView != null) {
            flutterView.detachFromFlutterEngine();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // No detached state is sent on the lifecycle channel when the fragment detaches, unlike
        // Flutter's FlutterFragment and unlike this stub's own FlutterActivity, which calls
        // appIsDetached in onDestroy.
        if (flutterEngine != null && ownsEngine) {
            flutterEngine.destroy();
        }
        flutterEngine = null;
    }
}
