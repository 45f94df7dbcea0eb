package com.zaltatro.dorvatia.allinone.watch.groupchat.setting;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.watch.groupchat.setting.member.GroupSettingFragment;

/**
 * The group chat settings page (route 931910473): hosts GroupSettingFragment, which reads the
 * group from the "group_detail_entity" extra and draws its own title bar.
 */
public class GroupChatSettingActivity extends BaseUIActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.ResourceIds.LayoutRes.containerActivity);
        // On recreation the fragment manager restores the page itself.
        if (savedInstanceState != null) {
            return;
        }
        Fragment fragment = new GroupSettingFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .add(AppResources.ResourceIds.IdRes.fragmentContainer, fragment)
                .commit();
    }
}
