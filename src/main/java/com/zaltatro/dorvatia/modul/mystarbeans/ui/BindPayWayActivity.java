/*
 * Runs the Alipay account binding flow by swapping fragments in a single container. With action
 * extra 1001, it opens on PasswordInputFragment (tag "password") and keeps the PayWayEntity extra;
 * with any other action it opens AlipayInputFragment directly. Fragments call back through
 * handleMessage. Message 1002 carries a password and swaps in AlipayInputFragment with the modify
 * arguments; message 1008 forwards a string to the fragment tagged "password".
 */
package com.zaltatro.dorvatia.modul.mystarbeans.ui;

import android.os.Bundle;
import android.os.Message;

import androidx.fragment.app.Fragment;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.modul.mystarbeans.entity.PayWayEntity;
import com.zaltatro.dorvatia.modul.mystarbeans.util.MessageHandler;

/**
 * 提现账号设置页
 */
@PageInfoAnnotation(id = 684132968)
public class BindPayWayActivity extends BaseUIActivity implements MessageHandler {

    private static final int ACTION_MODIFY_ALIPAY = 1001;// 修改支付宝账号
    /**
     * Read from the "action" extra in initFragment and checked again in showPasswordDialog to
     * decide whether the modify arguments are passed on.
     */
    private int action;

    /**
     * Only filled on the modify path, and then handed unchanged to AlipayInputFragment.
     */
    private PayWayEntity payWayEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_starbeans_bind_alipay_activity);
        setTopBarVisible(true);

        setTitle("绑定支付宝");
        initFragment();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void initFragment() {
        // A missing extra gives 0, which takes the plain binding path.
        action = getIntent().getIntExtra("action", 0);
        Fragment fragment;
        String tag;
        Bundle bundle = new Bundle();
        if (ACTION_MODIFY_ALIPAY == action) {
            payWayEntity = (PayWayEntity) getIntent().getSerializableExtra("pay_entity");
            fragment = PasswordInputFragment.newInstance();
            tag = "password";
            bundle.putInt("action", 105);
            setTitle("验证提现密码");
        } else {
            fragment = AlipayInputFragment.newInstance();
            tag = "input_alipay";
            setTitle("绑定支付宝");
        }
        // On the binding path the bundle stays empty.
        fragment.setArguments(bundle);
        // The tag is how forwardPasswordToFragment finds the password page later, and no
        // transaction here or below is added to the back stack.
        getSupportFragmentManager().beginTransaction()
                .disallowAddToBackStack()
                .replace(R.id.fx_starbeans_bind_alipay_content, fragment, tag)
                .commit();
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1002:
                String password = (String) msg.obj;
                showPasswordDialog(password);
                break;
            case 1008:
                forwardPasswordToFragment((String)msg.obj);
                break;

        }
        // Returns true for every message, including codes not handled here.
        return true;
    }

    /*
    * 显示支付宝输入框
     */
    private void showPasswordDialog(String password) {
        Fragment fragment = AlipayInputFragment.newInstance();
        Bundle bundle = new Bundle();
        // On the binding path the new fragment gets an empty bundle and the password is not passed
        // on.
        if (action == ACTION_MODIFY_ALIPAY) { // 修改账号
            bundle.putInt("action", ACTION_MODIFY_ALIPAY);
            bundle.putString("pwd", password);
            bundle.putSerializable("pay_entity", payWayEntity);
        }
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fa_slide_right_in, R.anim.fa_slide_left_out)
                .disallowAddToBackStack()
                .replace(R.id.fx_starbeans_bind_alipay_content, fragment, "input_alipay")
                .commit();
        setTitle("修改支付宝");

    }

    /*
    * 将密码传给密码输入页
     */
    private void forwardPasswordToFragment(String pwd) {
        // Returns null once the password page has been replaced by AlipayInputFragment; the string
        // is then dropped.
        PasswordInputFragment pwdInputFragment = (PasswordInputFragment) getSupportFragmentManager().findFragmentByTag("password");

        if (pwdInputFragment != null) {
            pwdInputFragment.fillPassword(pwd);
        }
    }

}
