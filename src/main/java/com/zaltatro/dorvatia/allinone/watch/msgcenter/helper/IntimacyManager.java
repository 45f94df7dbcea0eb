/*
 * Keeps the intimacy level configuration in one shared instance and answers lookups from it.
 * loadRules restores the JSON saved under INTIMACY_LEVEL_RULE_KEY and indexes it. Only for a
 * logged-in user does it then ask ContractApi for a fresh copy, which on success replaces the
 * config, is re-indexed and is saved back under the same key. Indexing fills two SparseArrays,
 * rules by level and limit tips by type. getLimitTips and hasFriendPrivilege pass message types
 * through IntimacyLevelRuleEntity.msgTypeTranslate before using them.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.helper;

import android.util.SparseArray;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.ObjectCallback;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.IntimacyLevelLimitTipsEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.IntimacyLevelRootEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.IntimacyLevelRuleEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.VoiceCallRuleEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.service.ContractApi;

import java.util.Collections;
import java.util.List;

/**
 * 亲密度相关管理
 */
public class IntimacyManager {
    /**
     * Starts as an empty entity rather than null, so the getters' null checks pass before
     * loadRules runs, while the index arrays stay empty.
     */
    private IntimacyLevelRootEntity rootEntity = new IntimacyLevelRootEntity();
    /**
     * Rules keyed by level; only indexConfig rebuilds this.
     */
    private SparseArray<IntimacyLevelRuleEntity> ruleSparseArray = new SparseArray<>();
    /**
     * Limit tips keyed by type; getLimitTips looks them up with a translated message type.
     */
    private SparseArray<IntimacyLevelLimitTipsEntity> limitTipsSparseArray = new SparseArray<>();

    public static IntimacyManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 加载配置
     */
    public void loadRules() {
        try {
            // If reading or parsing throws, the catch only prints it and rootEntity keeps its
            // previous value; a null result is replaced just below.
            this.rootEntity = JsonUtils2.fromJson(
                    SpUtils.get(AppFacade.getContext(), "INTIMACY_LEVEL_RULE_KEY", ""), IntimacyLevelRootEntity.class
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.rootEntity == null) {
            this.rootEntity = new IntimacyLevelRootEntity();
        }

        // Index the stored config now so lookups work while the request is pending or if it never
        // succeeds.
        indexConfig();

        // Logged-out users get no refresh; the stored config stays in use.
        if (!GlobalUser.isLoggedIn()) {
            return;
        }
        // Network errors and failures leave state as it is; only onSuccess changes the config.
        ContractApi.requestIntimacyLevelRule(new ObjectCallback<IntimacyLevelRootEntity>() {
            @Override
            public void onNetworkError() {

            }

            @Override
            public void onSuccess(IntimacyLevelRootEntity entity) {
                handleRootEntity(entity);
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {

            }

            public void handleRootEntity(IntimacyLevelRootEntity entity) {
                // Replace, index, then persist, so the next loadRules starts from this reply
                // before its own request returns.
                IntimacyManager.this.rootEntity = entity;
                indexConfig();
                SpUtils.put(AppFacade.getContext(), "INTIMACY_LEVEL_RULE_KEY", JsonUtils2.toJson(entity));
            }
        });
    }

    /**
     * The arrays are cleared first. A level or type that disappears from a new config loses its
     * old entry.
     */
    private void indexConfig() {
        ruleSparseArray.clear();
        limitTipsSparseArray.clear();
        if (this.rootEntity == null) {
            return;
        }
        IntimacyLevelRuleEntity.setTypeMap(this.rootEntity.msgTypeMap);
        // rules and limitTips are iterated directly, so a config must carry both lists; null items
        // inside them are skipped.
        for (IntimacyLevelRuleEntity entity : this.rootEntity.rules) {
            if (entity != null) {
                // A duplicate level overwrites the earlier entry, so the last rule for a level
                // wins; tips below behave the same per type.
                ruleSparseArray.put(entity.level, entity);
            }
        }
        for (IntimacyLevelLimitTipsEntity entity : this.rootEntity.limitTips) {
            if (entity != null) {
                limitTipsSparseArray.put(entity.type, entity);
            }
        }
    }

    /**
     * 根据亲密度等级获取对应规则
     *
     * @param level 亲密度等级
     */
    public IntimacyLevelRuleEntity getRule(int level) {
        if (this.rootEntity == null) {
            return null;
        }
        // A level absent from the config gives null.
        return ruleSparseArray.get(level);
    }

    /**
     * The highest configured level whose start intimacy the given intimacy has reached; 0 when none.
     */
    public int getLevel(long intimacy) {
        int level = 0;
        // Scans every rule, so order does not matter: rules starting at 0, 100 and 500 for levels
        // 1, 2 and 3 with intimacy 250 match levels 1 and 2 and return 2.
        for (int i = 0; i < ruleSparseArray.size(); i++) {
            IntimacyLevelRuleEntity entity = ruleSparseArray.valueAt(i);
            if (entity != null && intimacy >= entity.intimacy && entity.level > level) {
                level = entity.level;
            }
        }
        return level;
    }

    /**
     * Whether any level rule is configured.
     */
    public boolean hasRules() {
        return ruleSparseArray.size() > 0;
    }

    /**
     * 根据不同消息类型获取提示文案
     * 消息类型需经 msgTypeTranslate 转换为 IntimacyLevelLimitTipsEntity 的 type
     *
     * @param msgType 消息类型
     */
    public IntimacyLevelLimitTipsEntity getLimitTips(int msgType) {
        if (this.rootEntity == null) {
            return null;
        }
        // No tip for the translated type gives null.
        return limitTipsSparseArray.get(IntimacyLevelRuleEntity.msgTypeTranslate(msgType));
    }

    /**
     * 判断对应的消息类型是否在好友权限内，无配置时返回 true
     *
     * @param msgType 消息类型
     */
    public boolean hasFriendPrivilege(int msgType) {
        if (this.rootEntity == null || this.rootEntity.friendPrivileges == null) {
            return true;
        }
        // With a list present, only membership of the translated type counts, so an empty list
        // denies every type.
        return this.rootEntity.friendPrivileges.contains(IntimacyLevelRuleEntity.msgTypeTranslate(msgType));
    }

    /**
     * 获取语音规则
     */
    public VoiceCallRuleEntity getVoiceCallRule() {
        if (this.rootEntity != null) {
            // Returns the config's voiceCall as is, which may be null; a fresh default comes back
            // only when the root itself is null.
            return this.rootEntity.voiceCall;
        }
        return new VoiceCallRuleEntity();
    }

    /**
     * 得到打电话话术
     */
    public List<String> getCallingTopicTips() {
        if (this.rootEntity == null || this.rootEntity.voiceCall == null
                || this.rootEntity.voiceCall.callingTopicTips == null) {
            return Collections.emptyList();
        }
        // Hands back the config's own list; the fallback above is an immutable empty list.
        return this.rootEntity.voiceCall.callingTopicTips;
    }

    /**
     * 语音聊天规则
     */
    public String getVoiceChatRule() {
        if (this.rootEntity == null || this.rootEntity.voiceCall == null
                || this.rootEntity.voiceCall.voiceChatRule == null) {
            return "";
        }
        return this.rootEntity.voiceCall.voiceChatRule;
    }

    /**
     * INSTANCE is built once, on the first getInstance call, by the JVM's class initialization.
     */
    private static class InstanceHolder {
        private static final IntimacyManager INSTANCE = new IntimacyManager();
    }
}
