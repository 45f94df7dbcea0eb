package com.zaltatro.dorvatia.modul.mainframe.helper;

import android.content.Context;
import android.os.Message;

public interface ContextMessageHandler {

    Context getContext();

    void handleMessage(Message msg);
}
