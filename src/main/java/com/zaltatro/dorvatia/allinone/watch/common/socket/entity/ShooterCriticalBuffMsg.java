package com.zaltatro.dorvatia.allinone.watch.common.socket.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
import java.util.List;

/**
 * The shooter game's critical buff notice (cmd 302316): who hit, for which anchor and game, the
 * prizes won and the rise-up progress.
 */
public class ShooterCriticalBuffMsg extends MobileSocketEntity {
    public long userId;
    public String userName = "";
    public long starId;
    public String starName = "";
    public int roomId;
    public int total;
    public String gameName = "";
    public List<PrizeInfo> prizeList;
    public RiseUpInfo riseUpInfo;

    /**
     * One prize: its name, image and count.
     */
    public static class PrizeInfo implements BaseEntity {
        public String prizeName;
        public String prizeImage;
        public int prizeNum;

        public PrizeInfo(String prizeName, String prizeImage, int prizeNum) {
            this.prizeName = prizeName;
            this.prizeImage = prizeImage;
            this.prizeNum = prizeNum;
        }
    }

    /**
     * The rise-up progress: level, target and current value; type 1 makes a tap open url.
     */
    public static class RiseUpInfo implements BaseEntity {
        public int level;
        public int target;
        public int current;
        public int type;
        public String url = "";
    }
}
