/*
 * Pairs a storage path with a selection flag that starts false.
 */
package com.talredex.Straxis.groupchat.model;

public class MultipleImagePickerData  {
	public String sdcardPath;
	public boolean isSeleted=false;

	public  MultipleImagePickerData()
	{

	}
}
