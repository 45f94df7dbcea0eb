package com.zaltatro.dorvatia.flutter.ui;

import android.os.Bundle;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.faflutter.FxFlutterBaseActivity;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.HashMap;

@PageInfoAnnotation(id = 824546142)
public class MobileUnionActivity extends FxFlutterBaseActivity {

    private String clanId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            Bundle bundle = getIntent().getExtras();

            if (bundle != null) {
                clanId = bundle.getString("clanId");
                // the page's arguments, read by the base page's onCreate
                HashMap<String, Object> arguments = new HashMap<>();
                arguments.put("clanId", clanId);
                getIntent().putExtra("arguments", arguments);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public String getPageUrl() {
        return "clan_detail_home";
    }

    @Override
    public void setupChannels(BinaryMessenger messenger) {

    }

}
