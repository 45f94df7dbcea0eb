package com.zaltatro.dorvatia.allinone.base.famp.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 小程序页面fragment的基类：按 getLayoutResId 建视图，启动参数由 parseArguments 解析，
 * 关闭页面即结束所在的activity。
 */
public abstract class MPBaseFragment extends Fragment {

    private boolean pageDestroyed;

    protected abstract int getLayoutResId();

    /**
     * 子类读取自己的启动参数
     */
    protected abstract void initArguments(Bundle bundle);

    /**
     * 解析启动参数，参数为空时失败
     *
     * @param ipc 参数是否来自小程序进程
     */
    protected boolean parseArguments(Bundle arguments, boolean ipc) {
        if (arguments == null) {
            return false;
        }
        initArguments(arguments);
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    /**
     * 返回键，默认关闭页面
     */
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onDestroy() {
        pageDestroyed = true;
        super.onDestroy();
    }

    /** True once the page has been destroyed: late messages and callbacks are dropped then. */
    public boolean isPageDestroyed() {
        return pageDestroyed;
    }

    /** A view of this page's layout, or null before the view is created. */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        View root = getView();
        return root == null ? null : (T) root.findViewById(id);
    }

    public void finish() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
