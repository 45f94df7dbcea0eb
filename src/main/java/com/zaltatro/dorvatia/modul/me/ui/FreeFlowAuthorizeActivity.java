/*
 * Shows the free-flow authorization panel as a full page. start puts the optional authorize info
 * into the intent. onCreate inflates the panel's dialog layout as the page content and binds a
 * FlowAuthorizeDialog to it, and onDestroy releases that panel.
 */
package com.zaltatro.dorvatia.modul.me.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.modul.mobilelive.user.entity.OpenLiveAuthorizeEntity;
import com.zaltatro.dorvatia.modul.mobilelive.user.ui.FlowAuthorizeDialog;

/**
 * The free-flow authorization page of the star centre: the authorize panel bound into the page,
 * which saves each change at once. Without the authorize info from the star centre the panel
 * loads it itself.
 */
public class FreeFlowAuthorizeActivity extends BaseUIActivity {

    private static final String EXTRA_AUTHORIZE_INFO = "extra_authorize_info";

    private FlowAuthorizeDialog authorizePanel;

    public static void start(Context context, OpenLiveAuthorizeEntity authorizeInfo) {
        Intent intent = new Intent(context, FreeFlowAuthorizeActivity.class);
        if (authorizeInfo != null) {
            // The cast picks the Parcelable overload of putExtra, which getParcelableExtra in
            // onCreate reads back; with no info the extra is left out.
            intent.putExtra(EXTRA_AUTHORIZE_INFO, (Parcelable) authorizeInfo);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarVisible(true);
        View contentView = LayoutInflater.from(this).inflate(R.layout.fx_live_flow_authorize_dialog_layout, null);
        setContentView(contentView);
        // Null when start got no authorize info.
        OpenLiveAuthorizeEntity authorizeInfo = getIntent().getParcelableExtra(EXTRA_AUTHORIZE_INFO);
        authorizePanel = new FlowAuthorizeDialog(this, authorizeInfo);
        authorizePanel.attachView(contentView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the panel made in onCreate; the check covers a page destroyed before the panel
        // was created.
        if (authorizePanel != null) {
            authorizePanel.destroy();
        }
    }
}
