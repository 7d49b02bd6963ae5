/*
 * Shows one group's home screen. It reads a GroupMember parcel from the launching intent, fills a
 * header with the group's name and code, and swaps tab fragments into a shared container as the
 * icons are tapped. displayFragment is the single path for tab changes: it resets the icon
 * backgrounds, creates each fragment once and reuses it, commits a replace transaction and redraws
 * the header highlight after layout. The direct-message and settings icons start other activities
 * instead. Results from the settings screen write a new name, code and direct-reply value back
 * into the same GroupMember, and the next direct-message tap reads that updated value.
 */
package com.talredex.Straxis.groupchat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.DrawRectangle;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.groupchat.common.Constants;
import com.talredex.Straxis.groupchat.fragments.EventsFragment;
import com.talredex.Straxis.groupchat.fragments.MembersFragment;
import com.talredex.Straxis.groupchat.fragments.MembersInviteFragment;
import com.talredex.Straxis.groupchat.fragments.MessageFragment;
import com.talredex.Straxis.groupchat.fragments.PhotosFragment;
import com.talredex.Straxis.groupchat.message.DirectMessageActivity;
import com.talredex.Straxis.groupchat.model.GroupMember;
import com.talredex.Straxis.groupchat.settings.AdminHoursActivity;
import com.talredex.Straxis.groupchat.settings.GroupSettingsActivity;

public class TabActivity extends BaseFrameActivity implements View.OnClickListener {

    /**
     * Tab ids used by displayFragment, the "key_fragment" intent extra and DrawRectangle; SHARE
     * reuses the members highlight, so both SHARE and MEMBERS give header index 3.
     */
    private final int MESSAGE = 0, EVENTS = 1, PHOTOS = 2, MEMBERS = 3, SHARE = 4;
    /**
     * Not a fragment tab: displayFragment opens DirectMessageActivity for it and returns before
     * any transaction is committed.
     */
    final int DIRECT_MESSAGE = 5;

    private View headerRectangle;
    private ImageView ivMessage, ivEvent, ivPhoto, ivMember, ivDirectMsg, ivShare, ivSettings, ivBack;
    private TextView tvName, tvGroupId;
    /**
     * Each fragment is built on its first visit and then kept for the activity's lifetime, so
     * going back to a tab reuses the same instance.
     */
    private Fragment shareFragment,messageFragment,eventFragment,photoFragment,memberFragment;
    private int defaultTab;
    /**
     * Set only in onCreate; the click listeners are attached only when it is non-null, so every
     * later handler may dereference it.
     */
    private GroupMember mGroupMember = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.layout_groups_frgment_container);
        // When the extra is missing, the screen toasts and finishes, and no view fields are looked
        // up, so nothing after this branch may assume they exist.
        mGroupMember = getIntent().getParcelableExtra("key_group_members");
        if(mGroupMember == null){
            Toast.makeText(TabActivity.this, "Group details not found!", Toast.LENGTH_SHORT).show();
            finish();
        }else{
            findViewById(R.id.groupchat_group_header).setBackgroundDrawable(Utils.getCustomDrawable(context, R.drawable.bg_group_home));
            findViewById(R.id.common_baseframe_top_layout_ref).setVisibility(View.GONE);
            // Defaults to MESSAGE (0); a caller passing 5 would open DirectMessageActivity on
            // start and leave the container empty, because that case returns early.
            defaultTab = getIntent().getIntExtra("key_fragment", MESSAGE);

            headerRectangle = findViewById(R.id.header_icon_place_holder);
            ivMessage = (ImageView) findViewById(R.id.iv_chats);
            ivEvent = (ImageView) findViewById(R.id.iv_events);
            ivPhoto = (ImageView) findViewById(R.id.iv_media);
            ivMember = (ImageView) findViewById(R.id.iv_members);
            ivDirectMsg = (ImageView) findViewById(R.id.iv_message);
            ivShare = (ImageView) findViewById(R.id.iv_share);
            ivSettings = (ImageView) findViewById(R.id.iv_settings);
            ivBack = (ImageView) findViewById(R.id.iv_back);

            tvName = (TextView) findViewById(R.id.tv_name);
            tvGroupId = (TextView) findViewById(R.id.tv_group_id);

            tvName.setText(mGroupMember.getName());
            tvGroupId.setText("Group Code: " + mGroupMember.getGroupIdentifier());

            ivMessage.setOnClickListener(this);
            ivEvent.setOnClickListener(this);
            ivPhoto.setOnClickListener(this);
            ivMember.setOnClickListener(this);
            ivDirectMsg.setOnClickListener(this);
            ivShare.setOnClickListener(this);
            ivSettings.setOnClickListener(this);
            ivBack.setOnClickListener(this);

            // Shrinks Glide's bitmap pool to 30% of its default maximum for as long as this screen
            // is created.
            Glide.get(TabActivity.this).getBitmapPool().setSizeMultiplier(0.3f);
            // Must follow the findViewById calls, because displayFragment resets the icon views
            // straight away.
            displayFragment(defaultTab);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Clears Glide's bitmap pool off the main thread.
        new Thread(new Runnable() {
            public void run() {
                // a potentially time consuming task
                Glide.get(TabActivity.this).getBitmapPool().clearMemory();
            }
        }).start();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_UI_HIDDEN, TRIM_MEMORY_BACKGROUND and TRIM_MEMORY_COMPLETE are higher than
        // RUNNING_CRITICAL, so they also clear the pool; moderate running levels do not.
        if (level >= TRIM_MEMORY_RUNNING_CRITICAL) {
            new Thread(new Runnable() {
                public void run() {
                    // a potentially time consuming task
                    Glide.get(TabActivity.this).getBitmapPool().clearMemory();
                }
            }).start();
            Log.d(getClass().getSimpleName(), "Low memory level" + level);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only asks the VM for a collection on each pause; the runtime may ignore it.
        System.gc();
    }

    /**
     * Switches the visible tab. It sets one icon to its "big" drawable and the rest to "small",
     * attaches the cached fragment and draws the header marker; DIRECT_MESSAGE instead checks
     * group settings and starts an activity.
     */
    private void displayFragment(final int fragmentId) {
        Bundle args = new Bundle();
        // The bundle is rebuilt on every call but reaches a fragment only on its first display,
        // because setArguments is skipped once arguments exist.
        args.putParcelable("key_group_members", mGroupMember);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.disallowAddToBackStack();
        // Cleared on every call, including the direct-message path that returns early.
        ApplicationController.messageListGroupId = null;
        // For DIRECT_MESSAGE the current icon states are kept, since no fragment changes.
        if(fragmentId!=DIRECT_MESSAGE){
            ivMessage.setColorFilter(null);
            ivEvent.setColorFilter(null);
            ivPhoto.setColorFilter(null);
            ivMember.setColorFilter(null);
            ivDirectMsg.setColorFilter(null);

            ivMessage.setBackgroundDrawable(null);
            ivEvent.setBackgroundDrawable(null);
            ivPhoto.setBackgroundDrawable(null);
            ivMember.setBackgroundDrawable(null);
            ivDirectMsg.setBackgroundDrawable(null);
        }

        // An id outside 0..5 matches no case: the icons stay cleared, the header is drawn with
        // that id and an empty transaction is committed.
        switch (fragmentId) {
            case MESSAGE:
                ivMessage.setBackgroundDrawable(getResources().getDrawable(R.drawable.bigmessage));
                ivEvent.setBackgroundDrawable(getResources().getDrawable(R.drawable.smallevents));
                ivPhoto.setBackgroundDrawable(getResources().getDrawable(R.drawable.smallphotos));
                ivMember.setBackgroundDrawable(getResources().getDrawable(R.drawable.smallmembers));
                ivDirectMsg.setBackgroundDrawable(getResources().getDrawable(R.drawable.smalldirect_message));
                // Lazy creation: the first MESSAGE visit builds the fragment, and later visits
                // replace the container with that same object.
                if (messageFragment == null) {
                    messageFragment = new MessageFragment();
                }
                if (messageFragment.getArguments() == null) {
                    messageFragment.setArguments(args);
                }
                fragmentTransaction.replace(R.id.fragment_container, messageFragment);
                break;
            case EVENTS:
                ivMessage.setBackgroundDrawable(getResources().getDrawable(R.drawable.smallmessage));
                ivEvent.setBackgroundDrawable(getResources().getDrawable(R.drawable.bigevents));
                ivPhoto.setBackgroundDrawable(getResources().getDrawable(R.drawable.smallphotos));
                ivMember.setBackgroundDrawable(getResources().getDrawable(R.drawable.smallmembers));
                ivDirectMsg.setBackgroundDrawable(getResources().getDrawable(R.drawable.smalldirect_message));
                if (eventFragment == null) {
                    eventFragment = new EventsFragment();
                }
                if (eventFragment.getArguments() == null) {
                    eventFragment.setArguments(args);
                }
                fragmentTransaction.replace(R.id.fragment_container, eventFragment);
                break;
            case PHOTOS:
                ivMessage.setBackgroundDrawable(getResources().getDrawable(R.drawable.smallmessage));
                ivEvent.setBackgroundDrawable(getResources().getDrawable(R.drawable.smallevents));
                ivPhoto.setBackgroundDrawable(getResources().getDrawable(R.drawable.bigphotos));
                ivMember.setBackgroundDrawable(getResources().getDrawable(R.drawable.smallmembers));
                ivDirectMsg.setBackgroundDrawable(getResources().getDrawable(R.drawable.smalldirect_message));
                if (photoFragment == null) {
                    photoFragment = new PhotosFragment();
                }
                if (photoFragment.getArguments() == null) {
                    photoFragment.setArguments(args);
                }
                fragmentTransaction.replace(R.id.fragment_container, photoFragment);
                break;
            case MEMBERS:
                ivMessage.setBackgroundDrawable(getResources().getDrawable(R.drawable.smallmessage));
                ivEvent.setBackgroundDrawable(getResources().getDrawable(R.drawable.smallevents));
                ivPhoto.setBackgroundDrawable(getResources().getDrawable(R.drawable.smallphotos));
                ivMember.setBackgroundDrawable(getResources().getDrawable(R.drawable.bigmembers));
                ivDirectMsg.setBackgroundDrawable(getResources().getDrawable(R.drawable.smalldirect_message));
                if (memberFragment == null) {
                    memberFragment = new MembersFragment();
                }
                if (memberFragment.getArguments() == null) {
                    memberFragment.setArguments(args);
                }
                fragmentTransaction.replace(R.id.fragment_container, memberFragment);
                break;
            // SHARE highlights the members icon (bigmembers) and leaves ivShare untouched, so
            // share appears as part of the members tab.
            case SHARE:
                ivMessage.setBackgroundDrawable(getResources().getDrawable(R.drawable.smallmessage));
                ivEvent.setBackgroundDrawable(getResources().getDrawable(R.drawable.smallevents));
                ivPhoto.setBackgroundDrawable(getResources().getDrawable(R.drawable.smallphotos));
                ivMember.setBackgroundDrawable(getResources().getDrawable(R.drawable.bigmembers));
                ivDirectMsg.setBackgroundDrawable(getResources().getDrawable(R.drawable.smalldirect_message));
                if (shareFragment == null) {
                    shareFragment = new MembersInviteFragment();
                }
                if (shareFragment.getArguments() == null) {
                    shareFragment.setArguments(args);
                }
                fragmentTransaction.replace(R.id.fragment_container, shareFragment);
                break;
            case DIRECT_MESSAGE:
                // Direct messages open in their own activity; the tab header stays unchanged
                if(mGroupMember.getIsDirectRepliesOn().equalsIgnoreCase(Constants.DIRECT_REPLIES) || mGroupMember.getIsDirectRepliesOn().equalsIgnoreCase(Constants.COMMENTS) ||
                        mGroupMember.getIsDirectRepliesOn().equalsIgnoreCase(Constants.ALLOW_ALL_TO_MESSAGE)){

                    // The count is compared as text: only "1" shows the invite dialog, and any
                    // other value, such as "2" or "0", opens DirectMessageActivity.
                    if (mGroupMember.getMembercount().equalsIgnoreCase("1")) {
                        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TabActivity.this);
                        alertDialogBuilder.setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        alertDialogBuilder.setMessage("Please invite a member before sending a direct message.");
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    } else {
                        Intent intent = new Intent(TabActivity.this, DirectMessageActivity.class);
                        intent.putExtra("key_group_members", mGroupMember);
                        startActivityForResult(intent, 14);
                    }
                }else{
                    // Any direct-reply value other than the three constants, compared ignoring
                    // case, lands here; onActivityResult can change it through "group_response".
                    Toast.makeText(TabActivity.this, "Direct Message is switched off for this group.", Toast.LENGTH_SHORT).show();
                }
                // Returning here skips the header redraw and leaves the begun transaction
                // uncommitted.
                return;
        }
        // Posting defers drawing until the header view's queued work runs after layout, so the
        // drawable is created once the view exists in the hierarchy.
        headerRectangle.post(new Runnable() {
            @Override
            public void run() {
                if(fragmentId == SHARE)
                    headerRectangle.setBackgroundDrawable(new DrawRectangle(headerRectangle, MEMBERS));
                else
                    headerRectangle.setBackgroundDrawable(new DrawRectangle(headerRectangle, fragmentId));
            }
        });
        // commitAllowingStateLoss does not throw if state was already saved;
        // executePendingTransactions then runs the replace at once, so the fragment is attached
        // when this method returns.
        fragmentTransaction.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Maps each icon id to a tab id; note that iv_message is the direct-message icon and iv_chats
     * is the MESSAGE tab.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_chats) {
            displayFragment(MESSAGE);
        } else if (v.getId() == R.id.iv_events) {
            displayFragment(EVENTS);
        } else if (v.getId() == R.id.iv_media) {
            displayFragment(PHOTOS);
        } else if (v.getId() == R.id.iv_members) {
            displayFragment(MEMBERS);
        } else if (v.getId() == R.id.iv_message) {
            displayFragment(DIRECT_MESSAGE);
        }  else if (v.getId() == R.id.iv_share) {
            displayFragment(SHARE);
        } else if (v.getId() == R.id.iv_settings) {
            // Leaders open settings and expect result GROUP_CODE_CHANGE. Everyone else opens
            // AdminHoursActivity with no result.
            if (mGroupMember.getRoleLabel().equalsIgnoreCase("leader")) {
                Intent intent = new Intent(context, GroupSettingsActivity.class);
                intent.putExtra("key_group_members", mGroupMember);
                // Only this request code is handled in onActivityResult, so leaders' setting
                // changes flow back while AdminHoursActivity returns nothing.
                startActivityForResult(intent, Constants.GROUP_CODE_CHANGE);
            } else {
                Intent intent = new Intent(context, AdminHoursActivity.class);
                intent.putExtra("key_group_members", mGroupMember);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.iv_back) {
            // Back closes the whole screen, since tab switches are never added to the back stack.
            finish();
        }
    }

    /**
     * Applies what the settings screen returned. Each extra is used only when present and
     * non-empty, so a result carrying just "group_name" = "Team A" renames the header and keeps
     * the old code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == Constants.GROUP_CODE_CHANGE) {
            String gn = data.getStringExtra("group_name");
            if (gn != null && !gn.isEmpty()) {
                mGroupMember.setName(gn);
                tvName.setText(gn);
            }
            // The name and the code each update their own field and header text.
            String gc = data.getStringExtra("group_code");
            if (gc != null && !gc.isEmpty()) {
                mGroupMember.setGroupIdentifier(gc);
                tvGroupId.setText("Group Code: " + gc);
            }
            // Stored only in the model; no view shows it, but the next direct-message tap checks
            // it.
            String dr = data.getStringExtra("group_response");
            if (dr != null && !dr.isEmpty())
                mGroupMember.setIsDirectRepliesOn(dr);
        }
    }


}
