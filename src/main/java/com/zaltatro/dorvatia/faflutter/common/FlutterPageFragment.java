/*
 * Base fragment for Flutter pages in an engine container fragment; subclasses supply the page URL
 * and add their own channels. onAttach initializes Flutter and rewrites the fragment arguments
 * into the params map and URL keys defined by the superclass, before super.onAttach runs. When the
 * page channel is initialized, the shared channels are created first and then setupChannels runs.
 * onDetach clears the handlers of the shared channels. Screen rotations are reported to Flutter as
 * an FAOrientation event.
 */
package com.zaltatro.dorvatia.faflutter.common;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.kg.flutterpig.KGEnginesFlutterContainerFragment;
import com.kg.flutterpig.KGFlutterPig;
import com.kg.flutterpig.navigator.SerializableMap;
import com.zaltatro.dorvatia.allinone.adapter.api.ModuleApiProvider;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class FlutterPageFragment extends KGEnginesFlutterContainerFragment {

    private List<MethodChannel> methodChannels;

    @Override
    public void onAttach(Context context) {
        FlutterInitializer.init();
        Bundle bundle = this.getArguments();
        // Without arguments, neither the params map nor the URL is set.
        if (bundle != null) {
            // The unchecked cast throws ClassCastException if key_extra_data holds some other
            // Serializable type.
            HashMap<String, Object> extraDataMap = (HashMap<String, Object>) bundle.getSerializable("key_extra_data");
            SerializableMap serializableMap = new SerializableMap();
            serializableMap.setMap(extraDataMap);
            bundle.putSerializable(KGEnginesFlutterContainerFragment.KEY_PARAMS_MAP, serializableMap);
            bundle.putString(KGEnginesFlutterContainerFragment.KEY_URL, getPageUrl());
        }
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 隐藏顶部头部
        ModuleApiProvider.getBusinessApi().hideActivityTopBar(getActivity());
    }


    @Override
    public void onDetach() {
        // Stays null until initPageMethodChannel has run, for example when the fragment detaches
        // before its channels are set up.
        if (methodChannels != null) {
            for (MethodChannel channel : methodChannels) {
                if (channel == null) {
                    continue;
                }
                channel.setMethodCallHandler(null);
            }
        }
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void initPageMethodChannel(BinaryMessenger binaryMessenger) {
        // The superclass channel is set up first, then the shared channels, then the subclass's
        // own channels, all on the same messenger.
        super.initPageMethodChannel(binaryMessenger);
        methodChannels = FlutterChannels.createChannels(getContext(), provideEngineBinding(), binaryMessenger, getClass().getName());
        setupChannels(binaryMessenger);
    }

    public abstract void setupChannels(BinaryMessenger binaryMessenger);

    public abstract String getPageUrl();

    @Override
    public void finish() {
        // Without a delegate, the host activity is finished directly instead.
        if (getDelegate() != null) {
            super.finish();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        int rotation = defaultDisplay.getRotation();
        // The initial 3 is overwritten in every branch that continues. A rotation other than the
        // four Surface constants returns without sending anything.
        int screenOrientation = 3;// 横屏
        // Mapping sent as orientationValue: ROTATION_0 gives 1, ROTATION_90 gives 3, ROTATION_180
        // gives 2 and ROTATION_270 gives 4. For example, a display at ROTATION_270 sends 4.
        switch (rotation) {
            case Surface.ROTATION_0:
                screenOrientation = 1;
                break;
            case Surface.ROTATION_90: // 横屏 ，头部在右边
                screenOrientation = 3;
                break;
            case Surface.ROTATION_180: // 竖屏 翻转
                screenOrientation = 2;
                break;
            case Surface.ROTATION_270: // 横屏 头部在左边
                screenOrientation = 4;
                break;
            default:
                return;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("orientationValue", screenOrientation);
        KGFlutterPig.getInstance().sendAllSystemEvent("FAOrientation", param);
    }
}
