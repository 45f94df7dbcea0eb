package com.zaltatro.dorvatia.allinone.watch.floating;

/** 直播间浮窗开关
 * */
@Deprecated
public class FloatingToggle {

    private boolean enabled = false;

    //--------------------单例实现-------------------------

    private static FloatingToggle instance = null;
    private static Object lock = new Object();

    public static FloatingToggle getInstance() {
        if(FloatingToggle.instance == null){
            synchronized (lock){
                if(FloatingToggle.instance == null){
                    FloatingToggle.instance = new FloatingToggle();
                }
            }
        }
        return FloatingToggle.instance;
    }

    //-------------------------------------------------------------

    /**
     * 设置浮窗是否启用
     * */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
