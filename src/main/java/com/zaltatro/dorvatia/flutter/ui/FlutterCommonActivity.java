package com.zaltatro.dorvatia.flutter.ui;

import android.os.Bundle;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.faflutter.FxFlutterBaseActivity;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.HashMap;

/**
 * 用于统一展示Flutter各个页面的Activity，Flutter路由名称从extraData的key="routeName"中获取
 */
@PageInfoAnnotation(id = 842455344)
public class FlutterCommonActivity extends FxFlutterBaseActivity {

    private HashMap<String, Object> extraData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            Bundle bundle = getIntent().getExtras();

            if (bundle != null) {
                extraData = (HashMap<String, Object>) bundle.getSerializable("key_extra_data");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        if(extraData == null){
            finish();
            return;
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public String getPageUrl() {
        return (String) extraData.get("routeName");
    }

    @Override
    public void setupChannels(BinaryMessenger messenger) {

    }

}
