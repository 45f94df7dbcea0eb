/*
 * Integer codes for no play type (0), battle (1) and reward (2), held in non-final static fields.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.play;

public class MpPlayConstants {
    public static int typeNone = 0;
    
    public static int typeBattle = 1;
    
    public static int typeReward = 2;
    
}
