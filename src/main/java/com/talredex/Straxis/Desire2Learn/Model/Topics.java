/*
 * Wraps a list of discussion topics, each with a nested description in text and HTML, for Gson
 * mapping and for passing between Android components as Parcelables. Topics writes its list as a
 * typed list, so each element goes out through Topic.writeToParcel and comes back through
 * Topic.CREATOR. Each Topic in turn writes its Description with writeParcelable. Every type's
 * Parcel constructor must read fields in the same order and with the same types as its
 * writeToParcel, since the parcel holds no field names.
 */
package com.talredex.Straxis.Desire2Learn.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Topics implements Parcelable {
    @SerializedName("")
    public ArrayList<Topic> topics = new ArrayList<>();

    /**
     * Lets a Topics be rebuilt from a parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<Topics> CREATOR = new Parcelable.Creator<Topics>() {
        @Override
        public Topics[] newArray(int size) {
            return new Topics[size];
        }

        @Override
        public Topics createFromParcel(Parcel source) {
            return new Topics(source);
        }
    };

    /**
     * Leaves topics as an empty list rather than null.
     */
    public Topics() {
    }

    public Topics(Parcel source) {
        // Fills the list that already exists, using Topic.CREATOR to match the writeTypedList call
        // in writeToParcel.
        source.readTypedList(topics, Topic.CREATOR);
    }

    /**
     * Returns the live internal list, so any change the caller makes also changes this object.
     */
    public ArrayList<Topic> getTopics() {
        return topics;
    }

    /**
     * Copies the elements into the existing list. A null argument makes addAll throw
     * NullPointerException. Passing in the list from getTopics itself leaves it empty, because
     * clear runs first.
     */
    public void setTopics(ArrayList<Topic> topics) {
        this.topics.clear();
        this.topics.addAll(topics);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the count, followed by each Topic through its own writeToParcel.
        dest.writeTypedList(getTopics());
    }

    /**
     * Holds one topic's settings, counts and date strings; the dates stay as raw strings and are
     * not parsed here.
     */
    public static class Topic implements Parcelable {
        @SerializedName("AllowAnonymousPosts")
        private boolean allowAnonymousPosts;
        @SerializedName("Description")
        private Description description;
        @SerializedName("EndDate")
        private String endDate;
        @SerializedName("ForumId")
        private int forumId;
        @SerializedName("IncludeNonScoredValues")
        private boolean includeNonScoredValues;
        @SerializedName("IsAutoScore")
        private boolean isAutoScore;
        @SerializedName("IsHidden")
        private boolean isHidden;
        @SerializedName("IsLocked")
        private boolean isLocked;
        @SerializedName("MustPostToParticipate")
        private boolean mustPostToParticipate;
        @SerializedName("Name")
        private String name;
        @SerializedName("PinnedPostCount")
        private int pinnedPostCount;
        @SerializedName("RatingsCount")
        private int ratingsCount;
        @SerializedName("RatingsSum")
        private int ratingsSum;
        @SerializedName("RequiresApproval")
        private boolean requiresApproval;
        @SerializedName("ScoreOutOf")
        private int scoreOutOf;
        @SerializedName("ScoredCount")
        private int scoredCount;
        @SerializedName("ScoringType")
        private String scoringType;
        @SerializedName("StartDate")
        private String startDate;
        @SerializedName("TopicId")
        private int topicId;
        @SerializedName("UnapprovedPostCount")
        private int unapprovedPostCount;
        @SerializedName("UnlockEndDate")
        private String unlockEndDate;
        @SerializedName("UnlockStartDate")
        private String unlockStartDate;

        /**
         * Gson needs this constructor, and so does building a Topic through setters.
         */
        public Topic() {
        }

        /**
         * Reads in the fixed order of writeToParcel: forum id, topic id, name, description, four
         * date strings, two post counts, scoring type, four score and rating ints, and finally one
         * seven-flag array.
         */
        public Topic(Parcel source) {
            setForumId(source.readInt());
            setTopicId(source.readInt());
            setName(source.readString());
            // Uses Topic's class loader to find Description's CREATOR. A null description written
            // by writeParcelable comes back as null.
            setDescription(source.<Description>readParcelable(getClass().getClassLoader ()));
            setStartDate(source.readString());
            setEndDate(source.readString());
            setUnlockStartDate(source.readString());
            setUnlockEndDate(source.readString());
            setUnapprovedPostCount(source.readInt());
            setPinnedPostCount(source.readInt());
            setScoringType(source.readString());
            setScoreOutOf(source.readInt());
            setScoredCount(source.readInt());
            setRatingsSum(source.readInt());
            setRatingsCount(source.readInt());


            // The length 7 must equal the length of the written array, or readBooleanArray throws.
            // Indices 0 to 6 map to the same flags as the array built in writeToParcel.
            boolean[] bool = new boolean[7];
            source.readBooleanArray(bool);
            setIsLocked(bool[0]);
            setAllowAnonymousPosts(bool[1]);
            setRequiresApproval(bool[2]);

            setIsAutoScore(bool[3]);
            setIncludeNonScoredValues(bool[4]);
            setIsHidden(bool[5]);
            setMustPostToParticipate(bool[6]);

        }

        public boolean getAllowAnonymousPosts() {
            return allowAnonymousPosts;
        }

        public void setAllowAnonymousPosts(boolean allowAnonymousPosts) {
            this.allowAnonymousPosts = allowAnonymousPosts;
        }

        public Description getDescription() {
            return description;
        }

        public void setDescription(Description description) {
            this.description = description;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public int getForumId() {
            return forumId;
        }

        public void setForumId(int forumId) {
            this.forumId = forumId;
        }

        public boolean getIncludeNonScoredValues() {
            return includeNonScoredValues;
        }

        public void setIncludeNonScoredValues(boolean includeNonScoredValues) {
            this.includeNonScoredValues = includeNonScoredValues;
        }

        public boolean getIsAutoScore() {
            return isAutoScore;
        }

        public void setIsAutoScore(boolean isAutoScore) {
            this.isAutoScore = isAutoScore;
        }

        public boolean getIsHidden() {
            return isHidden;
        }

        public void setIsHidden(boolean isHidden) {
            this.isHidden = isHidden;
        }

        public boolean getIsLocked() {
            return isLocked;
        }

        public void setIsLocked(boolean isLocked) {
            this.isLocked = isLocked;
        }

        public boolean getMustPostToParticipate() {
            return mustPostToParticipate;
        }

        public void setMustPostToParticipate(boolean mustPostToParticipate) {
            this.mustPostToParticipate = mustPostToParticipate;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getPinnedPostCount() {
            return pinnedPostCount;
        }

        public void setPinnedPostCount(int pinnedPostCount) {
            this.pinnedPostCount = pinnedPostCount;
        }

        public int getRatingsCount() {
            return ratingsCount;
        }

        public void setRatingsCount(int ratingsCount) {
            this.ratingsCount = ratingsCount;
        }

        public int getRatingsSum() {
            return ratingsSum;
        }

        public void setRatingsSum(int ratingsSum) {
            this.ratingsSum = ratingsSum;
        }

        public boolean getRequiresApproval() {
            return requiresApproval;
        }

        public void setRequiresApproval(boolean requiresApproval) {
            this.requiresApproval = requiresApproval;
        }

        public int getScoreOutOf() {
            return scoreOutOf;
        }

        public void setScoreOutOf(int scoreOutOf) {
            this.scoreOutOf = scoreOutOf;
        }

        public int getScoredCount() {
            return scoredCount;
        }

        public void setScoredCount(int scoredCount) {
            this.scoredCount = scoredCount;
        }

        public String getScoringType() {
            return scoringType;
        }

        public void setScoringType(String scoringType) {
            this.scoringType = scoringType;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public int getTopicId() {
            return topicId;
        }

        public void setTopicId(int topicId) {
            this.topicId = topicId;
        }

        public int getUnapprovedPostCount() {
            return unapprovedPostCount;
        }

        public void setUnapprovedPostCount(int unapprovedPostCount) {
            this.unapprovedPostCount = unapprovedPostCount;
        }

        public String getUnlockEndDate() {
            return unlockEndDate;
        }

        public void setUnlockEndDate(String unlockEndDate) {
            this.unlockEndDate = unlockEndDate;
        }

        public String getUnlockStartDate() {
            return unlockStartDate;
        }

        public void setUnlockStartDate(String unlockStartDate) {
            this.unlockStartDate = unlockStartDate;
        }

        @Override
        public int describeContents() {
            // No file descriptors are carried.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(getForumId());
            dest.writeInt(getTopicId());

            dest.writeString(getName());
            // A flags value of 0 requests no special write behaviour, and the nested Description
            // then writes its own text and HTML.
            dest.writeParcelable(getDescription(), 0);
            dest.writeString(getStartDate());
            dest.writeString(getEndDate());
            dest.writeString(getUnlockStartDate());
            dest.writeString(getUnlockEndDate());
            dest.writeInt(getUnapprovedPostCount());
            dest.writeInt(getPinnedPostCount());
            dest.writeString(getScoringType());
            dest.writeInt(getScoreOutOf());
            dest.writeInt(getScoredCount());
            dest.writeInt(getRatingsSum());
            dest.writeInt(getRatingsCount());
            // The flag order here is locked, anonymous, approval, auto-score, non-scored values,
            // hidden, must-post. The constructor reads the same indices, so adding a flag means
            // changing both sides and the array length of 7.
            boolean[] bool = new boolean[]{this.isLocked, this.allowAnonymousPosts, this.requiresApproval, this.isAutoScore, this.includeNonScoredValues, this.isHidden, this.mustPostToParticipate};
            dest.writeBooleanArray(bool);


        }

        /**
         * Rebuilds each Topic when Topics reads its typed list, and also whenever a Topic is read
         * on its own.
         */
        public static final Parcelable.Creator<Topic> CREATOR = new Parcelable.Creator<Topic>() {

            @Override
            public Topic createFromParcel(Parcel source) {
                return new Topic(source);
            }

            @Override
            public Topic[] newArray(int size) {
                return new Topic[size];
            }
        };

        /**
         * Holds the text and HTML forms of a topic's description.
         */
        public static class Description implements Parcelable {
            @SerializedName("Text")
            private String text;
            @SerializedName("Html")
            private String html;

            /**
             * Gson needs this constructor, and so does building a Description through setters.
             */
            public Description() {
            }

            /**
             * Reads text and then HTML, the same order writeToParcel writes them.
             */
            public Description(Parcel source) {
                setText(source.readString());
                setHtml(source.readString());
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public String getHtml() {
                return html;
            }

            public void setHtml(String html) {
                this.html = html;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(getText());
                dest.writeString(getHtml());
            }

            /**
             * readParcelable in the Topic constructor finds this creator when it rebuilds the
             * description.
             */
            public static final Parcelable.Creator<Description> CREATOR = new Parcelable.Creator<Description>() {

                @Override
                public Description[] newArray(int size) {
                    return new Description[size];
                }

                @Override
                public Description createFromParcel(Parcel source) {
                    return new Description(source);
                }
            };
        }
    }
}
