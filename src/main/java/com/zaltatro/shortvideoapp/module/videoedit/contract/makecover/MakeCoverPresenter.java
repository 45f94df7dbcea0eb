package com.zaltatro.shortvideoapp.module.videoedit.contract.makecover;

import com.zaltatro.shortvideo.common.mvp.BasePresenter;

/**
 * Keeps the session's preview cover made from the first piece while the pieces are edited, so a
 * draft saved from the editor has its cover.
 */
public interface MakeCoverPresenter extends BasePresenter {
}
