/*
 * Binds a list of group-chat messages into RecyclerView rows, each showing sender, time and text
 * and, depending on the attachment type, a multiple-choice poll, a location map or a photo grid,
 * followed by inline comments. onBindViewHolder drives every row: it fills the shared header,
 * wires the row tap, calls setMcqView or setPhotoView, and always ends with setCommentsView, whose
 * visibility choices overwrite earlier ones. The viewing member's reply mode and role label, read
 * on every bind, decide which screen a tap opens, whether comments show and how scheduled times
 * read. Poll answers are posted through UpdateMessageTask, which then calls the
 * OnTransactionListener given to the constructor. Rows are recycled, so each bind resets every
 * view it may change.
 */
package com.talredex.Straxis.groupchat.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.groupchat.common.Constants;
import com.talredex.Straxis.groupchat.common.DateTimeUtils;
import com.talredex.Straxis.groupchat.db.GroupDB;
import com.talredex.Straxis.groupchat.message.DirectMessageSessionActivity;
import com.talredex.Straxis.groupchat.message.MessageCommentsActivity;
import com.talredex.Straxis.groupchat.message.MessageDetailActivity;
import com.talredex.Straxis.groupchat.message.SelectedOptionActivity;
import com.talredex.Straxis.groupchat.model.Comments;
import com.talredex.Straxis.groupchat.model.GroupMember;
import com.talredex.Straxis.groupchat.model.McqReplies;
import com.talredex.Straxis.groupchat.model.MessageComments;
import com.talredex.Straxis.groupchat.model.Messages;
import com.talredex.Straxis.groupchat.photos.ImagePreviewActivity;
import com.talredex.Straxis.groupchat.task.SubmitCommentTask;

import java.util.List;
import java.util.Locale;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {

	/**
	 * Called once each poll-answer submission finishes, from UpdateMessageTask.onPostExecute; it
	 * is dereferenced without a null check, so it must be non-null whenever a poll answer can be
	 * sent.
	 */
	private OnTransactionListener onTransactionListener;

	/**
	 * The member viewing the list; its reply-mode string and role label are read without null
	 * checks on every bind, and it is put into every intent the rows launch under
	 * "key_group_members".
	 */
	private GroupMember groupMember;
	/**
	 * Held by reference and only read here; code that changes this list must notify the adapter so
	 * getItemCount and positions stay in step.
	 */
	private List<Messages> messageList;
	/**
	 * Obtained through GroupDB.getInstance and used only for the per-message comment count in
	 * setCommentsView.
	 */
	private GroupDB db;
	/**
	 * The activity is used only to fetch the database instance; the rows themselves use their own
	 * view contexts for dialogs and intents.
	 */
	public MessageAdapter(Activity activity,
	                      OnTransactionListener onTransactionListener,
	                      GroupMember groupMember,
	                      List<Messages> messageList) {
		this.onTransactionListener = onTransactionListener;
		this.groupMember = groupMember;
		this.messageList = messageList;
		db = GroupDB.getInstance(activity);
	}

	@Override
	public int getItemCount() {
		return messageList.size();
	}

	/**
	 * Fills one row in a fixed order (header, direct-message badge, text, time, tap routing,
	 * attachment, comments); later steps rely on earlier resets, so reordering can leave stale
	 * views from a recycled row.
	 */
	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		Messages message = messageList.get(position);
		// The timestamp set here is replaced further down, because every branch of the schedule
		// check writes tvDateTime again.
		holder.tvDateTime.setText(Constants.formatMessageDateTime(message.getCreatedOnTimeStamp(), false));
		// The name shows when at least one name part is non-empty and is cleared otherwise, so a
		// recycled row never keeps the previous sender.
		if((message.getFirstName() != null && !message.getFirstName().isEmpty()) || (message.getLastName() != null && !message.getLastName().isEmpty())) {
			holder.tvMemberName.setText(Constants.getFullName(message.getFirstName(), message.getLastName()));
		} else {
			holder.tvMemberName.setText("");
		}

		// getIsDirectMessage is compared with "1" without a null check, so every message must
		// carry this flag; any other value counts as an ordinary message.
		if (message.getIsDirectMessage().equalsIgnoreCase("1")) {
			holder.layoutDirectMessage.setVisibility(View.VISIBLE);
			// The badge is the direct-message total minus what GroupDB.getUnreadCount returns for
			// the parent message: 5 and 2 show "3", while 4 and 4 give 0 and hide the badge, as
			// does any negative result.
			int count = message.getDirectMessageCount() - GroupDB.getUnreadCount(message.getParentMessageId(), 0, true);
			if (count > 0){
				holder.tvDirectMessageCount.setVisibility(View.VISIBLE);
				holder.tvDirectMessageCount.setText(String.valueOf(count));
			} else{
				holder.tvDirectMessageCount.setVisibility(View.GONE);
			}
		} else {
			holder.layoutDirectMessage.setVisibility(View.GONE);
		}

		// A missing or empty body hides the text view completely, so poll or photo rows without
		// text leave no blank line.
		if (message.getMessage() != null && !message.getMessage().isEmpty()) {
			holder.tvChat.setText(message.getMessage());
			holder.tvChat.setVisibility(View.VISIBLE);
		} else {
			holder.tvChat.setVisibility(View.GONE);
		}

		// Clears any clock icon a recycled row may still carry before this message decides whether
		// it needs one.
		holder.tvDateTime.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		// Only the string "1" marks a scheduled message; null or any other value falls through to
		// the plain creation time below.
		if (message.getIsScheduleOn() != null && message.getIsScheduleOn().equals("1")){
			// Only a member whose role label is "leader", in any case, sees the pending form;
			// every other member always sees the scheduled time with no icon.
			if (groupMember.getRoleLabel().equalsIgnoreCase("leader")){
				// Once DateTimeUtils reports the scheduled time as sent, the leader also sees the
				// plain time, without the "Sending on:" prefix and clock icon.
				if (DateTimeUtils.isScheduledMessageSent(message.getScheduleTime())){
					holder.tvDateTime.setText(Constants.formatToYesterdayOrToday(message.getScheduleTime()));
				}
				else {
					holder.tvDateTime.setText("Sending on: " + Constants.formatToYesterdayOrToday(message.getScheduleTime()));
					holder.tvDateTime.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(holder.tvDateTime.getContext(), R.drawable.ic_groupchat_messages_schedule), null, null, null);
					// Five pixels separate the clock icon from the text; the non-scheduled branch
					// resets the padding to 0 for recycled rows.
					holder.tvDateTime.setCompoundDrawablePadding(5);
				}
			}
			else{
				holder.tvDateTime.setText(Constants.formatToYesterdayOrToday(message.getScheduleTime()));
			}
		} else {
			holder.tvDateTime.setCompoundDrawablePadding(0);
			holder.tvDateTime.setText(Constants.formatMessageDateTime(message.getCreatedOnTimeStamp(), false));
		}

		// In mode COMMENTS or ALLOW_ALL_TO_MESSAGE, a tap on an ordinary message opens its comments
		// and a tap on a direct message opens the direct-message session. Mode DIRECT_REPLIES and
		// every other mode behave the same as each other: ordinary messages open the detail screen.
		if (groupMember.getIsDirectRepliesOn().equalsIgnoreCase(Constants.COMMENTS) || groupMember.getIsDirectRepliesOn().equalsIgnoreCase(Constants.ALLOW_ALL_TO_MESSAGE)) {
			if (message.getIsDirectMessage().equalsIgnoreCase("1")) {
				// The flags (true, false) make DirectMessageListener open
				// DirectMessageSessionActivity, while (true, true) below make it open
				// MessageCommentsActivity.
				holder.tvChat.setOnClickListener(new DirectMessageListener(message, true, false));
			} else {
				holder.tvChat.setOnClickListener(new DirectMessageListener(message, true, true));
			}
		} else if (groupMember.getIsDirectRepliesOn().equalsIgnoreCase(Constants.DIRECT_REPLIES)) {
			if (message.getIsDirectMessage().equalsIgnoreCase("1")) {
				holder.tvChat.setOnClickListener(new DirectMessageListener(message, true, false));

			} else {
				// The one-argument constructor leaves both flags false, so this tap opens
				// MessageDetailActivity.
				holder.tvChat.setOnClickListener(new DirectMessageListener(message));
			}
		} else {
			if (message.getIsDirectMessage().equalsIgnoreCase("1")) {
				holder.tvChat.setOnClickListener(new DirectMessageListener(message, true, false));

			} else {
				holder.tvChat.setOnClickListener(new DirectMessageListener(message));
			}
		}

		Constants.loadCircleProfileImage(holder.ivAvatar, message.getmPhoto(), message.getFirstName(), message.getLastName(), message.getUserId(), Constants.minProfile);

		// In the two comment modes setDirectMessageView repeats the badge arithmetic above; the
		// comments row made visible here is hidden again a few lines down and finally decided by
		// setCommentsView.
		if (groupMember.getIsDirectRepliesOn().equalsIgnoreCase(Constants.COMMENTS) ||
				groupMember.getIsDirectRepliesOn().equalsIgnoreCase(Constants.ALLOW_ALL_TO_MESSAGE)) {
			holder.layoutMessageRowComments.setVisibility(View.VISIBLE);
			setDirectMessageView(holder, message);
		} else {
			holder.layoutMessageRowComments.setVisibility(View.GONE);
		}

		// Gives the common header area the same tap routing that tvChat received above.
		setOnClickListener(holder, message);

		// All three attachment sections are hidden so a recycled row starts bare; only the section
		// matching this message's type is shown again below.
		holder.layoutMessageRowMcq.setVisibility(View.GONE);
		holder.layoutMessageRowPhoto.setVisibility(View.GONE);
		holder.layoutMessageRowComments.setVisibility(View.GONE);

		// The attachment label is compared case-insensitively and without a null check: "mcq"
		// builds the poll, "photo" or "location" goes to setPhotoView, and any other label shows
		// no attachment section.
		if (message.getAttachmentTypeLabel().equalsIgnoreCase("mcq")) {
			setMcqView(holder, message);
		} else if (message.getAttachmentTypeLabel().equalsIgnoreCase("photo") || message.getAttachmentTypeLabel().equalsIgnoreCase("location")) {
			setPhotoView(holder, message);
		}

		// Runs for every message and last, so its decision on the comments row is the one that
		// stays on screen.
		setCommentsView(holder, message);
	}

	/**
	 * Inflates one layout for all rows and ignores viewType, so a single holder shape carries the
	 * text, poll, photo, location and comment sections and binding toggles their visibility.
	 */
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.layout_message_item, parent, false);
		return new ViewHolder(v);
	}

	/**
	 * Looks up every subview once per inflated row and keeps the references for all later binds of
	 * that row; the poll section starts hidden.
	 */
	class ViewHolder extends RecyclerView.ViewHolder {

		private final LinearLayout layoutMessageRowCommon;
		private final LinearLayout layoutMessageRowPhoto;
		private final LinearLayout layoutDirectMessage;
		private final LinearLayout layoutMessageRowComments;
		private final View viewDivider;
		private final ImageView ivAvatar;
		private final ImageView ivGroupChatScheduleTimer;
		private final TextView tvMemberName;
		private final TextView tvTime;
		private final TextView tvDirectMessage;
		private final TextView tvDirectMessageCount;
		private final TextView tvDateTime;
		private final TextView tvChat;
		private final LinearLayout layoutMessageRowMcq;
		TextView tvQuestion;
		private final RelativeLayout layoutOptionOne;
		private final RelativeLayout layoutOptionTwo;
		private final RelativeLayout layoutOptionThree;
		private final RelativeLayout layoutOptionFour;
		private final ImageView ivOptionOne;
		private final ImageView ivOptionTwo;
		private final ImageView ivOptionThree;
		private final ImageView ivOptionFour;
		private final TextView tvOptionOne;
		private final TextView tvOptionTwo;
		private final TextView tvOptionThree;
		private final TextView tvOptionFour;
		private final TextView tvOptionOneCount;
		private final TextView tvOptionTwoCount;
		private final TextView tvOptionThreeCount;
		private final TextView tvOptionFourCount;
		private final View countLayoutOne;
		private final View countLayoutTwo;
		private final View countLayoutThree;
		private final View countLayoutFour;
		private final TextView tvOptionOneBg;
		private final TextView tvOptionTwoBg;
		private final TextView tvOptionThreeBg;
		private final TextView tvOptionFourBg;
		private final LinearLayout layoutComment;
		private final EditText etComments;
		private final TextView tvSend;
		private final TextView tvCmnt;
		private final LinearLayout layoutLocation;
		private final LinearLayout layoutPhotoAttachment;
		private final ImageView ivLocation;
		private final TextView tvLocation;
		private final TextView tvAddress;
		private final TextView tvPendingApproval;
		private final TextView tvComments;

		public ViewHolder(View itemView) {
			super(itemView);
			layoutMessageRowCommon = (LinearLayout) itemView.findViewById(R.id.layout_message_row_common);
			layoutMessageRowPhoto = (LinearLayout) itemView.findViewById(R.id.layout_message_row_photo);
			layoutDirectMessage = (LinearLayout) itemView.findViewById(R.id.layout_direct_message);
			layoutMessageRowComments = (LinearLayout) itemView.findViewById(R.id.layout_message_row_comments);
			viewDivider = itemView.findViewById(R.id.view_divider);
			ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
			ivGroupChatScheduleTimer = (ImageView) itemView.findViewById(R.id.iv_group_chat_schedule_timer);
			tvMemberName = (TextView) itemView.findViewById(R.id.tv_member_name);
			tvTime = (TextView) itemView.findViewById(R.id.tv_time);
			tvDirectMessage = (TextView) itemView.findViewById(R.id.tv_direct_message);
			tvDirectMessageCount = (TextView) itemView.findViewById(R.id.tv_direct_message_count);
			tvDateTime = (TextView) itemView.findViewById(R.id.tv_date_time);

			tvChat = (TextView) itemView.findViewById(R.id.tv_chat);
			layoutMessageRowMcq = (LinearLayout) itemView.findViewById(R.id.layout_message_row_mcq);
			// Hidden at creation so a row never bound as a poll does not show empty option slots.
			layoutMessageRowMcq.setVisibility(View.GONE);
			tvQuestion = (TextView) itemView.findViewById(R.id.tv_question);
			layoutOptionOne = (RelativeLayout) itemView.findViewById(R.id.layout_option_one);
			layoutOptionTwo = (RelativeLayout) itemView
					.findViewById(R.id.layout_option_two);
			layoutOptionThree = (RelativeLayout) itemView
					.findViewById(R.id.layout_option_three);
			layoutOptionFour = (RelativeLayout) itemView
					.findViewById(R.id.layout_option_four);
			ivOptionOne = (ImageView) itemView.findViewById(R.id.iv_option_one);
			ivOptionTwo = (ImageView) itemView.findViewById(R.id.iv_option_two);
			ivOptionThree = (ImageView) itemView
					.findViewById(R.id.iv_option_three);
			ivOptionFour = (ImageView) itemView
					.findViewById(R.id.iv_option_four);


			tvOptionOne = (TextView) itemView.findViewById(R.id.tv_option_one);
			tvOptionTwo = (TextView) itemView.findViewById(R.id.tv_option_two);
			tvOptionThree = (TextView) itemView
					.findViewById(R.id.tv_option_three);
			tvOptionFour = (TextView) itemView
					.findViewById(R.id.tv_option_four);

			tvOptionOneCount = (TextView) itemView
					.findViewById(R.id.tv_option_one_count);
			tvOptionTwoCount = (TextView) itemView
					.findViewById(R.id.tv_option_two_count);
			tvOptionThreeCount = (TextView) itemView
					.findViewById(R.id.tv_option_three_count);
			tvOptionFourCount = (TextView) itemView
					.findViewById(R.id.tv_option_four_count);

			countLayoutOne= itemView.findViewById(R.id.layout_option_one_count);
			countLayoutTwo= itemView.findViewById(R.id.layout_option_two_count);
			countLayoutThree= itemView.findViewById(R.id.layout_option_three_count);
			countLayoutFour= itemView.findViewById(R.id.layout_option_four_count);

			tvOptionOneBg = (TextView) itemView
					.findViewById(R.id.tv_option_one_bg);
			tvOptionTwoBg = (TextView) itemView
					.findViewById(R.id.tv_option_two_bg);
			tvOptionThreeBg = (TextView) itemView
					.findViewById(R.id.tv_option_three_bg);
			tvOptionFourBg = (TextView) itemView
					.findViewById(R.id.tv_option_four_bg);

			layoutComment = (LinearLayout) itemView
					.findViewById(R.id.layout_comment);
			etComments = (EditText) itemView.findViewById(R.id.et_comments);
			tvSend = (TextView) itemView.findViewById(R.id.tv_send);
			tvCmnt = (TextView) itemView.findViewById(R.id.tv_add_comment);

			layoutLocation = (LinearLayout) itemView.findViewById(R.id.layout_location);
			layoutPhotoAttachment = (LinearLayout) itemView.findViewById(R.id.layout_photo_attachment);
			ivLocation = (ImageView) itemView.findViewById(R.id.iv_location);
			tvLocation = (TextView) itemView.findViewById(R.id.tv_location);
			tvAddress = (TextView) itemView.findViewById(R.id.tv_address);
			tvPendingApproval = (TextView) itemView.findViewById(R.id.tv_pending_approval);
			tvComments = (TextView) itemView.findViewById(R.id.tv_comments);
		}
	}

	/**
	 * Callback the hosting screen implements to learn that a poll answer submitted from a row has
	 * finished.
	 */
	public interface OnTransactionListener {
		void onTransactionSuccess();
	}

	/**
	 * Applies to the common header layout the same three-way routing used for tvChat in
	 * onBindViewHolder, chosen by reply mode and the direct-message flag.
	 */
	private void setOnClickListener(ViewHolder holder, Messages message) {
		if (groupMember.getIsDirectRepliesOn().equalsIgnoreCase(Constants.COMMENTS) || groupMember.getIsDirectRepliesOn().equalsIgnoreCase(Constants.ALLOW_ALL_TO_MESSAGE)) {
			if (message.getIsDirectMessage().equalsIgnoreCase("1")) {
				holder.layoutMessageRowCommon.setOnClickListener(new DirectMessageListener(message, true, false));
			} else {
				holder.layoutMessageRowCommon.setOnClickListener(new DirectMessageListener(message, true, true));
			}
		} else if (groupMember.getIsDirectRepliesOn().equalsIgnoreCase(Constants.DIRECT_REPLIES)) {
			if (message.getIsDirectMessage().equalsIgnoreCase("1")) {
				holder.layoutMessageRowCommon.setOnClickListener(new DirectMessageListener(message, true, false));

			} else {
				holder.layoutMessageRowCommon.setOnClickListener(new DirectMessageListener(message));
			}
		} else {
			if (message.getIsDirectMessage().equalsIgnoreCase("1")) {
				holder.layoutMessageRowCommon.setOnClickListener(new DirectMessageListener(message, true, false));
			} else {
				holder.layoutMessageRowCommon.setOnClickListener(new DirectMessageListener(message));
			}
		}
	}

	/**
	 * Shows the direct-message layout only for messages flagged "1", using the same count
	 * arithmetic as onBindViewHolder; other messages hide it.
	 */
	private void setDirectMessageView(ViewHolder holder, Messages message) {
		if (message.getIsDirectMessage().equalsIgnoreCase("1")) {
			holder.layoutDirectMessage.setVisibility(View.VISIBLE);
			int count = message.getDirectMessageCount() - GroupDB.getUnreadCount(message.getParentMessageId(), 0, true);
			if (count > 0){
				holder.tvDirectMessageCount.setText(""+count);
			} else{
				holder.tvDirectMessageCount.setVisibility(View.GONE);
			}
		} else {
			holder.layoutDirectMessage.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the poll, fills the question and up to four options, restores this user's earlier
	 * choice and written answer from the message's comments, shows vote counts only once the user
	 * has chosen, and wires taps for options, the add-comment prompt, the send button and the
	 * counts.
	 */
	private void setMcqView(final ViewHolder holder, final Messages message) {

		final Context activity= holder.layoutMessageRowMcq.getContext();
		holder.layoutMessageRowMcq.setVisibility(View.VISIBLE);
		// With comments off, any value other than 1, the add-comment prompt and its divider are
		// hidden in every reply mode.
		if (message.getIsCommentsOn() == 1){
			// In mode COMMENTS the add-comment prompt stays hidden even when comments are on, while
			// mode ALLOW_ALL_TO_MESSAGE still shows it.
			if(groupMember.getIsDirectRepliesOn().equalsIgnoreCase(Constants.COMMENTS)){
				holder.tvCmnt.setVisibility(View.GONE);
				holder.viewDivider.setVisibility(View.GONE);
			}
			else{
				holder.tvCmnt.setVisibility(View.VISIBLE);
				holder.viewDivider.setVisibility(View.VISIBLE);
			}
		} else {
			holder.tvCmnt.setVisibility(View.GONE);
			holder.viewDivider.setVisibility(View.GONE);
		}

		// A missing question is cleared instead of left alone, so a recycled row cannot show
		// another poll's question.
		if (message.getQuestion() != null && !message.getQuestion().isEmpty()) {
			holder.tvQuestion.setText(message.getQuestion());
		} else {
			holder.tvQuestion.setText("");
		}

		// Each option row is shown only when its text is non-empty, so a poll with two options
		// shows exactly two rows.
		if (message.getOption1() != null && !message.getOption1().isEmpty()) {
			holder.layoutOptionOne.setVisibility(View.VISIBLE);
			holder.tvOptionOne.setText(message.getOption1());
		} else {
			holder.layoutOptionOne.setVisibility(View.GONE);
		}

		if (message.getOption2() != null && !message.getOption2().isEmpty()) {
			holder.layoutOptionTwo.setVisibility(View.VISIBLE);
			holder.tvOptionTwo.setText(message.getOption2());
		} else {
			holder.layoutOptionTwo.setVisibility(View.GONE);
		}

		if (message.getOption3() != null && !message.getOption3().isEmpty()) {
			holder.layoutOptionThree.setVisibility(View.VISIBLE);
			holder.tvOptionThree.setText(message.getOption3());
		} else {
			holder.layoutOptionThree.setVisibility(View.GONE);
		}

		if (message.getOption4() != null && !message.getOption4().isEmpty()) {
			holder.layoutOptionFour.setVisibility(View.VISIBLE);
			holder.tvOptionFour.setText(message.getOption4());
		} else {
			holder.layoutOptionFour.setVisibility(View.GONE);
		}
		List<MessageComments> mc=  message.getComments();

		// Resets all per-row poll state before restoring saved state: the tag becomes "", the
		// answer box is cleared and hidden, send is visible, every icon is the question circle and
		// every count is hidden and blank. The tag is what the prompt and send handlers read as
		// the chosen option.
		holder.tvCmnt.setTag("");
		holder.etComments.setText("");
		holder.layoutComment.setVisibility(View.GONE);
		holder.tvSend.setVisibility(View.VISIBLE);
		holder.ivOptionOne.setImageDrawable(activity.getResources().getDrawable(R.drawable.questioncircle));
		holder.ivOptionTwo.setImageDrawable(activity.getResources().getDrawable(R.drawable.questioncircle));
		holder.ivOptionThree.setImageDrawable(activity.getResources().getDrawable(R.drawable.questioncircle));
		holder.ivOptionFour.setImageDrawable(activity.getResources().getDrawable(R.drawable.questioncircle));
		holder.countLayoutOne.setVisibility(View.GONE);
		holder.countLayoutTwo.setVisibility(View.GONE);
		holder.countLayoutThree.setVisibility(View.GONE);
		holder.countLayoutFour.setVisibility(View.GONE);
		holder.tvOptionOneCount.setText("");
		holder.tvOptionTwoCount.setText("");
		holder.tvOptionThreeCount.setText("");
		holder.tvOptionFourCount.setText("");

		// Scans the comments for entries whose user id equals Constants.GroupUID, ignoring case;
		// if several match, the last one's option and answer win.
		if (mc!=null && !mc.isEmpty()){
			String myAnswer="";
			String myOption="";

			for(int i=0; i< mc.size(); i++){
				if(Constants.GroupUID.equalsIgnoreCase(mc.get(i).getUserId()) ){
					myOption=mc.get(i).getOptionNumber();
					myAnswer=mc.get(i).getAnswer();
				}
			}


			// An empty tag means no option is chosen yet, which makes the prompt show a dialog and
			// the send button show a toast.
			holder.tvCmnt.setTag(myOption);

			// A saved written answer reopens the comment box with that text and hides the prompt.
			if (myAnswer != null && !myAnswer.isEmpty()) {
				holder.etComments.setText(myAnswer);
				holder.layoutComment.setVisibility(View.VISIBLE);
				holder.tvCmnt.setVisibility(View.GONE);
			}

			// Options "1" to "4" colour their icon orange, blue, yellow or green; any other saved
			// value leaves all four as question circles.
			if(myOption.equals("1")){
				holder.ivOptionOne.setImageDrawable(activity.getResources().getDrawable(R.drawable.orangecircle));
			}
			else if(myOption.equals("2")){
				holder.ivOptionTwo.setImageDrawable(activity.getResources().getDrawable(R.drawable.bluecircle));
			}
			else if(myOption.equals("3")){
				holder.ivOptionThree.setImageDrawable(activity.getResources().getDrawable(R.drawable.yellowcircle));
			}
			else if(myOption.equals("4")){
				holder.ivOptionFour.setImageDrawable(activity.getResources().getDrawable(R.drawable.greencirlce));
			}


			// Counts are revealed only after this user has chosen; until then they stay hidden
			// from the reset above.
			if (myOption != null && !myOption.isEmpty()){
				McqReplies mcqReplies= message.getMcqreplies();
				if(mcqReplies!=null){
					if(myOption != null && !myOption.isEmpty()){
						// All four option counts are summed, and each option's own count is passed
						// along with the total to size its bar. Counts 3, 1, 0, 0 give a total of
						// 4, so option one is sized from 3 of 4 and option two from 1 of 4.
						// Options with a count of zero get weight 0, so a recycled row keeps no old bar.
						int totalCount=mcqReplies.getOption1Count()+ mcqReplies.getOption2Count()+ mcqReplies.getOption3Count()+mcqReplies.getOption4Count();

						// Count text is written only when positive, so an option with 0 votes
						// keeps the blank text from the reset.
						if(mcqReplies.getOption1Count()>0){
							holder.tvOptionOneCount.setText("("+mcqReplies.getOption1Count()+")");
							holder.tvOptionOneBg.setLayoutParams(Constants.getParamWeight(totalCount, mcqReplies.getOption1Count()));
						} else {
							holder.tvOptionOneBg.setLayoutParams(Constants.getParamWeight(totalCount, 0));
						}
						if(mcqReplies.getOption2Count()>0){
							holder.tvOptionTwoCount.setText("("+mcqReplies.getOption2Count()+")");
							holder.tvOptionTwoBg.setLayoutParams(Constants.getParamWeight(totalCount, mcqReplies.getOption2Count()));
						} else {
							holder.tvOptionTwoBg.setLayoutParams(Constants.getParamWeight(totalCount, 0));
						}
						if(mcqReplies.getOption3Count()>0){
							holder.tvOptionThreeCount.setText("("+mcqReplies.getOption3Count()+")");
							holder.tvOptionThreeBg.setLayoutParams(Constants.getParamWeight(totalCount, mcqReplies.getOption3Count()));
						} else {
							holder.tvOptionThreeBg.setLayoutParams(Constants.getParamWeight(totalCount, 0));
						}
						if(mcqReplies.getOption4Count()>0){
							holder.tvOptionFourCount.setText("("+mcqReplies.getOption4Count()+")");
							holder.tvOptionFourBg.setLayoutParams(Constants.getParamWeight(totalCount, mcqReplies.getOption4Count()));
						} else {
							holder.tvOptionFourBg.setLayoutParams(Constants.getParamWeight(totalCount, 0));
						}
					}
				}
				// All four count layouts become visible once the user has chosen, even when the
				// message carries no reply counts.
				holder.countLayoutOne.setVisibility(View.VISIBLE);
				holder.countLayoutTwo.setVisibility(View.VISIBLE);
				holder.countLayoutThree.setVisibility(View.VISIBLE);
				holder.countLayoutFour.setVisibility(View.VISIBLE);
				// With comments on and a saved answer the box stays open; this repeats the earlier
				// choice under the stricter comments-on condition.
				if (message.getIsCommentsOn() == 1 && myAnswer != null && !myAnswer.isEmpty()) {
					holder.layoutComment.setVisibility(View.VISIBLE);
					holder.tvCmnt.setVisibility(View.GONE);
				}
			}
		}

		// Tapping the prompt opens the comment box only when an option is already stored in the
		// tag; otherwise a dialog asks the user to pick an answer first and its OK button just
		// closes it.
		holder.tvCmnt.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// A null tag is treated the same as an empty one and leads to the dialog.
				String  option=v.getTag() != null ? v.getTag().toString() : null;

				if (option != null && !option.isEmpty()) {
					holder.layoutComment.setVisibility(View.VISIBLE);
					holder.tvCmnt.setVisibility(View.GONE);
				}
                else{
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(v.getContext());
                    // set positive button
                    alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                        }
                    });

                    // set dialog message
                    alertDialogBuilder.setMessage("Before posting comment, please select your answer");
                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    // show alert
                    alertDialog.show();
                }
			}
		});

		// Submits the stored option together with the text in the answer box; without an option
		// only a toast appears.
		holder.tvSend.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The tag holds "" after each bind or the option set by the option listener, and
				// an empty value takes the toast branch.
				String  option=holder.tvCmnt.getTag().toString();
				String  comments=holder.etComments.getText().toString();

				if (option != null && !option.isEmpty()){

					InputMethodManager ime = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					ime.hideSoftInputFromWindow(holder.etComments.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

					// The send button stays hidden after a submission until the next bind makes it
					// visible again in the reset above.
					holder.tvSend.setVisibility(View.GONE);

					// The request carries the group id, message id, typed text, attachment label
					// and chosen option, so the server sees both the vote and any written answer.
					SubmitCommentTask.CommentMessage cmntMsg = new SubmitCommentTask.CommentMessage(
							message.getGroupId(),
							message.getMessageId(),
							comments,
							message.getAttachmentTypeLabel(),
							option, null
					);
					// The task runs with this row's context; its onPostExecute calls
					// onTransactionListener so the owning screen can refresh.
					new UpdateMessageTask(v.getContext()).execute(cmntMsg);

				}
				else{
					Toast.makeText(v.getContext(), "Please select an option.", Toast.LENGTH_SHORT).show();
				}

			}
		});



		// Handles taps on the four icons and the four option texts alike: it resets all icons,
		// colours the chosen one, stores "1" to "4" in the prompt's tag and triggers the send
		// handler. Tapping tv_option_three, for example, turns icon three yellow, stores "3" and
		// submits option "3" with whatever text the box holds.
		View.OnClickListener mcqOptionClickListner= new View.OnClickListener(){
			@Override
			public void onClick(View v) {

				int id=v.getId();
				holder.ivOptionOne.setImageDrawable( v.getContext().getResources().getDrawable(R.drawable.questioncircle));
				holder.ivOptionTwo.setImageDrawable( v.getContext().getResources().getDrawable(R.drawable.questioncircle));
				holder.ivOptionThree.setImageDrawable( v.getContext().getResources().getDrawable(R.drawable.questioncircle));
				holder.ivOptionFour.setImageDrawable(v.getContext().getResources().getDrawable(R.drawable.questioncircle));
				String option=null;
				if(id==R.id.iv_option_one || id==R.id.tv_option_one){
					holder.ivOptionOne.setImageDrawable(v.getContext().getResources().getDrawable(R.drawable.orangecircle));
					option="1";
				}
				else if(id==R.id.iv_option_two || id==R.id.tv_option_two){
					holder.ivOptionTwo.setImageDrawable(v.getContext().getResources().getDrawable(R.drawable.bluecircle));
					option="2";
				}
				else if(id==R.id.iv_option_three || id==R.id.tv_option_three){
					holder.ivOptionThree.setImageDrawable( v.getContext().getResources().getDrawable(R.drawable.yellowcircle));
					option="3";
				}
				else if(id==R.id.iv_option_four || id==R.id.tv_option_four){
					holder.ivOptionFour.setImageDrawable( v.getContext().getResources().getDrawable(R.drawable.greencirlce));
					option="4";
				}
				holder.tvCmnt.setTag(option);
				// performClick calls the send listener directly, so choosing an option submits it
				// at once without a separate tap on send.
				holder.tvSend.performClick();
			}

		};
		holder.ivOptionOne.setOnClickListener(mcqOptionClickListner);
		holder.ivOptionTwo.setOnClickListener(mcqOptionClickListner);
		holder.ivOptionThree.setOnClickListener(mcqOptionClickListner);
		holder.ivOptionFour.setOnClickListener(mcqOptionClickListner);

		holder.tvOptionOne.setOnClickListener(mcqOptionClickListner);
		holder.tvOptionTwo.setOnClickListener(mcqOptionClickListner);
		holder.tvOptionThree.setOnClickListener(mcqOptionClickListner);
		holder.tvOptionFour.setOnClickListener(mcqOptionClickListner);


		// Maps each count view to "1" to "4" and opens SelectedOptionActivity with the message,
		// the member and that option; a view with any other id would send "".
		View.OnClickListener mcqCountDisplayListener= new View.OnClickListener(){
			@Override
			public void onClick(View v) {

				int id=v.getId();


				String choices="";

					if(id==R.id.tv_option_one_count){
						choices= "1";
					}
					else if(id==R.id.tv_option_two_count){
						choices="2";
					}
					else if(id==R.id.tv_option_three_count){
						choices="3";
					}
					else if(id==R.id.tv_option_four_count){
						choices="4";
					}

				Intent intent = new Intent(v.getContext(), SelectedOptionActivity.class);
				intent.putExtra("key_message",message);
				intent.putExtra("key_group_members", groupMember);
				intent.putExtra("key_options_selected",choices);
				v.getContext().startActivity(intent);

			}

		};
		holder.tvOptionOneCount.setOnClickListener(mcqCountDisplayListener);
		holder.tvOptionTwoCount.setOnClickListener(mcqCountDisplayListener);
		holder.tvOptionThreeCount.setOnClickListener(mcqCountDisplayListener);
		holder.tvOptionFourCount.setOnClickListener(mcqCountDisplayListener);



		// Gives the poll block the same tap routing as the text and header, so tapping outside the
		// option and count views opens the same screen.
		if (groupMember.getIsDirectRepliesOn().equalsIgnoreCase(Constants.COMMENTS) || groupMember.getIsDirectRepliesOn().equalsIgnoreCase(Constants.ALLOW_ALL_TO_MESSAGE)) {
			if (message.getIsDirectMessage().equalsIgnoreCase("1")) {
				holder.layoutMessageRowMcq.setOnClickListener(new DirectMessageListener(message, true, false));
			} else {
				holder.layoutMessageRowMcq.setOnClickListener(new DirectMessageListener(message, true, true));
			}
		} else if (groupMember.getIsDirectRepliesOn().equalsIgnoreCase(Constants.DIRECT_REPLIES)) {
			if (message.getIsDirectMessage().equalsIgnoreCase("1")) {
				holder.layoutMessageRowMcq.setOnClickListener(new DirectMessageListener(message, true, false));

			} else {
				holder.layoutMessageRowMcq.setOnClickListener(new DirectMessageListener(message));
			}
		} else {
			if (message.getIsDirectMessage().equalsIgnoreCase("1")) {
				holder.layoutMessageRowMcq.setOnClickListener(new DirectMessageListener(message, true, false));
			} else {
				holder.layoutMessageRowMcq.setOnClickListener(new DirectMessageListener(message));
			}
		}

	}

	/**
	 * Fills the attachment row for location or photo messages; the label match is
	 * case-insensitive, so the "photo" label accepted in onBindViewHolder reaches the "Photo"
	 * branch. Each branch hides the other branch's views so a recycled row never mixes the two.
	 */
	private void setPhotoView(ViewHolder holder, final Messages message) {
			holder.viewDivider.setVisibility(View.GONE);

			if (message.getAttachmentTypeLabel().equalsIgnoreCase("location")) {
				holder.layoutMessageRowPhoto.setVisibility(View.VISIBLE);
				holder.layoutLocation.setVisibility(View.VISIBLE);
				holder.ivLocation.setVisibility(View.VISIBLE);
				holder.tvPendingApproval.setVisibility(View.GONE);
				holder.layoutPhotoAttachment.setVisibility(View.GONE);
				if (message.getLocation() != null && !message.getLocation().isEmpty()) {
					holder.tvLocation.setVisibility(View.VISIBLE);
					holder.tvLocation.setText("Location: " + message.getLocation());
				} else {
					holder.tvLocation.setVisibility(View.GONE);
				}
				if (message.getAddress() != null && !message.getAddress().isEmpty()) {
					holder.tvAddress.setVisibility(View.VISIBLE);
					holder.tvAddress.setText("Address: " + message.getAddress());
				} else {
					holder.tvAddress.setVisibility(View.GONE);
				}
				// The map is drawn only when both coordinates are non-empty; otherwise the image
				// and its tap are cleared so a recycled row neither shows nor opens a previous
				// location.
				String lat = message.getLatitude(), lng = message.getLongitude();
				if (lat != null && !lat.isEmpty() && lng != null && !lng.isEmpty()) {
					// Requests a Google Static Maps image centred on the point with a blue marker,
					// at zoom 20 and 1024x250, displayed at screen width and half of
					// Constants.imageHeight.
					String mapUrl = "https://maps.googleapis.com/maps/api/staticmap?center=" + lat + "," + lng + "&zoom=20&size=1024x250&maptype=roadmap&markers=color:blue%7Clabel:S%7C" + lat + "," + lng;
					Constants.displayImage(holder.ivLocation, mapUrl, (int) ApplicationController.screenWidth, Constants.imageHeight / 2, false);
					// Both coordinate strings must parse as doubles, since Double.parseDouble
					// throws NumberFormatException for other text.
					final LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
					holder.ivLocation.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Locale.ENGLISH keeps a dot as the decimal separator in the geo URI,
							// which centres at zoom 10 and queries the same point labelled with
							// the location text.
							String uri = String.format(Locale.ENGLISH, "geo:%f,%f?z=%d&q=%f,%f (%s)", latLng.latitude, latLng.longitude, 10, latLng.latitude, latLng.longitude, message.getLocation());
							Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
							v.getContext().startActivity(intent);
						}
					});
				} else {
					holder.ivLocation.setImageDrawable(null);
					holder.ivLocation.setOnClickListener(null);
				}

				// The location block gets the same tap routing as the rest of the row; taps on the
				// map image itself open the geo intent instead.
				if (groupMember.getIsDirectRepliesOn().equalsIgnoreCase(Constants.COMMENTS) || groupMember.getIsDirectRepliesOn().equalsIgnoreCase(Constants.ALLOW_ALL_TO_MESSAGE)) {
					if (message.getIsDirectMessage().equalsIgnoreCase("1")) {
						holder.layoutLocation.setOnClickListener(new DirectMessageListener(message, true, false));
					} else {
						holder.layoutLocation.setOnClickListener(new DirectMessageListener(message, true, true));
					}
				} else if (groupMember.getIsDirectRepliesOn().equalsIgnoreCase(Constants.DIRECT_REPLIES)) {
					if (message.getIsDirectMessage().equalsIgnoreCase("1")) {
						holder.layoutLocation.setOnClickListener(new DirectMessageListener(message, true, false));
					} else {
						holder.layoutLocation.setOnClickListener(new DirectMessageListener(message));
					}
				} else {
					if (message.getIsDirectMessage().equalsIgnoreCase("1")) {
						holder.layoutLocation.setOnClickListener(new DirectMessageListener(message, true, false));
					} else {
						holder.layoutLocation.setOnClickListener(new DirectMessageListener(message));
					}
				}

			} else if (message.getAttachmentTypeLabel().equalsIgnoreCase("Photo")) {
				holder.layoutPhotoAttachment.setVisibility(View.VISIBLE);
				// Removes any grid left from a previous bind before a new one is added.
				holder.layoutPhotoAttachment.removeAllViews();
				holder.layoutMessageRowPhoto.setVisibility(View.VISIBLE);
				holder.layoutLocation.setVisibility(View.GONE);
				holder.ivLocation.setVisibility(View.GONE);

				// uploadCount is the message's photo count and approveCount the size of its photo
				// list, 0 when null or empty. With 3 uploaded and 1 in the list, a one-photo grid
				// is shown with the pending label; with 0 in the list and 2 uploaded, a two-slot
				// placeholder grid is shown instead.
				int uploadCount = message.getPhotoCount();
				int approveCount = 0;
				if (message.getPhotoList() != null && !message.getPhotoList().isEmpty()){
					approveCount = message.getPhotoList().size();
				}
				if (approveCount > 0) {
					if (approveCount < uploadCount){
						holder.tvPendingApproval.setVisibility(View.VISIBLE);
						// With more than one photo the text reads "Photo (s) pending approval.";
						// with one it reads "Photo  pending approval." with a double space.
						holder.tvPendingApproval.setText("Photo " + (message.getPhotoCount() > 1 ? "(s)" : "") + " pending approval.");
					}else{
						holder.tvPendingApproval.setVisibility(View.GONE);
					}
					View view = Utils.getImageGrid(holder.layoutPhotoAttachment.getContext(), message.getPhotoList(), groupMember);
					holder.layoutPhotoAttachment.addView(view);
				} else if (uploadCount > 0) {
					View view = getEmptyImageGrid(holder.layoutPhotoAttachment.getContext(), uploadCount);
					holder.layoutPhotoAttachment.addView(view);
				}
				// This final check decides the pending label in every case, including the one
				// where no photo is approved yet: it shows whenever the two counts differ.
				if (approveCount != uploadCount){
					holder.tvPendingApproval.setVisibility(View.VISIBLE);
					holder.tvPendingApproval.setText("Photo " + (message.getPhotoCount() > 1 ? "(s)" : "") + " pending approval.");
				} else{
					holder.tvPendingApproval.setVisibility(View.GONE);
				}
			} else {
				holder.layoutMessageRowPhoto.setVisibility(View.GONE);
			}
	}

	/**
	 * Builds a placeholder grid of count slots from stagged_grid_image_layout: 1 uses the
	 * two-image layout with image_2 hidden, 2 to 4 use their own layouts and 5 or more use the
	 * five-image layout. The context is cast to Activity, so it must be one.
	 */
	private View getEmptyImageGrid(Context context, int count) {
		Activity activity= (Activity)context;
		LayoutInflater layoutInflater= activity.getLayoutInflater();
		View imageLayout= LayoutInflater.from(context).inflate(R.layout.stagged_grid_image_layout, null);

		// Every placeholder slot loads this same fixed URL and carries it as its tag.
		final String imageUrl= "http://chat.example/error";

		View imgHolder= null;
		switch (count) {
			case 1:
				imgHolder = imageLayout.findViewById(R.id.layout_two_images);
				imgHolder.findViewById(R.id.image_2).setVisibility(View.GONE);
				break;
			case 2:
				imgHolder = imageLayout.findViewById(R.id.layout_two_images);
				break;
			case 3:
				imgHolder = imageLayout.findViewById(R.id.layout_three_images);
				break;
			case 4:
				imgHolder = imageLayout.findViewById(R.id.layout_four_images);
				break;
			default:
				imgHolder = imageLayout.findViewById(R.id.layout_five_images);
				break;
		}

		imgHolder.setVisibility(View.VISIBLE);
		for (int img = 0; img < count && img < 5; img++) {
			// Slot ids are resolved by name at run time, "image_1" upward; for a count of 7 the
			// loop stops after image_5, matching the five-slot layout.
			int id= context.getResources().getIdentifier("image_"+(img+1), "id", context.getPackageName());
			ImageView imageView= (ImageView)imgHolder.findViewById(id);
			Constants.displayImage(imageView, imageUrl, (int)ApplicationController.screenWidth, 0, false);
			imageView.setTag(imageUrl);
		}
		return imageLayout;
	}

	/**
	 * Rebuilds the inline comments for one row: it clears the comment holder, then in the two
	 * comment modes shows the count from the database and one inflated row per comment for
	 * messages that are not direct messages; other modes empty and hide the section.
	 */
	private void setCommentsView(ViewHolder holder, final Messages message) {

		   LinearLayout commentsItemsLayout= (LinearLayout)holder.layoutMessageRowComments.findViewById(R.id.comments_view_holder);

			if(commentsItemsLayout!=null){
				// Clears comment rows from a previous bind so recycling never duplicates or mixes
				// comments.
				commentsItemsLayout.removeAllViews();
			}

			// Comments appear inline only in mode COMMENTS or ALLOW_ALL_TO_MESSAGE, and only for
			// messages that are not direct messages.
			if (groupMember.getIsDirectRepliesOn().equalsIgnoreCase(Constants.COMMENTS) || groupMember.getIsDirectRepliesOn().equalsIgnoreCase(Constants.ALLOW_ALL_TO_MESSAGE)) {

				if (message.getIsDirectMessage().equalsIgnoreCase("1")) {
					holder.layoutMessageRowComments.setVisibility(View.GONE);
				} else {
					holder.layoutMessageRowComments.setVisibility(View.VISIBLE);
					holder.layoutMessageRowComments.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							Intent intent = new Intent(v.getContext(), MessageCommentsActivity.class);
							intent.putExtra("key_group_members", groupMember);
							intent.putExtra("key_message", message);
							v.getContext().startActivity(intent);

						}

					});

					// The count comes from the local database, not from the comment list on the
					// message, so the two can differ.
					int count = db.getCommentsCount(message.getMessageId());
					// A positive count is prefixed, so 3 gives "3 Comment", while 0 leaves only "
					// Comment".
					holder.tvComments.setText((count > 0 ? count : "") + " Comment");

					List<Comments> commentsList = message.getGrpmsgcomments();
					if (commentsList != null && !commentsList.isEmpty()){
						LayoutInflater inflater = (LayoutInflater) holder.tvComments.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						holder.layoutMessageRowComments.setVisibility(View.VISIBLE);
						// Each comment gets a freshly inflated row, filled with avatar, time,
						// text, full name and an optional photo, then appended to the holder in
						// list order.
						for (Comments comment : commentsList) {

							View viewC = inflater.inflate(R.layout.layout_message_row_comments_list, null,false);
							ImageView ivCUser = (ImageView) viewC.findViewById(R.id.iv_avatar);
							TextView tvCTime = (TextView) viewC.findViewById(R.id.tv_time);
							final TextView tvCChat = (TextView) viewC.findViewById(R.id.tv_comment);
							TextView tvCMemberName = (TextView) viewC.findViewById(R.id.tv_member_name);
							final ImageView ivPhoto = (ImageView) viewC.findViewById(R.id.iv_photo);

							tvCTime.setVisibility(View.VISIBLE);

							String data;
							data = comment.getmPhoto();
							Constants.loadCircleProfileImage(ivCUser, data, comment.getFirstName(), comment.getLastName(), comment.getUserId(), Constants.verySmallProfile);
							tvCTime.setText(Constants.formatMessageDateTime(comment.getCreatedOnTimeStamp(), true));

							data = comment.getComment();
							// Text and name are set only when non-null; the row is newly inflated,
							// so nothing stale can remain when they are skipped.
							if (data != null){
								tvCChat.setText(data);
							}

							data = Constants.getFullName(comment.getFirstName(), comment.getLastName());
							if (data != null){
								tvCMemberName.setText(data);
							}

							// A comment with a photo shows it at screen width and full
							// Constants.imageHeight, and a tap opens ImagePreviewActivity with the
							// photo URL under "image".
							if (comment.getPhoto() != null && !comment.getPhoto().isEmpty()){
								ivPhoto.setVisibility(View.VISIBLE);
								final String photo = comment.getPhoto();
								Constants.displayImage(ivPhoto, photo, (int) ApplicationController.screenWidth, Constants.imageHeight, false);
								ivPhoto.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(v.getContext(), ImagePreviewActivity.class);
										intent.putExtra("image", photo);
										v.getContext().startActivity(intent);
									}
								});
							} else{
								ivPhoto.setVisibility(View.GONE);
							}

							commentsItemsLayout.addView(viewC);

						}
					}
					// Replaces the listener set above with one of identical behaviour: a tap
					// anywhere on the comments section opens MessageCommentsActivity.
					holder.layoutMessageRowComments.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							Intent intent = new Intent(v.getContext(), MessageCommentsActivity.class);
							intent.putExtra("key_group_members", groupMember);
							intent.putExtra("key_message", message);
							v.getContext().startActivity(intent);

						}
					});
				}
			} else {
				holder.layoutMessageRowComments.removeAllViews();
				holder.layoutMessageRowComments.setVisibility(View.GONE);
			}

	}

	/**
	 * Runs SubmitCommentTask unchanged except that, after the parent's onPostExecute, it calls the
	 * adapter's onTransactionListener.
	 */
	class UpdateMessageTask extends SubmitCommentTask {

		public UpdateMessageTask(Context context) {
			super(context);
		}


		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			onTransactionListener.onTransactionSuccess();
		}
	}

	/**
	 * Routes a tap by two flags as they stand: isDirectMessage false opens MessageDetailActivity;
	 * true with isComments true opens MessageCommentsActivity; true with isComments false opens
	 * DirectMessageSessionActivity. The one-argument constructor gives false and false, and the
	 * two-argument one leaves isComments false. Every route passes the member and message under
	 * "key_group_members" and "key_message".
	 */
	private class DirectMessageListener implements View.OnClickListener{
		private Messages msg;
		private boolean isDirectMessage;
		private boolean isComments;

		public DirectMessageListener(Messages msg) {
			this(msg, false);
		}

		public DirectMessageListener(Messages msg, boolean isDirectMessage){
			this.msg = msg;
			this.isDirectMessage = isDirectMessage;
		}

		public DirectMessageListener(Messages msg, boolean isDirectMessage, boolean isComments){
			this.msg = msg;
			this.isDirectMessage = isDirectMessage;
			this.isComments = isComments;
		}

		@Override
		public void onClick(View v) {
			if (isDirectMessage){

				if (isComments){
					Intent intent = new Intent(v.getContext(), MessageCommentsActivity.class);
					intent.putExtra("key_group_members", groupMember);
					intent.putExtra("key_message", msg);
					v.getContext().startActivity(intent);

				} else {
					Intent intent = new Intent(v.getContext(), DirectMessageSessionActivity.class);
					intent.putExtra("key_group_members", groupMember);
					intent.putExtra("key_message", msg);
					v.getContext().startActivity(intent);

				}
			} else {
				Intent intent = new Intent(v.getContext(), MessageDetailActivity.class);
				intent.putExtra("key_message", msg);
				intent.putExtra("key_group_members", groupMember);
				v.getContext().startActivity(intent);
			}
		}
	}
}
