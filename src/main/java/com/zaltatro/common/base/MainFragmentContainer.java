/*
 * A DelegateFragment subclass that carries a page-info id and an animation view type through its
 * class annotations, with no behaviour of its own.
 */
package com.zaltatro.common.base;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.base.uiframe.AnimationAccelerate;

@PageInfoAnnotation(id = 463467626)
@AnimationAccelerate(viewType = 2)
public class MainFragmentContainer extends DelegateFragment {

    private int pageState = 0;
}
