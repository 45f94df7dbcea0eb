package com.zaltatro.dorvatia.allinone.provider.component;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.resources.R;
import com.zaltatro.dorvatia.allinone.watch.songsquare.hunting.Reloadable;

@PageInfoAnnotation(id = 894476494)
public class FABaseUiActivityProvider extends BaseUIActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_ui_provider);

        setTopBarVisible(true);

        Bundle extras = getIntent().getExtras();
        if (savedInstanceState == null && extras != null) {
            setTitle(extras.getString("extra_title"));

            String className = extras.getString("extra_fragment");

            if(showPasswordDialog(className)){
                try {
                    Fragment fragment = (Fragment) Class.forName(className).newInstance();
                    fragment.setArguments(extras);
                    getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private boolean showPasswordDialog(String className){
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        Fragment current =  getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if(current instanceof Reloadable){
            ((Reloadable)current).reload();
        }else{
            super.onBackPressed();
        }
    }
}
