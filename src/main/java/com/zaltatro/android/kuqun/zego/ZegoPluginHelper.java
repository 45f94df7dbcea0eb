/*
 * Decides once whether the Zego plugin can be used and tells each caller through onResult: (true,
 * 0) when ready and (false, 1) when it cannot load. The ready flag is checked before taking
 * loadZegoLock and again inside it, so callers racing on the first call make the decision once.
 * After the flag is set, every later call answers at once. Waiting listeners are queued in
 * loadedActions and all flushed with success under the lock.
 */
package com.zaltatro.android.kuqun.zego;

import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.zego.ZegoPluginUtil;
import com.zaltatro.common.utils.KgLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ZegoPluginHelper {
    private final byte[] loadZegoLock = new byte[0];
    private boolean isLoadingPlugin;
    private boolean hasLoadPlugin;
    /**
     * Filled and then emptied within the same locked call, right after the ready flag is set; it
     * is cleared after each flush.
     */
    final List<ZegoPluginInitListener> loadedActions = Collections.synchronizedList(new ArrayList<ZegoPluginInitListener>());

    public void preInitZegoPlugin(final ZegoPluginInitListener listener) {
        // 检查是否加载插件成功
        if(hasLoadPlugin){
            if(listener != null){
                listener.onResult(true, 0);
            }
            return;
        }
        // 进入方法先校验一遍，减少不必要的进入线程锁
        synchronized (loadZegoLock) {
            if(hasLoadPlugin){
                if(listener != null){
                    listener.onResult(true, 0);
                }
                return;
            }
            // A supported environment is marked ready without asking ZegoPluginUtil.
            if(KuqunUtilsCommon.isSupported()){
                if(KgLog.isLogEnabled()){
                	KgLog.logDebugWithTag("zegostart","preInitZegoPlugin --- loaded:" + true);
                }
                hasLoadPlugin = true;
                if(listener != null) {
                    listener.onResult(true, 0);
                }
                return;
            }
            if(ZegoPluginUtil.canLoadPlugin()) {
                if(listener != null){
                    loadedActions.add(listener);
                }
                if(isLoadingPlugin){
                    return;
                }
                isLoadingPlugin = true;
                hasLoadPlugin = true;
                isLoadingPlugin = false;
                // 执行刚才的方法
                synchronized(loadedActions) {
                    // A synchronized list must still be locked by hand while it is iterated, hence
                    // this block.
                    if (loadedActions.size() > 0) {
                        for (ZegoPluginInitListener loadedAction : loadedActions) {
                            loadedAction.onResult(true, 0);
                        }
                        loadedActions.clear();
                    }
                }
            } else {
                // The ready flag stays false here, so the next call checks again.
                if(listener != null){
                    listener.onResult(false, 1);
                }
            }
        }
    }

}
