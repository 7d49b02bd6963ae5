/*
 * Holds the posts of one discussion topic; Gson fills each Post from the post JSON. Each Post can
 * carry a ReadStatus, which setReadStatus attaches later. Post is Parcelable, and it packs its
 * optional read status into one int with three states so the absent case survives a round trip.
 * ReadStatus holds a single IsRead flag that Gson maps.
 */
package com.talredex.Straxis.Desire2Learn.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The posts of one discussion topic.
 */
public class Posts {
    /**
     * Starts empty, so getPosts returns a list unless setPosts has been given null.
     */
    private ArrayList<Post> posts = new ArrayList<Post>();

    public ArrayList<Post> getPosts() {
        return posts;
    }

    public void setPosts(ArrayList<Post> posts) {
        this.posts = posts;
    }

    /**
     * One post. ParentPostId is 0 for a thread's first post; ReadStatus is filled by a separate
     * call and is null until then.
     */
    public static class Post implements Parcelable {
        @SerializedName("PostId")
        private int postId;
        @SerializedName("ForumId")
        private int forumId;
        @SerializedName("TopicId")
        private int topicId;
        @SerializedName("PostingUserId")
        private int postingUserId;
        @SerializedName("ParentPostId")
        private int parentPostId;
        @SerializedName("Subject")
        private String subject;
        @SerializedName("Message")
        private Topics.Topic.Description message;
        @SerializedName("DatePosted")
        private String datePosted;
        /**
         * Null means the status has not been fetched. writeToParcel and the parcel constructor
         * keep that apart from an unread post.
         */
        private ReadStatus readStatus;

        public static final Parcelable.Creator<Post> CREATOR = new Parcelable.Creator<Post>() {
            public Post createFromParcel(Parcel in) {
                return new Post(in);
            }

            public Post[] newArray(int size) {
                return new Post[size];
            }
        };

        public Post() {
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them, ending with the packed
         * read-status int.
         */
        public Post(Parcel source) {
            postId = source.readInt();
            forumId = source.readInt();
            topicId = source.readInt();
            postingUserId = source.readInt();
            parentPostId = source.readInt();
            subject = source.readString();
            message = source.readParcelable(Topics.Topic.Description.class.getClassLoader());
            datePosted = source.readString();
            // -1 marks a post whose read status was never fetched.
            int read = source.readInt();
            // Any value other than -1 creates a ReadStatus: 1 means read, and 0 (or anything else)
            // means unread.
            if (read != -1) {
                readStatus = new ReadStatus();
                readStatus.setRead(read == 1);
            }
        }

        public int getPostId() {
            return postId;
        }

        public int getForumId() {
            return forumId;
        }

        public int getTopicId() {
            return topicId;
        }

        public int getPostingUserId() {
            return postingUserId;
        }

        public int getParentPostId() {
            return parentPostId;
        }

        public String getSubject() {
            return subject;
        }

        public Topics.Topic.Description getMessage() {
            return message;
        }

        public String getDatePosted() {
            return datePosted;
        }

        public ReadStatus getReadStatus() {
            return readStatus;
        }

        /**
         * Stores the given object itself, so later calls to setRead on it change this post.
         */
        public void setReadStatus(ReadStatus readStatus) {
            this.readStatus = readStatus;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(postId);
            dest.writeInt(forumId);
            dest.writeInt(topicId);
            dest.writeInt(postingUserId);
            dest.writeInt(parentPostId);
            dest.writeString(subject);
            dest.writeParcelable(message, 0);
            dest.writeString(datePosted);
            // Packs the status as null to -1, read to 1 and unread to 0. For example, a ReadStatus
            // with read=false is written as 0 and comes back as a non-null ReadStatus whose isRead
            // is false.
            dest.writeInt(readStatus == null ? -1 : readStatus.isRead() ? 1 : 0);
        }

        /**
         * Body of the ReadStatus call, {"IsRead":true}, in both directions.
         */
        public static class ReadStatus {
            @SerializedName("IsRead")
            private boolean read;

            public boolean isRead() {
                return read;
            }

            public void setRead(boolean read) {
                this.read = read;
            }
        }
    }
}
