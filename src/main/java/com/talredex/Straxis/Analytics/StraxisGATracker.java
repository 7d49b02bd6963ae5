/*
 * Reports screen views, events and uncaught exceptions to Google Analytics through one shared
 * object. setupTracker must run first: it creates the GoogleAnalytics instance and a tracker for
 * the account id, and the static tracker field it fills is what the static dispatch methods and
 * activity hooks read. Before that, dispatchView, dispatchEvent and activityStart log an error and
 * send nothing. Each view or event sent is flushed at once.
 */
package com.talredex.Straxis.Analytics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.analytics.tracking.android.ExceptionReporter;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

public class StraxisGATracker {

	public static final String TAG = "StraxisGATracker"; 
	
	/**
	 * Static so the static dispatch methods can reach it, while mGaInstance lives on the shared
	 * object.
	 */
	private static Tracker mGaTracker = null;
	private GoogleAnalytics mGaInstance = null;
	
	private static StraxisGATracker instance = null;
	
	private int sessionTimeOut;
	
	/**
	 * Static guard so the exception reporter is installed at most once, even if setupTracker runs
	 * again.
	 */
	private static Thread.UncaughtExceptionHandler myHandler = null;

	public StraxisGATracker() {
		
		Log.d(TAG, "Initializing..");
		
	}

	/**
	 * Creates the object on the first call and returns the same one afterwards.
	 */
	public static StraxisGATracker getInstance() {
		if (instance == null) {
			instance = new StraxisGATracker();
		}
		return instance;
	}
	public void setupTracker(Context context, String GAAccountId) {
		
		// A null or empty account id leaves everything unset, so later calls find no tracker.
		if (!TextUtils.isEmpty(GAAccountId)){
			// Get tracker.
			mGaInstance = GoogleAnalytics.getInstance(context.getApplicationContext());
			mGaTracker = mGaInstance.getTracker(GAAccountId);
			
	        mGaTracker.setSampleRate(50.0);
	        
			// Set tracker.
			setTracker(mGaTracker);
	        
	        GAServiceManager.getInstance().setDispatchPeriod(30);
	        	        
			//Debug mode for verbose logging
			mGaInstance.setDebug(true);
			
			if(myHandler == null) {
				// The reporter records the crash through the tracker and then passes it to the
				// handler that was default before, so existing crash handling still runs.
				myHandler = new ExceptionReporter(mGaTracker, // Currently used Tracker.
						GAServiceManager.getInstance(), // Current GAServiceManager instance.
						Thread.getDefaultUncaughtExceptionHandler(),// Current default uncaught exception handler.
						context);
				
				Thread.setDefaultUncaughtExceptionHandler(myHandler);
			}
		}
	}

	/**
	 * Returns the instance of {@link com.google.analytics.tracking.android.Tracker}
	 */
	public static Tracker getTracker(){
		return mGaTracker;
	}

	public GoogleAnalytics getGAInstance() {
		return mGaInstance;
	}
	
	public void stopTracker(){
		if(mGaInstance == null){
			Log.e(TAG, "Tracker Missing, Setup Tracker with GAAccountId");
			return;
		}
		if(mGaTracker != null){
			mGaInstance.closeTracker(mGaTracker);
		}else{
			// With no stored tracker, the SDK's default tracker is closed instead.
			mGaInstance.closeTracker(mGaInstance.getDefaultTracker());
		}
	}
	
	/**
	 * Sets the instance of Tracker
	 * @param tracker
	 */
	public void setTracker(Tracker tracker){
		// Ignored until setupTracker has created the GoogleAnalytics instance, which is why
		// setupTracker calls this only after assigning it.
		if(mGaInstance != null){
			mGaTracker = tracker;
			mGaInstance.setDefaultTracker(tracker);
		}
	}
	
	public static void dispatch(){
		GAServiceManager.getInstance().dispatch();
	}

	public static void dispatchEvent(String category, String action,String label,long value){
		
        if(mGaTracker != null) {
            Log.d(TAG, "dispatching event " + action + " label " + label);
            // The hit is queued and then flushed at once rather than waiting for the periodic
            // dispatch set in setupTracker.
            mGaTracker.sendEvent(category, action, label,value);

            //Dispatch on each call.
            dispatch();

            
        } else {
            Log.e(TAG, "Tracker Missing!! Unable to dispatch");
        }
    }
	
    /**
     * Dispatch the hit
     * 
     * @param view
     */
    public static void dispatchView(String view){
    	
        if(mGaTracker != null) {
            Log.d(TAG, "dispatching view " + view);
            mGaTracker.sendView(view);
            
            //Dispatch on each call.
            dispatch();
        } else {
            Log.e(TAG, "Tracker Missing!! Unable to dispatch");
        }
    }
    
    public void activityStart(String actName){
    	
    	if(getTracker() == null){
			 Log.e(TAG, "Tracker Missing, Setup Tracker with GAAccountId");
			 return;
		 }
    	
    	dispatchView(actName);
    }
    
    /**
     * The activity argument is not used; stopping only flushes queued hits.
     */
    public void activityStop(Activity act){
    	
    	dispatch();        
    }
}
