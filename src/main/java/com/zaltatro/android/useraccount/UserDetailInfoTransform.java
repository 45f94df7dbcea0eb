/*
 * Maps a numeric zodiac-sign code to its Chinese name by a linear search over a fixed table, and
 * falls back to a default the caller supplies when no sign has that code.
 */
package com.zaltatro.android.useraccount;

public class UserDetailInfoTransform {
    enum Constellation {

        /**
         * Codes run from 1 to 12 starting at Aries, so Capricorn, Aquarius and Pisces take 10 to
         * 12, and the declaration order does not follow the code order.
         */
        Capricorn(10, "摩羯座"), Aquarius(11, "水瓶座"), Pisces(12, "双鱼座"),
        Aries(1, "白羊座"), Taurus(2, "金牛座"), Gemini(3, "双子座"),
        Cancer(4, "巨蟹座"), Leo(5, "狮子座"), Virgo(6, "处女座"),
        Libra(7, "天秤座"), Scorpio(8, "天蝎座"), Sagittarius(9, "射手座");

        private int code;
        private String chineseName;

        Constellation(int code, String chineseName) {
            this.code = code;
            this.chineseName = chineseName;
        }

        public int getCode() {
            return this.code;
        }

        public String getChineseName() {
            return this.chineseName;
        }
    }

    private static final Constellation[] CONSTELLATIONS = {
            Constellation.Aquarius, Constellation.Pisces, Constellation.Aries, Constellation.Taurus,
            Constellation.Gemini, Constellation.Cancer, Constellation.Leo, Constellation.Virgo,
            Constellation.Libra, Constellation.Scorpio, Constellation.Sagittarius, Constellation.Capricorn
    };
    private static final int[] START_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /**
     * Example: code 10 matches Capricorn and returns its name, while 0, 13 or any negative code
     * matches nothing and returns defaultStr, which may be null.
     */
    public static String findChineseName(int code, String defaultStr) {
        for (int i = 0; i < CONSTELLATIONS.length; i++) {
            Constellation temp = CONSTELLATIONS[i];
            if (code == temp.getCode()) {
                return temp.getChineseName();
            }
        }
        return defaultStr;
    }
}
