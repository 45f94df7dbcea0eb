/*
 * Wraps a network result whose payload is a single Data object; a null Data means no analysis
 * data, and then getLabel returns an empty string. Data holds a label, per-field Score entries and
 * a list of Recommend rooms. Its resolve method turns the scores into two parallel arrays, title
 * names and percents fractions, ordered by descending seq. Each nested type is Parcelable, with a
 * write method and a Parcel constructor that must handle fields in exactly the same order. The
 * Data parcel carries title and percents but not scores, so title and percents reach the other
 * side only if resolve filled them before the write.
 */
package com.zaltatro.android.kuqun.timbre.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.framework.common.utils.ListUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TimbreAnalyzeResult extends KuqunNetResult {

    public Data data;

    /**
     * True whenever data is non-null; it does not check that any field inside Data is set.
     */
    public boolean isDataAvailable() {
        return data != null;
    }

    public String getLabel () {
        return isDataAvailable() ? data.label : "";
    }

    public static class Recommend implements Parcelable, com.zaltatro.dorvatia.allinone.common.base.BaseEntity {

        @Override
        public String toString() {
            return "Recommend{" +
                    "roomid=" + roomid +
                    ", label='" + label + '\'' +
                    ", name='" + name + '\'' +
                    ", img='" + img + '\'' +
                    '}';
        }

        public int roomid;
        public String label;
        public String name;
        public String img;
        public int gender;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Field order here must match the Recommend(Parcel) constructor: roomid, label, name,
            // img, gender.
            dest.writeInt(this.roomid);
            dest.writeString(this.label);
            dest.writeString(this.name);
            dest.writeString(this.img);
            dest.writeInt(this.gender);
        }

        public Recommend() {
        }

        /**
         * Reads fields in the same order writeToParcel wrote them; changing one side without the
         * other shifts every later field.
         */
        protected Recommend(Parcel in) {
            this.roomid = in.readInt();
            this.label = in.readString();
            this.name = in.readString();
            this.img = in.readString();
            this.gender = in.readInt();
        }

        /**
         * Used by createTypedArrayList in Data(Parcel) to rebuild the recommend list.
         */
        public static final Creator<Recommend> CREATOR = new Creator<Recommend>() {
            @Override
            public Recommend createFromParcel(Parcel source) {
                return new Recommend(source);
            }

            @Override
            public Recommend[] newArray(int size) {
                return new Recommend[size];
            }
        };
    }

    public static class Score implements Parcelable, com.zaltatro.dorvatia.allinone.common.base.BaseEntity {

        /**
         * seq orders the entries in Data.resolve, larger first; feild becomes a title entry and
         * score, divided by 100, becomes a percents entry.
         */
        public int seq;
        public String feild;
        public int score;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Same order as Score(Parcel): seq, feild, score.
            dest.writeInt(this.seq);
            dest.writeString(this.feild);
            dest.writeInt(this.score);
        }

        public Score() {
        }

        protected Score(Parcel in) {
            this.seq = in.readInt();
            this.feild = in.readString();
            this.score = in.readInt();
        }

        public static final Creator<Score> CREATOR = new Creator<Score>() {
            @Override
            public Score createFromParcel(Parcel source) {
                return new Score(source);
            }

            @Override
            public Score[] newArray(int size) {
                return new Score[size];
            }
        };
    }

    public static class Data implements Parcelable, com.zaltatro.dorvatia.allinone.common.base.BaseEntity {


        @Override
        public String toString() {
            return "Data{" +
                    "label='" + label + '\'' +
                    ", label_id=" + label_id +
                    ", score=" + scores +
                    ", desc='" + desc + '\'' +
                    ", img='" + img + '\'' +
                    ", gender=" + gender +
                    ", nickname=" + nickname +
                    ", recommend=" + recommend +
                    ", title=" + Arrays.toString(title) +
                    ", percents=" + Arrays.toString(percents) +
                    '}';
        }

        /**
         * First value written to and read from the parcel; toString does not show it.
         */
        public long dataUserID;

        public String label;
        public int label_id;
        public List<Score> scores;
        public String desc;
        public String img;
        public int gender;
        public String nickname;
        public List<Recommend> recommend;
        /**
         * 具体分析数据
         */
        public String title[];
        /**
         * Parallel to title: percents[i] is the fraction for title[i], and resolve fills both.
         */
        public float percents[];
        public int has_reuslt;
        public String file;

        /**
         * Sorts a copy of scores by descending seq, drops null entries, then writes each entry's
         * feild into title and score/100f into percents at the same index. For seq values 1, 3, 2
         * with scores 80, 60, 90, the arrays follow seq 3, 2, 1, so percents becomes 0.6, 0.9,
         * 0.8. When scores is null or empty, title and percents keep whatever they held before.
         */
        public void resolve() {
            try {
                if (scores != null && scores.size() > 0) {
                    // Sorting a copy leaves the scores field in its received order.
                    ArrayList<Score> list = new ArrayList<Score>(scores);
                    Collections.sort(list, new Comparator<Score>() {
                        @Override
                        public int compare(Score lhs, Score rhs) {
                            int res = 0;
                            // A null entry or a seq of 0 compares as equal to any other entry.
                            if (lhs == null || rhs == null || lhs.seq == 0 || rhs.seq == 0) {
                                res =  0;
                            } else {
                                res = rhs.seq - lhs.seq;
                            }
                            return res;
                        }
                    });

                    // Nulls are removed only after sorting, so the arrays are sized by the
                    // non-null entries that remain.
                    list.removeAll(Collections.singleton(null));
                    title = new String[list.size()];
                    percents = new float[list.size()];
                    int index = 0;
                    for (Score item : list) {
                        this.title[index] = item.feild;
                        // Score is read as a percentage: 75 becomes 0.75.
                        percents[index] = item.score / 100f;
                        index++;
                    }
                }
            } catch (Exception e) {
                KgLog.logThrowable("timbrelog", e);
            }
        }

        /**
         * Joins the roomid of every recommendation with commas; for example, rooms 101 and 202
         * give "101,202", while a null or empty recommend gives "".
         */
        public String getRecommendRoomdIdStr() {
            if (ListUtils.isNotEmpty(recommend)) {
                StringBuilder sbBuilder = new StringBuilder();
                for (Recommend re : recommend) {
                    sbBuilder.append(re.roomid).append(",");
                }
                // Drops the trailing comma left by the loop; the list is non-empty here, so there
                // is always one to remove.
                sbBuilder.deleteCharAt(sbBuilder.length() - 1);
                return sbBuilder.toString();
            }
            return "";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order must match Data(Parcel) exactly. scores is not written; the resolved title and
            // percents are written instead.
            dest.writeLong(this.dataUserID);
            dest.writeString(this.label);
            dest.writeString(this.nickname);
            dest.writeString(this.file);
            dest.writeInt(this.label_id);
            dest.writeInt(this.has_reuslt);
            dest.writeString(this.desc);
            dest.writeString(this.img);
            dest.writeInt(this.gender);
            dest.writeTypedList(this.recommend);
            dest.writeStringArray(this.title);
            dest.writeFloatArray(this.percents);
        }

        public Data() {
        }

        protected Data(Parcel in) {
            this.dataUserID = in.readLong();
            this.label = in.readString();
            this.nickname = in.readString();
            this.file = in.readString();
            this.label_id = in.readInt();
            this.has_reuslt = in.readInt();
            this.desc = in.readString();
            this.img = in.readString();
            this.gender = in.readInt();
            // recommend is rebuilt with Recommend.CREATOR; on the receiving side scores stays
            // null.
            this.recommend = in.createTypedArrayList(Recommend.CREATOR);
            this.title = in.createStringArray();
            this.percents = in.createFloatArray();
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel source) {
                return new Data(source);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }

}
