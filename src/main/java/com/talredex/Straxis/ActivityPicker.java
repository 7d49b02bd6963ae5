/*
 * Maps numeric module ids to the Activity that shows each module and builds the Intent that opens
 * it. The pickActivity overloads first fold an optional base id into the type. They then either
 * build a system dial or view intent for PHONE and SMS, or ask getModuleClass for a class and add
 * the ModuleID, Url, Title and Param extras. getModuleClass records the id on the
 * ApplicationController, may send the user to a login screen based on static flags set through the
 * setters, and passes each choice except BACKPACK through the controller's getCustomClasses.
 * isModuleAccessible refuses a fixed list of ids while the controller's isAccessible flag is on.
 */
package com.talredex.Straxis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.talredex.Straxis.Admissions.Activity.AdmissionsLanding;
import com.talredex.Straxis.Alumni.Activity.AlumniLanding;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Blog.Activity.Blog;
import com.talredex.Straxis.Bulletins.Activity.Bulletins;
import com.talredex.Straxis.Calendar.Activity.Calendar;
import com.talredex.Straxis.CampusAccess.Activity.CampusAccessLanding;
import com.talredex.Straxis.CampusTour.Activity.CampusTour;
import com.talredex.Straxis.Checklist.Activity.CheckList;
import com.talredex.Straxis.Common.Activity.CommonGroupLogin;
import com.talredex.Straxis.Contact.Activity.ContactFormActivity;
import com.talredex.Straxis.Course.Activity.CourseList;
import com.talredex.Straxis.CustomModule.Activity.CustomModule;
import com.talredex.Straxis.Debate.Activity.DebateLanding;
import com.talredex.Straxis.Desire2Learn.Activity.Desire2Learn;
import com.talredex.Straxis.Dining.Activity.DiningLanding;
import com.talredex.Straxis.Directory.Activity.Directory;
import com.talredex.Straxis.Directory.Activity.DirectoryLogin;
import com.talredex.Straxis.Discussion.Activity.DiscussionLogin;
import com.talredex.Straxis.Emergency.Activity.EmergencyLanding;
import com.talredex.Straxis.FAQ.Activity.FAQActivity;
import com.talredex.Straxis.FaithService.Activity.FaithServiceLanding;
import com.talredex.Straxis.Groups.Activity.GroupLogin;
import com.talredex.Straxis.Info.Activity.Info;
import com.talredex.Straxis.Info.Activity.TermOfUse;
import com.talredex.Straxis.Library.Activity.LibraryLanding;
import com.talredex.Straxis.Links.Activity.Links;
import com.talredex.Straxis.Polls.Activity.QuestionsWindow;
import com.talredex.Straxis.Radio.Activity.RadioActivity;
import com.talredex.Straxis.Settings.Activity.SettingActivity;
import com.talredex.Straxis.Social.Facebook.Activity.FacebookLogin;
import com.talredex.Straxis.Social.Linkedin.Activity.LinkedInLanding;
import com.talredex.Straxis.SubModuleConfig.Activity.SubModuleGeneric;
import com.talredex.Straxis.Twitter.Activity.TwitterMain;
import com.talredex.Straxis.Weather.Activity.Weather;
import com.talredex.Straxis.WebView.Activity.StaticWebView;
import com.talredex.Straxis.WebView.Activity.URLWebView;
import com.talredex.Straxis.XAthletics.Activity.Athletics;
import com.talredex.Straxis.XAthletics.Nuo.Activity.AthleticsLanding;
import com.talredex.Straxis.XCampusMap.Activity.CampusMap;
import com.talredex.Straxis.XCampusNews.Activity.Campusnews;
import com.talredex.Straxis.XCampusNews.Activity.NewsCategories;
import com.talredex.Straxis.XMultimedia.Activity.ImageGrid;
import com.talredex.Straxis.XMultimedia.Activity.Multimedia;
import com.talredex.Straxis.XMultimedia.Activity.Photostream;
import com.talredex.Straxis.XMultimedia.Activity.VideoList;
import com.talredex.Straxis.calculator.activity.MainActivity;
import com.talredex.Straxis.groupchat.GroupListActivity;

public final class ActivityPicker
{
    /**
     * Tag for the error logged when pickActivity gets no class for a module id.
     */
    private static final String TAG = "ActivityPicker";

    /**
     * Module type ids matched by the switch in getModuleClass. The values are not contiguous, and
     * CUSTOMMODULE2 and SUBMODULE4 both hold 39. Any id without its own case, such as 29 or 36,
     * goes to the default SubModuleGeneric branch.
     */
    public final static int CAMPUS_NEWS = 1;
    public final static int ATHLETICS = 2;
    public final static int CALENDAR = 3;
    public final static int DISCUSSION = 4;
    public final static int GROUPS = 5;
    public final static int CHECKLIST = 6;
    public final static int CAMPUS_MAP = 7;
    public final static int TWITTER = 8;
    public final static int POLL = 9;
    public final static int MULTIMEDIA = 10;
    public final static int COURSES = 11;
    public final static int BULLETIN = 12;
    public final static int CHAT = 13;
    public final static int WEATHER = 14;
    public final static int DIRECTORY = 15;
    public final static int LINKS = 16;
    public final static int REFERENCES = 17;
    public final static int SETTINGS = 18;
    public final static int TOUR = 19;
    public final static int ALUMNI = 20;
    public final static int RADIO = 21;
    public final static int ADMISSIONS = 22;
    public final static int LIBRARY = 23;
    public final static int DINING = 31;
    public final static int CUSTOMMODULE = 24;
    public final static int CUSTOMMODULE2 = 39;
    public final static int EMERGENCY = 26;
    public final static int FAQ = 44;
    public final static int DEBATE = 47;
    public final static int INFO = 28;
    public final static int SUBMODULE1 = 29;
    public final static int SUBMODULE2 = 36;
    public final static int SUBMODULE3 = 37;
    public final static int SUBMODULE4 = 39;
    public final static int SUB_MODULE_CONFIG = 2000;
    public final static int BLOG = 30;
    public final static int FAITHSERVICE = 35;
    public final static int FACEBOOK = 57;
    public final static int LINKEDIN = 58;
    // Generic Web View module invoked from main or sub module screens
    public final static int URL_DISPLAY = 1001;
    /**
     * Ids from 1001 upward name shared screens, such as a web page, image grid, video list or
     * contact form, that main and sub module screens both open.
     */
    public final static int STATIC_PAGE = 1003;
    public final static int IMAGE_GRID = 1004;
    public final static int FLICKR = 1005;
    public final static int YOUTUBE = 1006;
    public final static int MEDIA_RSS = 1007;
    public final static int CONTACT = 1008;
    public final static int WALLPAPER = 1009;
    public final static int DONATION_LINK = 1010;
    public final static int INSTAGRAM = 1102;

    public final static int HANDBOOK = 55;
    /**
     * Passed as parentId to pickActivity, this value makes the ModuleID extra fall back to
     * activityType.
     */
    public final static int NOT_VALID = 9999;

    public final static int GROUP_CHAT = 82;
    /**
     * BACKPACK resolves to a null class, so pickActivity logs an error and returns null for it.
     */
    public static final int BACKPACK = 34;
    public final static int CALCULATOR = 77;
    public final static int DESIRE2LEARN = 54;

    /**
     * YOUTUBEVIDEO opens VideoList, but getModuleClass looks it up under URL_DISPLAY rather than
     * its own id.
     */
    public final static int YOUTUBEVIDEO = 2008;

    public final static int CAMPUSACCESS = 59;

    public static final int CUSTOMMODULE101 = 101;

    public final static int CUSTOM = 2001;

    //Chant
    public final static int CHANT_ACCESSIBILITY = 6222;

    /**
     * PHONE and SMS never reach getModuleClass from pickActivity. They become ACTION_DIAL and
     * ACTION_VIEW intents with the url argument parsed as their data. COUNTDOWN, EMAIL and
     * SHARE_APP have no case and fall to the default branch.
     */
    public final static int PHONE = 2002;
    public final static int SMS = 2003;
    public final static int COUNTDOWN = 2004;
    public final static int EMAIL = 2005;
    public final static int SHARE_APP = 2006;
    public final static int TERMS = 2007;

    /**
     * Ids that isModuleAccessible refuses while ApplicationController.isAccessible is true. The
     * values are 24, 13, 5, 4, 31 and 47.
     */
    private final static int[] disabledIds = {CUSTOMMODULE, CHAT, GROUPS, DISCUSSION, DINING, DEBATE} ;

    // Data members
    private static boolean isProtected = false;
    /**
     * Process-wide static flags shared by every caller and kept until a setter changes them. In
     * this class, isProtected and isPrivate only affect the DIRECTORY branch. isGroup, together
     * with showLogin, decides whether every lookup goes to the group login screen.
     */
    private static boolean isPrivate = false;
    private static boolean isGroup = false;
    /**
     * Public and mutable. While isGroup is true, each lookup is diverted to CommonGroupLogin until
     * this flag is set to true.
     */
    public static boolean showLogin = false;

    /**
     * Private constructor, so the class is used only through its static members.
     */
    private ActivityPicker() {}

    /**
     * Set if the activity is protected. If it is disable all buttons and show login screen.
     */
    public static void setProtected(boolean val){ isProtected = val;}

    /**
     * Tells the activity if the activity is protected. Disable buttons in the activity based on this value.
     */
    public static boolean isProtected()
    {
        return isProtected;
    }

    /**
     * Set if the activity is private.
     */
    public static void setPrivate(boolean val){ isPrivate = val;}

    /**
     * Tells the activity if the activity is private. Disable buttons in the activity based on this value.
     */
    public static boolean isPrivate()
    {
        return isPrivate;
    }

    /**
     * Read by getModuleClass on every lookup. When true and showLogin is false, the normal switch
     * is skipped.
     */
    public static boolean isGroup() {
        return isGroup;
    }

    public static void setGroup(boolean isGroup) {
        ActivityPicker.isGroup = isGroup;
    }

    /**
     * A nonzero activityBaseId replaces activityType outright, and the original type is dropped.
     * For example, type 5 with base 2000 resolves as SUB_MODULE_CONFIG. A base of 0 keeps type 5.
     */
    public static Class<? extends Activity> getModuleClass(Context containerActivity, int activityType, int activityBaseId, Intent intent) {
        if(activityBaseId != 0)
            activityType = activityBaseId;
        return getModuleClass(containerActivity, activityType, intent);
    }

    /**
     * A nonzero activityBaseId becomes the type to resolve, and the original type moves into
     * parentId. Example: type 5, parentId 9999, base 2000 gives the SubModuleGeneric lookup with
     * ModuleID 5. With base 0, both arguments pass through unchanged.
     */
    public static Intent pickActivity(Context packageContext, int activityType,int parentId, int activityBaseId, String url, String title, String value) {
        if(activityBaseId != 0) {
            parentId = activityType;
            activityType = activityBaseId;
        }
        return pickActivity(packageContext, activityType, parentId, url, title, value);
    }

    /**
     * Adds useBrowser=true only when an intent was built and type equals "URLExt" exactly, which
     * is case-sensitive. A null result is returned as is.
     */
    public static Intent pickActivity(Context packageContext, int activityType,int parentId, String url, String title, String value, String type) {
        Intent intent = pickActivity(packageContext, activityType, parentId, url, title, value);
        if(intent != null && type.equals("URLExt")) {
            intent.putExtra("useBrowser", true);
        }
        return intent;
    }

    /**
     * Core builder. It returns a ready Intent, or null when getModuleClass finds no class for the
     * type. Calling it also records the type as the controller's current module, except for PHONE
     * and SMS.
     */
    public static Intent pickActivity(Context packageContext, int activityType,int parentId, String url, String title, String value) {
        Intent intent = null;
        if(activityType == PHONE) {
            intent = new Intent(Intent.ACTION_DIAL);
            // The url string is parsed directly into the intent data, and no ModuleID or other
            // extras are added on this path.
            intent.setData(Uri.parse(url));
        } else if(activityType == SMS) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
        } else {
            intent = new Intent();
            // The same intent is handed to getModuleClass, so extras added there (header, feed,
            // categoryType, ModuleID) stay on the intent returned here.
            Class<? extends Activity> resultClass = getModuleClass(packageContext, activityType, intent);
            if (resultClass != null) {
                intent.setClass(packageContext, resultClass);
                // Putting ModuleID again replaces any value the group branch stored. The extra
                // therefore carries parentId when one is given, for example 5 for a sub module
                // opened from module 5, and otherwise the resolved type.
                if (parentId != NOT_VALID) {
                    intent.putExtra("ModuleID", parentId);
                } else {
                    intent.putExtra("ModuleID", activityType);
                }

                // Null arguments are skipped rather than stored, so the target screen sees the key
                // as absent instead of mapped to null.
                if (url != null) {
                    intent.putExtra("Url", url);
                }
                if (title != null) {
                    intent.putExtra("Title", title);
                }
                if (value != null) {
                    intent.putExtra("Param", value);
                }
            } else {
                // Discards the intent built so far, including any extras getModuleClass added to
                // it, so callers must check for null before starting it.
                intent = null;
                Log.e(TAG, "Invalid ModuleID Passed/Module not yet implemented..");
            }
        }

        return intent;
    }

    public static Class<? extends Activity> getModuleClass(Context containerActivity, int activityType, Intent intent) {
        // Requires the application context to be an ApplicationController. Any other Application
        // subclass makes this cast throw ClassCastException.
        ApplicationController controller = (ApplicationController) containerActivity.getApplicationContext();
        
        Class<? extends Activity> resultClass;
        
        // Stored before any branch runs, so the id is recorded even when the group path is taken
        // or the result is null.
        controller.setCurrentModuleId(activityType);
        // Group mode overrides the switch: every type, including ones with their own case, is sent
        // to CommonGroupLogin, with ModuleID set to the type.
        if(isGroup() && !showLogin)
        {
            intent.putExtra("ModuleID",activityType);
            return controller.getCustomClasses(activityType, CommonGroupLogin.class, intent);
        }

        switch(activityType)
        {
            case ALUMNI:
                resultClass = controller.getCustomClasses(ALUMNI, AlumniLanding.class, intent);
                break;
                
            case LIBRARY:
                resultClass = controller.getCustomClasses(LIBRARY, LibraryLanding.class, intent);
                break;
                
            case EMERGENCY:
                resultClass = controller.getCustomClasses(EMERGENCY, EmergencyLanding.class, intent);
                break;

            case DINING:
                resultClass = controller.getCustomClasses(DINING, DiningLanding.class, intent);
                break;

            case CUSTOMMODULE:
                resultClass = controller.getCustomClasses(CUSTOMMODULE, CustomModule.class, intent);
                break;

            case FAITHSERVICE:
                resultClass = controller.getCustomClasses(FAITHSERVICE, FaithServiceLanding.class, intent);
                break;

            case DEBATE:
                resultClass = controller.getCustomClasses(DEBATE, DebateLanding.class, intent);
                break;
                
            case ADMISSIONS:
                resultClass = controller.getCustomClasses(ADMISSIONS, AdmissionsLanding.class, intent);
                break;

            case CAMPUS_NEWS:
                // A boolean resource picks between the category list and the plain news list for
                // the same module id.
                if(containerActivity.getResources().getBoolean(R.bool.showCategoryFirst)) {
                    resultClass = controller.getCustomClasses(CAMPUS_NEWS, NewsCategories.class, intent);
                } else {
                    resultClass = controller.getCustomClasses(CAMPUS_NEWS, Campusnews.class, intent);
                }
                break;
                
            case TWITTER:
                resultClass = controller.getCustomClasses(TWITTER, TwitterMain.class, intent);
                break;
                
            case SETTINGS:
                resultClass = controller.getCustomClasses(SETTINGS, SettingActivity.class, intent);
                break;
                
            case CAMPUS_MAP:
                resultClass = controller.getCustomClasses(CAMPUS_MAP, CampusMap.class, intent);
                break;
                
            case CALENDAR:
                if (ApplicationController.isAccessibilityEnabled()) {
                } 
                resultClass = controller.getCustomClasses(CALENDAR, Calendar.class, intent);
                
                
                break;

            case RADIO:
                resultClass = controller.getCustomClasses(RADIO, RadioActivity.class, intent);
                break;
                
            case ATHLETICS:
                // Compared case-sensitively with "true". The DIRECTORY check below uses
                // equalsIgnoreCase on its resource string instead.
                String useEnhance = containerActivity.getResources().getString(R.string.useEnhanceAthletics);
                if(useEnhance.equals("true"))
                {
                    resultClass = controller.getCustomClasses(ATHLETICS, AthleticsLanding.class, intent);
                }
                else
                {
                    resultClass = controller.getCustomClasses(ATHLETICS, Athletics.class, intent);
                }
                
                break;
                
            case COURSES:
                // COURSES, HANDBOOK and REFERENCES all open CourseList and differ only in these
                // extras. The extras hold string resource ids as ints, not the resolved text.
                intent.putExtra("header", R.string.course);
                intent.putExtra("feed", R.string.coursesFeed);
                resultClass = controller.getCustomClasses(COURSES, CourseList.class, intent);
                break;
            case HANDBOOK:
                intent.putExtra("header", R.string.handbook);
                intent.putExtra("feed", R.string.handbookfeed);
                resultClass = controller.getCustomClasses(HANDBOOK, CourseList.class, intent);
                break;
                
            case REFERENCES:
                intent.putExtra("header", R.string.referencesheading);
                intent.putExtra("feed", R.string.referenceFeed);
                resultClass = controller.getCustomClasses(REFERENCES, CourseList.class, intent);
                break;
                
            case LINKS:
                resultClass = controller.getCustomClasses(LINKS, Links.class, intent);
                break;
                
            case INFO:
                resultClass = controller.getCustomClasses(INFO, Info.class, intent);
                break;
                
            case TERMS:
                resultClass = controller.getCustomClasses(TERMS, TermOfUse.class, intent);
                break;
                
            case TOUR:
                resultClass = controller.getCustomClasses(TOUR, CampusTour.class, intent);
                break;
                
            case WEATHER:
                resultClass = controller.getCustomClasses(WEATHER, Weather.class, intent);
                break;
                
            case BULLETIN:
                resultClass = controller.getCustomClasses(BULLETIN, Bulletins.class, intent);
                break;
                
            case DIRECTORY:
                // A login screen is chosen when any one of three holds: the requireDirectoryLogin
                // resource equals "true" in any case, or the static protected or private flag is
                // set.
                if (containerActivity.getString(R.string.requireDirectoryLogin).equalsIgnoreCase("true") || isProtected() || isPrivate())
                    resultClass = controller.getCustomClasses(DIRECTORY, DirectoryLogin.class, intent);
                else
                    resultClass = controller.getCustomClasses(DIRECTORY, Directory.class, intent);
                break;
                
            case GROUP_CHAT:
                resultClass = controller.getCustomClasses(GROUP_CHAT, GroupListActivity.class, intent);
                break;
                
            case MULTIMEDIA:
                resultClass = controller.getCustomClasses(MULTIMEDIA, Multimedia.class, intent);
                break;
                
            case STATIC_PAGE:
                resultClass = controller.getCustomClasses(STATIC_PAGE, StaticWebView.class, intent);
                break;
                
            case BLOG:
                resultClass = controller.getCustomClasses(BLOG, Blog.class, intent);
                break;
                
            case SUB_MODULE_CONFIG:
                resultClass = controller.getCustomClasses(SUB_MODULE_CONFIG, SubModuleGeneric.class, intent);
                break;
                
            // Id 101 reuses the CustomModule screen of CUSTOMMODULE but is looked up under its own
            // id.
            case CUSTOMMODULE101:
                resultClass = controller.getCustomClasses(CUSTOMMODULE101, CustomModule.class, intent);
                break;
            case CONTACT:
                resultClass = controller.getCustomClasses(CONTACT, ContactFormActivity.class, intent);
                break;

            case IMAGE_GRID:
                resultClass = controller.getCustomClasses(IMAGE_GRID, ImageGrid.class, intent);
                break;

            case FLICKR:
                // FLICKR reuses ImageGrid under its own id, so it differs from IMAGE_GRID only in
                // the id given to the controller.
                resultClass = controller.getCustomClasses(FLICKR, ImageGrid.class, intent);
                break;

            case YOUTUBE:
                resultClass = controller.getCustomClasses(YOUTUBE, VideoList.class, intent);
                break;

            case YOUTUBEVIDEO:
                resultClass = controller.getCustomClasses(URL_DISPLAY, VideoList.class, intent);
                break;

            case BACKPACK:
                resultClass = null;
                break;

            case CAMPUSACCESS:
                resultClass = controller.getCustomClasses(CAMPUSACCESS, CampusAccessLanding.class, intent);
                break;
                
            // DONATION_LINK falls through to URL_DISPLAY and is looked up under the URL_DISPLAY
            // id, so both resolve identically.
            case DONATION_LINK:
            case URL_DISPLAY:
                resultClass = controller.getCustomClasses(URL_DISPLAY, URLWebView.class, intent);
                break;

            case INSTAGRAM:
                // Photostream is given the Instagram category through this extra, which also stays
                // on the intent built by pickActivity.
                intent.putExtra("categoryType", "Instagram");
                resultClass = controller.getCustomClasses(INSTAGRAM, Photostream.class, intent);
                break;

            case CALCULATOR:
                resultClass = controller.getCustomClasses(CALCULATOR, MainActivity.class, intent);
                break;
                
            case CHAT:
                // CHAT opens the generic web view screen, like URL_DISPLAY, but looked up under
                // the CHAT id.
                resultClass = controller.getCustomClasses(CHAT, URLWebView.class, intent);
                break;

            case GROUPS:
                resultClass = controller.getCustomClasses(GROUPS, GroupLogin.class, intent);
                break;

            case DISCUSSION:
                resultClass = controller.getCustomClasses(DISCUSSION, DiscussionLogin.class, intent);
                break;

            case CHECKLIST:
                resultClass = controller.getCustomClasses(CHECKLIST, CheckList.class, intent);
                break;

            case POLL:
                resultClass = controller.getCustomClasses(POLL, QuestionsWindow.class, intent);
                break;

            case DESIRE2LEARN:
                resultClass = controller.getCustomClasses(DESIRE2LEARN, Desire2Learn.class, intent);
                break;

            case FACEBOOK:
                resultClass = controller.getCustomClasses(FACEBOOK, FacebookLogin.class, intent);
                break;

            case LINKEDIN:
                resultClass = controller.getCustomClasses(LINKEDIN, LinkedInLanding.class, intent);
                break;

            case FAQ:
                resultClass = controller.getCustomClasses(FAQ, FAQActivity.class, intent);
                break;
            
            default:
                // Any id without a case, for example 29, 36, 39 or COUNTDOWN, is looked up under
                // its own id with SubModuleGeneric as the default screen.
                resultClass = controller.getCustomClasses(activityType, SubModuleGeneric.class, intent);
                
                break;
                
               
        }
       
        return resultClass;
        
    }

    /**
     * Returns false only when the accessibility flag is on and moduleId is in disabledIds.
     * Example: DINING (31) gives false with the flag on and true with it off. Any id not in the
     * list, such as 1, always gives true.
     */
    public static boolean isModuleAccessible(int moduleId) {
        if(ApplicationController.isAccessible) {
            for (int id : disabledIds) {
                if(id == moduleId)
                    return false;
            }
        }
        return true;
    }
}
