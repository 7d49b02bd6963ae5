/*
 * Subclasses the shared application controller, only calling super.onCreate().
 */
package com.talredex.waynestate;

public class ApplicationController extends
com.talredex.Straxis.ApplicationController.ApplicationController {
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
