package com.zaltatro.dorvatia.allinone.watch.castscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.resource.R;

/**
 * The TV projection page of the room: the devices the screen can be cast to, in a list. The
 * project has no device search of its own, so the list shows its empty tip until devices are
 * added to it.
 */
public class CastScreenSettingActivity extends BaseActivity {

    private final CastScreenAdapter adapter = new CastScreenAdapter();
    private TextView emptyTip;

    /** Opens the page. */
    public static void a(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, CastScreenSettingActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fa_cast_screen_setting_activity);
        RecyclerView list = (RecyclerView) findViewById(R.id.cast_screen_device_list);
        emptyTip = (TextView) findViewById(R.id.cast_screen_empty_tip);
        findViewById(R.id.cast_screen_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                updateEmptyTip();
            }
        });
        updateEmptyTip();
    }

    private void updateEmptyTip() {
        emptyTip.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
