package com.zaltatro.dorvatia.modul.signin.ui;

import android.content.DialogInterface;
import android.os.Bundle;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.modul.mainframe.ui.SignDelegate;

/**
 * The sign-in page of the me tab's sign button (shown there while the user's sign list is not
 * empty): the user's sign-in and activity entries (SignListRequest), one pager page each, with
 * their prize claims, as SignDelegate shows them. Closing them closes the page.
 */
@PageInfoAnnotation(id = 712058572)
public class NewSignInActivity extends BaseUIActivity {

    private SignDelegate signDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        signDelegate = new SignDelegate(this);
        signDelegate.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        signDelegate.loadSignList();
    }

    @Override
    public void onDestroy() {
        if (signDelegate != null) {
            signDelegate.destroy();
        }
        super.onDestroy();
    }
}
