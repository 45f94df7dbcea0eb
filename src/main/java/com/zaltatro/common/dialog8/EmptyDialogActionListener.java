package com.zaltatro.common.dialog8;

/**
 * 默认的空实现,子类只需要实现自己感兴趣的方法
 *
 */
public class EmptyDialogActionListener implements DialogActionListener {

    /**
     * 点击确认按钮回调
     */
    @Override
    public void onPositive() {

    }

    /**
     * 点击取消按钮回调
     */
    @Override
    public void onNegative() {
    }

    /**
     * 点击列表item回调
     * @param item 被点击的item
     */
    @Override
    public void onItemSelected(DialogItem item) {

    }
}
