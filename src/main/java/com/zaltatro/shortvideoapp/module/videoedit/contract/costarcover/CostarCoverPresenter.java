package com.zaltatro.shortvideoapp.module.videoedit.contract.costarcover;

import com.zaltatro.shortvideo.common.mvp.BasePresenter;

/**
 * The cover of a costar (duet) session.
 */
public interface CostarCoverPresenter extends BasePresenter {
}
