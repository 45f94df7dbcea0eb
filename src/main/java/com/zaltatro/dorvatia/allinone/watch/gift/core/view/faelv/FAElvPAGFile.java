/*
 * Wraps a PAG file loaded by path through PagProxyManager as a PagFile; if loading yields no file,
 * audioBytes returns null and width and height return 0.
 */
package com.zaltatro.dorvatia.allinone.watch.gift.core.view.faelv;

import com.zaltatro.dorvatia.allinone.base.faelv.animate.PagFile;
import com.zaltatro.dorvatia.allinone.watch.pag.IPAGFile;
import com.zaltatro.dorvatia.pag.PagProxyManager;

import java.nio.ByteBuffer;

/**
 * 封装pag动画文件
 */
public class FAElvPAGFile implements PagFile {

    private IPAGFile mPagFile;

    public FAElvPAGFile(String filePath) {
        this.mPagFile = PagProxyManager.INSTANCE.loadPagFile(filePath);
    }

    @Override
    public Object getPAGFile() {
        // Returned untyped; FAElvPAGView.setComposition checks that it is an IPAGFile before
        // casting it back.
        return mPagFile;
    }

    @Override
    public ByteBuffer audioBytes() {
        if (mPagFile == null) {
            return null;
        }
        return mPagFile.audioBytes();
    }

    @Override
    public int width() {
        if (mPagFile == null) {
            return 0;
        }
        return mPagFile.width();
    }

    @Override
    public int height() {
        if (mPagFile == null) {
            return 0;
        }
        return mPagFile.height();
    }
}
