package com.zaltatro.android.kuqun.kuqunchat.guess.entity;

/**
 * One applicant of the guess-song game: who applied, the coins put in, and how many of the
 * needed applicants there are.
 */
public class GuessItem {
    private long memberId;
    private String img;
    private String name;
    private int sex;
    private int coins;
    private int total;
    private int needs;

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setNeeds(int needs) {
        this.needs = needs;
    }

    /*
     * Read by the application list under the names it shows: avatar, nickname, the gender badge,
     * the coins put in and the needed right answers of all rounds.
     */

    public String getAvatarUrl() {
        return img;
    }

    public String getNickName() {
        return name;
    }

    /** The applicant's sex, which picks the badge shown (0 or 1). */
    public int getBadgeType() {
        return sex;
    }

    public int getCoinAmount() {
        return coins;
    }

    public int getWinCount() {
        return needs;
    }

    public int getRoundCount() {
        return total;
    }
}
