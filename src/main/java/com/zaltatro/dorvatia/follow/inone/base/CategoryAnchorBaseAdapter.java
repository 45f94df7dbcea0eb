package com.zaltatro.dorvatia.follow.inone.base;

import com.zaltatro.dorvatia.allinone.common.base.BaseListAdapter;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo;

public abstract class CategoryAnchorBaseAdapter extends BaseListAdapter<CategoryAnchorInfo> {

}
