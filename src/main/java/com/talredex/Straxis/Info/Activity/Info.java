package com.talredex.Straxis.Info.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.BGService.Service.BGService;
import com.talredex.Straxis.Common.ShareAppData;
import com.talredex.Straxis.Config.Parser.ConfigFeedParser;
import com.talredex.Straxis.District.Activity.DistrictCategoryActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.GCM.GCMTask;
import com.talredex.Straxis.GlobalShare.ShareDialog;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Settings.Push.PushSettingsDialog;
import com.talredex.Straxis.Settings.Push.PushSettingsDialog.PushSettingsListener;
import com.talredex.Straxis.SubModuleConfig.Activity.AbstractFramedSubModule;
import com.talredex.Straxis.SubModuleConfig.Model.SubModuleData;
import com.talredex.Straxis.SubModuleConfig.Model.SubModuleData.SubModule;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.WebView.Activity.URLWebView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List of information about the app
 */

public class Info extends AbstractFramedSubModule {
    private ImageView background;
    private DownloadOrRetreiveTask downloadTask;
    private LinearLayout listLayout;
    private TextView emailof;
    private TextView webof;
    private TextView copyline;
    /**
     * Gradient and border colours handed to Utils in the InfoAdapter constructor before the row
     * backgrounds are fetched; the three gradient stops are all white.
     */
    private static int[] gdColors = { Color.WHITE, Color.WHITE, Color.WHITE };
    private static int bColor = Color.TRANSPARENT;
    /**
     * 10 dp converted to pixels in onCreate, used as the left and right padding of the list.
     */
    private int DIP_10;
    private Activity context;
    /**
     * Title-only copies of the enabled submodules in row order; a row's index tag selects from
     * this list.
     */
    private ArrayList<SubModule> listItems;
    private LinearLayout infoLayoutContainer;
    private boolean isPushOn;
    /**
     * Code identifier to activity class, filled by setActivities; a row whose identifier is a key
     * here opens that class.
     */
    protected Map<String, Class> activities = new HashMap<String, Class>();
    private PushSettingsDialog pushSettingsDialog;
    private ShareDialog shareAppDialog;
    /**
     * Maps each title-only copy in listItems back to the full submodule it was made from; lookups
     * use the same copy objects that listItems holds.
     */
    private Map<SubModule, SubModule> listMap = new HashMap<SubModule, SubModule>();
    protected ConfigFeedParser configFeedParser;
    /**
     * Single segment or comma-joined segments, loaded from preferences on resume and rewritten by
     * the push settings listener.
     */
    private String userType = ""; // usertype
    /**
     * Set only when this screen calls GCMRegistrar.register, so onPause unregisters the receiver
     * only after that.
     */
    private boolean isGCMReceiverRegistered = false;

    private PushSettingsListener pushSettingsListener = new PushSettingsListener() {

        @Override
        public void onItemClicked(DialogInterface dialog, ArrayList<String> selectedItems) {
            // Segments are saved only when the config is loaded and offers at least one segment;
            // otherwise userType keeps the value read from preferences.
            if (configFeedParser.getParsedData() != null && !configFeedParser.getParsedData().getSegments().isEmpty()) {
                SharedPreferences sharedPrefs = getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPrefs.edit();

                // With multiple segments allowed, selections are joined with commas, e.g. [a, b,
                // c] gives "a,b,c"; otherwise only the first selection is kept.
                if (getResources().getBoolean(R.bool.useMultiPushSegments)) {
                    int count = 0;
                    userType = "";
                    for (String item : selectedItems) {
                        userType += (count != 0 ? "," : "") + item;
                        count++;
                    }
                }
                else {
                    userType = selectedItems.get(0);
                }
                editor.putString("usertype", userType);
                editor.commit();
            }
            if (configFeedParser.getParsedData() != null) {
                // Clearing the flag makes gcmSetup resubmit the registration with the new user
                // type even after an earlier check.
                ApplicationController.isPushCheckDone = false;
                gcmSetup(configFeedParser.getParsedData().getPushId(), userType);
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.info_info_main);
        context = this;
        infoLayoutContainer = (LinearLayout) findViewById(R.id.info_main_listlayout);
        setActivityTitle(R.string.information);
        // Density-independent 10 dp turned into pixels for this screen's display metrics.
        DIP_10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        background = (ImageView) findViewById(R.id.info_main_bgimage);
        // On extra-high-density screens the default background is replaced with a resized
        // drawable; the co-brand branch below may replace it again.
        if (ApplicationController.isXXHighResolution) {
            background.setBackgroundDrawable(Utils.resizeToXXhdpi(context, R.drawable.about_1));
        }
        copyline = (TextView) findViewById(R.id.info_main_copyright);
        Calendar cal = Calendar.getInstance();
        String currentYear = Integer.toString(cal.get(Calendar.YEAR));
        copyline.setText((getResources().getString(R.string.copysym)) + currentYear + " "
                + getResources().getString(R.string.copyright));
        emailof = (TextView) findViewById(R.id.info_main_emailof);
        emailof.setText(getResources().getString(R.string.emailof));
        webof = (TextView) findViewById(R.id.info_main_webof);
        // When this string resource is "1" (compared ignoring case), both links are hidden, get no
        // click listeners, and the co-brand background is shown.
        if (getResources().getString(R.string.hobsons).equalsIgnoreCase("1")) {
            emailof.setVisibility(View.GONE);
            webof.setVisibility(View.GONE);
            if (ApplicationController.isXXHighResolution) {
                background.setBackgroundDrawable(Utils.resizeToXXhdpi(context, R.drawable.about_cobrand_hobsons));
            } else {
                background.setBackgroundDrawable(getResources().getDrawable(R.drawable.about_cobrand_hobsons));
            }

        } else {

            emailof.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {

                    // Opens a chooser for an email addressed to whatever text the link view shows;
                    // the message/rfc822 type asks for email-capable apps.
                    Intent i = new Intent(android.content.Intent.ACTION_SEND);
                    i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {emailof.getText().toString()});
                    i.setType("message/rfc822");
                    startActivity(Intent.createChooser(i, getResources().getString(R.string.email)));

                }
            });

            webof.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {

                    // Opens the web link from resources in the in-app web view, with fixed title
                    // and caller extras.
                    Intent i = new Intent(Info.this, URLWebView.class);
                    i.putExtra("Link", getResources().getString(R.string.weblink));
                    i.putExtra("Callingfrom", "Info");
                    i.putExtra("Title", "Details");
                    startActivity(i);
                }
            });

        }
        // With accessibility on, focus moves from the back arrow through the web link, the email
        // link and the list.
        if (ApplicationController.isAccessibilityEnabled()) {
            int[] flowIds = { R.id.common_topbar_leftarrow, R.id.info_main_webof, R.id.info_main_emailof,
                    R.id.info_main_listlayout};
            getFocusFlowToContent(flowIds);
        }
        // The share dialog is built from the bottom bar's share data, so getBottomBar must already
        // be usable here.
        shareAppDialog = new ShareDialog(context, new ShareAppData(context, this.getBottomBar().getShareData()));
        // Created only if nothing assigned a parser earlier; the flag passed is true unless the
        // useContact string is exactly "true".
        if (configFeedParser == null) {
            configFeedParser = new ConfigFeedParser(!getString(R.string.useContact).equals("true"));
        }
        pushSettingsDialog = new PushSettingsDialog(this);
        pushSettingsDialog.setDialogListener(pushSettingsListener);
        // Filled here so the map is ready before any row can be clicked.
        setActivities();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so setData and the push dialog use the last saved selection.
        userType = getSharedPreferences("u360prefs", Context.MODE_PRIVATE).getString(
                "usertype", "");
        retrieiveData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc(); 
        // Stops any config download still running so its callback does not reach a destroyed
        // screen.
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
    }

    /**
     * Tries the cache first and downloads only when nothing is cached; a cache hit is handled like
     * a 200 result.
     */
    private void retrieiveData() {

        configFeedParser.setModelData(Utils.readFromCache(ApplicationController.cacheDir, configFeedParser
                .getCacheFileName(), configFeedParser.getClass()));
        if (configFeedParser.getParsedData() == null) {
            String configFeedURL = Utils.buildFeedUrl(this, R.string.configFeed);
            // The submodule callback of this screen is final, so the config result comes back
            // through its own listener.
            downloadTask = new DownloadOrRetreiveTask(this, "Config", null, configFeedURL, configFeedParser, false,
                    new OnFeedRetreivedListener() {
                        public void onFeedRetrevied(int statusCode) {
                            onFeedRetrievied(statusCode);
                        }
                    });
            downloadTask.setCacheMode(false);

            downloadTask.execute();

        } else {
            onFeedRetrievied(200);
        }
    }

    /**
     * Only a 200 result goes on to push setup; any other code is ignored without a message.
     */
    public void onFeedRetrievied(int statusCode) {
        if (statusCode == 200) {
            setData();
        }
    }

    /**
     * Push registration runs only when push is enabled both in stored preferences (default false)
     * and in the parsed config.
     */
    private void setData() {        

        isPushOn = readPrefsBoolean("u360prefs", "isPushEnabled", false);
        if ((configFeedParser.getParsedData() != null) && isPushOn) {
            if (configFeedParser.getParsedData().isPushEnabled()) {
                doPushRegistration(userType);
            }
        }
    }

    private boolean readPrefsBoolean(String prefsName, String string, boolean defValue) {
        SharedPreferences sharedPrefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sharedPrefs.getBoolean(string, defValue);

    }

    protected void checkGCMPrerequisites() {
        // GCMRegistrar throws if the device cannot use GCM or the manifest lacks the needed
        // entries, so registration below is not reached then.
        GCMRegistrar.checkDevice(this);
        GCMRegistrar.checkManifest(this);
    }

    public void doPushRegistration(String userType) {
        // A null user type is sent as an empty string.
        if (userType == null) {
            userType = "";
        }
        checkGCMPrerequisites();
        if (configFeedParser.getParsedData() != null) {
            gcmSetup(configFeedParser.getParsedData().getPushId(), userType);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // GCMRegistrar.onDestroy unregisters the receiver; the exception for a context with no
        // registered receiver is caught and logged.
        try {
            if (isGCMReceiverRegistered) {
                GCMRegistrar.onDestroy(this);
            }
        } catch (Exception e) {
            Log.d("GCM", "Receiver of this context not registered");
        }
    }

    /**
     * TermOfUse and DistrictCategoryActivity are passed as the default classes for their
     * identifiers; other identifiers fall through to the later branches of the row click handler.
     */
    protected void setActivities() {
        ApplicationController controller = (ApplicationController) this.getApplication();

        activities.put("info_termsofuse", controller
                .getCustomClasses("info_termsofuse", TermOfUse.class));
        activities.put("info_categories", controller.getCustomClasses("info_categories",
                DistrictCategoryActivity.class));
    }

    @Override
    protected String getDefaultTitle() {
        return getResources().getString(R.string.information);
    }

    @Override
    protected String getDefaultParam() {
        return "28";
    }

    @Override
    protected void setList(SubModuleData subModuleData) {
        // Rebuilds the list from scratch: clears the container, makes a vertical layout padded 10
        // dp at the sides and 20 dp on top, fills it, adds it and hides the progress bar.
        infoLayoutContainer.removeAllViews();
        int DIP_20 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        listLayout = new LinearLayout(context);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        listLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        listLayout.setPadding(DIP_10, DIP_20, DIP_10, 0);
        setupListElements(subModuleData);
        infoLayoutContainer.addView(listLayout);
        progressBar.setVisibility(View.GONE);
    }

    private void setupListElements(SubModuleData subModuleData) {
        // Disabled submodules are dropped, so with modules [A on, B off, C on] the rows are A at
        // index 0 and C at index 1.
        listItems = new ArrayList<SubModule>();
        listMap.clear();
        for (SubModule element : subModuleData.getSubModules()) {
            if (element.isEnabled()) {
                SubModule item = new SubModule();
                item.setTitle(element.getTitle());
                listItems.add(item);
                listMap.put(item, element);
            }
        }
        // Rows are built from the enabled items so that a row's index matches listItems
        InfoAdapter adapter = new InfoAdapter(context, R.layout.info_list_layout_row, listItems);
        listLayout.removeAllViews();
        // Rows are taken from the adapter one by one and added to a plain LinearLayout, with no
        // view recycling, so each row is inflated with the background for its position.
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(i, null, null);
            // Replaces the SubModule tag set by getView with the row index that the click handler
            // reads.
            view.setTag(i);
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {

                    final SubModule subModule = listMap.get(listItems.get((Integer) view.getTag()));

                    // Branches are checked in order: mapped activity, share, user type, email,
                    // then the generic handler.
                    if (activities.containsKey(subModule.getCodeIdentifier())) {
                        Intent intent = new Intent(Info.this, activities.get(subModule.getCodeIdentifier()));
                        intent.putExtra("Title", subModule.getTitle());
                        intent.putExtra("fromSetting", true);

                        startActivityForResult(intent, 0);

                    } else if (subModule.getCodeIdentifier().equalsIgnoreCase("info_shareapp")) {
                        shareAppDialog.showDialog();
                    } else if (subModule.getCodeIdentifier().equalsIgnoreCase("usertype")) {
                        // The segment dialog opens only once the config is loaded, with the
                        // current userType preselected.
                        if (configFeedParser.getParsedData() != null) {
                            pushSettingsDialog.setData(configFeedParser.getParsedData().getSegments());
                            pushSettingsDialog.setSelected(userType);
                            pushSettingsDialog.showDialog();
                        }
                    } else if (subModule.getSubModuleType().equalsIgnoreCase("Email")
                            || subModule.getCodeIdentifier().equalsIgnoreCase("info_emailsupport")) {
                        String email_id;
                        // An empty param falls back to the email address string resource.
                        if (subModule.getParam().isEmpty()) {
                            email_id = getResources().getString(R.string.email_address);
                        } else {
                            email_id = subModule.getParam();
                        }
                        Intent localIntent = new Intent(android.content.Intent.ACTION_SEND);
                        localIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {email_id});
                        localIntent.setType("message/rfc822");
                        Info.this.startActivity(Intent.createChooser(localIntent, getResources().getString(
                                R.string.email)));
                    } else {
                        // Any other row is turned into an intent by parseItemClick and started for
                        // a result.
                        Intent intent = parseItemClick(subModule);
                        startActivityForResult(intent, 0);
                    }
                    // A tracking event with the row title is sent after every branch, including
                    // when the dialog is skipped for lack of config.
                    Info.this.addTrackEvent("Info", "Selected " + subModule.getTitle(), subModule.getTitle(), 0);
                }
            });
            listLayout.addView(view);
            // Row ids equal their indexes; the last id is used to link focus to the bottom bar.
            listLayout.getChildAt(i).setId(i);
        }
        Utils.enableFocusToLayoutItems(listLayout);
        if (!adapter.isEmpty()) {
            setFocusFlowRightToBB(listLayout.getChildAt(adapter.getCount() - 1), listLayout.getChildAt(
                    adapter.getCount() - 1).getId());
        }
    }

    /**
     * With a stored registration id, the id and user type are submitted to the background service
     * unless the push check has already run; without one, registration starts with the config's
     * push id, and nothing happens when that id is null or empty.
     */
    private void gcmSetup(String pushId, String userType) {

        String regId = GCMRegistrar.getRegistrationId(this);
        Log.d("GCM", "regId " + regId);
        if (!regId.equals("")) {

            if (!ApplicationController.isPushCheckDone) {
                BGService.submitTask(context, new GCMTask(regId, userType));
            }

        } else if (pushId != null && !pushId.equals("")) {
            isGCMReceiverRegistered = true;
            GCMRegistrar.register(this, pushId);

        }
    }

    /**
     * Its constructor sets shared styling on Utils (corner radius 15, border and gradient colours)
     * that the row background getters then use.
     */
    public static class InfoAdapter extends ArrayAdapter<SubModule> {

        private List<SubModule> items;
        private int resourceID;
        private Context context;

        public InfoAdapter(Context context, int textViewResourceId, List<SubModule> objects) {
            super(context, textViewResourceId, objects);
            resourceID = textViewResourceId;
            this.context = context;
            this.items = objects;
            Utils.setCornerRadii(15);
            Utils.setBorderColor(bColor);
            Utils.setgradientColor(gdColors);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            // The background is chosen only for a freshly inflated row: a lone row gets the single
            // shape, otherwise position sets it, e.g. with three rows positions 0, 1, 2 get top,
            // middle, bottom; a reused convertView keeps its old background.
            if (row == null) {
                LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflator.inflate(resourceID, null);
                Drawable rowBackground;
                if (getCount() == 1) {
                    rowBackground = Utils.getSingleRow();
                } else if (position == 0) {
                    rowBackground = Utils.getTopRow();

                } else if (position == (getCount()) - 1) {

                    rowBackground = Utils.getBottomRow();
                } else {

                    rowBackground = Utils.getMiddleRow();
                }
                row.findViewById(R.id.info_row_wrapper).setBackgroundDrawable(rowBackground);                
            }
            TextView textView = (TextView) row.findViewById(R.id.info_row_Entry);
            textView.setText(items.get(position).getTitle());
            row.setTag(items.get(position));

            return row;
        }

        @Override
        public int getCount() {

            // Counts the list passed to the constructor, so the row shapes follow the number of
            // enabled items.
            return items.size();
        }
    }

}
