package com.zaltatro.android.kuqun.share;

import com.zaltatro.android.kuqun.share.model.ShareContent;

import java.util.ArrayList;

public class ShareManager
{
    private static volatile ShareManager instance;
    private ShareManager()
    {

    }

    public static boolean isSupported()
    {
        return false;
    }
    
    public void sendShare(ArrayList<ShareContent> shareList, String text, boolean enableCopy)
    {

    }
    
    public static ShareManager getInstance()
    {
        if(instance == null)
        {
            synchronized (ShareManager.class)
            {
                if(instance == null)
                {
                    instance = new ShareManager();
                }
            }
        }
        return instance;
    }
    
    public void setShareChannel(int channel)
    {

	}

    public void setListener(ShareListener shareListener)
    {

    }

    public boolean isValid(String key)
    {
        return false;
    }

    public void dismiss()
    {

    }

    public static void reset()
    {

    }

    public void setVisible(boolean visibility)
    {

    }
}
