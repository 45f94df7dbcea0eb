package com.zaltatro.android.app.card;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.zaltatro.common.base.MenuCard;
import com.zaltatro.common.base.uiframe.UiFrameManager;
import com.zaltatro.page.PageManager;
import com.zaltatro.page.ResourceIds;

import java.util.ArrayList;

public class CardContainer extends FrameLayout{

    private final int cardId = ResourceIds.ResourceIdGroup.thirdId;

    public CardContainer(Context context) {
        super(context);
        initCard(context);
    }

    public interface Releasable{
        void release();
    }

    private boolean needsDraw = true;

    private ArrayList<Releasable> pendingCallbacks;

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if(needsDraw){
            needsDraw = false;
            post(new DrawTask());
        }
    }

    final class  DrawTask implements Runnable{
        @Override
        public void run() {
            runPendingCallbacks();
        }
    }

    protected void runPendingCallbacks(){
        if(pendingCallbacks != null){
            int size = pendingCallbacks.size();
            for(int i = 0 ; i < size ; i++){
                pendingCallbacks.get(i).release();
            }
            pendingCallbacks.clear();
        }
    }

    public void addCallback(Releasable callbacks){
        if(callbacks == null){
            return;
        }
        if(pendingCallbacks == null){
            pendingCallbacks = new ArrayList<Releasable>();
        }
        if(!pendingCallbacks.contains(callbacks)){
            pendingCallbacks.add(callbacks);
        }
    }

    private MenuCard menuCard;


    private void initCard(Context context){
        MenuCard card = new MenuCard(context);
        card.setId(cardId);
        this.addView(card, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        menuCard = card;
    }

    public MenuCard getMenuCard(){
        return menuCard;
    }

    @Override
    public ViewParent invalidateChildInParent(int[] location, Rect dirty) {
        if(UiFrameManager.getInstance().isInvalidateIntercepted()){
            invalidate();
            return null;
        }
        return super.invalidateChildInParent(location, dirty);
    }

    // Keeps a record of added children for the error report in onMeasure.
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        addLog.append(" ").append(child == null ? Log.getStackTraceString(new Throwable()) : child.getClass() + "" + child.getId());
    }

    private final StringBuilder addLog = new StringBuilder();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (NullPointerException e) {
            e.printStackTrace();
            StringBuilder logs = new StringBuilder("");
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child == null) {
                    logs.append(" null view");
                    logs.append(" index: ").append(i);
                } else {
                    logs.append(" ").append(child);
                }
            }
            logs.append(" add record:").append(addLog);
            PageManager.getInstance().getErrorListener().onError(e, logs.toString());
        }
    }
}
