// Stand-in for Zego LiveRoom SDK (com.zego.zegoavkit2.mixstream.ZegoMixStreamResultEx).
package com.zego.zegoavkit2.mixstream;

import java.util.ArrayList;

public class ZegoMixStreamResultEx {
    public ArrayList<String> nonExistInputList = new ArrayList<>();
    public ArrayList<ZegoMixStreamOutput> outputList = new ArrayList<>();
}
