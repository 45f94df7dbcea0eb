/*
 * Role codes 0 to 3 and static checks on them; most of the checks only call one base check
 * (isOwner, isManager, isAdmin, isGuest or isOrdinaryMember), so editing a base check changes all
 * its aliases at once. The instance fields describe one member, whose role stays guest until it is
 * set.
 */
package com.zaltatro.android.kuqun.kuqunchat.entities;

/**
 * A member's role in a group and the checks on role codes: 0 member, 1 anchor (the group owner),
 * 2 manager, 3 guest (the value when the server gives no role).
 */
public class KuQunRoles {

    /**
     * The codes run without a gap from 0 to 3, and isValidRole depends on that range; a new code
     * outside it needs isValidRole changed too.
     */
    public static final int ROLE_MEMBER = 0;
    public static final int ROLE_ANCHOR = 1;
    public static final int ROLE_MANAGER = 2;
    public static final int ROLE_GUEST = 3;

    public long memberId;
    public String nickName;
    public int role = ROLE_GUEST;
    public int status;
    public int errcode;
    public int playlistId;

    /**
     * Range check only: -1 and 4 give false, every code from 0 to 3 gives true.
     */
    public static boolean isValidRole(int role) {
        return role >= ROLE_MEMBER && role <= ROLE_GUEST;
    }

    public static boolean isOwner(int role) {
        return role == ROLE_ANCHOR;
    }

    /**
     * Alias of isOwner; true only for 1.
     */
    public static boolean isOwnerRole(int role) {
        return isOwner(role);
    }

    public static boolean isGroupOwner(int role) {
        return isOwner(role);
    }

    public static boolean isHost(int role) {
        return isOwner(role);
    }

    public static boolean isHostRole(int role) {
        return isOwner(role);
    }

    public static boolean isAnchor(int role) {
        return isOwner(role);
    }

    /**
     * Compares the code directly rather than calling isManager, so an edit to isManager does not
     * reach it.
     */
    public static boolean isCoHost(int role) {
        return role == ROLE_MANAGER;
    }

    public static boolean isManager(int role) {
        return role == ROLE_MANAGER;
    }

    public static boolean isManagerRole(int role) {
        return isManager(role);
    }

    public static boolean isGroupAdmin(int role) {
        return isManager(role);
    }

    /** The anchor or a manager. */
    public static boolean isAdmin(int role) {
        // Compares both codes directly, so it does not follow changes made to isOwner or
        // isManager.
        return role == ROLE_ANCHOR || role == ROLE_MANAGER;
    }

    public static boolean isAdminRole(int role) {
        return isAdmin(role);
    }

    public static boolean isAdminType(int role) {
        return isAdmin(role);
    }

    public static boolean hasManageRole(int role) {
        return isAdmin(role);
    }

    public static boolean isAnchorOrManager(int role) {
        return isAdmin(role);
    }

    public static boolean isSpecialRole(int role) {
        return isAdmin(role);
    }

    public static boolean isPrivilegedRole(int role) {
        return isAdmin(role);
    }

    /**
     * Same set as isAdmin: 1 and 2 give true, while 0, 3 and unknown codes give false.
     */
    public static boolean canOperate(int role) {
        return isAdmin(role);
    }

    public static boolean canOrderSong(int role) {
        return isAdmin(role);
    }

    /** Roles that may take a mic seat. */
    public static boolean isMicRole(int role) {
        return isAdmin(role);
    }

    public static boolean hasRoleIcon(int role) {
        return isAdmin(role);
    }

    public static boolean hasTeamNameplate(int role) {
        return isAdmin(role);
    }

    /**
     * The default of role, so a member record that was never set counts as a guest here.
     */
    public static boolean isGuest(int role) {
        return role == ROLE_GUEST;
    }

    public static boolean isGuestRole(int role) {
        return isGuest(role);
    }

    public static boolean isReadOnly(int role) {
        return isGuest(role);
    }

    public static boolean isRestrictedRole(int role) {
        return isGuest(role);
    }

    public static boolean isMutedRole(int role) {
        return isGuest(role);
    }

    /**
     * True only for codes outside 0 to 3; a guest (3) is not hidden, while 7 is.
     */
    public static boolean isHiddenRole(int role) {
        return !isValidRole(role);
    }

    /** The team level is not shown for guests, who are not in the team. */
    public static boolean hidesTeamLevel(int role) {
        return isGuest(role);
    }

    /** Plain members may not change the play list while the anchor is live. */
    public static boolean isRestrictedDuringLive(int role) {
        // The negation of isAdmin, so it is true for 0, 3 and also for any unknown code such as 9.
        return !isAdmin(role);
    }

    public static boolean isOrdinaryMember(int role) {
        return role == ROLE_MEMBER;
    }

    public static boolean isMember(int role) {
        return isOrdinaryMember(role);
    }

    public static boolean isCommonMember(int role) {
        return isOrdinaryMember(role);
    }

    public static boolean isNormalRole(int role) {
        return isOrdinaryMember(role);
    }

    /** The role's display name, as the statistics report it; empty for an unknown role. */
    public static String getRoleName(int role) {
        // Unknown codes get an empty string rather than null, so callers can show or report the
        // name without a null check.
        switch (role) {
            case ROLE_MEMBER:
                return "成员";
            case ROLE_ANCHOR:
                return "主播";
            case ROLE_MANAGER:
                return "管理员";
            case ROLE_GUEST:
                return "游客";
            default:
                return "";
        }
    }
}
