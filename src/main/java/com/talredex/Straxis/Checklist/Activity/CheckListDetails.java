/*
 * Shows the items of one checklist passed in the launching intent and opens an item's link when it
 * is tapped. Item check states live in a preferences file named after the checklist guid, under
 * keys of the form "listguid|itemguid". Leaving by either back path returns result code 1 with the
 * checklist guid and whether every item is checked, which CheckList stores as that checklist's
 * completion flag.
 */
package com.talredex.Straxis.Checklist.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Checklist.Adapters.ChecklistAdapter;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.WebView.Activity.URLWebView;

import java.util.List;

public class CheckListDetails extends BaseFrameActivity {

	private ListView listView;
	private SharedPreferences checklistPreferences;
	private List<com.talredex.Straxis.Checklist.Model.CheckList> items;
	private String listguid;
	private String title;

	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.checklist_checklist_main);
		listView = (ListView)findViewById(R.id.checklist_main_list);
		Utils.enableFocusToList(this,listView);
		// Requires extras with "checklistguid" and "items"; a missing bundle fails here, and a
		// missing items list fails in onResume.
		final Bundle bundle = this.getIntent().getExtras();
		listguid = bundle.getString("checklistguid");
		items = bundle.getParcelableArrayList("items");
		// One preferences file per checklist, so item flags are scoped to this checklist.
		checklistPreferences = getSharedPreferences(listguid, MODE_PRIVATE);
		progressBar.setVisibility(View.GONE);
		
		title = getIntent().getExtras().getString("Title");
		if(title == null){
			title = getResources().getString(R.string.checklistheading);
		}
		setActivityTitle(title);
		
		if (ApplicationController.isAccessibilityEnabled()) {
			listView.setNextFocusLeftId(R.id.common_topbar_leftarrow);
			listView.setNextFocusRightId(R.id.checklist_main_list);
			setFocusFlowToBB(listView, R.id.checklist_main_list);
			findViewById(R.id.common_topbar_leftarrow).setNextFocusRightId(R.id.checklist_main_list);
		}
	}	
	@Override
	public void onResume() {
		super.onResume();
		Log.d("CheckListDetails", "Records found: " + items.size() );
		setList();
	}
	public void setList(){
		// An empty item list leaves the view without an adapter.
		if(items.size() > 0){
			listView.setAdapter(new ChecklistAdapter(this,R.layout.checklist_checklist_row,items,listguid));
		}
		Utils.enableFocusToList(this,listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				String url = items.get(position).getItemLink();
				// Items without a link ignore the click.
				if (url != null && url.length() > 0) {
					processUrlClick(url);
				}
			}
		});
	}
	
	private void processUrlClick(String url) {
		String extension = Utils.getFileExtension(url);
		// PDF links go to the download helper, mp4, mp3 and m4a links open in an external viewer
		// through ACTION_VIEW, and anything else loads in the in-app web view.
		if (Utils.isUrlFile(url, Utils.FileType.PDF, true)) {
			Utils.downloadPdf(context, url);
		} else if (extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("mp3") ||
				extension.equalsIgnoreCase("m4a")){
			Intent newintent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(newintent);
		}else {
			Intent intent = new Intent(this, URLWebView.class);
			intent.putExtra("Link", url);
			intent.putExtra("Callingfrom", "Checklist");
			intent.putExtra("Title", "Details");
			startActivityForResult(intent,0);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Sets result code 1 before finishing so CheckList records the flag; onBackButtonPressed
		// sends the same result for the on-screen back.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {	
			Intent returnIntent = new Intent();
			returnIntent.putExtra("pos", isAllChecked());
			returnIntent.putExtra("checklistguid", listguid);
			setResult(1,returnIntent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Unset items count as unchecked, and the scan stops at the first value equal to "0", ignoring
	 * case. For example, stored values "1" then "0" return false after two reads, and an empty
	 * list returns true.
	 */
	private boolean isAllChecked(){
		int len = items.size();
		boolean isAllChecked = true;
		int count = 0;
		for(int i = 0;i < len;i++){
			String itemguid = items.get(i).getCheckListGuid();
			String value = checklistPreferences.getString(buildSettingId(listguid,itemguid), "0");
			Log.d(" ", " " + i + " " + value);
		}
		while ((count < len) && (isAllChecked == true)) {
			String itemguid = items.get(count).getCheckListGuid();
			String value = checklistPreferences.getString(buildSettingId(listguid,itemguid), "0");
			if(value.equalsIgnoreCase("0")){
				isAllChecked = false;
				Log.d("", isAllChecked + " " + count);
			}
			count++;
		}
		return isAllChecked;
	}

	/**
	 * For example, list "L" and item "I" give the key "L|I".
	 */
	private String buildSettingId(String listguid, String itemguid) {
		StringBuilder sb = new StringBuilder();
		sb.append(listguid).append("|").append(itemguid);
		return sb.toString();
	}
	
	@Override
	protected void onBackButtonPressed(View v) {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("pos", isAllChecked());
		returnIntent.putExtra("checklistguid", listguid);
		setResult(1,returnIntent);
		finish();
	}
}
