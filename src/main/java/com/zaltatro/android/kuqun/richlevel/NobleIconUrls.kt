/*
 * Maps a numeric level to image URLs from three fixed sets, one set per resolver method. In each
 * method, levels 1 to 7 get their own URL, every level of 8 or above shares the level-8 URL, and
 * levels of 0 or below get an empty string; for example, level 12 returns the same URL as level 8.
 * The companion holds one shared resolver and exposes static forwarders, so Java code can call the
 * lookups without an instance.
 */
package com.zaltatro.android.kuqun.richlevel

/**
 * 按等级提供图标 URL
 */
class NobleIconUrls {

    /**
     * Holds no state, so the single instance in the companion can serve every caller.
     */
    class NobleIconUrlResolver {

        fun getIconUrl(noveLevel: Int): String {
            if (noveLevel == 1) {
                return "https://img.example/v2/useralbum/9a4874a573e5c825bb6473a4e595e181.png"
            } else if (noveLevel == 2) {
                return "https://img.example/v2/useralbum/af7644cde8cffb8b2b6c22cf4b8750c4.png"
            } else if (noveLevel == 3) {
                return "https://img.example/v2/useralbum/9f7c6f86fe358dd93cdb0facc0e99c22.png"
            } else if (noveLevel == 4) {
                return "https://img.example/v2/useralbum/1e6614d2c394294a0dfc6391cc6ee1dc.png"
            } else if (noveLevel == 5) {
                return "https://img.example/v2/useralbum/a1bbdac7fac17628e02b4f2ae12e4e80.png"
            } else if (noveLevel == 6) {
                return "https://img.example/v2/useralbum/a9a9e07d5371020e400087554f896516.png"
            } else if (noveLevel == 7) {
                return "https://img.example/v2/useralbum/e511a850a265eaa3c7e228986b01a29b.png"
            } else if (noveLevel >= 8) {
                return "https://img.example/v2/useralbum/c2213bfbc9f8be9610197bdcd9bee524.png"
            }
            // Reached only for levels of 0 or below. Callers get an empty string, not null, and
            // should test for emptiness.
            return ""
        }

        /**
         * Uses the same level ranges as getIconUrl but returns a URL from a separate set.
         */
        fun getSecondaryIconUrl(noveLevel: Int): String {
            if (noveLevel == 1) {
                return "https://img.example/v2/useralbum/72bc6bba094c4d88144423d0119ddc33.png"
            } else if (noveLevel == 2) {
                return "https://img.example/v2/useralbum/e979274b9c9d31e6df64e4adbfbcdcec.png"
            } else if (noveLevel == 3) {
                return "https://img.example/v2/useralbum/e1d94f168700c7c13db5a792f399f4f2.png"
            } else if (noveLevel == 4) {
                return "https://img.example/v2/useralbum/260f0302aeb2f73af8d309693cfe9750.png"
            } else if (noveLevel == 5) {
                return "https://img.example/v2/useralbum/baa5019401d7cc250633817f7c3e3b21.png"
            } else if (noveLevel == 6) {
                return "https://img.example/v2/useralbum/30984f1491a42778315ea9f3059091ac.png"
            } else if (noveLevel == 7) {
                return "https://img.example/v2/useralbum/11de54a0581203d65934d06019ffcda6.png"
            } else if (noveLevel >= 8) {
                return "https://img.example/v2/useralbum/d7e613e33701006f60d5ff5d1326eef2.png"
            } else {
                return ""
            }
        }

        /**
         * Uses the same level ranges again: 1 to 7 exact, 8 and above shared, anything else empty.
         */
        fun getTertiaryIconUrl(noveLevel: Int): String {
            if (noveLevel == 1) {
                return "https://img.example/v2/useralbum/977a3876788deb2627a44b1f6b8add0f.png"
            } else if (noveLevel == 2) {
                return "https://img.example/v2/useralbum/b498e152d362579d97da7b07fd57e04a.png"
            } else if (noveLevel == 3) {
                return "https://img.example/v2/useralbum/9669af0569de01684d38122745ef45a8.png"
            } else if (noveLevel == 4) {
                return "https://img.example/v2/useralbum/77b9eeecf46e8ed03d01abd478258453.png"
            } else if (noveLevel == 5) {
                return "https://img.example/v2/useralbum/bdf2ca53a47b438efe83aeaa0192413e.png"
            } else if (noveLevel == 6) {
                return "https://img.example/v2/useralbum/a7ad114531532f85a7a8448c76daa39a.png"
            } else if (noveLevel == 7) {
                return "https://img.example/v2/useralbum/a55772b0bc2c4e0f6056873284b4f946.png"
            } else if (noveLevel >= 8) {
                return "https://img.example/v2/useralbum/dc44ecffecddd84f1edcae5529ab5711.png"
            } else {
                return ""
            }
        }

    }

    companion object {

        @JvmField
        val resolver = NobleIconUrlResolver()

        @JvmStatic
        fun getIconUrl(noveLevel: Int) = resolver.getIconUrl(noveLevel)

        @JvmStatic
        fun getSecondaryIconUrl(noveLevel: Int) = resolver.getSecondaryIconUrl(noveLevel)

        @JvmStatic
        fun getTertiaryIconUrl(noveLevel: Int) = resolver.getTertiaryIconUrl(noveLevel)
    }

}
