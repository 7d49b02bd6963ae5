/*
 * Renders checklist rows in one of two modes, chosen by the constructor used. The three-argument
 * form fills checkLists and uses one fixed preferences file. The four-argument form fills items
 * and uses a file named by the list guid. getView binds each row's title, description and round
 * marker from a stored "0" or "1" string, and tags the marker with a map holding the guid and
 * value. onClick flips that value, repaints the marker and commits it under buildSettingId's
 * list|item key, so the next getView reads what was written.
 */
package com.talredex.Straxis.Checklist.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Checklist.Model.CheckList;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.WebView.Activity.URLWebView;

import java.util.HashMap;
import java.util.List;

/**
 * ChecklistAdapter.java: Adapter for checklist rows. Shows
 * the Row details .
 * 
 */
public class ChecklistAdapter extends ArrayAdapter<CheckList> implements View.OnClickListener {

	/**
	 * Data for the four-argument mode; it stays null in the other mode.
	 */
	private List<CheckList> items;
	/**
	 * Data for the three-argument mode; getView picks its branch by whether this is null.
	 */
	private List<CheckList> checkLists;
	private int layout_resourceId;
	private Activity context;
	private SharedPreferences checkListPreferences;
	/**
	 * Prefix of each per-item preference key; only the four-argument constructor assigns it.
	 */
	private String listguid;
	private int bottomBarType;

	/*
	 * Adapter constructor with dataset of CheckList object with checkListName ,
	 * guid etc
	 */
	public ChecklistAdapter(Context context, int resourceID, List<CheckList> data) {
		super(context, resourceID, data);
		this.context = (Activity) context;
		layout_resourceId = resourceID;
		checkLists = data;
		// One preferences file shared by every checklist shown in this mode.
		checkListPreferences = context.getSharedPreferences("ChecklistName", Context.MODE_PRIVATE);
		bottomBarType = ApplicationController.getBottomBarLayout(Utils.getUIChoice(context));
	}

	public ChecklistAdapter(Context context, int resourceID, List<CheckList> data, String listguid) {
		super(context, resourceID, data);
		this.context = (Activity) context;
		layout_resourceId = resourceID;
		items = data;
		this.listguid = listguid; 
		// Each list gets its own preferences file named by its guid, so item states of different
		// lists are stored apart.
		checkListPreferences = context.getSharedPreferences(listguid, Context.MODE_PRIVATE);
		bottomBarType = ApplicationController.getBottomBarLayout(Utils.getUIChoice(context));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(layout_resourceId, null);
		}
		
		// For any bottom bar other than the wheel layout, the last row gets 60 dp of bottom
		// padding (density 2.0 gives 120 px). Every other row is reset to zero because a recycled
		// view may still carry that padding.
		if (bottomBarType != R.layout.ui_bottombar_wheel) {
			if (position == this.getCount() - 1) {
				int bottompadding = (int) (60 * ApplicationController.density);
				convertView.setPadding(0, 0, 0, bottompadding);
			} else {
				convertView.setPadding(0, 0, 0, 0);
			}
		}
		
		TextView tvDescription = (TextView) convertView.findViewById(R.id.checklist_row_desc);
		TextView tvTitle = (TextView) convertView.findViewById(R.id.checklist_row_title);
		ImageView imgRadioSelect = (ImageView) convertView.findViewById(R.id.checklist_row_radioselect);
		ImageView imgRadioEmpty = (ImageView) convertView.findViewById(R.id.checklist_row_radioTop);
		ImageView imgCheckListLink = (ImageView) convertView.findViewById(R.id.checklist_row_arrow);
		imgRadioEmpty.getBackground().setColorFilter(context.getResources().getColor(R.color.straxis_blue),
				PorterDuff.Mode.SRC_IN);

		// Reapplied on each bind: the ring background is tinted blue and the filled marker is made
		// transparent until a selected state tints it again.
		imgRadioSelect.getDrawable().setColorFilter(context.getResources().getColor(R.color.transparent),
					PorterDuff.Mode.SRC_IN);
		String checkListName = "";
		String checkListDesc = "";
		String checkListguid = "";
		String checkListValue = "";
		HashMap<String, String> eachCheckMap;
		if (checkLists != null) {
			checkListDesc = this.checkLists.get(position).getCheckListDesc();
			checkListName = this.checkLists.get(position).getCheckListName();

			// Trimmed because the guid is used as a preference key.
			checkListguid = checkLists.get(position).getCheckListGuid().trim();
			imgCheckListLink.setVisibility(View.GONE);
			// Lists with children read their state under the bare guid; that value drives the
			// filled marker in the else branch.
			checkListValue = checkListPreferences.getString(checkListguid, "0");
			// A list with no children is itself checkable: its state is read under buildSettingId
			// and the ring is made clickable, as for a single item.
			if (!checkLists.get(position).hasItems()) {
				checkListValue = checkListPreferences.getString(buildSettingId(listguid, checkListguid), "0");
				eachCheckMap = new HashMap<String, String>();
				eachCheckMap.put("guid", checkListguid);
				eachCheckMap.put("value", checkListValue);
				imgRadioEmpty.setTag(eachCheckMap);
				imgRadioEmpty.setOnClickListener(this);
				imgRadioEmpty.setVisibility(View.VISIBLE);
				imgRadioSelect.setVisibility(View.INVISIBLE);
				// Values other than "0" and "1" change neither marker.
				if (checkListValue.equalsIgnoreCase("0")) {
					imgRadioEmpty.setImageDrawable(null);
				} else if (checkListValue.equalsIgnoreCase("1")) {	
					imgRadioEmpty.setImageResource(R.drawable.bluecircle);
					imgRadioEmpty.getDrawable().setColorFilter(context.getResources().getColor(R.color.straxis_blue),
							PorterDuff.Mode.SRC_IN);
				}				
				
			} else {				
				// Clears the listener and tag a recycled view may hold from a childless list, so
				// tapping a list that has children toggles nothing.
				imgRadioEmpty.setOnClickListener(null);
				imgRadioEmpty.setClickable(false);
				imgRadioEmpty.setTag(null);
				imgRadioEmpty.setImageDrawable(null);
				if (checkListValue.equalsIgnoreCase("0")) {
					imgRadioSelect.setVisibility(View.INVISIBLE);
					imgRadioEmpty.setVisibility(View.VISIBLE);
				} else if (checkListValue.equalsIgnoreCase("1")) {
					imgRadioEmpty.setVisibility(View.INVISIBLE);
					imgRadioSelect.setVisibility(View.VISIBLE);
					imgRadioSelect.getDrawable().setColorFilter(context.getResources().getColor(R.color.straxis_blue),
							PorterDuff.Mode.SRC_IN);
				}
			}		
		} else {
			checkListDesc = this.items.get(position).getCheckListDesc();
			checkListName = this.items.get(position).getCheckListName();
			checkListguid = this.items.get(position).getCheckListGuid();
			String link = this.items.get(position).getItemLink();
			// Same list|item key that onClick writes, e.g. list "L1" and item "I7" give "L1|I7".
			checkListValue = checkListPreferences.getString(buildSettingId(listguid, checkListguid), "0");
			// Only rows with a link show the arrow and make title and description clickable; the
			// link travels to onClick in the view tag.
			if (!TextUtils.isEmpty(link)) {
				imgCheckListLink.setVisibility(View.VISIBLE);
				tvTitle.setTag(link);
				tvDescription.setTag(link);
				tvTitle.setOnClickListener(this);
				tvDescription.setOnClickListener(this);
			} else {
				imgCheckListLink.setVisibility(View.GONE);
				// Listeners are removed because a recycled view may have held a linked row.
				tvTitle.setOnClickListener(null);
				tvDescription.setOnClickListener(null);
			}
			
			imgRadioSelect.setVisibility(View.INVISIBLE);
			if (checkListValue.equalsIgnoreCase("0")) {
				imgRadioEmpty.setImageDrawable(null);
				imgRadioEmpty.getBackground().setColorFilter(context.getResources().getColor(R.color.straxis_blue),
				 		PorterDuff.Mode.SRC_IN);
			} else if (checkListValue.equalsIgnoreCase("1")) {	
				imgRadioEmpty.setImageResource(R.drawable.bluecircle);
				imgRadioEmpty.getDrawable().setColorFilter(context.getResources().getColor(R.color.straxis_blue),
                        PorterDuff.Mode.SRC_IN);
			}
			eachCheckMap = new HashMap<String, String>();
			eachCheckMap.put("guid", checkListguid);
			eachCheckMap.put("value", checkListValue);
			// Carries the list guid so onClick writes under the same key this read used.
			eachCheckMap.put("listguid", listguid);
			imgRadioEmpty.setTag(eachCheckMap);
			imgRadioEmpty.setOnClickListener(this);

			convertView.setTag(checkListguid);
		}

		if (checkListName.length() == 0) {
			tvTitle.setVisibility(View.GONE);
		} else {
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(checkListName);
		}

		if (checkListDesc.length() == 0) {
			tvDescription.setVisibility(View.GONE);
		} else {
			tvDescription.setVisibility(View.VISIBLE);
			tvDescription.setText(checkListDesc);
		}
		// The context must be a BaseActivity; the row passes through its theming before it is
		// returned.
		return ((BaseActivity) context).getCustomRow(context, convertView);
	}

	/**
	 * Dispatches on the view id: the ring toggles the stored state, while title and description
	 * open the link in their tag.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.checklist_row_radioTop) {
			ImageView radioButton = (ImageView) v;
			HashMap<String, String> eachMap = (HashMap<String, String>) radioButton.getTag();
			String guid = eachMap.get("guid");
			String currentValue = eachMap.get("value");
			String listguid = eachMap.get("listguid");
			radioButton.getBackground().setColorFilter(context.getResources().getColor(R.color.straxis_blue),
					PorterDuff.Mode.SRC_IN);
			// Toggle: "0" becomes "1" and shows the blue dot; any other value becomes "0" and
			// clears it.
			if (currentValue.equals("0")) {
				currentValue = "1";
				radioButton.setImageResource(R.drawable.bluecircle);
				radioButton.getDrawable().setColorFilter(context.getResources().getColor(R.color.straxis_blue),
                        PorterDuff.Mode.SRC_IN);
			} else {
				currentValue = "0";
				radioButton.setImageDrawable(null);
			}

			// Updating the tag map lets a second tap on the same view, before any rebind, toggle
			// back.
			eachMap.put("value", currentValue);
			radioButton.setTag(eachMap);
			SharedPreferences.Editor prefsPrivateEditor = checkListPreferences.edit();
			// In the three-argument mode the map has no listguid and the field is unset, so this
			// key is built the same way as the one getView reads.
			prefsPrivateEditor.putString(buildSettingId(listguid, guid), currentValue);
			// commit writes synchronously, so the value is stored before the next getView.
			prefsPrivateEditor.commit();

		} else if(v.getId() == R.id.checklist_row_title) {
			String url = (String) v.getTag();
			processUrlClick(url);
		} else if(v.getId() == R.id.checklist_row_desc) {
			String url = (String) v.getTag();
			processUrlClick(url);
		}

	}
	
	/**
	 * Joins list and item guid with "|"; a null part appears as the text "null".
	 */
	private String buildSettingId(String listguid, String itemguid) {
		StringBuilder sb = new StringBuilder();
		sb.append(listguid);
		sb.append("|");
		sb.append(itemguid);
		return sb.toString();
	}
	
	/**
	 * The PDF check runs first. The extensions mp4, mp3 and m4a go to any app able to view the
	 * URI. Everything else opens in URLWebView for a result with request code 0.
	 */
	private void processUrlClick(String url) {
		String extension = Utils.getFileExtension(url);
		if(Utils.isUrlFile(url, Utils.FileType.PDF, true)){				
			Utils.downloadPdf(context, url);
		} else if(extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("mp3") || extension.equalsIgnoreCase("m4a")){
			Intent newintent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
			getContext().startActivity(newintent);
		} else {
			Intent i = new Intent(getContext(), URLWebView.class);
			i.putExtra("Link", url);
			i.putExtra("Callingfrom", "Checklist");
			i.putExtra("Title", "Details");
			((Activity) getContext()).startActivityForResult(i, 0);
		}		
	}

}
