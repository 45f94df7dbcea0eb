/*
 * Hosts the preview screen and relays connectivity changes to its fragment. On a fresh start it
 * adds a MvPreviewFragment carrying the launch extras; after recreation it reuses the restored
 * one. start packs the MvPreviewEntity under "args_entity", which the fragment reads back. The
 * connectivity receiver stays registered from onCreate to onDestroy, and the restored fragment is
 * found by the "container" tag it was added under.
 */
package com.zaltatro.dorvatia.modul.mvupload.preview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.WindowManager;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.utils.DeviceUtils;
import com.zaltatro.dorvatia.allinone.res.R;

@PageInfoAnnotation(id = 292384985)
public class MvPreviewActivity extends BaseUIActivity {
    private MvPreviewFragment previewFragment;
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // isInitialStickyBroadcast is true for the sticky broadcast delivered right after
            // registration, so only later changes reach the fragment.
            if (MvPreviewActivity.this.isActivityDestroyed() || isInitialStickyBroadcast()) {
                return;
            }
            MvPreviewFragment previewFragment = MvPreviewActivity.this.previewFragment;
            if (previewFragment != null) {
                AppLog.debug("mv_upload", "MvPreviewActivity: onReceive: 网络状态发送变化");
                previewFragment.onNetworkChanged();
            }
        }
    };

    public static void start(Context context, MvPreviewEntity entity) {
        Intent intent = new Intent(context, MvPreviewActivity.class);
        intent.putExtra("args_entity", (Parcelable) entity);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setSlidingEnabled(false);
        hideTopBar();
        registerNetworkReceiver();
        setContentView(R.layout.activity_mv_preview);
        if (DeviceUtils.supportsTranslucentStatus()) {
            // WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        Intent intent = getIntent();
        // After recreation the fragment manager has already restored the fragment, so adding
        // another would stack a second one over it.
        if (bundle != null) {
            this.previewFragment = (MvPreviewFragment) getSupportFragmentManager().findFragmentByTag("container");
        }
        if (this.previewFragment == null && intent != null) {
            Bundle extras = intent.getExtras();
            this.previewFragment = new MvPreviewFragment();
            this.previewFragment.setArguments(extras);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, this.previewFragment, "container").commit();
        }
    }

    @Override
    public void applyActivityAnimation() {
        overridePendingTransition(R.anim.preview_enter, R.anim.preview_exit);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterNetworkReceiver();
    }

    private void registerNetworkReceiver() {
        // Exceptions during registration are swallowed. Unregistering is wrapped the same way,
        // since unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        try {
            registerReceiver(this.networkReceiver, intentFilter);
        } catch (Exception ignored) {
        }
    }

    private void unregisterNetworkReceiver() {
        try {
            unregisterReceiver(this.networkReceiver);
        } catch (Exception ignored) {
        }
    }
}
