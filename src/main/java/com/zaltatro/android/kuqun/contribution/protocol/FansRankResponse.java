/*
 * Holds one fans ranking reply. The protocol callback sets status, error fields, remains and the
 * show flag, and fills the member list from the data JSON. parseMembers filters and trims that
 * list. addMember then puts the caller's own entry at the front, so the protocol calls them in
 * that order.
 */
package com.zaltatro.android.kuqun.contribution.protocol;

import android.text.TextUtils;

import com.zaltatro.android.common.entity.BaseResponse;
import com.zaltatro.android.common.entity.INotObfuscateEntity;
import com.zaltatro.common.apm.auto.net.ApmNetResult;
import com.zaltatro.framework.common.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class FansRankResponse extends BaseResponse<FansRankResponse.MembersWrapper> {

    private int status2;
    private long remains;
    private int showValue = 1;

    public void setStatus2(int status2) {
        this.status2 = status2;
    }

    /**
     * A nonzero status2 takes precedence over the status kept by the base class; 0 falls back to
     * it.
     */
    public int getStatus() {
        return status2 != 0 ? status2 : super.getStatus();
    }

    public void setRemains(long remains) {
        this.remains = remains;
    }

    public long getRemains() {
        return remains;
    }

    public void setShowValue(int showValue) {
        this.showValue = showValue;
    }

    /**
     * showValue starts at 1, so the value column is on unless the server sends another number.
     */
    public boolean isShowValue()
    {
        return showValue == 1;
    }

    /**
     * 解析返回的成员json数据并保存到当前bean对象中
     * @param membersJson 返回的成员json字符串
     * @param limit 只取 limit 数量的成员
     */
    public void parseMembers(String membersJson, int limit)
    {
        data = createGson().fromJson( membersJson, FansRankResponse.MembersWrapper.class);
        //排除积分nums和贡献数coins都不大于0的人
        if (isMembersEmpty()==false){//不为空，才去除积分贡献都不大于0的人
            List<Member> members = data.getMembers();
            List<Member> delete = new ArrayList<>();
            // A member is dropped when nums and coins are both 0 or less, which includes entries
            // missing both fields, since both default to -1. Other members with an image go
            // through setImg again, because Gson fills the field directly and only the setter
            // applies the 200x200 conversion.
            for (Member member : members) {
                if (member.getNums() <= 0 && member.getCoins() <= 0) {
                    delete.add(member);
                } else if (!TextUtils.isEmpty(member.getImg())) {
                    String imgUrl = member.getImg();
                    member.setImg(imgUrl);
                }
            }
            members.removeAll(delete);
        }
        // Trims the list to its first limit members by removing index limit repeatedly; with 55
        // members and limit 50, five removals leave indexes 0 to 49.
        if (isMembersEmpty()==false && getData().getMembers().size() > limit) {
            // 只保留前几条
            while (getData().getMembers().size() > limit) {
                getData().getMembers().remove(limit);
            }
        }

    }

    /**
     * 把自己的成员信息添加到第一位，用于显示自己的排名、积分等
     * @param member 自己
     */
    public void addMember(Member member)
    {
        // Entries with an id of 0 or less are ignored. The own entry is inserted even when the
        // same id is already ranked, so that id can appear twice.
        if (member.getMember_id() <=0)
            return;

        if (data == null)
            data = new MembersWrapper();

        //自己排在第一位
        if (data.getMembers() == null)
            data.setMembers(new ArrayList<Member>());

        if(ListUtils.isNotEmpty(getData().getMembers()) && member.getPromotion() != 0)
        {
            // When the own entry has a nonzero promotion, it takes rank (the zero-based index of
            // the first list entry with its id), promotion and changes from that entry; with no
            // match it keeps its own values.
            for (int i = 0,len = getData().getMembers().size(); i < len; i++) {
                Member member1 = getData().getMembers().get(i);
                if (member1.getMember_id() <= 0 || member1.getMember_id() != member.getMember_id())
                    continue;

                member.setRank(i);
                member.setPromotion(member1.getPromotion());
                member.setChanges(member1.getChanges());
                break;
            }
        }
        data.getMembers().add(0, member);
    }

    public boolean isMembersEmpty()
    {
        if (getData() == null || !ListUtils.isNotEmpty(getData().getMembers()))
            return true;
        return false;
    }

    public class MembersWrapper implements INotObfuscateEntity {
        private List<Member> members;

        public List<Member> getMembers() {
            return members;
        }

        public void setMembers(List<Member> members) {
            this.members = members;
        }
    }

    public ApmNetResult apmInfo;
}
