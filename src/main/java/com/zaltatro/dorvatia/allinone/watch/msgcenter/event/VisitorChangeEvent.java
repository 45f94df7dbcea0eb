/*
 * Carries two mutable booleans describing a visitor change, with a readable toString.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.event;

public class VisitorChangeEvent {
    public boolean isAdd;
    public boolean isUpdate;

    public VisitorChangeEvent(boolean isAdd, boolean isUpdate) {
        this.isAdd = isAdd;
        this.isUpdate = isUpdate;
    }

    @Override
    public String toString() {
        // The label printed is MsgCenterVisitorEvent, not the class name, so logs show that name.
        return "MsgCenterVisitorEvent{isAdd=" + this.isAdd + ", isUpdate=" + this.isUpdate + '}';
    }
}
