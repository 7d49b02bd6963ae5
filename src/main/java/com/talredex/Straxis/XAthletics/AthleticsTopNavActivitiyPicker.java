/*
 * Maps a top-nav tab to the sports screen it opens, choosing the class by the tab's code
 * identifier among the four constants below. The intent carries the whole tab list, game name and
 * sport ID so the opened screen can show the same tabs for the same sport.
 */
package com.talredex.Straxis.XAthletics;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.talredex.Straxis.SubModuleConfig.Model.SubModuleData.SubModule;
import com.talredex.Straxis.XAthletics.Nuo.Activity.SportsImageGrid;
import com.talredex.Straxis.XAthletics.Nuo.Activity.SportsNews;
import com.talredex.Straxis.XAthletics.Nuo.Activity.SportsRoster;
import com.talredex.Straxis.XAthletics.Nuo.Activity.SportsSchedule;

import java.util.ArrayList;

public class AthleticsTopNavActivitiyPicker {

	public static final String SCHEDULE="athletics_schedule";
	public static final String NEWS="athletics_news";
	public static final String ROSTER="athletics_roster";
	public static final String PHOTOS="athletics_photos";
	
	
	public static Intent pickActivity(Activity activity,SubModule submodule,ArrayList<SubModule> subModuleItems,String strGameName,String strSportID) {
		Intent intent = null;
		
		
		if(submodule.getCodeIdentifier().equals(NEWS)){
			intent = new Intent(activity, SportsNews.class);
		}else if(submodule.getCodeIdentifier().equals(SCHEDULE)){
			intent = new Intent(activity, SportsSchedule.class);
		}else if(submodule.getCodeIdentifier().equals(ROSTER)){
			intent = new Intent(activity, SportsRoster.class);
		}else if(submodule.getCodeIdentifier().equals(PHOTOS)){
			intent = new Intent(activity, SportsImageGrid.class);
		}
		
		Log.d("TAG", subModuleItems.size()+"");
		Log.d("TAG", submodule.getSubModuleID()+"");
		
		// An unknown code identifier leaves the intent null; it is returned as null with no
		// extras, so callers must check it.
		if(intent!=null){
			intent.putParcelableArrayListExtra("topNavModules", subModuleItems);
			intent.putExtra("GameName", strGameName);
			intent.putExtra("SportID", strSportID);
		}
		
		return intent;
	}
}
