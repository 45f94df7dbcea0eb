package com.zaltatro.android.kuqun.share.model;

public class ShareContent
{
    public String  text;
    public ShareContent(String type)
    {
        this.text = type;
    }
}
