/*
 * Shows a group's invite code and lets the user send an invitation by email, by SMS or through a
 * tweet composer. onCreate reads the group from the fragment arguments, opens shared preferences
 * and sets up Fabric with TwitterCore. onActivityCreated then shows the code and wires three image
 * buttons to onClick. Each send path calls getData, which rebuilds every invitation text from the
 * current group and the stored user name. Because of that, a code changed through onActivityResult
 * appears in any invite sent afterwards.
 */
package com.talredex.Straxis.groupchat.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.talredex.Straxis.GlobalShare.Model.ShareData;
import com.talredex.Straxis.GlobalShare.Services.Twitter.TwitterShare;
import com.talredex.Straxis.R;
import com.talredex.Straxis.groupchat.common.Constants;
import com.talredex.Straxis.groupchat.model.GroupMember;

import io.fabric.sdk.android.Fabric;

public class MembersInviteFragment extends Fragment implements View.OnClickListener {

    private TextView tvMemberInviteGroupId;
    private ImageView layoutEmail;
    private ImageView layoutText;
    private ImageView layoutTwitter;
    SharedPreferences mPrefs;
    Activity activity;
    private GroupMember groupMember;
    private TextView tvName;
    private TextView tvGroupId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with a null root, so no parent layout params apply. The views are later found
        // through the activity, not through this returned view.
        return inflater.inflate(R.layout.groupchat_members_invite, null);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        activity = getActivity();
        // The fragment must be created with arguments holding a parcelable under this key.
        // groupMember is dereferenced without checks in onActivityCreated, getData and
        // onActivityResult.
        groupMember = getArguments().getParcelable("key_group_members");

        mPrefs = activity.getSharedPreferences("u360prefs", Context.MODE_PRIVATE);

        // Fabric is set up here, during onCreate, so it runs before any click can reach the
        // TweetComposer branch of onClick.
        TwitterAuthConfig authConfig =  new TwitterAuthConfig(getResources().getString(R.string.twitter_consumer_key), getResources().getString(R.string.twitter_consumer_secret));
        Fabric.with(getActivity(), new TwitterCore(authConfig));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The lookups go through the activity's view hierarchy, so these ids must be unique within
        // the whole activity, not just within this fragment.
        tvMemberInviteGroupId = (TextView) activity.findViewById(R.id.tv_invite_group_id);
        tvMemberInviteGroupId.setText(groupMember.getGroupIdentifier());

        layoutEmail = (ImageView) activity.findViewById(R.id.layout_email);
        layoutText = (ImageView) activity.findViewById(R.id.layout_text);
        layoutTwitter = (ImageView) activity.findViewById(R.id.layout_twitter);

        layoutEmail.setOnClickListener(this);
        layoutText.setOnClickListener(this);
        layoutTwitter.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatch is by view id. The email and SMS handlers build their own intents, while the
        // Twitter case is handled inline.
        if (view.getId() == R.id.layout_email) {
            onEmailClicked();
        } else if (view.getId() == R.id.layout_text) {
            onSMSClicked();
        } else if (view.getId() == R.id.layout_twitter){
            // Opens the tweet composer pre-filled with the single-line twitterMessage from a
            // freshly built ShareData.
            TweetComposer.Builder builder = new TweetComposer.Builder(getActivity())
                    .text( getData().getTwitterMessage());
            builder.show();
        }
    }

    private void onEmailClicked() {
        // The message/rfc822 type and the chooser offer only apps that accept that type.
        // Html.fromHtml turns the HTML body into styled text, so receiving apps get formatting
        // rather than raw tags.
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getData().getEmailSubject());
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,  Html.fromHtml(getData().getEmailBody()));
        emailIntent.setType("message/rfc822");
        activity.startActivity(Intent.createChooser(emailIntent, "Send mail..."));

    }

    private void onTwitterClicked() {
        // Copies each non-null ShareData field into extras whose keys are prefixed "ShareData.",
        // then starts TwitterShare. getData is called again for every check, rebuilding the data
        // each time.
        Intent intent = new Intent(activity, TwitterShare.class);
        if (getData().getName() != null)
            intent.putExtra("ShareData.name", getData().getName());

        if (getData().getUrlResource() != null)
            intent.putExtra("ShareData.urlResource", getData().getUrlResource());

        if (getData().getUrlImgThumbnail() != null)
            intent.putExtra("ShareData.urlImgThumbnail", getData().getUrlImgThumbnail());

        if (getData().getCaption() != null)
            intent.putExtra("ShareData.caption", getData().getCaption());

        if (getData().getDescription() != null)
            intent.putExtra("ShareData.description", getData().getDescription());

        if (getData().getMessage() != null)
            intent.putExtra("ShareData.message", getData().getMessage());

        if (getData().getTwitterMessage() != null)
            intent.putExtra("ShareData.twitterMessage", getData().getTwitterMessage());

        activity.startActivity(intent);
    }

    private void onSMSClicked() {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        // An "sms:" URI with no number opens the messaging app without a recipient. The "sms_body"
        // extra carries the caption, which getData sets to the multi-line text message.
        intent.setData(Uri.parse("sms:"));
        intent.putExtra("sms_body", getData().getCaption());

        activity.startActivity(intent);

    }

    /**
     * Builds a new ShareData on every call from groupMember, mPrefs and string resources, so
     * mPrefs and groupMember must already be set in onCreate. Name, caption and description all
     * receive the same text message. The two URL fields are set to empty strings rather than null,
     * so null checks on them pass.
     */
    public ShareData getData() {

        String groupName = groupMember.getName();
        String groupId = groupMember.getGroupIdentifier();
        // With first name "Ann" and last name "Lee" this gives "Ann Lee". If both keys are
        // missing, the result is a single space.
        String userName = mPrefs.getString("key_first_name", "") + " " + mPrefs.getString("key_last_name", "");
        String appName = getResources().getString(R.string.app_label);
        String thumbnailUrl = groupMember.getIcon();
        // When no link is stored under "key_app_link", the fixed fallback URL is used.
        String resourceUrl = mPrefs.getString("key_app_link", "http://appvendor.example");
        String storeUrl = "http://campus-apps.example/" + getString(R.string.instanceName);
        String playUrl = "http://campus-apps.example/" + getString(R.string.instanceName) + "/android";

        String emailBody = "<html><body>" +
                "<p>" + userName + " wants you to join the group, <strong>" + groupName + "</strong> in the " + appName + " app using the group code below.</p>" +
                "</br>" +
                "<p> - Download <i>" + appName + "</i> from the <a href=" + storeUrl + ">App Store</a> or <a href=" + playUrl + ">Play Store</a></p>" +
                "</br>" +
                "<p> - Select <i>Groups</i></p>" +
                "</br>" +
                "<p> - Group Code: <strong>" + groupId + "</strong></p>" +
                "</body></html>";

        String textMessage = userName + " wants you to join the group, " + groupName + " in " + appName + " app." +
                "\n\nInstructions: \nInstall: " + appName + "(http://mobile-vendor.example/" + getActivity().getString(R.string.instanceName) +")" +
                "\nSelect: Groups" +
                "\nEnter the Group Code: " + groupId;

        // A one-line variant of the invite with no install link, used for the tweet composer.
        String twitterMessage = userName + " wants you to join the group, " + groupName + " in " + appName + " app." + " Install: " + appName + " Select: Groups. Enter Group Code: " + groupId;


        ShareData data = new ShareData();
        data.setName(textMessage);
        data.setCaption(textMessage);
        data.setDescription(textMessage);
        data.setUrlResource("");
        data.setUrlImgThumbnail("");

        data.setTwitterMessage(twitterMessage);
        data.setEmailBody(emailBody);
        // For a group "Chess" and user "Ann Lee", the subject becomes "Chess Group Invite from Ann
        // Lee".
        data.setEmailSubject(groupName + " Group Invite from " + userName);

        return data;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request GROUP_CODE_CHANGE with RESULT_OK is handled. A null or empty "group_code"
        // leaves the current identifier unchanged.
        if(resultCode == Activity.RESULT_OK && requestCode == Constants.GROUP_CODE_CHANGE){
            String gc = data.getStringExtra("group_code");
            if(gc != null && !gc.isEmpty()){

                // Both the model and the displayed code are updated, so the screen and later
                // invites built by getData use the new code.
                groupMember.setGroupIdentifier(gc);
                tvMemberInviteGroupId.setText(gc);

            }
        }

    }
}
