/*
 * Hosts a Flutter page inside an Android fragment. onAttach reads the route name, parameters, Dart
 * entrypoint and entry arguments from the arguments bundle and builds an EngineBinding.
 * onActivityCreated puts that binding's engine into FlutterEngineCache under a fresh id and embeds
 * a FlutterFragment that uses the cached engine. Each live instance is kept in a static
 * weak-reference map so it can be found by its binding's unique id, and a subclass that sets
 * mPageChannelName exposes its own methods to Dart through reflection. onDestroy undoes these
 * steps and releases the channel.
 */
package com.kg.flutterpig;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.kg.flutter.common.container.FlutterHelper;
import com.kg.flutterpig.engine.BindingProvider;
import com.kg.flutterpig.engine.EngineBinding;
import com.kg.flutterpig.navigator.NavigatorStackManager;
import com.kg.flutterpig.navigator.SerializableMap;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.AppResources;
import com.zaltatro.dorvatia.allinone.provider.component.PageInfoFragment;
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;

import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.android.RenderMode;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@PageInfoAnnotation(
        id = 487937257
)
public class KGEnginesFlutterContainerFragment extends PageInfoFragment implements BindingProvider {

    /**
     * KEY_URL becomes the page name, KEY_PARAMS_MAP holds a SerializableMap of page arguments, and
     * a missing KEY_ENTRY_POINT falls back to the main entrypoint.
     */
    public static String KEY_URL = "key_url";//路由名称
    public static String KEY_PARAMS_MAP = "key_params_map";//参数
    public static String KEY_ENTRY_POINT = "key_entry_point"; //默认 string
    public static String KEY_ENTRY_ARGS = "entryArgs"; //默认 string array
    public static String KEY_IS_SHOW_TAB_BAR = "key_is_show_tab_bar";
    public static String KEY_IS_SHOW_PLAY_BAR = "key_is_show_play_bar";
    public static String KEY_IS_SECURE = "key_is_secure";
    public static String KEY_REQUEST_CODE = "key_request_code";

    private static final String TAG = "KGEnginesFlutterContainerFragment";

    private boolean isShowPlayBar = true;
    private String routeName = "";

    public EditText edit;

    /**
     * Weak references keep this static map from holding fragments alive, and lookups skip entries
     * whose fragment was collected.
     */
    private static Map<String, WeakReference<KGEnginesFlutterContainerFragment>> storeMap = new HashMap<>();

    private FlutterFragment flutterFragment;

    private EngineBinding engineBinding;

    private String engineId;

    private Map<String, Object> params;

    protected HashMap<String, Method> methodCache = new HashMap<>();

    protected String mPageChannelName;

    protected MethodChannel methodChannel;

    private FACommonLoadingView loadingView;

    /**
     * The key is the fragment's hashCode as text, so pushStoreMap and popStoreMap on the same
     * instance hit the same entry.
     */
    private void pushStoreMap() {
        storeMap.put(String.valueOf(hashCode()), new WeakReference<>(this));
    }

    private void popStoreMap() {
        storeMap.remove(String.valueOf(hashCode()));
    }

    /**
     * Linear scan over all stored fragments. It returns null for a null or empty id, or when no
     * live fragment's binding reports that id. A destroyed fragment's getUniqueId is null, so it
     * never matches.
     */
    public static KGEnginesFlutterContainerFragment getFragmentByUniqueId(String uniqueId) {
        if (TextUtils.isEmpty(uniqueId)) {
            return null;
        }
        for (WeakReference<KGEnginesFlutterContainerFragment> f : storeMap.values()
        ) {
            if (f.get() != null && uniqueId.equals(f.get().getUniqueId())) {
                return f.get();
            }
        }
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pushStoreMap();
        if (getFragmentManager() != null) {
            // Registered recursively on the parent manager so the save-state callback below also
            // fires for this fragment.
            getFragmentManager().registerFragmentLifecycleCallbacks(mFragmentLifecycleCallbacks, true);
        }
    }

    protected int getLayoutId() {
        return AppResources.layout.flutter_container_fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The binding is built at attach time so it exists before the view and before openNewPage
        // uses it.
        initEngine();
    }

    private void initEngine() {
        // Needs a non-null arguments bundle. Parameters are copied into a new map, and the entry
        // args may be null when the key is absent.
        String url = getArguments().getString(KEY_URL, "");
        params = new HashMap<>();
        SerializableMap serParams = (SerializableMap) getArguments().getSerializable(KEY_PARAMS_MAP);
        if (serParams != null && serParams.getMap() != null) {
            params.putAll(serParams.getMap());
        }
        routeName = url;

        String entryPoint = getArguments().getString(KEY_ENTRY_POINT, "main");
        ArrayList<String> entryArgs = getArguments().getStringArrayList(KEY_ENTRY_ARGS);
        engineBinding = new EngineBinding(getActivity(), this, routeName, params, entryPoint, entryArgs);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Defaults to true when the bundle has no such key.
        this.isShowPlayBar = getArguments().getBoolean(KEY_IS_SHOW_PLAY_BAR, true);
        edit = (EditText) view.findViewById(AppResources.id.edit);
        loadingView = (FACommonLoadingView) view.findViewById(AppResources.id.loading_view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        openNewPage();
    }

    public String getUniqueId() {
        // Null before onAttach and after onDestroy clears the binding.
        return engineBinding != null ? engineBinding.getUniqueId() : null;
    }

    /**
     * 打开新的页面
     */
    private void openNewPage() {
        // engineId is set only here, so a second onActivityCreated keeps the existing engine and
        // embedded fragment instead of building new ones.
        if (engineId != null) {
            return;
        }
        FlutterEngine flutterEngine = engineBinding.getFlutterEngine();
        // Each container gets its own cache slot. The engine must be in the cache before the
        // FlutterFragment is built, because withCachedEngine looks it up by this id.
        engineId = String.valueOf(FlutterHelper.generateId());
        FlutterEngineCache.getInstance().put(engineId, flutterEngine);
        flutterFragment = FlutterFragment.withCachedEngine(engineId)
                .renderMode(RenderMode.texture)
                .build();
        getChildFragmentManager().beginTransaction()
                .replace(AppResources.id.flutter_container, flutterFragment)
                .commit();

        // The stack manager is told about this page before the binding is attached.
        NavigatorStackManager.getInstance().onEngineFragmentCreated(this);
        engineBinding.attach();
    }

    @Override
    public EngineBinding provideEngineBinding() {
        return engineBinding;
    }

    @Override
    public void provideMethodChannel(BinaryMessenger messenger) {
        initPageMethodChannel(messenger);
    }

    @Override
    public String getPageName() {
        return routeName;
    }

    @Override
    public Map<String, Object> getPageArguments() {
        return params;
    }

    @Override
    public Context getBindingContext() {
        return getContext();
    }

    @Override
    public void closePage() {
        // Finishes the whole hosting activity, not just this fragment.
        getActivity().finish();
    }

    /**
     * 发送事件给flutter
     */
    public void sendEvent(String methodName, Map<String, Object> args) {
        if (engineBinding != null) {
            engineBinding.sendChannelSystemEvent(methodName, args);
        }
    }

    /**
     * 显示加载中
     */
    public void showLoading() {
        // Does nothing before onViewCreated has found the loading view.
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏加载中
     */
    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs only when a subclass has set mPageChannelName. Unknown method names reply notImplemented
     * and null results reply with null.
     */
    protected void initPageMethodChannel(BinaryMessenger messenger) {
        if (!TextUtils.isEmpty(mPageChannelName)) {
            methodChannel = new MethodChannel(messenger, mPageChannelName);
            methodChannel.setMethodCallHandler(
                    (methodCall, result) -> {
                        Method method = methodCache.get(methodCall.method);
                        if (method == null) {
                            result.notImplemented();
                            return;
                        }
                        Object o = null;
                        try {
                            // With no arguments the method is called with none; otherwise the
                            // arguments are passed as its single parameter.
                            if (methodCall.arguments == null) {
                                o = method.invoke(KGEnginesFlutterContainerFragment.this);
                            } else {
                                o = method.invoke(KGEnginesFlutterContainerFragment.this, methodCall.arguments);
                            }
                            result.success(o);
                        } catch (IllegalAccessException e) {
                            result.notImplemented();
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            result.notImplemented();
                            e.printStackTrace();
                        }
                    });
            initPageMethodCache();
        }
    }

    protected void initPageMethodCache() {
        // getDeclaredMethods returns only the methods declared on the runtime subclass itself, of
        // any visibility, not inherited ones. A method qualifies if it takes no parameters or
        // exactly one of type HashMap, not Map. For example, a subclass method refresh(HashMap) is
        // stored under "refresh". When overloads share a name, the later one in iteration replaces
        // the earlier one.
        for (Method method : getClass().getDeclaredMethods()) {
            Class<?>[] clazzs = method.getParameterTypes();
            if (clazzs.length == 0) {
                methodCache.put(method.getName(), method);
            } else if (clazzs.length == 1) {
                if (clazzs[0].getName().equals(HashMap.class.getName())) {
                    methodCache.put(method.getName(), method);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown runs in this order: unregister from the stack manager, leave the lookup map,
        // drop the cached engine, then detach the binding. Clearing the binding makes getUniqueId
        // return null.
        NavigatorStackManager.getInstance().onEngineFragmentDestroyed(this);
        popStoreMap();
        FlutterEngineCache.getInstance().remove(engineId);
        if (engineBinding != null) {
            engineBinding.detach();
            engineBinding = null;
        }
        if (getFragmentManager() != null) {
            getFragmentManager().unregisterFragmentLifecycleCallbacks(mFragmentLifecycleCallbacks);
        }
        // release runs last, after the binding is detached.
        release();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    protected void release() {
        // Clearing the cache and the channel handler stops Dart calls from reaching this fragment
        // after it is destroyed.
        if (methodCache != null) {
            methodCache.clear();
            methodCache = null;
        }
        if (methodChannel != null) {
            methodChannel.setMethodCallHandler(null);
            methodChannel = null;
        }
    }

    private FragmentManager.FragmentLifecycleCallbacks mFragmentLifecycleCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentSaveInstanceState(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Bundle outState) {
            super.onFragmentSaveInstanceState(fm, f, outState);
            // Only for this fragment, any saved child-fragment state under these keys is replaced
            // with null. A restore then does not rebuild the embedded FlutterFragment from saved
            // state, and openNewPage builds a new one.
            if (f == KGEnginesFlutterContainerFragment.this) {
                outState.putParcelable("android:support:fragments", null);
                outState.putParcelable("android:fragments", null);
            }
        }
    };

    public void finish() {
        // Does nothing once the fragment is no longer attached to an activity.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public Object getDelegate() {
        // Always returns null.
        return null;
    }
}
