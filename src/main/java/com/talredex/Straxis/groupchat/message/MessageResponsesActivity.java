/*
 * Shows the strings passed in "values", with "selected_value" passed to the adapter as the current
 * choice. The tapped string is returned as "selected_value" with RESULT_OK and the screen closes.
 * The "type" extra only sets the title: 0, or a missing extra, gives "Message Responses", and any
 * other value gives "Silence".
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

import java.util.List;

public class MessageResponsesActivity extends BaseFrameActivity {

    private ListView listView;
    private List<String> adapterItems;
    private String selectedResponse;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.common_listview_main);

        Intent intent = getIntent();
        // A missing extra defaults to 0.
        type = intent.getIntExtra("type", 0);
        selectedResponse = intent.getStringExtra("selected_value");
        adapterItems = intent.getStringArrayListExtra("values");
        if(type == 0){
            setActivityTitle("Message Responses");
        }
        else{
            setActivityTitle("Silence");
        }
        updateView();
    }

    /**
     * Binds the list, shows it and hides the spinner. Then it waits for a single tap.
     */
    public void updateView() {

        listView = (ListView) findViewById(R.id.common_listview_listView);
        listView.setAdapter(new CommonListAdapter(adapterItems, this, selectedResponse));
        listView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The returned value is the item's toString() text.
                final String value = parent.getItemAtPosition(position).toString();
                Intent intent = new Intent();
                intent.putExtra("selected_value", value);
                // The result is set before finish() so the caller receives it. Leaving with the
                // back button instead returns the default RESULT_CANCELED with no data.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
