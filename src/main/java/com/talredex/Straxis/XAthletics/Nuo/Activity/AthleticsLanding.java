/*
 * Shows the athletics landing screen. It loads a category feed for the current campus and turns
 * the returned submodules into a row of social icons and a list of tappable rows. onCreate picks
 * row drawables and color names and fills the icon and activity lookup tables. Every onResume
 * calls retreiveFeed, which either downloads the feed or reuses cached categories. setList then
 * rebuilds the scroll view from the SubModuleData. Choosing a campus through the forward button
 * stores a new campus id, and the following onResume fetches that campus's feed. The campus fields
 * currentCampusId, previousCampus, startCampusFrom and index are shared state across all of these
 * steps.
 */
package com.talredex.Straxis.XAthletics.Nuo.Activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.R;
import com.talredex.Straxis.SubModuleConfig.Activity.AbstractFramedSubModule;
import com.talredex.Straxis.SubModuleConfig.Model.SubModuleData;
import com.talredex.Straxis.SubModuleConfig.Model.SubModuleData.SubModule;
import com.talredex.Straxis.ThemeManager.ThemeManager;
import com.talredex.Straxis.UI.CurvedList.CurvedListAdapter;
import com.talredex.Straxis.UI.CurvedList.CurvedListItem;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.XAthletics.Activity.Athletics;
import com.talredex.Straxis.XAthletics.Activity.AthleticsCampusChooser;
import com.talredex.Straxis.XAthletics.Activity.SportsHeadlines;
import com.talredex.Straxis.XAthletics.Model.Campus;
import com.talredex.Straxis.XAthletics.Parser.CategoryFeedParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AthleticsLanding
    extends
        AbstractFramedSubModule {

    /**
     * Group names compared with SubModule.getGroup() to sort submodules into the social icon row,
     * the top navigation list handed to child screens, and the list rows.
     */
    private static final String SOCIAL_GROUP_ID = "social";
    private static final String TOPNAV_GROUP_ID = "topnav";
    private static final String LIST_GROUP_ID = "list";

    /**
     * Used as the request code for the campus chooser; onActivityResult tests the result code
     * against this same value.
     */
    private static final int REQUEST_ATHLETICS_CHOOSER = 1001;

    /**
     * String form of the campus id, used in the feed URL, the download cache key and intent
     * extras; null, empty or "none" all mean no campus is selected.
     */
    private String currentCampusId = "";
    /**
     * Campus whose categories the parser currently holds; when it differs from currentCampusId,
     * retreiveFeed clears the categories so a fresh download happens.
     */
    private String previousCampus = "";
    private String selectedCampusID;

    /**
     * Lowest numeric campus ID seen, where 0 means not yet set. Subtracting it from the current
     * campus gives index; for example, campuses 5, 6 and 7 with current 7 give index 2.
     */
    private int startCampusFrom = 0;
    private int currentCampusID = 0;
    /**
     * Number of campuses in the last SubModuleData; a campus suffix is added to code identifiers
     * only when this is above 1 and index is above 0.
     */
    private int catCount;
    private int index;

    private CategoryFeedParser categoryFeedParser;

    /**
     * Enabled top-nav submodules, passed to child screens as the "topNavModules" extra.
     */
    private ArrayList<SubModule> topNav = new ArrayList<SubModule>();
    private List<SubModule> socialItems = new ArrayList<SubModule>();
    private ArrayList<CurvedListItem> curvedListItems;
    /**
     * Maps each built list row back to its SubModule so the click handler can find what to open.
     */
    private Map<CurvedListItem, SubModule> listMap = new HashMap<CurvedListItem, SubModule>();

    /**
     * Slots 0 to 2 hold the top, middle and bottom row drawables; slots 3 and 4 hold title and
     * subtitle colors.
     */
    protected int[] resources = {
            R.drawable.toprow, R.drawable.middlerow, R.drawable.bottomrow, R.color.curvedlist_row_title_color,
            R.color.black
    };
    /**
     * Color names passed to CurvedListAdapter, in the order that onCreate fills them: title,
     * subtitle, row, arrow and outline.
     */
    protected String[] colorresources = {
            "black", "black", "black", "black", "black"
    };
    protected HashMap<String, Drawable> icons = new HashMap<String, Drawable>();
    protected HashMap<String, Drawable> socialIcons = new HashMap<String, Drawable>();
    /**
     * Maps a code identifier to the screen it opens; only identifiers found here start an activity
     * directly.
     */
    protected HashMap<String, Class> activites = new HashMap<String, Class>();

    private int mID;
    private boolean useListElement;
    private boolean useMultiGraphics;
    private DownloadOrRetreiveTask downloadTask;
    private ScrollView scrollView;
    private LinearLayout socialLayout, listLayout;
    private RelativeLayout background;
    private ImageView logo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.xathletics_nuo_athleticslanding_main);

        // Expects the launching intent to carry a ModuleID extra; it is forwarded to screens
        // opened from list rows.
        mID = getIntent().getExtras().getInt("ModuleID");
        scrollView = (ScrollView)findViewById(R.id.xathletics_landing_scrollView);
        // Stays hidden until setList has filled it, together with the progress bar, which setList
        // hides.
        scrollView.setVisibility(View.INVISIBLE);
        socialLayout = (LinearLayout)findViewById(R.id.xathletics_landing_sociallayout);
        logo = (ImageView)findViewById(R.id.xathletics_landing_logo);
        background = (RelativeLayout)findViewById(R.id.xathletics_landing_mainlayout);
        if (ApplicationController.isXXHighResolution) {
            logo.setImageDrawable(Utils.resizeToXXhdpi(context, Utils.getCustomDrawable(context, R.drawable.athleticslogo)));
        }

        // When both the admissions and library flags are true, neither wins and the athletics rows
        // are used. With only the library flag true, the three rows become the library drawables.
        if(getResources().getString(R.string.useDefaultRows_Athletics).equals("false")) {

            boolean useAdmissionsRows = getResources().getString(R.string.useAdmissionsRows_Athletics).equals("true");
            boolean useLibraryRows = getResources().getString(R.string.useLibraryRows_Athletics).equals("true");

            if(useAdmissionsRows && useLibraryRows) {
                useAdmissionsRows = false;
                useLibraryRows = false;
            }

            resources[0] = useAdmissionsRows ? R.drawable.admistoprow : useLibraryRows ? R.drawable.librarytoprow : R.drawable.athleticstoprow;
            resources[1] = useAdmissionsRows ? R.drawable.admismiddlerow : useLibraryRows ? R.drawable.librarymiddlerow : R.drawable.athleticsmiddlerow;
            resources[2] = useAdmissionsRows ? R.drawable.admisbottomrow : useLibraryRows ? R.drawable.librarybottomrow : R.drawable.athleticsbottomrow;

        }
        resources[3] = R.color.athleticslist_title_color;
        resources[4] = R.color.athleticslist_subtitle_color;

        colorresources[0] = "athleticslist_title_color";
        colorresources[1] = "athleticslist_subtitle_color";
        colorresources[2] = "athleticslist_row_color";
        colorresources[3] = "athleticslist_arrow_color";
        colorresources[4] = "athleticslist_outline_color";

        categoryFeedParser = new CategoryFeedParser();

        // When false, loadLogoResources always uses the unnumbered drawables, whatever the campus
        // index.
        useMultiGraphics = getResources().getBoolean(R.bool.useMultiCampusGraphics);
        setActivityTitle(title);
        setListIcons();
        setSocialIcons();
        setActivities();
    }

    /**
     * Keys are submodule code identifiers; "athletics_default" is the fallback icon used by
     * setupListElements when no key matches.
     */
    void setListIcons() {

        icons.put("athletics_headlines", Utils.getDrawable(context, null, R.drawable.news_row_thumb));
        icons.put("athletics_sports", Utils.getDrawable(context, null, R.drawable.sports));
        icons.put("athletics_events", Utils.getDrawable(context, null, R.drawable.eventicon));
        icons.put("subfeature_fanzone", Utils.getDrawable(context, null, R.drawable.fanzone));
        icons.put("subfeature_tickets", Utils.getDrawable(context, null, R.drawable.tickets));
        icons.put("athletics_combinedsched", Utils.getDrawable(context, null, R.drawable.eventicon));
        icons.put("athletics_blog", Utils.getDrawable(context, null, R.drawable.athletics_blog));
        icons.put("athletics_default", Utils.getDrawable(context, null, R.drawable.linksicon));

    }

    /**
     * "athletics_youtube" doubles as the fallback image for social items without a matching key.
     */
    void setSocialIcons() {

        socialIcons.put("athletics_facebook", Utils.getDrawable(context, null, R.drawable.facebookicon));
        socialIcons.put("athletics_twitter", Utils.getDrawable(context, null, R.drawable.twittericon));
        socialIcons.put("athletics_flickr", Utils.getDrawable(context, null, R.drawable.flickricon));
        socialIcons.put("athletics_youtube", Utils.getDrawable(context, null, R.drawable.youtubeicon));
        socialIcons.put("athletics_pinterest", Utils.getDrawable(context, null, R.drawable.pinteresticon));
        socialIcons.put("athletics_instagram", Utils.getDrawable(context, null, R.drawable.instagram_icon));

    }

    /**
     * The controller may replace each default class through getCustomClasses. Rows whose code
     * identifier is absent here are opened through parseItemClick or as a PDF download instead.
     */
    void setActivities() {
        ApplicationController controller = (ApplicationController)getApplication();
        activites.put("athletics_sports", controller.getCustomClasses("athletics_sports", Athletics.class));
        activites.put("athletics_headlines", controller.getCustomClasses("athletics_headlines", SportsHeadlines.class));
        activites.put("athletics_directions", controller.getCustomClasses("athletics_directions", AthleticsDirections.class));
        activites.put("athletics_combinedsched", controller.getCustomClasses("athletics_combinedsched", SportsSchedule.class));
    }

    /**
     * Runs after every return to this screen, including after the campus chooser, which is how a
     * newly chosen campus takes effect.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // retreive feed
        retreiveFeed();

    }

    /**
     * Shows the progress bar, then either downloads the category feed or reuses what the parser
     * already holds. The download is cached under "Athletics_" plus the campus id, so each campus
     * has its own cached copy. When categories remain, onFeedRetrevied is called directly with
     * 200, as if a download had succeeded.
     */
    void retreiveFeed() {
        progressBar.setVisibility(View.VISIBLE);

        // A campus change empties the cached categories, which forces the size check below into
        // the download branch.
        if (!previousCampus.equals(currentCampusId)) {
            previousCampus = currentCampusId;
            categoryFeedParser.getCategories().clear();
        }

        String catFeedUrl;
        // Only a real campus adds a CampusId parameter to the feed URL; otherwise the plain feed
        // URL is used.
        if (currentCampusId != null && currentCampusId.length() > 0 && !currentCampusId.equals("none")) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("CampusId", currentCampusId));
            catFeedUrl = Utils.buildFeedUrl(AthleticsLanding.this, R.string.athleticsCategoryFeed, nameValuePairs);
            if(!ApplicationController.isThemesEnabled) {
                loadLogoResources(index);
            }
        }
        else {
            catFeedUrl = Utils.buildFeedUrl(AthleticsLanding.this, R.string.athleticsCategoryFeed);
        }

        if (categoryFeedParser.getCategories().size() == 0) {
            // A new parser is created for each download, so the task fills a fresh object instead
            // of the one the campus check just cleared.
            categoryFeedParser = new CategoryFeedParser();
            downloadTask = new DownloadOrRetreiveTask(this, "Athletics_" + currentCampusId, null, catFeedUrl, categoryFeedParser, false, this);
            downloadTask.execute();
        }
        else {
            this.onFeedRetrevied(200);
        }


    }

    /**
     * Chooses campus-specific row, logo and background drawables by name. Index 0 uses the bare
     * names, and a larger index is appended: index 2 gives "athleticstoprow2" and
     * "athleticslogo2". getIdentifier returns 0 when no such drawable exists.
     */
    private void loadLogoResources(int index) {
        if(!useMultiGraphics)
            index = 0;
        int resource = getResources().getIdentifier("athleticstoprow" + (index>0?index:""), "drawable", getApplicationContext().getPackageName());
        resources[0] = resource;
        resource = getResources().getIdentifier("athleticsmiddlerow" + (index>0?index:""), "drawable", getApplicationContext().getPackageName());
        resources[1] = resource;
        resource = getResources().getIdentifier("athleticsbottomrow" + (index>0?index:""), "drawable", getApplicationContext().getPackageName());
        resources[2] = resource;
        resource = getResources().getIdentifier("athleticslogo" + (index>0?index:""), "drawable", getApplicationContext().getPackageName());
            // On XX-high resolution screens the logo is resized and set as the background;
            // otherwise the packaged logo is used only when no custom "athleticslogo.png" exists.
            if(ApplicationController.isXXHighResolution)
                logo.setBackgroundDrawable(Utils.resizeToXXhdpi(context, resource));
            else if(Utils.getCustomDrawable(context, "athleticslogo.png") == null)
                logo.setImageResource(resource);
        resource = getResources().getIdentifier("athleticsbackground" + (index>0?index:""), "drawable", getApplicationContext().getPackageName());
            // A custom "athleticsbackground.png", when present, replaces the campus background
            // drawable.
            if(Utils.getCustomDrawable(context, "athleticsbackground.png") == null)
                background.setBackgroundResource(resource);
            else
                background.setBackgroundDrawable(Utils.getCustomDrawable(context, "athleticsbackground.png"));

    }

    @Override
    protected String getDefaultParam() {
        return "2";
    }

    @Override
    protected String getDefaultTitle() {
        return getResources().getString(R.string.athletics);
    }

    /**
     * Rebuilds the whole screen from a SubModuleData. It works out the campus index and loads
     * matching graphics, collects top-nav items, and decides between a social icon row and a
     * list-only layout. It then builds the list rows, shows the Campuses button for multi-campus
     * feeds and wires the accessibility focus order.
     */
    @Override
    protected void setList(SubModuleData subModuleData) {
        scrollView.removeAllViews();

        final int DIP_10 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        final int DIP_20 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        final int DIP_40 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());

        if (subModuleData.hasCampuses()) {

            // Finds the lowest campus ID; a startCampusFrom of 0 counts as unset, so the first
            // campus seeds it. IDs "7", "5" and "6" give 5. Each ID must parse as an integer.
            catCount = subModuleData.getCampusList().size();
            Iterator<?> iterator = subModuleData.getCampusList().iterator();

            while (iterator.hasNext()) {
                Campus c = (Campus)iterator.next();
                if (startCampusFrom == 0) {
                    startCampusFrom = Integer.parseInt(c.getCampusID());
                }

                if (Integer.parseInt(c.getCampusID()) < startCampusFrom) {
                    startCampusFrom = Integer.parseInt(c.getCampusID());
                }
            }

            currentCampusID = subModuleData.getCurCampus();

            currentCampusId = "" + currentCampusID;
            index = currentCampusID - startCampusFrom;
        }

        // A current campus of 0 means none is set, so the index and graphics from the block above
        // are left as they are.
        if (subModuleData.getCurCampus() != 0) {
            index = subModuleData.getCurCampus() - startCampusFrom;
            if(!ApplicationController.isThemesEnabled)
                loadLogoResources(index);
        }

        // Clearing these lets setupSocialElements and setupTopNavElements, which only fill empty
        // lists, rebuild from the new data.
        socialItems.clear();
        socialLayout.removeAllViews();
        topNav.clear();

        listLayout = new LinearLayout(this);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams listParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listLayout.setLayoutParams(listParams);

        // A 40dp spacer added below the list.
        LinearLayout emptyLayout = new LinearLayout(this);
        emptyLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, DIP_40));

        if (!ApplicationController.isThemesEnabled)
            loadLogoResources(index);
        setupTopNavElements(subModuleData);

        // The social icon row is built only when there are at least three social and three list
        // submodules. Otherwise useListElement is true, and every non-topnav submodule, social
        // ones included, becomes a list row; with two social items, for example, both appear as
        // rows.
        if (subModuleData.getSocialModuleSize() >= 3 && subModuleData.getListModuleSize() >= 3) {
            useListElement = false;
            setupSocialElements(subModuleData);
        }
        else {
            useListElement = true;
        }

        setupListElements(subModuleData, useListElement);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listLayout.setPadding(DIP_20, DIP_10, DIP_20, 0);
        socialLayout.setVisibility(View.VISIBLE);

        layout.addView(listLayout);
        layout.addView(emptyLayout);

        // The forward button labelled "Campuses" appears only when the feed reported more than one
        // campus.
        if (categoryFeedParser.getCampuses() != null && categoryFeedParser.getCampuses().size() > 1) {
            forwardTextView.setText("Campuses");
            forwardTextView.setVisibility(View.VISIBLE);
            forwardButton.setVisibility(View.VISIBLE);
        }

        scrollView.addView(layout);
        scrollView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        // Links focus from the last social icon to the first list row. It also points the first
        // item's left and up focus at the top bar's right text when that is visible, so keyboard
        // and accessibility navigation follow the visual order.
        if(ApplicationController.isAccessibilityEnabled()) {
            Utils.enableFocusToLayoutItems(socialLayout);
            if(!socialItems.isEmpty()) {
                int[] ids = {socialLayout.getChildAt(socialLayout.getChildCount()-1).getId(), listLayout.getChildAt(0).getId()};
                getFocusFlowToContent(ids);
                socialLayout.getChildAt(0).setNextFocusLeftId(R.id.common_topbar_leftarrow);
            }
            if(forwardTextView.getVisibility() == View.VISIBLE) {
                (!socialItems.isEmpty()?socialLayout:listLayout).getChildAt(0).setNextFocusLeftId(R.id.common_topbar_righttext);
                (!socialItems.isEmpty()?socialLayout:listLayout).getChildAt(0).setNextFocusUpId(R.id.common_topbar_righttext);

                findViewById(R.id.common_topbar_rightarrow).setNextFocusDownId(!socialItems.isEmpty()?socialLayout.getChildAt(0).getId():listLayout.getChildAt(0).getId());
            }
        }

    }

    /**
     * Fills socialItems only when it is empty, then adds one tinted icon per social submodule.
     * Each view is tagged with its SubModule for socialElementClickListener and gets id i + 100,
     * keeping it apart from the list row ids, which start at 0.
     */
    private void setupSocialElements(SubModuleData subModuleData) {

        if (socialItems.isEmpty()) {
            for (SubModule element : subModuleData.getSubModules()) {
                if (element.getGroup().equals(SOCIAL_GROUP_ID)) {
                    socialItems.add(element);
                }
            }

            final int UNIT_10 = Utils.dipConverter(context, 10);
            // Half of the 10dp unit, used for the icon padding.
            final int UNIT_5 = UNIT_10>>1;

            for (int i = 0;i < socialItems.size();i++) {
                String codeIdentifier;
                ImageView imageView = new ImageView(this);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                param.setMargins(UNIT_10, 0, 0, 0);
                imageView.setLayoutParams(param);

                // With several campuses and a non-first campus, the index is appended to the key:
                // "athletics_twitter" at index 2 becomes "athletics_twitter2".
                codeIdentifier = socialItems.get(i).getCodeIdentifier() + (catCount > 1 &&index > 0?index:"");

                imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.athleticsiconbg));
                imageView.setPadding(UNIT_5, UNIT_5, UNIT_5, UNIT_5);
                BitmapDrawable iconSoc;


                if (socialIcons.containsKey(codeIdentifier)) {
                    iconSoc = (BitmapDrawable)socialIcons.get(codeIdentifier);

                }
                else {
                    iconSoc = (BitmapDrawable)socialIcons.get("athletics_youtube");

                }

                if (ApplicationController.isXXHighResolution) {
                    iconSoc = Utils.resizeToXXhdpi(context, iconSoc);
                }

                imageView.setImageDrawable(iconSoc);

                // SRC_ATOP tints only the opaque pixels of the background, so its shape is kept
                // while its color follows the theme.
                int color = ThemeManager.getCustomColor("athletics_social_bg_color");
                imageView.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

                imageView.setTag(socialItems.get(i));
                imageView.setOnClickListener(socialElementClickListener);
                imageView.setContentDescription(socialItems.get(i).getTitle());
                socialLayout.addView(imageView);
                socialLayout.getChildAt(i).setId(i + 100);
            }

        }

    }

    /**
     * Builds the list rows and their click handling. When isSocialElements is true, every group
     * except topnav is included, not just "list". The icon comes from the icons map, then from
     * socialIcons when social items are included, then from "athletics_default". A custom drawable
     * named by the submodule's image name replaces all of these.
     */
    private void setupListElements(SubModuleData subModuleData, boolean isSocialElements) {
        curvedListItems = new ArrayList<CurvedListItem>();
        listMap.clear();

        for (SubModule element : subModuleData.getSubModules()) {

            if (element.getGroup().equals(LIST_GROUP_ID) || isSocialElements) {
                if (!element.getGroup().equals(TOPNAV_GROUP_ID)) {
                    String codeIdentifier;
                    CurvedListItem item = new CurvedListItem();
                    item.setIcon(getResources().getDrawable(getDefaultIcon(element.getCodeSegmentID())));
                    item.setTitle(element.getTitle());

                    codeIdentifier = element.getCodeIdentifier() + (catCount > 1 && index > 0?index:"");

                    if (icons.containsKey(codeIdentifier)) {
                        item.setIcon(icons.get(codeIdentifier));
                    }
                    else if (isSocialElements && socialIcons.containsKey(codeIdentifier)) {

                        item.setIcon(socialIcons.get(codeIdentifier));
                    }
                    else {
                        item.setIcon(icons.get("athletics_default"));
                    }

                    Drawable iconDrawable = Utils.getCustomDrawable(context, element.getImageName());
                    if (iconDrawable != null) {
                        item.setIcon(iconDrawable);
                    }

                    curvedListItems.add(item);
                    listMap.put(item, element);
                }

            }
        }

        // Each generated row is tagged with its position; a click reads that position back to get
        // the CurvedListItem and then its SubModule from listMap.
        CurvedListAdapter adapter = new CurvedListAdapter(this, curvedListItems, colorresources, true);

        for (int i = 0;i < adapter.getCount();i++) {
            View view = adapter.getView(i, null, null);
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Mapped activities get title extras plus one extra by type: an empty SportID
                    // for the combined schedule, a directions feed URL, or the top-nav list for
                    // the rest. Unmapped items open through parseItemClick unless their feed is a
                    // PDF, which is downloaded instead. Every click is tracked.
                    final SubModule subModule = listMap.get(curvedListItems.get((Integer)v.getTag()));
                    if (activites.containsKey(subModule.getCodeIdentifier())) {
                        final Intent intent = new Intent(AthleticsLanding.this, activites.get(subModule.getCodeIdentifier()));
                        intent.putExtra("athleticslanding", true);
                        intent.putExtra("GameName", subModule.getTitle().trim());
                        intent.putExtra("Title", subModule.getTitle().trim());

                        if (subModule.getCodeIdentifier().equalsIgnoreCase("athletics_combinedsched")) {
                            intent.putExtra("SportID", "");
                        }
                        else if (subModule.getCodeIdentifier().equalsIgnoreCase("athletics_directions")) {
                            String athleticsDirectionsUrl = Utils.buildFeedUrl(context, R.string.athleticsdirections);
                            intent.putExtra("feedUrl", athleticsDirectionsUrl);
                        }
                        else {
                            intent.putParcelableArrayListExtra("topNavModules", topNav);
                        }

                        // An empty campus id still passes this test and is sent as the extra.
                        if (currentCampusId != null && !currentCampusId.equals("none")) {
                            intent.putExtra("athleticsCampusID", currentCampusId);
                        }

                        startActivityForResult(intent, 0);
                    }
                    else if (!isPdf(subModule.getFeedURL(), false)) {

                        final Intent intent = parseItemClick(subModule);
                        intent.putExtra("SubModuleID", subModule.getSubModuleID());
                        intent.putExtra("ModuleID", mID);
                        if (currentCampusId != null && !currentCampusId.equals("none")) {
                            intent.putExtra("athleticsCampusID", currentCampusId);
                        }

                        startActivityForResult(intent, 0);

                    }
                    else {

                        Utils.downloadPdf(context, subModule.getFeedURL());
                    }

                    addTrackEvent("Athletics", "Selected " + subModule.getTitle(), subModule.getTitle(), 0);
                }
            });

            listLayout.addView(view);
            // Row ids 0 to n-1 match their positions; setList relies on the first row for its
            // focus links.
            listLayout.getChildAt(i).setId(i);

        }

        Utils.enableFocusToLayoutItems(listLayout);
        // Only the last row is passed to setFocusFlowRightToBB, together with its id.
        if(!adapter.isEmpty())
            setFocusFlowRightToBB(listLayout.getChildAt(adapter.getCount()-1), listLayout.getChildAt(adapter.getCount()-1).getId());
    }

    /**
     * Keeps only enabled top-nav submodules, and only fills the list when it is empty, so a
     * rebuild depends on setList clearing it first.
     */
    private void setupTopNavElements(SubModuleData subModuleData) {

        if (topNav.isEmpty()) {
            for (SubModule element : subModuleData.getSubModules()) {
                if ((element.getGroup().equals(TOPNAV_GROUP_ID)) && (element.isEnabled())) {
                    topNav.add(element);
                }
            }
        }

    }

    /**
     * Social icons open through parseItemClick alone, with no module, submodule or campus extras,
     * unlike list rows.
     */
    private View.OnClickListener socialElementClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View clickedView) {

            final SubModule subModule = (SubModule)clickedView.getTag();

            final Intent intent = parseItemClick(subModule);
            startActivityForResult(intent, 0);
            addTrackEvent("Athletics", "Selected Social Media", subModule.getTitle(), 0);
        }
    };

    /**
     * Hands the parser's campus list to the chooser; the outcome comes back through shared
     * preferences, not through the result intent.
     */
    @Override
    protected void onForwardButtonPressed(View v) {
        Intent intent = new Intent(AthleticsLanding.this, AthleticsCampusChooser.class);
        intent.putParcelableArrayListExtra("campuses", categoryFeedParser.getCampuses());
        startActivityForResult(intent, REQUEST_ATHLETICS_CHOOSER);
    }

    /**
     * Reads the chosen campus from the "u360prefs" preferences, where "none" means nothing was
     * chosen. A campus equal to previousCampus is ignored. Otherwise the id and index are updated
     * and feedParser is cleared. The onResume that follows then sees a campus different from
     * previousCampus, clears the cached categories and downloads the new feed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == REQUEST_ATHLETICS_CHOOSER) {
            Log.d("AthleticsLanding", "in result chooser ");
            selectedCampusID = context.getSharedPreferences("u360prefs", MODE_PRIVATE).getString("athleticsCampusID", "none");
            if (!selectedCampusID.equals("none") && !previousCampus.equals(selectedCampusID)) {
                currentCampusId = selectedCampusID;
                // For example, choosing campus "7" when the lowest is 5 gives index 2, which
                // selects the numbered graphics.
                index = Integer.parseInt(selectedCampusID) - startCampusFrom;
                setCampusId(currentCampusId);
                feedParser = null;
            }
        }

    }
}
