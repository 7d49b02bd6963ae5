/*
 * Shows push segments in an `AlertDialog` and reports the chosen segment ids to a
 * `PushSettingsListener`. The `useMultiPushSegments` boolean resource picks between a checkbox
 * list and a single-choice list. `setData` must be called before `setSelected` and `showDialog`,
 * since both dereference the segment list. `setSelected` turns a comma-separated string of 1-based
 * positions into the checks that `showDialog` pre-selects. The dialog is rebuilt on every
 * `showDialog` call.
 */
package com.talredex.Straxis.Settings.Push;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.talredex.Straxis.Config.Model.Segment;
import com.talredex.Straxis.R;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * A Dialog that shows the different push segments to the user so that they 
 * can be chosen. Whether several segments or only one can be chosen is 
 * controlled by the useMultiPushSegments flag.
 * 
 */
public class PushSettingsDialog  {
	private AlertDialog dialog;
	private ArrayList<Segment> settings;
	private PushSettingsListener listener;
	/**
	 * Position of the pre-checked item in single-choice mode; -1 means no item is checked.
	 */
	private int selectedItem=-1;
	/**
	 * Holds the ids handed to the listener. It is shared by both modes and cleared before each
	 * rebuild or single-choice pick.
	 */
	protected ArrayList<String> selectedSegments=new ArrayList<String>();
	/**
	 * Checked state by 0-based position for multi-choice mode. It stays null until `setSelected`
	 * runs in that mode.
	 */
	private boolean[] selectedTypes;
	private Activity context;
	
	public PushSettingsDialog(Activity context) {
		this.context=context;
	}
	public void setDialogListener(PushSettingsListener listener) {
		this.listener=listener;
	}


	public void setData(ArrayList<Segment> data) {
		this.settings=data;		
	}


	public void showDialog() {
		dialog=null;
		dialog=getSettingsDialog();
		// With an empty segment list nothing is built and nothing is shown.
		if(dialog!=null)
			dialog.show();
	}

	public void dismissDialog() {
		if(dialog!=null && dialog.isShowing())
		dialog.dismiss();
	}

	private AlertDialog getSettingsDialog() {
		AlertDialog dialog1 = null;
		if (!this.settings.isEmpty()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getResources().getString(R.string.pushsettings));

			CharSequence[] titles = new CharSequence[this.settings.size()];

			for (int i = 0; i < this.settings.size(); i++) {
				titles[i] = this.settings.get(i).getTitle();
			}
			if (context.getResources().getBoolean(R.bool.useMultiPushSegments)) {
				selectedSegments.clear();
				// The pre-checked positions are put back into the list as 1-based strings, so
				// {true,false,true} gives "1" and "3".
				if(selectedTypes!=null)
					for (int i = 0; i <selectedTypes.length; i++) {
						if (selectedTypes[i])
							selectedSegments.add(""+(i+1));
					}
				
				builder.setMultiChoiceItems(titles, selectedTypes,
						new DialogInterface.OnMultiChoiceClickListener()  {

							@Override
							public void onClick(DialogInterface dialog,
									int which, boolean isChecked) {
								if (isChecked) {
									selectedSegments.add(settings.get(which).getId());
								}else if(!isChecked){
									// `remove(Object)` deletes only the first equal string from
									// the list.
									selectedSegments.remove(settings.get(which).getId());
								}
							}
						});

				builder.setPositiveButton("Done",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The listener gets the live `selectedSegments` list, not a copy.
								if (listener != null) {
									listener.onItemClicked(dialog,selectedSegments);
								}
								dialog.dismiss();
							}
						});

			} else {
				builder.setSingleChoiceItems(titles, selectedItem,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialoginterface,
									final int i) {

								selectedSegments.clear();								
								selectedSegments.add(settings.get(i).getId());
								if (listener != null) {
									listener.onItemClicked(dialoginterface,selectedSegments);
								}
								// This `dismiss` is called on the field `dialog` assigned below. A
								// single tap both reports the choice and closes the dialog.
								dialog.dismiss();
							}
						});
			}
			dialog = builder.create();
			dialog1 = dialog;
		}
		return dialog1;
	}


	/**
	 * Sets the selected user type
	 *
	 * @param userType
	 *            list of user type id where each id is seperated by ","
	 */
	public void setSelected(String userType) {
		if (!this.settings.isEmpty()) {
			if (context.getResources().getBoolean(
					R.bool.useMultiPushSegments)) {

				selectedTypes = new boolean[this.settings.size()];

				StringTokenizer tokenizer=new StringTokenizer(userType, ",");
				int k=0;
				while (tokenizer.hasMoreTokens()) {
					// Each token is a 1-based position, so "2,3" with three segments checks
					// indexes 1 and 2. A position past the end is skipped, and a non-numeric token
					// throws `NumberFormatException`.
					int id=Integer.parseInt(tokenizer.nextToken())-1;					
					if (id < selectedTypes.length)
						selectedTypes[id] = true;
					k++;
				}
			} else {
				// An empty string gives -1, meaning no selection, and "3" gives index 2.
				selectedItem = userType.length() == 0 ? -1 : Integer.parseInt(userType) - 1;
			}
		}
	}
	
	/**
	 * Called with the dialog and the list of selected segment ids.
	 */
	public interface PushSettingsListener {	
		public abstract void onItemClicked(DialogInterface dialog,ArrayList<String> selectedSegments);
	}

}
