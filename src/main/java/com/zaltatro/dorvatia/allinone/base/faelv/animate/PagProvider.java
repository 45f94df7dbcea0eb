package com.zaltatro.dorvatia.allinone.base.faelv.animate;

import android.content.Context;

/**
 * @Description  提供PAG的接入能力
 */
public interface PagProvider {

    /**
     * 加载PAG资源
     */
    PagFile loadPagFile(String filePath);

    /**
     * 构建PAGView
     */
    PagView createPAGView(Context mContext);
}
