/*
 * Shows a one-field screen for writing an event comment and hands the text back to the caller as
 * the "comment" result extra. onCreate builds the view tree in code, prefills it from the starting
 * intent's "comment" extra, and turns the base class's forwardTextView into a Done button that
 * sets RESULT_OK and finishes.
 */
package com.talredex.Straxis.groupchat.events;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

public class EventAddCommentActivity extends BaseFrameActivity {

    EditText editComment;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Set empty View
		setContentPane(R.layout.groupchat_direct_messages);
		//Set Title
        setActivityTitle("Add Comment");
        // The layout resource set just above is replaced by this hand-built vertical column once
        // it has been filled.
        LinearLayout contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(params);
        //add comment header view
        TextView tvComment = new TextView(context);
        tvComment.setText(getResources().getText(R.string.comments));
        tvComment.setTextColor(getResources().getColor(R.color.group_textview_gray));
        tvComment.setLayoutParams(params);
        tvComment.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // The value Utils.dipConverter returns for 10 pads the header's left, top and right sides;
        // the bottom gets 0 so the edit field sits directly below the header.
        int padding = Utils.dipConverter(context, 10);
        tvComment.setPadding(padding, padding, padding, 0);
        contentView.addView(tvComment);
        // add edit comment view
        editComment = new EditText(context);
        editComment.setHint(getResources().getString(R.string.group_chat_event_type_comments_hint));
        editComment.setLayoutParams(params);
        editComment.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Ten lines tall, with top gravity and a transparent background, so the field reads as a
        // plain writing area that starts at its top edge.
        editComment.setLines(10);
        editComment.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        editComment.setGravity(Gravity.TOP);
        contentView.addView(editComment);
        //put the layout as Content View.
        setContentPane(contentView);
        // prefill an existing comment
        Bundle bundle = getIntent().getExtras();
        // getExtras gives null when the caller passed no extras, and the field then starts empty.
        if (bundle!=null) {
        	editComment.setText(bundle.getString("comment"));
        }
        forwardTextView.setVisibility(View.VISIBLE);
        forwardTextView.setText("Done");
        forwardTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new intent carries back only the current text, whether it was edited, left as
                // prefilled or emptied.
                Intent intent = new Intent();
                intent.putExtra("comment", editComment.getText().toString());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }
}
