/*
 * Generic group notification whose wording and single action come from the server payload. parse
 * stores the alert, content, image and an optional jump object. getTexts returns them as title,
 * body and button label, and the one operation dispatches on the jump type. No group or user is
 * tied to the entry, so both ids are 0.
 */
package com.zaltatro.android.kuqun.notify.entity;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuQunNavigator;
import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import com.zaltatro.android.kuqun.notify.KuqunNotifyContext;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.utils.NetworkUtils;

import org.json.JSONObject;

/**
 * 酷群通知
 * 
 *
 */
public class EntityCustomNotify extends KuqunNotifyEntityBase {
    private String title;
    private String content;
    private String imgUrl;
    private String btnTitle;
    private int jumpType;
    private JSONObject jumpParams;
    
    public EntityCustomNotify(MsgEntity msg) {
        super(msg);
    }

    @Override
    protected void parse(String ctx) {
        try {
            JSONObject obj = new JSONObject(ctx);
            this.title = obj.optString("alert");
            this.content = obj.optString("content");
            this.imgUrl = obj.optString("imgurl");
            
            // Without a jump object, the button title and jumpParams stay null and jumpType stays
            // 0, so the operation does nothing when run.
            JSONObject jump = obj.optJSONObject("jump");
            if (jump != null) {
                this.btnTitle = jump.optString("title");
                this.jumpType = jump.optInt("type");
                this.jumpParams = jump.optJSONObject("params");
            }
        } catch (Exception e) {
            // Any exception is only logged; fields assigned before it keep their values.
            e.printStackTrace();
        }
    }

    @Override
    public String getImageUrl() {
        return imgUrl;
    }

    @Override
    public String[] getTexts() {
        return new String[] {title, content, btnTitle};
    }

    /**
     * The action has an empty label, and it reads jumpType and jumpParams only when execute runs,
     * so it uses whatever parse stored.
     */
    private Operation mOperation = new Operation("", true) {
        
        @Override
        public boolean isPersistent() {
            return false;
        }
        
        @Override
        public int getPriority() {
            return 1;
        }

        @Override
        public int execute(BaseFragment ui, int kuqun, KuqunNotifyContext ctx) {
            // 跳转操作
            if (jumpType == 1) {
                // Type 1 opens a web page only when the params hold a non-empty url and the
                // network check passes; the page title defaults to empty.
                if (jumpParams != null) {
                    try {
                        String url = jumpParams.optString("url");
                        String title = jumpParams.optString("title", "");
                        if (!TextUtils.isEmpty(url) && NetworkUtils.checkNetworkWithToast(ui.getActivity())) {
                            KuqunNavigationUtils.openWebPageWithTitle(title, url);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } 
            else if (jumpType == 11) {
                KuQunNavigator.open("/消息中心/酷群通知");
            }
            else if (jumpType == 26) {
                if (jumpParams != null) {
                    try {
                        // optInt yields 0 for a missing groupid, so the group page opens only for
                        // a positive id.
                        int kuqunId = jumpParams.optInt("groupid");
                        if (kuqunId > 0) {
                            KuQunNavigator.openPage(ui, kuqunId, "/消息中心/酷群通知");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            

            // Every path returns 0, including unknown jump types that do nothing.
            return 0;
        }
    };
    
    @Override
    public Operation[] getOperations() {
        return new Operation[] { mOperation };
    }

    @Override
    public int getGroupId() {
        return 0;
    }

    @Override
    public long getUserId() {
        return 0;
    }

    @Override
    public boolean isPairEntity() {
        return false;
    }

}
