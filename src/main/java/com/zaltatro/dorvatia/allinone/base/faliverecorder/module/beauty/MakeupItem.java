/*
 * One makeup composer node with its value and strength.
 */
package com.zaltatro.dorvatia.allinone.base.faliverecorder.module.beauty;

public class MakeupItem {
    public String nodeName;
    public String nodeValue;
    public float intensity; //对应的强度 float
}
