/*
 * Registers runnables with ConditionRepoManager, each tied to named conditions, that run delegate
 * initialization in stages through a caller-supplied InitStep. With the delegate loader enabled,
 * the first page runs on "fragment_ready_to_init_delegate", and achieving follow-up conditions
 * chains to chat delegates and then extra delegates after a configured delay. initAfterRoomInfo is
 * tied to the first-page and room-info conditions. With the loader disabled, a single runnable
 * performs the first three stages back to back. The delay getters clamp configured values to at
 * least 300.
 */
package com.zaltatro.dorvatia.allinone.common.base.priority;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.LogUtil;
import com.zaltatro.dorvatia.allinone.common.base.config.ShowDelayConfig;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.TimeTracker;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.condition.ConditionRepo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.condition.ConditionRepoManager;

public class DelegateInitHelper {

    /**
     * 注册各阶段Delegate初始化的条件任务
     */
    public static void scheduleInit(final InitStep step, final boolean splash) {
        Runnable inWorkThread = new Runnable() {
            @Override
            public void run() {
                LogUtil.debug("ConditionRepoManager", "initRoomTypeRunnable");
                if (FAConstant.isDelegateLoaderEnabled()) {
                    TimeTracker.INSTANCE.startTiming("EnterRoom_initFirstPageDelegates");
                    step.initFirstPage();
                    TimeTracker.INSTANCE.finishTiming("EnterRoom_initFirstPageDelegates");
                    // Achieving this condition feeds repo2, and the chat condition achieved with
                    // delay 0 on the next line feeds repo3.
                    ConditionRepoManager.INSTANCE.achieve("fragment_init_first_delegate_complete");
                    ConditionRepoManager.INSTANCE.achieveDelay("fragment_ready_to_init_chat_delegate", 0);
                } else {
                    // Without the loader only repo1 is registered, so all three stages run here in
                    // order and initAfterRoomInfo is not called from this helper.
                    step.initFirstPage();
                    step.initChatDelegates();
                    step.initExtraDelegates();
                }
                // Ends the first-page measurement in both branches.
                ApmDataEnum.APM_ENTER_ROOM_FIRST_PAGE_TIME.end();
            }
        };
        Runnable initChatDelegateRunnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.debug("ConditionRepoManager", "initChatDelegateRunnable");
                step.initChatDelegates();
                // Splash entry uses its own configured delay before extra delegates start; both
                // getters return at least 300.
                int delay = splash ? getSplashLoadDelay() : getLoadDelay();
                ConditionRepoManager.INSTANCE.achieveDelay("fragment_ready_to_init_extra_delegate", delay);
            }
        };
        Runnable initExtraDelegateRunnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.debug("ConditionRepoManager", "initExtraDelegateRunnable");
                step.initExtraDelegates();
            }
        };
        Runnable initAfterRoomInfoRunnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.debug("ConditionRepoManager", "initAfterRoomInfo");
                step.initAfterRoomInfo();
            }
        };


        final ConditionRepo repo1 = new ConditionRepo("repo_id_init_delegate", inWorkThread, "fragment_ready_to_init_delegate");
        ConditionRepoManager.INSTANCE.add(repo1);

        if (FAConstant.isDelegateLoaderEnabled()) {
            // Listed with two conditions: the first-page one achieved in repo1's runnable and the
            // room-info success one.
            final ConditionRepo repo2 = new ConditionRepo("repo_id_init_after_room_info", initAfterRoomInfoRunnable, "fragment_init_first_delegate_complete", "fragment_get_room_info_suceess");
            ConditionRepoManager.INSTANCE.add(repo2);

            final ConditionRepo repo3 = new ConditionRepo("repo_id_init_chat_delegate", initChatDelegateRunnable, "fragment_ready_to_init_chat_delegate");
            ConditionRepoManager.INSTANCE.add(repo3);

            final ConditionRepo repo5 = new ConditionRepo("repo_id_init_extra_delegate", initExtraDelegateRunnable, "fragment_ready_to_init_extra_delegate");
            ConditionRepoManager.INSTANCE.add(repo5);
        }

    }

    public static void sendHistoryMessage() {
        if (!CoreProvider.isDorvatiaMode()) {
            // Skipped in Dorvatia mode; otherwise registers a show delay read from configuration.
            ShowDelayConfig.addItem(100001, FAConstant.getIntConfig(FAConstantKey.fx_liveroom_show_delay_history_message));
        }
    }

    public static void reserved() {
    }

    public static int getLoadDelay() {
        int conf = FAConstant.getIntConfig(FAConstantKey.fx_delegate_load_delay);
        // Clamps the configured value to a floor of 300; for example, 100 becomes 300 while 800
        // stays 800.
        return conf < 300 ? 300 : conf;
    }

    public static int getSplashLoadDelay() {
        int conf = FAConstant.getIntConfig(FAConstantKey.fx_delegate_load_delay_splash);
        return conf < 300 ? 300 : conf;
    }

    /**
     * The four stages scheduleInit invokes; initAfterRoomInfo is registered only when the delegate
     * loader is enabled.
     */
    public interface InitStep {

        void initFirstPage();
        void initChatDelegates();
        void initExtraDelegates();
        void initAfterRoomInfo();
    }
}
