/*
 * Shows one level of a tree of courses and subfolders as a list, using either a Folder passed in
 * the intent or one downloaded and parsed by CourseHandler. onCreate reads the intent extras, and
 * each onResume calls retreiveFeed. retreiveFeed either starts a DownloadOrRetreiveTask, whose
 * result comes back through onFeedRetrevied, or goes straight to setList when a folder is already
 * held. setList binds CustomAdapter, which lists courses first and then subfolders, and tags each
 * row with a map keyed "course" or "folder". Clicks read that tag: a course opens a details
 * screen, HTML content, a web view, a PDF download or a media player depending on its type, and a
 * folder starts a new instance of the same activity one level down.
 */
package com.talredex.Straxis.Course.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Straxis.Course.Model.Course;
import com.talredex.Straxis.Course.Model.Folder;
import com.talredex.Straxis.Course.Parser.CourseHandler;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.WebView.Activity.URLWebView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * listView, progressBar, titleTextView, downloadTask and bottomBarType are not declared in this
 * class, so they come from the superclass chain.
 */
public class CourseList extends BaseRetrieveListActivity {

    private final static String TAG = "CourseList";
    static ProgressDialog progressDialog_info;


    private Activity context;
    /**
     * Stays null until it arrives as a Parcelable extra or from the parser after a successful
     * download; while it is non-null, retreiveFeed skips the download.
     */
    private Folder folder = null;
    /**
     * GUID of a folder whose children still have to be downloaded; it is sent trimmed as the
     * "iservguid" feed parameter.
     */
    private String iservguid = null;

    protected String strURL = null;
    protected String header = null;
    protected int feedResource = 0;
    protected int headerResource = 0;
    protected int moduleID;
    protected int submoduleID;
    protected String title;
    protected String param;

    /**
     * The download task receives this parser, and onFeedRetrevied later reads the parsed folder
     * from it.
     */
    private CourseHandler parser = new CourseHandler();

    /**
     * When false, a list with fewer than two rows is not shown; its first entry is opened directly
     * instead.
     */
    private boolean showSingleItem = false;

    /**
     * Activity started for TYPE_ITEM courses that have subtext or sections.
     */
    protected Class<?> detailsActivityClass = CourseDetails.class;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        context = this;

        // Missing extras fall back to the courses feed, the course header, ModuleID COURSES and
        // SubModuleID 11.
        feedResource = getIntent().getIntExtra("feed", R.string.coursesFeed);
        headerResource = getIntent().getIntExtra("header", R.string.course);
        moduleID = getIntent().getIntExtra("ModuleID", ActivityPicker.COURSES);
        submoduleID = getIntent().getIntExtra("SubModuleID", 11);
        title = getIntent().getStringExtra("Title");
        param = getIntent().getStringExtra("Param");
        showSingleItem = getResources().getBoolean(R.bool.showSingleCourse);

        // A Title extra overrides the header resource; child-folder screens pass the folder name
        // as Title.
        if (title == null) {
            header = getString(headerResource);
        } else {
            header = title;
        }

        try {
            // getExtras returns null when the intent carries no extras, so containsKey throws; the
            // catch then leaves iservguid and folder null.
            Bundle extra = getIntent().getExtras();

            if (extra.containsKey("iservguid")) {
                iservguid = extra.getString("iservguid");
                Log.d(TAG, "Found GUID");
            }

            if (extra.containsKey("folder")) {
                folder = extra.getParcelable("folder");
                Log.d(TAG, "Found Folder");
            }
        } catch (NullPointerException npe) {
            Log.d(TAG, "No bundle found");
        }

        setText(header);
        titleTextView.setContentDescription(header);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from a child screen either downloads again or rebinds
        // the held folder.
        retreiveFeed();
    }

    @Override
    protected void retreiveFeed() {
        // The progress bar is hidden again either in setList or when onFeedRetrevied shows an
        // error dialog.
        progressBar.setVisibility(View.VISIBLE);
        if (folder == null) {

            // mid is always sent, iservguid only when a GUID was passed in, and smid only when
            // submoduleID differs from ActivityPicker.COURSES.
            ArrayList<NameValuePair> data = new ArrayList<>();
            data.add(new BasicNameValuePair("mid", moduleID + ""));

            if (iservguid != null) {
                data.add(new BasicNameValuePair("iservguid", iservguid.trim()));
            }

            if (submoduleID != ActivityPicker.COURSES)
                data.add(new BasicNameValuePair("smid", submoduleID + ""));

            strURL = Utils.buildFeedUrl(this, feedResource, data);

            // The cache key is built only from headerResource and moduleID, for example
            // "<headerResource>_<moduleID>", and this activity receives the result through
            // onFeedRetrevied.
            downloadTask = new DownloadOrRetreiveTask(this,
                    (headerResource + "_" + moduleID), null, strURL, parser,
                    true, this);

            downloadTask.execute();
        } else {
            setList();
        }
    }

    protected void setList() {
        listView.setAdapter(new CustomAdapter(context, folder,
                R.layout.course_courselist_referencesrow));
        // With the default layout, the list is shown when single items are allowed or when it
        // holds at least two rows.
        if (showSingleItem || listView.getCount() >= 2) {
            listView.setVisibility(View.VISIBLE);
            listView.requestFocus();
            setListPositon();
        } else {
            // A single entry is opened directly instead of showing the list
            listView.setVisibility(View.INVISIBLE);
            // getView builds the first row with a null parent only so that its tag can be read.
            // finish runs before onListClicked, so this screen leaves the back stack, and the zero
            // transition hides its closing animation. With zero rows, position 0 becomes a
            // "DontShow" row and the click only shows the "No Details Found" toast.
            View view = listView.getAdapter().getView(0, null, null);
            finish();
            overridePendingTransition(0, 0);
            onListClicked(0,view);
        }
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Status 200 with no parsed folder shows DIALOG_NO_DATA. Any other status shows DIALOG_NO_NET.
     */
    public void onFeedRetrevied(int statusCode) {
        if (statusCode == 200) {
            if (parser.getFolder() == null) {
                progressBar.setVisibility(View.INVISIBLE);
                showDialog(DIALOG_NO_DATA);
            } else {
                // The parsed folder replaces the field, so later resumes rebind it without
                // downloading again.
                folder = parser.getFolder();
                setList();
            }
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            showDialog(DIALOG_NO_NET);
        }
    }

    protected boolean onLongItemClick(ListView l, View v, int position, long id) {

        // Long press is handled only when usePdfShare is set and the row holds a course whose
        // attachment is a PDF. In every other case it returns false, so the press is not consumed.
        if(getResources().getBoolean(R.bool.usePdfShare)) {
            HashMap<String, Object> item = (HashMap< String, Object>) v.getTag();
            if (item.containsKey("course")) {
                final String url = ((Course) item.get("course")).getAttachment();
                final String name = ((Course) item.get("course")).getName();
                if (url.length() > 0 && Utils.getContentType(url) == Utils.FileType.PDF) {
                    AlertDialog.Builder contextDialog = new AlertDialog.Builder(context);
                    // onClick compares the chosen label against these same strings, so the labels
                    // and the checks must stay identical.
                    final String[] items = {"Email", "Print"};
                    contextDialog.setItems(items, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            if (items[which].equals("Email")) {
                                String emailbody = "I think you might like " + name + " from " + context.getResources().getString(R.string.app_name) + "\n\n " + url + " \n Thanks";
                                Utils.showEmailShareDialog(context, name, emailbody);
                            } else if (items[which].equals("Print")) {
                                Utils.downloadPdf(context,url,name);
                            }
                        }

                    });
                    Dialog alert = contextDialog.create();
                    alert.show();
                    return true;
                }
            }
        }
        return false;
    }

    protected void onListItemClick(ListView l, View v, int position, long id) {
        onListClicked(position,v);
    }

    /**
     * Shared by normal clicks and by setList's direct opening of a lone entry, and it dispatches
     * on the map stored in the row's tag.
     */
    private void onListClicked(int position,View v){

        HashMap<String, Object> item = (HashMap<String, Object>) v.getTag();

        if (item.containsKey("course")) {

            Course course = (Course) item.get("course");
            Log.d(TAG, "Selected Course " + course.getName());

            String url = null;

            // Only TYPE_LINK and TYPE_PDF (attachment) set a URL. For other types url stays
            // null.
            if (course.getType() == Course.TYPE_LINK) {
                url = course.getLink();
                // The category is "References", "Courses" or "HandBook" depending on moduleID, and
                // any other module counts as HandBook. The action uses the singular "Reference",
                // so moduleID REFERENCES yields category "References" with action "Reference
                // Selected" and the course name as label.
                addTrackEvent(moduleID == ActivityPicker.REFERENCES ? "References" : moduleID == ActivityPicker.COURSES ? "Courses" : "HandBook", (moduleID == ActivityPicker.REFERENCES ? "Reference" : moduleID == ActivityPicker.COURSES ? "Courses" : "HandBook") + " Selected", course.getName(), 0);
            } else if (course.getType() == Course.TYPE_PDF) {
                url = course.getAttachment();
                // PDF courses are tracked here only, because the TYPE_PDF branch below opens the
                // web view without tracking.
                addTrackEvent(moduleID == ActivityPicker.REFERENCES ? "References" : moduleID == ActivityPicker.COURSES ? "Courses" : "HandBook", (moduleID == ActivityPicker.REFERENCES ? "Reference" : moduleID == ActivityPicker.COURSES ? "Courses" : "HandBook") + " Selected", course.getName(), 0);
            }

            // The extension is read only in the TYPE_LINK branch, where url holds the link.
            String extension = Utils.getFileExtension(url);

            // A TYPE_ITEM course with no subtext and no sections matches no branch below, so the
            // click does nothing and is not tracked.
            if (course.getType() == Course.TYPE_ITEM
                    && (course.getSubtext().length() > 0
                    || course.getSectionCount() != 0)) {
                Intent intent = new Intent(this, detailsActivityClass);
                intent.putExtra("ModuleID", moduleID);
                intent.putExtra("Title", "Details");
                intent.putExtra("course", course);
                intent.putExtra("header", headerResource);
                startActivityForResult(intent, 0);
                addTrackEvent(moduleID == ActivityPicker.REFERENCES ? "References" : moduleID == ActivityPicker.COURSES ? "Courses" : "HandBook", (moduleID == ActivityPicker.REFERENCES ? "Reference" : moduleID == ActivityPicker.COURSES ? "Courses" : "HandBook") + " Selected", course.getName(), 0);
            } else if (course.getType() == Course.TYPE_HTML) {
                // HTML courses carry their own content, which is handed over as the "content"
                // extra instead of a URL.
                Intent intent = new Intent(this, ContentDetails.class);
                intent.putExtra("Title", "Details");
                intent.putExtra("name", course.getName());
                intent.putExtra("content", course.getContent());
                startActivityForResult(intent, 0);
                addTrackEvent(moduleID == ActivityPicker.REFERENCES ? "References" : moduleID == ActivityPicker.COURSES ? "Courses" : "HandBook", (moduleID == ActivityPicker.REFERENCES ? "Reference" : moduleID == ActivityPicker.COURSES ? "Courses" : "HandBook") + " Selected", course.getName(), 0);
            } else if (course.getType() == Course.TYPE_PDF) {
                // A PDF attachment is opened in the in-app web view.
                Intent intent = new Intent(this, URLWebView.class);
                intent.putExtra("Link", url);
                intent.putExtra("Callingfrom", "CourseList");
                intent.putExtra("Title", course.getName());
                startActivityForResult(intent, 0);
            } else if (course.getType() == Course.TYPE_LINK) {
                // A link counts as a PDF when its extension says so or when Utils.isUrlFile
                // detects it, and it is then downloaded instead of opened.
                if (extension.equalsIgnoreCase("pdf") || Utils.isUrlFile(url, Utils.FileType.PDF, true)) { // Check if it is actually a pdf.
                    Utils.downloadPdf(context, url, course.getName());
                } else if (extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("mp3") || extension.equalsIgnoreCase("m4a")) {
                    // Audio and video links are handed to whatever app handles ACTION_VIEW for the
                    // URI.
                    Intent newintent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(newintent);
                } else {
                    // The bar shown here is hidden on return, because onResume reruns
                    // retreiveFeed, which ends in setList or onFeedRetrevied.
                    progressBar.setVisibility(View.VISIBLE);
                    Intent intent = new Intent(this, URLWebView.class);
                    intent.putExtra("Link", url);
                    intent.putExtra("Callingfrom", "CourseList");
                    intent.putExtra("Title", course.getName());
                    if (course.getLinkType() != null) {
                        // useBrowser is true only for the link type "external", compared without
                        // case; with a null link type the extra is left off.
                        intent.putExtra("useBrowser", course.getLinkType().equalsIgnoreCase("external"));
                    }

                    startActivityForResult(intent, 0);
                }
            }

        } else if (item.containsKey("folder")) {
            Folder selectedFolder = (Folder) item.get("folder");
            Log.d(TAG, "Selected Folder " + selectedFolder.getName());
            // This local shadows the iservguid field and holds the selected subfolder's id.
            String iservguid = selectedFolder.getId();
            // getClass keeps the child screen the same class as this one, including when a
            // subclass is running.
            Intent intent = new Intent(this, getClass());
            intent.putExtra("ModuleID", moduleID);
            intent.putExtra("Title", selectedFolder.getName());
            intent.putExtra("feed", feedResource);
            intent.putExtra("header", headerResource);
            intent.putExtra("SubModuleID", submoduleID);

            // Children of a partial folder are passed by GUID, so the new instance downloads them.
            // A full folder passes the subfolder itself, so no download happens.
            if (folder.isPartial()) {
                intent.putExtra("iservguid", iservguid);
                Log.d(TAG, "Partial folder");
            } else {
                intent.putExtra("folder", selectedFolder);
                Log.d(TAG, "Full folder");
            }

            startActivityForResult(intent, 0);
            // Folder clicks use the same category and prefix as course clicks, but with the suffix
            // " Category Selected".
            addTrackEvent(moduleID == ActivityPicker.REFERENCES ? "References" : moduleID == ActivityPicker.COURSES ? "Courses" : "HandBook", (moduleID == ActivityPicker.REFERENCES ? "Reference" : moduleID == ActivityPicker.COURSES ? "Courses" : "HandBook") + " Category Selected", selectedFolder.getName(), 0);

        } else {
            // Reached for "DontShow" placeholder rows, whose tag has neither key.
            Toast.makeText(context, "No Details Found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Positions 0 to courseCount-1 map to courses, and the following subfolderCount positions map
     * to subfolders. For example, with 3 courses and 2 subfolders, position 4 is subfolder index
     * 1.
     */
    class CustomAdapter extends BaseAdapter {

        Activity context;
        Folder folder;
        /**
         * Both counts are read once in the constructor, and a null folder yields an empty list.
         */
        int courseCount = 0;
        int subfolderCount = 0;
        int resource;

        CustomAdapter(Activity context, Folder folder, int resource) {
            this.context = context;
            this.folder = folder;
            this.resource = resource;

            if (folder != null) {
                courseCount = folder.getCourseCount();
                subfolderCount = folder.getSubfolderCount();
            }
        }

        public View getView(int position, View row, ViewGroup parent) {

            if (row == null) {
                LayoutInflater inflater = context.getLayoutInflater();
                row = inflater.inflate(resource, null);
            }
            // Unless the bottom bar is the wheel layout, the last row gets 40 dp of bottom
            // padding, which is 80 px at a density of 2.0. Every other row is reset to 0 because
            // recycled rows may still carry that padding.
            if (bottomBarType != R.layout.ui_bottombar_wheel) {

                if(position==(getCount()-1))
                {
                    int bottomPadding = (int) (40 * ApplicationController.density);
                    row.setPadding(0, 0, 0, bottomPadding);
                }else{
                    row.setPadding(0, 0, 0, 0);
                }
            }


            // Rows are filled only for this layout; any other resource is returned as inflated.
            if (resource == R.layout.course_courselist_referencesrow) {

                TextView textView = (TextView) row.findViewById(R.id.courses_references_label);
                String ListItem = null;
                String ListIcon = null;
                boolean showArrow = true;

                HashMap<String, Object> item = new HashMap<String, Object>();

                if (position < courseCount) {
                    Course course = folder.getCourses().get(position);
                    ListItem = course.getName();
                    ListIcon = course.getImage();

                    // The arrow is shown only when the course has something to open: subtext,
                    // sections, a link, an attachment or content.
                    if (course.getSubtext().length() > 0
                            || course.getSectionCount() != 0
                            || course.getLink().length() > 0
                            || course.getAttachment().length() > 0
                            || course.getContent().length() > 0) {
                        showArrow = true;
                    } else {
                        showArrow = false;
                    }

                    item.put("course", course);
                } else if (position < courseCount + subfolderCount) {
                    int folderPosition = position - courseCount;
                    Folder childFolder = folder.getSubfolders().get(folderPosition);
                    ListItem = childFolder.getName();
                    item.put("folder", childFolder);
                } else {
                    // A position beyond both counts, such as position 0 of an empty folder
                    // requested by setList, gets a blank placeholder row with no arrow.
                    ListItem = "DontShow";
                    item.put("DontShow", "");
                }

                // The tag is set again on every call, so a recycled row always carries the map for
                // its current position, and the click handlers read it.
                row.setTag(item);

                ImageView courseImageView = (ImageView) row.findViewById(R.id.course_row_icon);

                if (ListItem.equalsIgnoreCase("DontShow")) {
                    textView.setText(" ");
                } else {
                    textView.setText(ListItem);
                    // Only courses provide an icon; folder rows leave ListIcon null, so their
                    // image and stripe are hidden.
                    if (ListIcon  != null && !ListIcon.isEmpty()){
                        courseImageView.setVisibility(View.VISIBLE);
                        Glide.with(context).load(ListIcon).placeholder(R.drawable.imageprogress).into(courseImageView);
                        row.findViewById(R.id.course_row_stripe).setVisibility(View.VISIBLE);
                    }else{
                        courseImageView.setVisibility(View.GONE);
                        row.findViewById(R.id.course_row_stripe).setVisibility(View.GONE);
                    }
                }

                ImageView arrow = (ImageView) row.findViewById(R.id.courses_references_arrow);
                if (ListItem.equalsIgnoreCase("DontShow") || !showArrow) {
                    arrow.setVisibility(View.GONE); // Arrow off for courses without subtext/sectioncount/link/attachment/content
                } else {
                    arrow.setVisibility(View.VISIBLE);

                }

            }
            // The final row passes through BaseActivity.getCustomRow, which requires the stored
            // context to be a BaseActivity.
            return ((BaseActivity)context).getCustomRow(context,row);
        }

        public int getCount() {
            // Counts only real courses and subfolders, so placeholder rows appear only when
            // getView is called directly, as in setList.
            return (courseCount + subfolderCount);
        }

        public Object getItem(int position) {
            // Positions outside both ranges return an empty string instead of null.
            Object object = "";
            if (position < courseCount) {
                object = folder.getCourses().get(position);
            } else if (position < courseCount + subfolderCount) {
                int folderPosition = position - courseCount;
                object = folder.getSubfolders().get(folderPosition);
            }
            return object;
        }

        public long getItemId(int position) {
            return position;
        }

    }
}
