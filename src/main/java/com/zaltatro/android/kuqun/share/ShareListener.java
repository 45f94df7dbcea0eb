package com.zaltatro.android.kuqun.share;

public interface ShareListener
{
}
