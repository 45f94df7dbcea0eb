/*
 * Flutter page fragment for the medal wall. On attach it reads the serialized map stored under
 * "key_extra_data" in its arguments. When channels are set up it opens the medal method channel,
 * answers getMedalUserInfo with that map and replies notImplemented to every other method. On
 * detach it clears the handler.
 */
package com.zaltatro.dorvatia.faflutter.medal;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.faflutter.common.FlutterPageFragment;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

@PageInfoAnnotation(id = 347555592)
public class MedalWallFragment extends FlutterPageFragment {

    private MethodChannel channel;
    private HashMap<String, Object> userInfo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void setupChannels(BinaryMessenger msg) {
        // A null messenger leaves channel null, which onDetach checks for.
        if (msg != null) {
            channel = new MethodChannel(msg, "flutter.dorvatia.zaltatro.com/medal");
            channel.setMethodCallHandler(this::onMethodCall);
        }
    }

    private void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        AppLog.debug("onMethodCall medal\t" + methodCall.method + "\t" + methodCall.arguments);
        if ("getMedalUserInfo".equals(methodCall.method)) {
            // userInfo is null when there were no arguments or the cast failed, and Flutter then
            // receives null.
            result.success(userInfo);
        } else {
            result.notImplemented();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        try {
            Bundle args = getArguments();
            if (args != null) {
                // Unchecked cast: if the stored value is not a HashMap, the ClassCastException is
                // caught below and userInfo stays null.
                userInfo = (HashMap<String, Object>) args.getSerializable("key_extra_data");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        if (null != channel) {
            // Cleared before super.onDetach so no Flutter call reaches a detached fragment.
            channel.setMethodCallHandler(null);
        }
        super.onDetach();
    }

    @Override
    public String getPageUrl() {
        return "medal_wall_home";
    }
}
