package com.talredex.Straxis.GlobalShare.Model;

/**
 * One row of the share dialog: the service's icon and its title.
 */
public class SharingService {

	public int icon;
	public String nameService;

	public SharingService(int icon, String nameService) {
		this.icon = icon;
		this.nameService = nameService;
	}
}
