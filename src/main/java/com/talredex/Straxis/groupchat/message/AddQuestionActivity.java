/*
 * Collects one question from the user and returns it to the calling activity as a Questions extra
 * named "question". onCreate reads a GroupMember extra, then initView binds the views and uses the
 * member's direct-replies setting to decide whether the comments checkbox appears. Tapping the
 * type label opens SelectQuestionTypeActivity, and onActivityResult writes the chosen type into
 * that label and shows or hides the option rows. Tapping Done reads the label again to choose
 * multiple-choice or comments validation, builds the Questions object and finishes with RESULT_OK.
 */
package com.talredex.Straxis.groupchat.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.groupchat.Validation;
import com.talredex.Straxis.groupchat.common.Constants;
import com.talredex.Straxis.groupchat.model.GroupMember;
import com.talredex.Straxis.groupchat.model.Questions;

public class AddQuestionActivity extends BaseFrameActivity implements View.OnClickListener {

    /**
     * Read once from the key_group_members extra and may be null, in which case initView hides and
     * unchecks the comments checkbox.
     */
    private GroupMember groupMember;

    private LinearLayout layoutOptionOne, layoutOptionTwo, layoutOptionThree, layoutOptionFour, layoutChkComments;
    private TextView tvQuestionType;
    private EditText etQuestion, etOptionOne, etOptionTwo, etOptionThree, etOptionFour;
    private CheckBox chkComments;

    /**
     * Filled from the views only at submit time, just before the Questions object is built.
     */
    private String questionType, question, optionOne, optionTwo, optionThree, optionFour;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_add_question);
        setActivityTitle("Add Question");
        groupMember = getIntent().getParcelableExtra("key_group_members");
        initView();
    }


    public void initView() {
        // The top-bar text becomes the Done button, and its clicks are handled in onClick.
        forwardTextView.setVisibility(View.VISIBLE);
        forwardTextView.setText("Done");

        layoutOptionOne = (LinearLayout) findViewById(R.id.layout_option_one);
        layoutOptionTwo = (LinearLayout) findViewById(R.id.layout_option_two);
        layoutOptionThree = (LinearLayout) findViewById(R.id.layout_option_three);
        layoutOptionFour = (LinearLayout) findViewById(R.id.layout_option_four);
        layoutChkComments = (LinearLayout) findViewById(R.id.layout_chk_comments);
        tvQuestionType = (TextView) findViewById(R.id.tv_question_type);
        etQuestion = (EditText) findViewById(R.id.et_question);
        etOptionOne = (EditText) findViewById(R.id.et_option_one);
        etOptionTwo = (EditText) findViewById(R.id.et_option_two);
        etOptionThree = (EditText) findViewById(R.id.et_option_three);
        etOptionFour = (EditText) findViewById(R.id.et_option_four);
        chkComments = (CheckBox) findViewById(R.id.chk_comments);
        ImageView ivQuestionType = (ImageView) findViewById(R.id.iv_question_type_arrow);

        ivQuestionType.setColorFilter(getResources().getColor(R.color.group_textview_gray));

        forwardTextView.setOnClickListener(this);
        tvQuestionType.setOnClickListener(this);

        // A direct-replies value of COMMENTS or ALLOW_ALL_TO_MESSAGE hides the comments option and
        // unchecks it. Any other value shows it, checked by default.
        if (groupMember != null) {
            if (groupMember.getIsDirectRepliesOn().equalsIgnoreCase(Constants.COMMENTS) || groupMember.getIsDirectRepliesOn().equalsIgnoreCase(Constants.ALLOW_ALL_TO_MESSAGE)) {
                layoutChkComments.setVisibility(View.GONE);
                chkComments.setChecked(false);
            } else {
                layoutChkComments.setVisibility(View.VISIBLE);
                chkComments.setChecked(true);
            }
        } else {
            layoutChkComments.setVisibility(View.GONE);
            chkComments.setChecked(false);
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_topbar_righttext) {
            // The label text decides the question kind, so it must read Multiple Choice in any
            // letter case for the options to be validated and sent; every other label takes the
            // comments path.
            if (tvQuestionType.getText().toString().equalsIgnoreCase("Multiple Choice")) {
                if (checkValidation()) {
                    questionType = tvQuestionType.getText().toString();
                    question = etQuestion.getText().toString();
                    optionOne = etOptionOne.getText().toString();
                    optionTwo = etOptionTwo.getText().toString();
                    optionThree = etOptionThree.getText().toString();
                    optionFour = etOptionFour.getText().toString();

                    // Options go in by position and blanks are not skipped, so with only options
                    // one and three filled, optionTwo and optionFour arrive as empty strings.
                    Questions questions = new Questions(questionType, question, optionOne
                            , optionTwo, optionThree, optionFour, chkComments.isChecked());

                    Intent intent = new Intent();
                    intent.putExtra("question", questions);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else {
                if (checkCommentsValidation()) {
                    questionType = tvQuestionType.getText().toString();
                    question = etQuestion.getText().toString();

                    // A non-multiple-choice question carries four empty options and a false
                    // comments flag, whatever the checkbox shows.
                    Questions questions = new Questions(questionType, question, "", ""
                            , "", "", false);

                    Intent intent = new Intent();
                    intent.putExtra("question", questions);
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        } else if (v.getId() == R.id.tv_question_type) {
            Intent intent = new Intent(AddQuestionActivity.this, SelectQuestionTypeActivity.class);
            // Request code QUESTION_TYPE must match the case handled in onActivityResult.
            startActivityForResult(intent, Constants.QUESTION_TYPE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result other than RESULT_OK leaves the label and the rows as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Constants.QUESTION_TYPE:
                    String questionType = data.getStringExtra("question_type");
                    // The label shows the returned type text as is, and the Done handler's
                    // Multiple Choice comparison reads it back from here.
                    tvQuestionType.setText(questionType);

                    // A type of comments, in any letter case, hides all four option rows and the
                    // checkbox row.
                    if (questionType.equalsIgnoreCase("comments")) {
                        layoutOptionOne.setVisibility(View.GONE);
                        layoutOptionTwo.setVisibility(View.GONE);
                        layoutOptionThree.setVisibility(View.GONE);
                        layoutOptionFour.setVisibility(View.GONE);
                        layoutChkComments.setVisibility(View.GONE);
                    } else {
                        layoutOptionOne.setVisibility(View.VISIBLE);
                        layoutOptionTwo.setVisibility(View.VISIBLE);
                        layoutOptionThree.setVisibility(View.VISIBLE);
                        layoutOptionFour.setVisibility(View.VISIBLE);
                        // Any other type shows the comments checkbox even if initView hid it for
                        // the member's direct-replies setting, and its checked state is left
                        // unchanged.
                        layoutChkComments.setVisibility(View.VISIBLE);
                    }

                    break;
            }
        }
    }


    /**
     * Passes when the question holds non-blank text and at least two of the four options hold
     * non-blank text. For example, options one and three filled gives a count of 2 and passes.
     * A blank question returns false at once; too few options shows a toast and returns false.
     */
    private boolean checkValidation() {
        boolean ret = true;
        int count = 0;
        if (!hasText(etQuestion)) {
            return false;
        }

        if (hasText(etOptionOne)) {
            count = count + 1;
        }

        if (hasText(etOptionTwo)) {
            count = count + 1;
        }

        if (hasText(etOptionThree)) {
            count = count + 1;
        }

        if (hasText(etOptionFour)) {
            count = count + 1;
        }

        if (count >= 2) {
            ret = true;
        } else {
            ret = false;
            Toast.makeText(getApplicationContext(), "Please add atleast two options.", Toast.LENGTH_SHORT).show();
        }

        return ret;
    }

    /**
     * Trims before measuring, so a field holding only spaces counts as empty, and it clears any
     * error shown on the field as a side effect.
     */
    public static boolean hasText(EditText editText) {

        String text = editText.getText().toString().trim();
        editText.setError(null);

        // length 0 means there is no text
        return text.length() !=0;
    }

    private boolean checkCommentsValidation() {
        boolean ret = true;
        // Only the question text is checked here, and no toast is shown when it fails.
        if (!Validation.hasText(etQuestion))
            ret = false;

        return ret;
    }
}
