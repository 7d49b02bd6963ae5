/*
 * Builds the two shared alert dialogs that tab content views show by id: a non-cancelable no-data
 * prompt whose Retry calls the onNoDataDialogOKClicked hook and whose Cancel finishes the host
 * activity, and a no-network notice whose Ok does nothing beyond dismissing. Any other id returns
 * null.
 */
package com.talredex.Straxis.Common.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.talredex.Straxis.R;
import com.talredex.Straxis.UI.TabUI.TabContentView;

public class BaseTabContentView extends TabContentView{
	
	protected static final int DIALOG_NO_DATA = 0;
	protected static final int DIALOG_NO_NET = 1;
	    
	@Override
	protected Dialog onCreateDialog(int id) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		AlertDialog alert = null;
		String message = null;

		switch (id) {
		case DIALOG_NO_DATA:
			builder.setCancelable(false);
			builder.setMessage(
					getContext().getResources().getString(R.string.noDataMessage))
					.setPositiveButton("Retry",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									onNoDataDialogOKClicked();
								}
							})
							.setNegativeButton("Cancel",
									new DialogInterface.OnClickListener() {
										// Casts the context to Activity, so this view must be
										// created with its Activity as context or Cancel throws
										// ClassCastException.
										public void onClick(DialogInterface dialog,
												int id) {
											((Activity) getContext()).finish();
										}
									});
			alert = builder.create();
			break;
		case DIALOG_NO_NET:

			message =  getContext().getResources().getString(R.string.noNetworkErrorMessage);
			builder.setMessage(message).setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});

			alert = builder.create();
			break;
		}
		return alert;
	}

	/**
	 * Empty by default; subclasses override it to act on the Retry button.
	 */
	protected void onNoDataDialogOKClicked(){
		
	}

}
