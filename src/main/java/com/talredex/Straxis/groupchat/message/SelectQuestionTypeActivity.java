/*
 * Offers two fixed choices, "Multiple Choice" and "Comments". The tapped text is returned under
 * "question_type" with RESULT_OK and the screen closes.
 */
package com.talredex.Straxis.groupchat.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.groupchat.adapters.CommonListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectQuestionTypeActivity extends BaseFrameActivity {

    private ListView lvQuestionTypes;
    private List<String> questionTypes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_select_question_type);
        titleTextView.setText("Question Type");
        // The order of these adds sets the display order. Callers get back these exact strings, so
        // they must compare against the same text.
        questionTypes = new ArrayList<>();
        questionTypes.add("Multiple Choice");
        questionTypes.add("Comments");
        initView();
    }

    public void initView() {
        lvQuestionTypes = (ListView) findViewById(R.id.lv_question_types);
        // This two-argument adapter form passes no preselected value.
        CommonListAdapter adapter =
                new CommonListAdapter(questionTypes, this);
        lvQuestionTypes.setAdapter(adapter);

        lvQuestionTypes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                final String value = parent.getItemAtPosition(position).toString();
                Intent intent = new Intent();
                intent.putExtra("question_type", value);
                // Leaving without a tap returns RESULT_CANCELED with no "question_type".
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
