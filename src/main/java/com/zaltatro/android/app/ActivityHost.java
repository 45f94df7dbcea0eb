package com.zaltatro.android.app;

import com.zaltatro.common.base.MenuHost;
import com.zaltatro.common.base.PageHelper;
import com.zaltatro.common.base.TitleBar;

public interface ActivityHost {

    PageHelper getPageHelper();

    MenuHost getMenuHost();

    TitleBar getTitleBar();

}
