/*
 * Holds one group-chat message record as plain fields and moves it between Android components by
 * flattening it into a Parcel. writeToParcel writes every field in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order, so the two lists form
 * a single wire layout that must change together. Most values, including identifiers, flags,
 * coordinates and dates, are kept as strings. A few counts and the creation timestamp are
 * primitives, and three nested lists plus one nested object are parcelled through their own
 * creators. Beyond parcelling, the class only has getters and setters that store and return fields
 * directly.
 */
package com.talredex.Straxis.groupchat.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Messages implements Parcelable {
    /**
     * Fields are declared in the same order in which the Parcel constructor reads them and
     * writeToParcel writes them, so the three lists can be checked against each other line by
     * line.
     */
    private String MessageId;
    private String GroupId;
    private String UserId;
    private String APNSProcessed;
    private String IsReleased;
    private String Message;
    private String IsDirectMessage;
    private String ScheduleTime;
    private String IsScheduleOn;
    /**
     * IsCommentsOn is an int while IsReleased, IsDirectMessage and IsScheduleOn are strings, so it
     * is parcelled with writeInt and readInt; changing its type means changing both calls at the
     * same position.
     */
    private int IsCommentsOn;
    private String Location;
    private String Address;
    private String TimeZone;
    private String Latitude;
    private String Longitude;
    private String ParentMessageId;
    private String Question;
    private String Photo;
    private String MessageAttachmentType;
    private String Option1;
    private String Option2;
    private String Option3;
    private String Option4;
    private String Option5;
    private String CorrectOption;
    private String ConfigId;
    private String CampusId;
    private String CategoryId;
    private String iServGuid;
    private String CodeSegmentId;
    private String CodeIndentifier;
    private String ItemGuid;
    private String GCMProcessed;
    private String CompletedOn;
    private String CreatedOn;
    private String ModifiedOn;
    private String Inactive;
    private String RootMessageId;
    private String ReplyToMessageId;
    private String FirstName;
    private String LastName;
    private String mPhoto;
    private String CreatedTime;
    private String msgAdmin;
    private String attachmentTypeLabel;
    /**
     * The int fields here and IsCommentsOn are 0 on an instance built with the no-arg constructor
     * until a setter runs.
     */
    private int directMessageCount;
    /**
     * A long, parcelled with writeLong and readLong; it is separate from the string fields
     * CreatedOn and CreatedTime, and this class derives neither from the other.
     */
    private long CreatedOnTimeStamp;
    private String SortMessageId;
    private int UnRead;
    private String ReplaceMessageId;
    private int grpmsgcommentstotal;
    private int PhotoCount;
    /**
     * The three lists and mcqreplies may be null; null lists survive parcelling as null, and an
     * empty list comes back as an empty list.
     */
    private List<MessageComments> comments;
    private List<Comments> grpmsgcomments;
    private List<Photos> PhotoList;
    private McqReplies mcqreplies;




    /**
     * Android's Parcel unmarshalling finds this static field by the name CREATOR to rebuild
     * instances, so the name must stay as it is; createFromParcel hands the whole Parcel to the
     * Parcel constructor, and newArray only allocates an array of nulls of the requested size.
     */
    public static Creator<Messages> CREATOR = new Creator<Messages>() {
        @Override
        public Messages createFromParcel(Parcel source) {
            return new Messages(source);
        }

        @Override
        public Messages[] newArray(int size) {
            return new Messages[size];
        }
    };
    /**
     * Leaves every reference field null and every numeric field 0; values are then filled in
     * through the setters.
     */
    public Messages() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them, because a Parcel stores bare
     * values with no names. Since most neighbouring fields are strings, a misplaced read usually
     * does not fail but silently moves data: swapping the reads of Latitude and Longitude, for
     * example, puts each coordinate in the other's field. A mismatch between a readString and a
     * readInt position instead shifts every later field.
     */
    public Messages(Parcel source) {
        MessageId = source.readString();
        GroupId = source.readString();
        UserId = source.readString();
        APNSProcessed = source.readString();
        IsReleased = source.readString();
        Message = source.readString();
        IsDirectMessage = source.readString();
        ScheduleTime = source.readString();
        IsScheduleOn = source.readString();
        // This value is an int on both sides; this readInt must line up with the writeInt of
        // IsCommentsOn in writeToParcel.
        IsCommentsOn = source.readInt();
        Location = source.readString();
        Address = source.readString();
        TimeZone = source.readString();
        Latitude = source.readString();
        Longitude = source.readString();
        ParentMessageId = source.readString();
        Question = source.readString();
        Photo = source.readString();
        MessageAttachmentType = source.readString();
        Option1 = source.readString();
        Option2 = source.readString();
        Option3 = source.readString();
        Option4 = source.readString();
        Option5 = source.readString();
        CorrectOption = source.readString();
        ConfigId = source.readString();
        CampusId = source.readString();
        CategoryId = source.readString();
        iServGuid = source.readString();
        CodeSegmentId = source.readString();
        CodeIndentifier = source.readString();
        ItemGuid = source.readString();
        GCMProcessed = source.readString();
        CompletedOn = source.readString();
        CreatedOn = source.readString();
        ModifiedOn = source.readString();
        Inactive = source.readString();
        RootMessageId = source.readString();
        ReplyToMessageId = source.readString();
        FirstName = source.readString();
        LastName = source.readString();
        mPhoto = source.readString();
        CreatedTime = source.readString();
        msgAdmin = source.readString();
        attachmentTypeLabel = source.readString();
        directMessageCount = source.readInt();
        // Reads eight bytes to match writeLong; reading it as an int would misalign every field
        // after it, including the nested lists.
        CreatedOnTimeStamp = source.readLong();
        SortMessageId = source.readString();
        UnRead = source.readInt();
        ReplaceMessageId = source.readString();
        grpmsgcommentstotal = source.readInt();
        PhotoCount = source.readInt();
        // createTypedArrayList reads the count written by writeTypedList and builds each element
        // with that type's CREATOR; a count of -1 yields null rather than an empty list.
        comments = source.createTypedArrayList(MessageComments.CREATOR);
        grpmsgcomments = source.createTypedArrayList(Comments.CREATOR);
        PhotoList = source.createTypedArrayList(Photos.CREATOR);
        // readParcelable reads the class name written by writeParcelable, loads it through
        // McqReplies' class loader and returns null when null was written; it must stay the last
        // read, matching the last write.
        mcqreplies=source.readParcelable(McqReplies.class.getClassLoader());
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the same fields in the same order the Parcel constructor reads them; any field added,
     * removed or retyped here needs the identical change there at the same position. writeString
     * keeps null as null, so unset string fields round-trip unchanged.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(MessageId);
        dest.writeString(GroupId);
        dest.writeString(UserId);
        dest.writeString(APNSProcessed);
        dest.writeString(IsReleased);
        dest.writeString(Message);
        dest.writeString(IsDirectMessage);
        dest.writeString(ScheduleTime);
        dest.writeString(IsScheduleOn);
        dest.writeInt(IsCommentsOn);
        dest.writeString(Location);
        dest.writeString(Address);
        dest.writeString(TimeZone);
        dest.writeString(Latitude);
        dest.writeString(Longitude);
        dest.writeString(ParentMessageId);
        dest.writeString(Question);
        dest.writeString(Photo);
        dest.writeString(MessageAttachmentType);
        dest.writeString(Option1);
        dest.writeString(Option2);
        dest.writeString(Option3);
        dest.writeString(Option4);
        dest.writeString(Option5);
        dest.writeString(CorrectOption);
        dest.writeString(ConfigId);
        dest.writeString(CampusId);
        dest.writeString(CategoryId);
        dest.writeString(iServGuid);
        dest.writeString(CodeSegmentId);
        dest.writeString(CodeIndentifier);
        dest.writeString(ItemGuid);
        dest.writeString(GCMProcessed);
        dest.writeString(CompletedOn);
        dest.writeString(CreatedOn);
        dest.writeString(ModifiedOn);
        dest.writeString(Inactive);
        dest.writeString(RootMessageId);
        dest.writeString(ReplyToMessageId);
        dest.writeString(FirstName);
        dest.writeString(LastName);
        dest.writeString(mPhoto);
        dest.writeString(CreatedTime);
        dest.writeString(msgAdmin);
        dest.writeString(attachmentTypeLabel);
        dest.writeInt(directMessageCount);
        dest.writeLong(CreatedOnTimeStamp);
        dest.writeString(SortMessageId);
        dest.writeInt(UnRead);
        dest.writeString(ReplaceMessageId);
        dest.writeInt(grpmsgcommentstotal);
        dest.writeInt(PhotoCount);
        // writeTypedList writes the list size followed by each element, or -1 for a null list,
        // which the matching createTypedArrayList turns back into null.
        dest.writeTypedList(comments);
        dest.writeTypedList(grpmsgcomments);
        dest.writeTypedList(PhotoList);
        // Passes the caller's flags on to the nested object and writes its class name first so
        // readParcelable can find the type again.
        dest.writeParcelable(mcqreplies,flags);
    }


    public String getMessageId() {
        return MessageId;
    }

    /**
     * No validation is done here or in writeToParcel; null and empty strings are stored and
     * parcelled as given.
     */
    public void setMessageId(String messageId) {
        this.MessageId = messageId;
    }

    public String getGroupId() {
        return GroupId;
    }

    public void setGroupId(String groupId) {
        this.GroupId = groupId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        this.UserId = userId;
    }

    public String getAPNSProcessed() {
        return APNSProcessed;
    }

    public void setAPNSProcessed(String APNSProcessed) {
        this.APNSProcessed = APNSProcessed;
    }

    public String getIsReleased() {
        return IsReleased;
    }

    public void setIsReleased(String isReleased) {
        this.IsReleased = isReleased;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        this.Message = message;
    }

    public String getIsDirectMessage() {
        return IsDirectMessage;
    }

    public void setIsDirectMessage(String isDirectMessage) {
        this.IsDirectMessage = isDirectMessage;
    }

    public String getScheduleTime() {
        return ScheduleTime;
    }

    public void setScheduleTime(String scheduleTime) {
        ScheduleTime = scheduleTime;
    }

    public String getIsScheduleOn() {
        return IsScheduleOn;
    }

    public void setIsScheduleOn(String isScheduleOn) {
        IsScheduleOn = isScheduleOn;
    }

    /**
     * Returns an int, unlike the string getters for the other Is fields, and 0 if never set.
     */
    public int getIsCommentsOn() {
        return IsCommentsOn;
    }

    public void setIsCommentsOn(int isCommentsOn) {
        IsCommentsOn = isCommentsOn;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    /**
     * Coordinates are kept as strings, so callers must parse them before any arithmetic; a null or
     * non-numeric value is passed through as is.
     */
    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getParentMessageId() {
        return ParentMessageId;
    }

    public void setParentMessageId(String parentMessageId) {
        ParentMessageId = parentMessageId;
    }

    public String getQuestion() {
        return Question;
    }

    public void setQuestion(String question) {
        Question = question;
    }

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    public String getTimeZone() {
        return TimeZone;
    }

    public void setTimeZone(String timeZone) {
        TimeZone = timeZone;
    }

    public String getCreatedTime() {
        return CreatedTime;
    }

    public void setCreatedTime(String createdTime) {
        CreatedTime = createdTime;
    }

    public String getMessageAttachmentType() {
        return MessageAttachmentType;
    }


    /**
     * Stored independently of attachmentTypeLabel; setting one does not update the other.
     */
    public void setMessageAttachmentType(String messageAttachmentType) {
        MessageAttachmentType = messageAttachmentType;
    }

    public String getOption1() {
        return Option1;
    }

    public void setOption1(String option1) {
        Option1 = option1;
    }

    public String getOption2() {
        return Option2;
    }

    public void setOption2(String option2) {
        Option2 = option2;
    }

    public String getOption3() {
        return Option3;
    }

    public void setOption3(String option3) {
        Option3 = option3;
    }

    public String getOption4() {
        return Option4;
    }

    public void setOption4(String option4) {
        Option4 = option4;
    }

    public String getOption5() {
        return Option5;
    }

    public void setOption5(String option5) {
        Option5 = option5;
    }

    public String getCorrectOption() {
        return CorrectOption;
    }

    public void setCorrectOption(String correctOption) {
        CorrectOption = correctOption;
    }

    public String getConfigId() {
        return ConfigId;
    }

    public void setConfigId(String configId) {
        ConfigId = configId;
    }

    public String getCampusId() {
        return CampusId;
    }

    public void setCampusId(String campusId) {
        CampusId = campusId;
    }

    public String getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(String categoryId) {
        CategoryId = categoryId;
    }

    public String getiServGuid() {
        return iServGuid;
    }

    public void setiServGuid(String iServGuid) {
        this.iServGuid = iServGuid;
    }

    public String getCodeSegmentId() {
        return CodeSegmentId;
    }

    public void setCodeSegmentId(String codeSegmentId) {
        CodeSegmentId = codeSegmentId;
    }

    public String getCodeIndentifier() {
        return CodeIndentifier;
    }

    public void setCodeIndentifier(String codeIndentifier) {
        CodeIndentifier = codeIndentifier;
    }

    public String getItemGuid() {
        return ItemGuid;
    }

    public void setItemGuid(String itemGuid) {
        ItemGuid = itemGuid;
    }

    public String getGCMProcessed() {
        return GCMProcessed;
    }

    public void setGCMProcessed(String GCMProcessed) {
        this.GCMProcessed = GCMProcessed;
    }

    public String getCompletedOn() {
        return CompletedOn;
    }

    public void setCompletedOn(String completedOn) {
        CompletedOn = completedOn;
    }

    public String getCreatedOn() {
        return CreatedOn;
    }

    public void setCreatedOn(String createdOn) {
        CreatedOn = createdOn;
    }

    public String getModifiedOn() {
        return ModifiedOn;
    }

    public void setModifiedOn(String modifiedOn) {
        this.ModifiedOn = modifiedOn;
    }

    public String getInactive() {
        return Inactive;
    }

    public void setInactive(String inactive) {
        this.Inactive = inactive;
    }

    public String getRootMessageId() {
        return RootMessageId;
    }

    public void setRootMessageId(String rootMessageId) {
        RootMessageId = rootMessageId;
    }

    public String getReplyToMessageId() {
        return ReplyToMessageId;
    }

    public void setReplyToMessageId(String replyToMessageId) {
        ReplyToMessageId = replyToMessageId;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getmPhoto() {
        return mPhoto;
    }

    public void setmPhoto(String mPhoto) {
        this.mPhoto = mPhoto;
    }

    public String getMsgAdmin() {
        return msgAdmin;
    }

    public void setMsgAdmin(String msgAdmin) {
        this.msgAdmin = msgAdmin;
    }

    public String getAttachmentTypeLabel() {
        return attachmentTypeLabel;
    }

    public void setAttachmentTypeLabel(String attachmentTypeLabel) {
        this.attachmentTypeLabel = attachmentTypeLabel;
    }

    public int getDirectMessageCount() {
        return directMessageCount;
    }

    public void setDirectMessageCount(int directMessageCount) {
        this.directMessageCount = directMessageCount;
    }

    /**
     * Returns 0 when the timestamp was never set.
     */
    public long getCreatedOnTimeStamp() {
        return CreatedOnTimeStamp;
    }

    public void setCreatedOnTimeStamp(long createdOnTimeStamp) {
        CreatedOnTimeStamp = createdOnTimeStamp;
    }

    public String getSortMessageId() {
        return SortMessageId;
    }

    public void setSortMessageId(String sortMessageId) {
        SortMessageId = sortMessageId;
    }

    public int getUnRead() {
        return UnRead;
    }

    public void setUnRead(int unRead) {
        UnRead = unRead;
    }

    public String getReplaceMessageId() {
        return ReplaceMessageId;
    }

    public void setReplaceMessageId(String replaceMessageId) {
        ReplaceMessageId = replaceMessageId;
    }

    /**
     * A separate count set directly; nothing in this class ties it to the size of grpmsgcomments.
     */
    public int getGrpmsgcommentstotal() {
        return grpmsgcommentstotal;
    }

    public void setGrpmsgcommentstotal(int grpmsgcommentstotal) {
        this.grpmsgcommentstotal = grpmsgcommentstotal;
    }

    public int getPhotoCount() {
        return PhotoCount;
    }

    public void setPhotoCount(int photoCount) {
        PhotoCount = photoCount;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing comments through the
     * result changes this message, and the result can be null.
     */
    public List<MessageComments> getComments() {
        return comments;
    }

    /**
     * Stores the caller's list reference; later changes the caller makes to that list are seen
     * here and are parcelled by writeToParcel.
     */
    public void setComments(List<MessageComments> comments) {
        this.comments = comments;
    }

    public List<Comments> getGrpmsgcomments() {
        return grpmsgcomments;
    }

    public void setGrpmsgcomments(List<Comments> grpmsgcomments) {
        this.grpmsgcomments = grpmsgcomments;
    }

    /**
     * Returns the stored list, possibly null; PhotoCount is a separate int, and this class does
     * not keep it in step with this list's size.
     */
    public List<Photos> getPhotoList() {
        return PhotoList;
    }

    public void setPhotoList(List<Photos> photoList) {
        PhotoList = photoList;
    }

    /**
     * May return null, either because it was never set or because null was parcelled.
     */
    public McqReplies getMcqreplies() {
        return mcqreplies;
    }

    public void setMcqreplies(McqReplies mcqreplies) {
        this.mcqreplies = mcqreplies;
    }
}
