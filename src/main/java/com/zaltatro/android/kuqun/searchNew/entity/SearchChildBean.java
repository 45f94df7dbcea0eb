/*
 * Adds the playing tags of a search result to the fields inherited from ChildBean.
 */
package com.zaltatro.android.kuqun.searchNew.entity;

import com.zaltatro.android.kuqun.main.entity.ChildBean;

import java.util.ArrayList;
import java.util.List;

public class SearchChildBean extends ChildBean {

    public List<SearchUserKeyword.ItemsBean.PlayingVo> playingVos = new ArrayList<>();

}
