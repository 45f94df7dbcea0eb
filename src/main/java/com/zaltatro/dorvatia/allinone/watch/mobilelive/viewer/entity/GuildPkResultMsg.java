package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.GuildPkRoleEntity;

import java.util.List;

/**
 * The result of a clan (guild) PK: ranked (pkType 1) or friendly, the red and blue clans' names,
 * icons, rounds won and whether each clan is shown as a group (status 1), and the members of
 * both sides, one role entry carrying a red and a blue member.
 */
public class GuildPkResultMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public int pkType;
        public String redClanName = "";
        public String blueClanName = "";
        public String redClanIcon = "";
        public String blueClanIcon = "";
        public int redClanStatus;
        public int blueClanStatus;
        public int redClanWinRound;
        public int blueClanWinRound;
        public List<GuildPkRoleEntity> roles;
    }
}
