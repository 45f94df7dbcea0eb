package com.zaltatro.dorvatia.allinone.watch.starlight.ui;

import android.view.View;
import com.zaltatro.dorvatia.allinone.common.base.tab.BaseTabFragment;
import com.zaltatro.dorvatia.allinone.common.widget.design.ChildViewHost;

public class StarlightFragment extends BaseTabFragment
{
    /**
     * Hands the view to the parent fragment when it can take it.
     */
    protected void notifyParentView(View rootView)
    {
        // A null parent or one that isn't a ChildViewHost fails instanceof, so the view is
        // dropped.
        if (getParentFragment() instanceof ChildViewHost)
        {
            ((ChildViewHost) getParentFragment()).onChildViewReady(rootView);
        }
    }
}
