/*
 * Holds one page of rank data. One constructor fills the paged member list with page size and
 * hasMore; the other fills only the show flag and heat value. Fields a constructor does not set
 * keep Java defaults, such as a null members list or hasMore false.
 */
package com.zaltatro.android.kuqun.kuqunchat.hotrank;

import java.util.ArrayList;

public class RankPageData {

    public int pageSize;
    public int page;
    public boolean hasMore;

    public ArrayList<OnlineMember> members;

    public boolean showValue;
    public int hotValue;

    public RankPageData(int page,
                        int pageSize,
                        boolean hasMore,
                        ArrayList<OnlineMember> members) {
        this.page = page;
        this.pageSize = pageSize;
        this.hasMore = hasMore;
        this.members = members;
    }

    public RankPageData(int page, boolean showValue, int hotValue) {
        this.page = page;
        this.showValue = showValue;
        this.hotValue = hotValue;
    }
}
