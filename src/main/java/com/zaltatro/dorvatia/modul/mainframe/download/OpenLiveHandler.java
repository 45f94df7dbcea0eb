/*
 * Builds and runs a chain of BaseProcessor steps that leads up to starting a live broadcast. Each
 * factory method creates a handler for one StartLiveType and appends its steps in a fixed order,
 * linking each to the next with setNextProcessor. start runs the first step, and each step decides
 * whether the chain goes on. The handler owns the single loading dialog that all steps share, and
 * it forwards activity results to whichever step last registered through setResultProcessor. stop
 * drops the chain, but only after a start has run.
 */
package com.zaltatro.dorvatia.modul.mainframe.download;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;

import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.redloading.ui.LoadingDialog;
import com.zaltatro.dorvatia.liveapi.livestart.StartLiveType;

public class OpenLiveHandler implements com.zaltatro.dorvatia.liveapi.livestart.OpenLiveHandler {
    private Activity activity;
    private Dialog loadingDialog;
    /**
     * The first step of the chain; start runs it, and while it is null start does nothing.
     */
    private BaseProcessor headProcessor;
    /**
     * The most recently appended step, kept so that a new step can be linked after it without
     * walking the list.
     */
    private BaseProcessor tailProcessor;
    /**
     * The step that receives onActivityResult calls and gets release on stop; steps set it
     * themselves through setResultProcessor.
     */
    private BaseProcessor resultProcessor;
    /**
     * Set to true only after start has run a head step, and back to false by stop; while it is
     * false, stop does nothing.
     */
    private boolean started;
    private StartLiveType liveType;
    /**
     * Step names in append order, each followed by "->". For steps A and B it reads "A->B->". It
     * is logged by start and stays null while no step has been appended.
     */
    private StringBuilder processorNames;

    public OpenLiveHandler(Activity activity, StartLiveType liveType) {
        this.activity = activity;
        this.liveType = liveType;
    }

    @Override
    public void start() {
        // With no steps appended, processorNames is also null, so this check keeps the log call
        // from failing too.
        if (headProcessor != null) {
            Log.d("OpenLiveHandler", processorNames.toString());
            headProcessor.start(null);
            // This is set only after the head's start returns, so a stop called from inside that
            // call returns early.
            started = true;
        }
    }

    @Override
    public void stop() {
        if (!started) {
            return;
        }
        this.started = false;
        // Only the result step gets a release call; the handler simply drops its references to
        // head and tail.
        if (this.resultProcessor != null) {
            resultProcessor.release();
        }
        headProcessor = null;
        tailProcessor = null;
        resultProcessor = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultProcessor != null) {
            resultProcessor.onActivityResult(requestCode, resultCode, data);
        }
    }

    public StartLiveType getLiveType2() {
        return liveType;
    }

    /**
     * Maps each StartLiveType to its factory; any value not listed falls back to the normal chain.
     */
    public static com.zaltatro.dorvatia.liveapi.livestart.OpenLiveHandler createForType(Activity activity, StartLiveType type){
        switch (type){
            case Normal:
                return createNormalHandler(activity);
            case KuMao:
                return createKuMaoHandler(activity);
            case AbsStar:
                return createAbsStarHandler(activity);
            case Game:
                return createGameHandler(activity);
            case PartyRoom:
                return createPartyRoomHandler(activity);
            case Kuqun:
                return createKuqunHandler(activity);
            default:
                return createNormalHandler(activity);
        }
    }

    /**
     * Append order is run order. Account and device checks come first, then config, download,
     * signing, sharing and option steps, and NormalLiveFinalProcessor, which never proceeds, comes
     * last.
     */
    public static OpenLiveHandler createNormalHandler(Activity activity) {
        OpenLiveHandler handler = new OpenLiveHandler(activity, StartLiveType.Normal);
        handler.appendProcessor(new AccountCheckProcessor(handler));
        handler.appendProcessor(new LiveDeviceCheckProcessor(handler));
        handler.appendProcessor(new ParentModelProcessor(handler));
        handler.appendProcessor(new PreLiveConfigProcessor(handler));
        handler.appendProcessor(new CheckLiveDownloadProcessor(handler));
        handler.appendProcessor(new SignAuthProcessor(handler, false));
        handler.appendProcessor(new LiveShareCheckProcessor(handler));
        handler.appendProcessor(new LiveOptionProcessor(handler));
        handler.appendProcessor(new NormalLiveFinalProcessor(handler));
        return handler;
    }

    /**
     * Unlike the other chains, this one has no AccountCheckProcessor and passes true to
     * SignAuthProcessor; its own auth and resource-download steps come just before the final step.
     */
    public static OpenLiveHandler createAbsStarHandler(Activity activity) {
        OpenLiveHandler handler = new OpenLiveHandler(activity, StartLiveType.AbsStar);
        handler.appendProcessor(new LiveDeviceCheckProcessor(handler));
        handler.appendProcessor(new ParentModelProcessor(handler));
        handler.appendProcessor(new PreLiveConfigProcessor(handler));
        handler.appendProcessor(new CheckLiveDownloadProcessor(handler));
        handler.appendProcessor(new SignAuthProcessor(handler, true));
        handler.appendProcessor(new AbsStarAuthProcessor(handler));
        handler.appendProcessor(new DownloadAbsStarResProcessor(handler));
        handler.appendProcessor(new AbsStarFinalProcessor(handler));
        return handler;
    }

    /**
     * The game-only resource and whitelist steps run before the shared checks, and the game auth
     * check runs just before the final step.
     */
    public static OpenLiveHandler createGameHandler(Activity activity) {
        OpenLiveHandler handler = new OpenLiveHandler(activity, StartLiveType.Game);
        handler.appendProcessor(new GameResourceProcessor(handler));
        handler.appendProcessor(new GameLiveWhiteListProcessor(handler));
        handler.appendProcessor(new AccountCheckProcessor(handler));
        handler.appendProcessor(new LiveDeviceCheckProcessor(handler));
        handler.appendProcessor(new ParentModelProcessor(handler));
        handler.appendProcessor(new PreLiveConfigProcessor(handler));
        handler.appendProcessor(new CheckLiveDownloadProcessor(handler));
        handler.appendProcessor(new SignAuthProcessor(handler, false));
        handler.appendProcessor(new GameLiveAuthProcessor(handler));
        handler.appendProcessor(new GameLiveFinalProcessor(handler));
        return handler;
    }

    public static OpenLiveHandler createKuMaoHandler(Activity activity) {
        OpenLiveHandler handler = new OpenLiveHandler(activity, StartLiveType.KuMao);
        handler.appendProcessor(new SignAuthProcessor(handler, false));
        handler.appendProcessor(new KumaoApplyFinalProcessor(handler));
        return handler;
    }

    public static OpenLiveHandler createPartyRoomHandler(Activity activity) {
        OpenLiveHandler handler = new OpenLiveHandler(activity, StartLiveType.PartyRoom);
        handler.appendProcessor(new SignAuthProcessor(handler, false));
        handler.appendProcessor(new PartyRoomAuthProcessor(handler));
        return handler;
    }

    public static OpenLiveHandler createKuqunHandler(Activity activity) {
        OpenLiveHandler handler = new OpenLiveHandler(activity, StartLiveType.Kuqun);
        // Only this chain passes a third argument, 9, to SignAuthProcessor.
        handler.appendProcessor(new SignAuthProcessor(handler, false, 9));
        handler.appendProcessor(new YushengLiveProcessor(handler));
        handler.appendProcessor(new YushengCheckHasLiveProcessor(handler));
        handler.appendProcessor(new YushengCheckLiveLimitProcessor(handler));
        return handler;
    }

    public void setResultProcessor(BaseProcessor processor) {
        this.resultProcessor = processor;
    }


    public Activity getActivity() {
        return activity;
    }

    /**
     * Null steps are ignored. The first step becomes both head and tail; each later step is linked
     * after the current tail and becomes the new tail. For example, appending A, B, C gives head
     * A, A to B, B to C, tail C.
     */
    private void appendProcessor(BaseProcessor processor) {
        if (processor == null) {
            return;
        }
        if (this.headProcessor == null) {
            this.headProcessor = processor;
            this.tailProcessor = processor;
        } else {
            this.tailProcessor.setNextProcessor(processor);
            tailProcessor = processor;
        }
        if(processorNames == null){
            processorNames = new StringBuilder();
        }
        processorNames.append(processor.getProcessorName());
        processorNames.append("->");
    }

    /**
     * The first call builds the dialog. Each call updates the message and shows it, but only
     * while the activity is alive and the dialog is not already showing.
     */
    protected void showLoadingDialog(int msg) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialogBuilder(activity, msg).setCancelable(true).setCanceledOnTouchOutside(true)
                    .create();
        }
        if (!activity.isFinishing() && !loadingDialog.isShowing()) {
            // The text changes only when the built dialog is a LoadingDialog; otherwise the
            // message from the first call stays.
            if (loadingDialog instanceof LoadingDialog) {
                ((LoadingDialog) loadingDialog).setMessage(activity.getString(msg));
            }
            loadingDialog.show();
        }
    }

    protected void dismissLoadingDialog(){
        // While the activity is finishing, the dialog is left alone rather than dismissed.
        if (activity.isFinishing()) {
            return;
        }
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    /**
     * Returns null until showLoadingDialog has been called once; DownloadAbsStarResProcessor
     * passes this value to its downloader.
     */
    protected Dialog getLoadingDialog(){
        return loadingDialog;
    }

}
