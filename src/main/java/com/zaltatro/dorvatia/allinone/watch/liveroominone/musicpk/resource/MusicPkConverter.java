/*
 * Turns MusicPkProto socket messages into the music PK entity objects. convertMusicPk is the
 * widest entry point: it maps the two mic users through convertMicUser and the round through
 * convertRound. convertRound in turn uses convertRoundStatus, convertSimpleQuestion,
 * convertQuestion, convertAnswer and convertSettlement, and convertOption feeds both question
 * converters. All methods are static, keep no state and return null for a null input. Fields are
 * copied by position into entity constructors; slots not filled directly are passed null and set
 * afterwards through setters.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.resource;

import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.proto.MusicPkProto;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPKAnswer;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPKBloodInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPKQuestion;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPKQuestionOptions;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPKQuestionSimple;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPKResultInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkBuyKitItemVO;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkCallRewardInfoVO;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkHelperUserInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkMicUserInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkPublicChatMsgInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkRoundInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkRoundStatus;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkSeasonLevel;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkSettlementInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkSimpleStarInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkSimpleUserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MusicPkConverter {
    /**
     * Copies the message's one field into a new chat info object; a null message yields null, not
     * an empty object.
     */
    public static MusicPkPublicChatMsgInfo convertPublicChatMsg(MusicPkProto.PublicChatMsg entity) {
        if (entity == null) {
            return null;
        }
        return new MusicPkPublicChatMsgInfo(entity.a);
    }

    /**
     * Builds the result from a to j in order with the reward slot null. A reward object is
     * attached only when the message carries one, so results without a reward keep a null reward.
     */
    public static MusicPKResultInfo convertResult(MusicPkProto.ResultInfo entity) {
        if (entity == null) {
            return null;
        }
        MusicPKResultInfo dataEntity = new MusicPKResultInfo(entity.a,
                entity.b,
                entity.c,
                entity.d,
                entity.e,
                entity.f,
                entity.g,
                entity.h,
                entity.i,
                entity.j,
                null);
        if (entity.rewardInfo != null) {
            // The reward constructor receives the proto's b before a, then c to f. convertMusicPk
            // repeats this exact mapping for its score entries, so a change here needs the same
            // change there.
            MusicPkCallRewardInfoVO callRewardInfoVO = new MusicPkCallRewardInfoVO(entity.rewardInfo.b,
                    entity.rewardInfo.a,
                    entity.rewardInfo.c,
                    entity.rewardInfo.d,
                    entity.rewardInfo.e,
                    entity.rewardInfo.f);
            dataEntity.setRewardInfo(callRewardInfoVO);
        }
        return dataEntity;
    }

    public static MusicPKAnswer convertAnswer(MusicPkProto.Answer entity) {
        if (entity == null) {
            return null;
        }
        // Straight positional copy of a to j; no nested objects need converting.
        return new MusicPKAnswer(entity.a,
                entity.b,
                entity.c,
                entity.d,
                entity.e,
                entity.f,
                entity.g,
                entity.h,
                entity.i,
                entity.j
        );
    }

    public static MusicPKQuestion convertQuestion(MusicPkProto.Question entity) {
        if (entity == null) {
            return null;
        }
        List<MusicPKQuestionOptions> optionsList = new ArrayList<>();
        // Each option goes through convertOption, so a null element in options becomes a null
        // entry in the list instead of being dropped.
        for (MusicPkProto.QuestionOption option : entity.options) {
            optionsList.add(convertOption(option));
        }
        // The converted option list fills the slot after n, followed by p, q and s; the proto's
        // own o and r are not passed to this constructor.
        return new MusicPKQuestion(entity.a,
                entity.b,
                entity.c,
                entity.d,
                entity.e,
                entity.f,
                entity.g,
                entity.h,
                entity.i,
                entity.j,
                entity.k,
                entity.l,
                entity.m,
                entity.n,
                optionsList,
                entity.p,
                entity.q,
                entity.s);
    }

    public static MusicPKQuestionSimple convertSimpleQuestion(MusicPkProto.QuestionSimple entity) {
        if (entity == null) {
            return null;
        }
        List<MusicPKQuestionOptions> optionsList = new ArrayList<>();
        // Options are converted as in convertQuestion, with null elements kept as null entries.
        for (MusicPkProto.QuestionOption option : entity.options) {
            optionsList.add(convertOption(option));
        }

        // Arguments go in the order a, b, d, e, c, f, g, then the options, then a fixed 0L that no
        // message field supplies.
        return new MusicPKQuestionSimple(entity.a,
                entity.b,
                entity.d,
                entity.e,
                entity.c,
                entity.f,
                entity.g,
                optionsList,
                0L);
    }

    public static MusicPKQuestionOptions convertOption(MusicPkProto.QuestionOption entity) {
        if (entity == null) {
            return null;
        }
        // The option is built from a, b, c and e with null in the fourth slot; logos are attached
        // afterwards through setUserLogoList.
        MusicPKQuestionOptions options = new MusicPKQuestionOptions(entity.a,
                entity.b,
                entity.c,
                null, entity.e);
        // A null or empty logo array leaves setUserLogoList uncalled.
        if (entity.userLogos != null
                && entity.userLogos.length > 0) {
            if (entity.userLogos != null
                    && entity.userLogos.length > 0) {
                // Arrays.asList gives a fixed-size list backed by the message's array: adding or
                // removing throws UnsupportedOperationException, and writes to the array show
                // through the list.
                options.setUserLogoList(Arrays.asList(entity.userLogos));
            }
        }
        return options;
    }

    /**
     * Copies nineteen values in order, with the helper user object in the sixteenth slot between o
     * and q.
     */
    public static MusicPkRoundStatus convertRoundStatus(MusicPkProto.RoundStatus entity) {
        if (entity == null) {
            return null;
        }
        // The helper object is always created, even when the message has no helper user, so the
        // status never carries a null helper; only nickName and userLogo are copied into it.
        MusicPkHelperUserInfo helperUserInfo = new MusicPkHelperUserInfo();
        if (entity.helperUser != null) {
            helperUserInfo.setNickName(entity.helperUser.nickName);
            helperUserInfo.setUserLogo(entity.helperUser.userLogo);
        }
        return new MusicPkRoundStatus(entity.a, entity.b, entity.c, entity.d, entity.e,
                entity.f, entity.g, entity.h, entity.i, entity.j, entity.k,
                entity.l, entity.m, entity.n, entity.o, helperUserInfo, entity.q,
                entity.r, entity.s
        );
    }

    /**
     * Each part goes through its own converter. Question, answer and settlement come back null
     * when absent, while the question and blood lists are always new lists.
     */
    public static MusicPkRoundInfo convertRound(MusicPkProto.Round entity) {
        if (entity == null) {
            return null;
        }
        MusicPkRoundStatus status = convertRoundStatus(entity.status);
        List<MusicPKQuestionSimple> simpleQuestions = new ArrayList<>();
        // Every element of questions is passed on, null or not; convertSimpleQuestion turns a null
        // element into a null entry.
        for (MusicPkProto.QuestionSimple questionSimple : entity.questions) {
            simpleQuestions.add(convertSimpleQuestion(questionSimple));
        }
        MusicPKQuestion question = convertQuestion(entity.question);
        MusicPKAnswer answer = convertAnswer(entity.answer);
        MusicPkSettlementInfo settlementInfo = convertSettlement(entity.settlement);
        List<MusicPKBloodInfo> bloodList = new ArrayList<>();
        // Null or empty bloods leave an empty list, and null elements are skipped: three bloods
        // with one null give a list of two.
        if (entity.bloods != null && entity.bloods.length > 0) {
            for (MusicPkProto.Blood bl : entity.bloods) {
                if (bl != null) {
                    bloodList.add(new MusicPKBloodInfo(
                            bl.a,
                            bl.b,
                            bl.c,
                            bl.d
                    ));
                }
            }
        }
        // roundIndex is taken straight from the message; the last slot is passed null and not set
        // anywhere in this method.
        MusicPkRoundInfo data = new MusicPkRoundInfo(
                status, simpleQuestions, question, answer,
                settlementInfo, entity.roundIndex, bloodList, null
        );
        return data;
    }

    public static MusicPkSettlementInfo convertSettlement(MusicPkProto.Settlement entity) {
        if (entity == null) {
            return null;
        }
        MusicPkSettlementInfo settlementInfo = new MusicPkSettlementInfo();
        // draw is set first, then winner, loser and rank list in that order, so an exception
        // part-way keeps every field set before it.
        try {
            settlementInfo.setDraw(entity.draw);
            if (entity.winner != null) {
                // Both star infos take a through e, null in the sixth slot, then j; the season
                // level is attached after construction.
                MusicPkSimpleStarInfo starInfo = new MusicPkSimpleStarInfo(
                        entity.winner.a,
                        entity.winner.b,
                        entity.winner.c,
                        entity.winner.d,
                        entity.winner.e,
                        null,
                        entity.winner.j
                );
                if (entity.winner.seasonLevel != null) {
                    // Season level fields go in as b, a, d, c, then e to i; the loser block uses
                    // the same order.
                    MusicPkSeasonLevel seasonLevel = new MusicPkSeasonLevel(
                            entity.winner.seasonLevel.b,
                            entity.winner.seasonLevel.a,
                            entity.winner.seasonLevel.d,
                            entity.winner.seasonLevel.c,
                            entity.winner.seasonLevel.e,
                            entity.winner.seasonLevel.f,
                            entity.winner.seasonLevel.g,
                            entity.winner.seasonLevel.h,
                            entity.winner.seasonLevel.i
                    );
                    starInfo.setSeasonLevel(seasonLevel);
                }
                settlementInfo.setWinnerUser(starInfo);
            }

            if (entity.loser != null) {
                MusicPkSimpleStarInfo starInfo = new MusicPkSimpleStarInfo(
                        entity.loser.a,
                        entity.loser.b,
                        entity.loser.c,
                        entity.loser.d,
                        entity.loser.e,
                        null,
                        entity.loser.j
                );
                // Unlike the winner block, the loser is handed to the settlement before its season
                // level is set on starInfo.
                settlementInfo.setLoserUser(starInfo);
                if (entity.loser.seasonLevel != null) {
                    MusicPkSeasonLevel seasonLevel = new MusicPkSeasonLevel(
                            entity.loser.seasonLevel.b,
                            entity.loser.seasonLevel.a,
                            entity.loser.seasonLevel.d,
                            entity.loser.seasonLevel.c,
                            entity.loser.seasonLevel.e,
                            entity.loser.seasonLevel.f,
                            entity.loser.seasonLevel.g,
                            entity.loser.seasonLevel.h,
                            entity.loser.seasonLevel.i
                    );
                    starInfo.setSeasonLevel(seasonLevel);
                }
            }

            // 排行列表
            if (entity.rankList != null && entity.rankList.length > 0) {
                // Null entries are skipped, and each user receives b before a, then c to e; a null
                // or empty array leaves setRankList uncalled.
                List<MusicPkSimpleUserInfo> list = new ArrayList<>();
                for (int i = 0; i < entity.rankList.length; i++) {
                    if (entity.rankList[i] != null) {
                        MusicPkSimpleUserInfo info = new MusicPkSimpleUserInfo(
                                entity.rankList[i].b,
                                entity.rankList[i].a,
                                entity.rankList[i].c,
                                entity.rankList[i].d,
                                entity.rankList[i].e
                        );
                        list.add(info);
                    }
                }
                settlementInfo.setRankList(list);
            }
        } catch (Exception e) {
            // 解析失败时返回已填充的部分
        }
        return settlementInfo;
    }

    public static MusicPkMicUserInfo convertMicUser(MusicPkProto.MicUser entity) {
        if (entity == null) {
            return null;
        }
        // Positional copy of a to i; convertMusicPk passes both mic users through here, so a
        // missing mic user stays null there.
        return new MusicPkMicUserInfo(entity.a,
                entity.b,
                entity.c,
                entity.d,
                entity.e,
                entity.f,
                entity.g,
                entity.h,
                entity.i);
    }

    /**
     * 转换音乐pk信息
     */
    public static com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkInfo convertMusicPk(MusicPkProto.MusicPk musicPk) {
        if (musicPk == null) {
            return null;
        }
        // The two mic users and the round go through their converters. The eighth, tenth and
        // eleventh slots are passed null; the setters below fill only the score and kit lists.
        MusicPkInfo info = new MusicPkInfo(
                musicPk.a,
                musicPk.b,
                musicPk.c,
                musicPk.d,
                convertMicUser(musicPk.e),
                convertMicUser(musicPk.f),
                convertRound(musicPk.round),
                null,
                musicPk.j,
                null,
                null
        );
        // Score entries use the same mapping as convertResult: a to j with a null reward slot,
        // then a reward built from b, a and c to f when present. Null entries are skipped, and an
        // empty array leaves setScoreInfo uncalled.
        if (musicPk.scoreInfo != null && musicPk.scoreInfo.length > 0) {
            List<MusicPKResultInfo> scoreInfo = new ArrayList<>();
            for (int i = 0; i < musicPk.scoreInfo.length; i++) {
                if (musicPk.scoreInfo[i] != null) {
                    MusicPKResultInfo resultInfo = new MusicPKResultInfo(
                            musicPk.scoreInfo[i].a,
                            musicPk.scoreInfo[i].b,
                            musicPk.scoreInfo[i].c,
                            musicPk.scoreInfo[i].d,
                            musicPk.scoreInfo[i].e,
                            musicPk.scoreInfo[i].f,
                            musicPk.scoreInfo[i].g,
                            musicPk.scoreInfo[i].h,
                            musicPk.scoreInfo[i].i,
                            musicPk.scoreInfo[i].j,
                            null);
                    if (musicPk.scoreInfo[i].rewardInfo != null) {
                        MusicPkCallRewardInfoVO callRewardInfoVO = new MusicPkCallRewardInfoVO(
                                musicPk.scoreInfo[i].rewardInfo.b,
                                musicPk.scoreInfo[i].rewardInfo.a,
                                musicPk.scoreInfo[i].rewardInfo.c,
                                musicPk.scoreInfo[i].rewardInfo.d,
                                musicPk.scoreInfo[i].rewardInfo.e,
                                musicPk.scoreInfo[i].rewardInfo.f
                        );
                        resultInfo.setRewardInfo(callRewardInfoVO);
                    }
                    scoreInfo.add(resultInfo);
                }
            }
            info.setScoreInfo(scoreInfo);
        }
        // Each kit item copies a to h; null entries are skipped, and a null or empty array leaves
        // setKitItemVOS uncalled.
        if (musicPk.kitItems != null && musicPk.kitItems.length > 0) {
            List<MusicPkBuyKitItemVO> kitItemVOS = new ArrayList<>();
            for (int i = 0; i < musicPk.kitItems.length; i++) {
                if (musicPk.kitItems[i] != null) {
                    MusicPkBuyKitItemVO kitItemVO = new MusicPkBuyKitItemVO(
                            musicPk.kitItems[i].a,
                            musicPk.kitItems[i].b,
                            musicPk.kitItems[i].c,
                            musicPk.kitItems[i].d,
                            musicPk.kitItems[i].e,
                            musicPk.kitItems[i].f,
                            musicPk.kitItems[i].g,
                            musicPk.kitItems[i].h
                    );
                    kitItemVOS.add(kitItemVO);
                }
            }
            info.setKitItemVOS(kitItemVOS);
        }
        return info;
    }
}
