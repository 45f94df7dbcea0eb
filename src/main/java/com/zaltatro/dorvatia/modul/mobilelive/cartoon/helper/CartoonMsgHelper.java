/*
 * Forwards one socket command, 6005007, to the app event bus. A lazily created singleton holds a
 * listener that SocketAgent calls once registerSocket has added it. For each message, the listener
 * wraps a CartoonMaterialSuccessMsg payload in a CartoonSocketEvent and posts it on EventBus2. The
 * registered flag prevents a second registration and makes unregisterSocket do nothing when
 * nothing is registered; after unregistering, registerSocket can add the listener again.
 */
package com.zaltatro.dorvatia.modul.mobilelive.cartoon.helper;

import com.zaltatro.dorvatia.allinone.common.base.LogUtil;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketEntry;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SimpleSocketListener;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener;
import com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.dispatch.SocketAgent;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.events.CartoonSocketEvent;

public class CartoonMsgHelper {

    /**
     * Holder idiom: INSTANCE is created when getInstance() first touches this class, and JVM class
     * initialization makes that happen once.
     */
    private static class SingletonHolder {
        private static final CartoonMsgHelper INSTANCE = new CartoonMsgHelper();
    }

    public static CartoonMsgHelper getInstance() {
        return CartoonMsgHelper.SingletonHolder.INSTANCE;
    }

    private SocketListener socketListener = new SimpleSocketListener() {
        @Override
        public void onReceive(SocketEntry entity) {
            // Other commands, and 6005007 messages whose data is not a CartoonMaterialSuccessMsg,
            // are dropped silently.
            if (entity == null) {
                return;
            }
            if (entity.getCmd() == 6005007) {
                LogUtil.debug("CartoonMsgHelper", "onBackThreadReceiveMessage CMD_CARTOON_MATERIAL_SUCCESS");
                try {
                    if (entity.getData() != null && entity.getData() instanceof com.zaltatro.dorvatia.allinone.watch.common.socket.entity.mobilelive.cartoon.CartoonMaterialSuccessMsg) {
                        com.zaltatro.dorvatia.allinone.watch.common.socket.entity.mobilelive.cartoon.CartoonMaterialSuccessMsg socketEntity = (com.zaltatro.dorvatia.allinone.watch.common.socket.entity.mobilelive.cartoon.CartoonMaterialSuccessMsg) entity.getData();
                        EventBus2.getInstance().post(new CartoonSocketEvent(socketEntity));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private boolean registered = false;

    public void registerSocket() {
        try {
            // Registration also requires FAConstant.isArliveVirtualCartoon(); when that is false,
            // nothing is registered and a later call tries again. 1001 is passed to
            // SocketAgent.register as it stands, and any exception here is swallowed.
            if (!registered && FAConstant.isArliveVirtualCartoon()) {
                registered = true;
                LogUtil.debug("CartoonMsgHelper", "registerSocket CMD_CARTOON_MATERIAL_SUCCESS");
                SocketAgent.register(socketListener, 6005007, 1001);
            }
        } catch (Exception e) {
        }
    }

    public void unregisterSocket() {
        try {
            if (registered) {
                LogUtil.debug("CartoonMsgHelper", "unregisterSocket CMD_CARTOON_MATERIAL_SUCCESS");
                SocketAgent.unregister(socketListener);
                registered = false;
            }
        } catch (Exception e) {
        }
    }
}
