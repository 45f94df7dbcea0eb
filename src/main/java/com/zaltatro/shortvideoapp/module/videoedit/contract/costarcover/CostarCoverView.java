/*
 * Costar cover view contract; it adds no methods to the base view.
 */
package com.zaltatro.shortvideoapp.module.videoedit.contract.costarcover;

import com.zaltatro.shortvideo.common.mvp.BasePresenter;
import com.zaltatro.shortvideo.common.mvp.BaseView;

public interface CostarCoverView extends BaseView<BasePresenter> {
}
