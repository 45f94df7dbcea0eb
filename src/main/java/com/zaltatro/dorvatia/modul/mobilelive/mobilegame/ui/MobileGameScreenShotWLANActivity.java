/*
 * Reads the scanned PC address and protocol data from the intent and shows each state as text in a
 * single view. If the protocol version matches and the phone is on Wi-Fi, it creates a
 * GameRecordDelegate that reports back to this activity. From there, control runs through the
 * delegate's callbacks: onConnected opens the Wi-Fi link to the stored ip and port and starts the
 * game capture, onProjectionReady starts pushing data, and the start, stop and disconnect
 * callbacks swap the tip. The delegate field stays null on every early exit, so the forwarded
 * system callbacks and onDestroy check it first.
 */
package com.zaltatro.dorvatia.modul.mobilelive.mobilegame.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.modul.mobilelive.mobilegame.permission.GamePermissionManager;
import com.zaltatro.dorvatia.modul.verticalscreen.delegate.GameRecordDelegate;

import org.json.JSONObject;

/**
 * The phone's game screen sent to a PC over Wi-Fi (ScanResultDelegate.openRoomScanner, with the
 * scanned "KEY_SCANNER_DATA": the PC's ip, port and protocol versions). GameRecordDelegate's record
 * service connects to the PC; once the screen capture is granted it pushes the screen. The tips are
 * VerticalScreenStudioActivity's for its Wi-Fi link: a version the other side does not speak, no
 * Wi-Fi, linking, linked, and the link broken.
 */
@PageInfoAnnotation(id = 442533445)
public class MobileGameScreenShotWLANActivity extends BaseUIActivity implements GameRecordDelegate.GameRecordListener,
        GamePermissionManager.ProjectionCallback {

    /** The Wi-Fi link, as VerticalScreenStudioActivity's linkType 1 names it. */
    private static final int LINK_WLAN = 1;

    /**
     * The page's only view; each link state is shown by replacing its text.
     */
    private TextView tipsView;
    private GameRecordDelegate recordDelegate;
    /**
     * pcIp and pcPort are read once in onCreate and used only when the service reports it is
     * connected.
     */
    private String pcIp;
    private int pcPort;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tipsView = new TextView(this);
        setContentView(tipsView);
        String data = getIntent().getStringExtra("KEY_SCANNER_DATA");
        int version;
        try {
            // A null or malformed extra throws here, and the page closes with nothing started.
            JSONObject json = new JSONObject(data);
            pcIp = json.optString("ip");
            pcPort = json.optInt("port");
            // The raw scanned string is passed rather than the parsed object; a result of 0 means
            // both sides speak the same version.
            version = GameRecordDelegate.checkProtocolVersion(data);
        } catch (Exception e) {
            finish();
            return;
        }
        // Any non-zero result ends setup. For example, -1 shows update_pc_version_tips and 1 shows
        // update_fx_version_tips.
        if (version != 0) {
            tipsView.setText(version < 0 ? R.string.update_pc_version_tips : R.string.update_fx_version_tips);
            return;
        }
        // This is checked after the version, so a version tip takes precedence over the Wi-Fi tip.
        if (!NetworkUtils.isWifi(this)) {
            tipsView.setText(R.string.wifi_is_use_wifi_tips);
            return;
        }
        tipsView.setText(R.string.wifi_linking_tips);
        // The delegate is created only when both checks pass, and its listener is set right after.
        recordDelegate = new GameRecordDelegate(this, null, 0);
        recordDelegate.setRecordListener(this);
    }

    @Override
    public void onConnected() {
        // The link to the PC is opened before the game capture starts, and startMobileGame
        // receives this activity as its callback.
        recordDelegate.startConnect(LINK_WLAN, pcIp, pcPort);
        recordDelegate.startMobileGame(this);
    }

    @Override
    public void onProjectionReady(boolean retry) {
        // Pushing begins only after the screen projection is reported ready.
        recordDelegate.startPushData();
    }

    @Override
    public void onRecordStart() {
        tipsView.setText(R.string.linking_success_tips);
    }

    @Override
    public void onRecordProgress(int mServerAddr, int mServerPort) {
    }

    @Override
    public void onRecordStop() {
        tipsView.setText(R.string.wifi_link_pc_break_tips);
    }

    @Override
    public void onDisconnected() {
        tipsView.setText(R.string.wifi_link_break_tips);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The null check covers pages whose setup stopped early and never created the delegate.
        if (recordDelegate != null) {
            recordDelegate.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (recordDelegate != null) {
            recordDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onDestroy() {
        if (recordDelegate != null) {
            // Recording is stopped before the delegate releases itself, and both happen before
            // super.onDestroy.
            recordDelegate.stopRecord();
            recordDelegate.onDestroy();
        }
        super.onDestroy();
    }
}
