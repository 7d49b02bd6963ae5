/*
 * Builds a curved, wheel-style launcher screen for the app's modules, with an optional slide-out
 * list of the same kind of modules. setView loads two sorted module lists: items feeds the wheel
 * through ImageAdapter, and listitems feeds the sliding menu's ListUI fragment through
 * ListRowAdapter. The wheel selection is held in coverflowSelectedPos, which drives the name label
 * and what a tap opens. Arrows, a clock, a day label, a bottom bar and a five-tap logo shortcut
 * are wired around the wheel. initCurveList must run after the list items and the listmode view
 * exist, because its adapter and open/close listeners use both.
 */
package com.talredex.Straxis.UI.CurveSlide.CurveSlide;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Config.Model.Module;
import com.talredex.Straxis.UI.BottomBar;
import com.talredex.Straxis.UI.CurveSlide.Curve.CurveView;
import com.talredex.Straxis.UI.UIActivity;
import com.talredex.Straxis.UI.WheelUI;
import com.talredex.Straxis.UI.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.groupchat.GroupListActivity;
import com.talredex.ui.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CurveSlideUiMainScreen extends UIActivity {
    private static final String TAG = "CurveSlideUiMainScreen";
    public WheelUI wheelUi;
    /**
     * A value of -1 means no position has been chosen yet, so setView asks getDefaultPos() for
     * one. After that, the value is kept and updated by the selection listener, so a rebuild of
     * the view restores the last wheel position.
     */
    private int coverflowSelectedPos = -1;
    private TextView coverFlowName;
    public ImageView curvelogo;
    public BottomBar bb;
    private RelativeLayout ll;
    private SlidingMenu menu;
    private ListUI listUI;
    private ArrayList<Module> items;
    private ArrayList<Module> listitems;
    private ListRowAdapter listRowAdapter;
    private ImageView listmode;
    /**
     * Maps a module id to a slide-list drawable resource id. insertMenuIconSlide fills it, and
     * getSlideIconDrawable reads it as the fallback icon in ListRowAdapter.
     */
    private HashMap<Integer, Integer> slideIcons = new HashMap<Integer,Integer>();
    /**
     * Created with the looper of the thread that constructs the activity. In the code shown, it
     * only holds the delayed reset of tapCount.
     */
    Handler handler = new Handler();
        /**
         * Counts logo taps made within the three-second window that the first tap opens.
         */
        int tapCount = 0;
    private ImageAdapter coverImageAdapter;

    public CurveSlideUiMainScreen() {
        super(REGULAR_MODE);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

    }
    
    
    
    @Override
    public void onDestroy(){
        // stopTime is called both here and in onStop, as the counterpart to the renewTime call
        // that setView makes when it builds the clock.
        super.onDestroy();
        Log.e(TAG,": creation of  CoverFlow object ");
        stopTime();
    }

    /**
     * onCreate for the slide menu
     */
    protected void  initCurveList(){
             // Builds the left sliding menu over this activity's content. The menu's listeners
             // call listmode, and the adapter wraps listitems, so both must already be set;
             // setView calls this only after assigning them.
             menu = new SlidingMenu(this);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
            menu.setMode(SlidingMenu.LEFT);
        menu.setShadowWidthRes(R.dimen.shadow_width);

        menu.setShadowDrawable(R.drawable.shadowright);

        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);

        menu.setFadeDegree(0.75f);

        menu.attachToActivity(this,SlidingMenu.SLIDING_CONTENT);

        // The menu layout has to be set before the findViewById calls on getMenu() below, or those
        // lookups have nothing to search.
        menu.setMenu(R.layout.slide_list_mainlayout);


        // Tapping the menu's top area toggles it, which closes it when it is showing.
        menu.getMenu().findViewById(R.id.slide_list_toplayout).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                menu.toggle();

            }
        });
        
        // Closing clears the slide flag so that setView will not reopen the menu on a rebuild, and
        // puts the list icon back on listmode; opening swaps in the wheel icon. The same button
        // therefore always shows the mode it would switch to.
        menu.setOnCloseListener(new SlidingMenu.OnCloseListener(){

        	@Override
        	public void onClose() {
        		 ApplicationController.setInSlideUI(false);
                 listmode.setBackgroundDrawable(getResources().getDrawable(R.drawable.list));
        	}

        });
        
        menu.setOnOpenListener(new  SlidingMenu.OnOpenListener(){
        	@Override
			public void onOpen() {
				 listmode.setBackgroundDrawable(getResources().getDrawable(R.drawable.wheelview));
			}
        });
        





    // The adapter and the ListUI fragment receive the same listitems list, and
    // ListRowAdapter.getView also reads that list directly by position.
    listRowAdapter = new ListRowAdapter(context,R.layout.slide_list_row,listitems);

    listUI = new ListUI();

    listUI.setItems(listitems);
    listUI.setRowAdapter(listRowAdapter);
    listUI.setMainFragment(this);
    // replace swaps out whatever fragment is already in slide_list_listlayout, so running setup
    // again leaves a single list fragment there.
    getSupportFragmentManager().beginTransaction().replace(R.id.slide_list_listlayout,listUI).commit();

        // Sets the logo in the menu header; on XX-high-resolution screens the first drawable is
        // replaced right away by a resized copy.
        ImageView view = ((ImageView)menu.getMenu().findViewById(R.id.slide_list_rowicon));
        
        view.setBackgroundDrawable(Utils.getCustomDrawable(context,
                R.drawable.slideui_logo));
            if (ApplicationController.isXXHighResolution) {
                view.setBackgroundDrawable(Utils.resizeToXXhdpi(
                        context, Utils.getCustomDrawable(
                                context, R.drawable.slideui_logo)));

            }
    }

    /**
     * Back closes an open slide menu first; only when the menu is absent or closed does the
     * default back handling run.
     */
    public void onBackPressed(){
        if(menu != null && menu.isMenuShowing()){
            menu.showContent();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        stopTime();
    }

    @Override
    protected void onResume() {
        super.onResume();

            // customListener is static and shared, so each resume points it at this activity and
            // its bottom bar. bb is still null if setView found no modules.
            if(ApplicationController.customListener!=null){
                ApplicationController.customListener.setBB(bb);
                ApplicationController.customListener.setContext(this);
            }
        
    }

    @Override
      public void insertMenuIcon(){
        // Registers the fallback wheel icon for each module id, which ImageAdapter looks up
        // through getMenuIconDrawable when a module has no custom icon. The ids are not
        // contiguous, for example there is no 25 or 27, and the slide icons are filled at the end.
        putMenuIconDrawable(1,R.drawable.news_wheel);
        putMenuIconDrawable(2,R.drawable.athletics_wheel);
        putMenuIconDrawable(3,R.drawable.events_wheel);
        putMenuIconDrawable(4,R.drawable.discuss_wheel);
        putMenuIconDrawable(5,R.drawable.groups_wheel);
        putMenuIconDrawable(6,R.drawable.check_wheel);
        putMenuIconDrawable(7,R.drawable.maps_wheel);
        putMenuIconDrawable(8,R.drawable.twitter_wheel);
        putMenuIconDrawable(9,R.drawable.polls_wheel);
        putMenuIconDrawable(10,R.drawable.multi_wheel);
        putMenuIconDrawable(11,R.drawable.courses_wheel);
        putMenuIconDrawable(12,R.drawable.bulletin_wheel);
        putMenuIconDrawable(13,R.drawable.chat_wheel);
        putMenuIconDrawable(14,R.drawable.weather_wheel);
        putMenuIconDrawable(15,R.drawable.directory_wheel);
        putMenuIconDrawable(16,R.drawable.links_wheel);
        putMenuIconDrawable(17,R.drawable.reference_wheel);
        putMenuIconDrawable(18,R.drawable.settings_wheel);
        putMenuIconDrawable(19,R.drawable.campustour_wheel);
        putMenuIconDrawable(20,R.drawable.alumni_wheel);
        putMenuIconDrawable(21,R.drawable.radio_wheel);
        putMenuIconDrawable(22,R.drawable.admissions_wheel);
        putMenuIconDrawable(23,R.drawable.library_wheel);
        
        putMenuIconDrawable(55, R.drawable.handbook_wheel);
        putMenuIconDrawable(54, R.drawable.d2l_wheel);
        putMenuIconDrawable(24,R.drawable.custommodule_wheel);  
        putMenuIconDrawable(26,R.drawable.emergency_wheel);  
        putMenuIconDrawable(30,R.drawable.blog_wheel);
        putMenuIconDrawable(35,R.drawable.faithservice_wheel);
        putMenuIconDrawable(39,R.drawable.custommodule2_wheel);
        putMenuIconDrawable(36,R.drawable.customlogo);
        putMenuIconDrawable(57, R.drawable.facebook_wheel);
        putMenuIconDrawable(59, R.drawable.campusaccess_wheel);
        putMenuIconDrawable(58, R.drawable.linkedin_wheel);
        insertMenuIconSlide();
    }
    
    public void insertMenuIconSlide() {
    	 // Slide-list fallback icons by module id. Ids 5, 16 and 47 all share the links image, and
    	 // id 47 has a slide entry but no wheel entry.
    	 putSlideIconDrawable(1,R.drawable.curvenews_slide);
         putSlideIconDrawable(2,R.drawable.curveathletics_slide);
         putSlideIconDrawable(3,R.drawable.curveevents_slide);
         putSlideIconDrawable(4,R.drawable.curvediscuss_slide);
         putSlideIconDrawable(5,R.drawable.curvelinks_slide);
         putSlideIconDrawable(6,R.drawable.curvechecklist_slide);
         putSlideIconDrawable(7,R.drawable.curvemap_slide);
         putSlideIconDrawable(8,R.drawable.curvetwitter_slide);
         putSlideIconDrawable(9,R.drawable.curvepolls_slide);
         putSlideIconDrawable(10,R.drawable.curvemulti_slide);
         putSlideIconDrawable(11,R.drawable.curvecourses_slide);
         putSlideIconDrawable(12,R.drawable.curvebulletins_slide);
         putSlideIconDrawable(13,R.drawable.curvechat_slide);
         putSlideIconDrawable(14,R.drawable.curveweather_slide);
         putSlideIconDrawable(15,R.drawable.curvedirectory_slide);
         putSlideIconDrawable(16,R.drawable.curvelinks_slide); // links
         putSlideIconDrawable(17,R.drawable.curvereferences_slide);
         putSlideIconDrawable(18,R.drawable.curvesettings_slide);
         putSlideIconDrawable(19,R.drawable.curvetour_slide);
         putSlideIconDrawable(20,R.drawable.curvealumni_slide);
         putSlideIconDrawable(21,R.drawable.curveradio_slide);
         putSlideIconDrawable(22,R.drawable.curveadmissions_slide);
         putSlideIconDrawable(23,R.drawable.curvelibrary_slide);
         putSlideIconDrawable(24,R.drawable.curvecustom_slide);
         putSlideIconDrawable(26,R.drawable.curveemergency_slide);
         putSlideIconDrawable(30,R.drawable.curveblog_slide);
         putSlideIconDrawable(35,R.drawable.curvefaith_slide);
         putSlideIconDrawable(47,R.drawable.curvelinks_slide); // links
         putSlideIconDrawable(39,R.drawable.curvecustom2_slide);
         putSlideIconDrawable(36,R.drawable.curvesubmodule2_slide);
         putSlideIconDrawable(55, R.drawable.curvehandbook_slide);
         putSlideIconDrawable(57, R.drawable.curvefacebook_slide);
         putSlideIconDrawable(59, R.drawable.curvecampusaccess_slide);
         putSlideIconDrawable(58, R.drawable.curvelinkedin_slide);
         

    }

    private void putSlideIconDrawable(int module,int drawableId){
        slideIcons.put(module,drawableId);
    }
    /**
     * HashMap.get returns null for an unknown id, and unboxing that null to int throws
     * NullPointerException, which lands in the catch. For example, id 25 is not in the map, so it
     * gets id 16's links drawable. This fallback relies on id 16 being registered.
     */
    private int getSlideIconDrawable(int moduleId){
        try {
            return(slideIcons.get(moduleId));
        }catch (Exception e){
            Log.d(TAG, "Icon missing at "+moduleId+" setting links icon");
            return(slideIcons.get(16));
        }
    }



    /**
     * Returns true on every call.
     */
    public boolean isCoverflowSort() {
        return true;
    }
    

    @Override
    /**
     * Sets the views visibilities and attach things to them
     */
    public void setView(){
    	// The wheel and the slide list use separately sorted lists, so their order and contents
    	// can differ.
    	items = getSortedModules();
    	listitems = getSortedListModules();
    	    

    	// With no modules only DIALOG_NO_DATA is shown; no views, bottom bar or slide menu are created.
    	if (items.isEmpty()) {
      		showDialog(DIALOG_NO_DATA);
      	} else {
        	// The root layout holds curveView, which fills the parent but keeps a 40 dp bottom
        	// margin for the bottom bar. At a density of 2.0, that margin is 80 px.
        	ll = new RelativeLayout(this);

      				LayoutInflater factory = LayoutInflater.from(this);
      				RelativeLayout curveView = (RelativeLayout) factory.inflate(R.layout.curveui, null);
      				RelativeLayout.LayoutParams Rlp1 = new RelativeLayout.LayoutParams
                              (RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

      					Rlp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      					Rlp1.bottomMargin = (int) (40* density);
              ll.addView(curveView, Rlp1);
               ll.setId(R.id.curve_relative_layout);

            coverFlowName = (TextView) curveView.findViewById(R.id.curve_ui_curvename);
      				// This text is overwritten below with the selected module's trimmed display
      				// name once the position is known.
      				coverFlowName.setText("Check");

              wheelUi = new WheelUI(context);
              ImageView curveLogo = (ImageView) curveView.findViewById(R.id.curve_ui_curveLogo);
              RelativeLayout.LayoutParams clp =  (RelativeLayout.LayoutParams) curveLogo.getLayoutParams();


              // The adapter's image array and count come from items, so items must be loaded
              // first.
              coverImageAdapter = new ImageAdapter(context);
              wheelUi.setAdapter(coverImageAdapter);
              // Any position stored here must be a valid index into items, because it is read from
              // items two lines later.
              if (coverflowSelectedPos == -1) {
                  coverflowSelectedPos = getDefaultPos();
                  	
              }
              	
              wheelUi.setSelection(coverflowSelectedPos, true);
              coverFlowName.setText(items.get(coverflowSelectedPos).getDisplayName().trim());
              wheelUi.setAnimationDuration(1000);
              // Keeps coverflowSelectedPos and the name label in step with the wheel's current
              // selection.
              wheelUi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                  @Override
                  public void onItemSelected(AdapterView<?> arg0, final View view,
                                             final int pos, long id) {
                      coverflowSelectedPos = pos;

                      coverFlowName.setText(items.get(coverflowSelectedPos).getDisplayName().trim());
                  }
                  @Override
                  public void onNothingSelected(AdapterView<?> arg0) {
                      // do nothing here
                  }
              });

              // The click handler opens the module at coverflowSelectedPos rather than the clicked
              // position, then clears the slide flag so that returning here shows the wheel.
              wheelUi.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                  public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                      coverFlowName.setText(items.get(coverflowSelectedPos).getDisplayName().trim());
                      CurveSlideUiMainScreen.this.onItemClick(items.get(coverflowSelectedPos));

                      ApplicationController.setInSlideUI(false);
                  }

              });
                // Picks the wheel height in pixels from the exact screen width; only the 240 case
                // also removes the logo's top margin. Widths not in the table use 73.76% of the
                // width, so a width of 1440 gives (int)1062.144, which is 1062.
                int curveHeight;
                switch ((int)ApplicationController.screenWidth
                ) {

                    case 240:
                        curveHeight = 165;
                        clp.topMargin = 0;
                        break;
                    case 320:
                        curveHeight = 220;
                        break;
                    case 360:
                        curveHeight = 250;
                        break;
                    case 480:
                        curveHeight = 350;
                        break;
                    case 540:
                        curveHeight = 400;
                        break;
                    case 600:
                        curveHeight = 440;
                        break;
                    case 640:
                        curveHeight = 480;
                        break;
                    case 720:
                        curveHeight = 530;
                        break;
                    case 800:
                        curveHeight = 580;
                        break;
                    case 768:
                        curveHeight = 570;
                        break;
                    case 1080:
                        curveHeight = 800;
                        break;
                    default:
                        Log.d("CurveSlideUiMainScreen", "NO WIDTH DEFAULT CASE");
                        curveHeight = (int) (ApplicationController.screenWidth * 0.7376f);
                        break;

                }
                Log.d("CurveSlideUiMainScreen", "Screen: " + ApplicationController.screenHeight + "x" + ApplicationController.screenWidth);
                Log.d("CurveSlideUiMainScreen", "Curve Height: " + curveHeight);
                RelativeLayout.LayoutParams
                Rlp2 = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.FILL_PARENT, curveHeight);

      			// The wheel spans the full width and sits at the bottom of curveView, with the
      			// height chosen above.
      			Rlp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                curveView.addView(wheelUi, Rlp2);


        // The bottom bar is bound to the shared customListener and pinned to the bottom of the
        // root, inside the 40 dp margin left under curveView.
        bb = new BottomBar(this, true, true);

        bb.setupBottomBarResources();

        bb.setBottomBarListener(ApplicationController.customListener);
        RelativeLayout.LayoutParams Rlp3 = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

      			Rlp3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
              ll.addView(bb, Rlp3);

                ImageView curvebg = (ImageView) curveView.findViewById(R.id.curve_ui_curvebg);
              curvebg.getDrawable().setDither(true);
              // The root must be the content view before it is registered as the context-menu
              // view.
              setContentView(ll);
              super.setContextMenuView(ll);






        // start the clock
        // get the time textview and the day textview
        time = (TextView) curveView.findViewById(R.id.curve_ui_timecurve);
        // The remaining views are looked up from curveView, because they belong to the inflated
        // curve layout.
        TextView day = (TextView) curveView.findViewById(R.id.curve_ui_daycurve);
      	listmode = (ImageView) curveView.findViewById(R.id.curve_ui_listmodecurve);
       	ImageView info = (ImageView) curveView.findViewById(R.id.curve_ui_infocurve);
       	ImageView leftarrow = (ImageView) curveView.findViewById(R.id.curve_ui_leftarrowcurve);
       	ImageView rightarrow = (ImageView) curveView.findViewById(R.id.curve_ui_rightarrowcurve);
       	ImageView curveImage = (ImageView) curveView.findViewById(R.id.curve_ui_curve_dynamic);
        
       	// A CurveView instance is used as the image's drawable.
       	curveImage.setImageDrawable(new CurveView(context));
        curvelogo = (ImageView) curveView.findViewById(R.id.curve_ui_curveLogo);
       leftarrow.setColorFilter(context.getResources().getColor(R.color.curve_arrow_color));
       rightarrow.setColorFilter(context.getResources().getColor(R.color.curve_arrow_color));
              // curvelogo and curveLogo point at the same curve_ui_curveLogo view. On
              // XX-high-resolution screens, a resized logo becomes its background; otherwise the
              // background is cleared and the logo is set as the image.
              if (ApplicationController.isXXHighResolution) {
                  curvelogo.setBackgroundDrawable(Utils.resizeToXXhdpi(context,
                          Utils.getCustomDrawable(context, R.drawable.wheellogo)));

              }
              else {
                  curveLogo.setBackgroundDrawable(null);
                  curveLogo.setImageDrawable(Utils.getCustomDrawable(context,
                          R.drawable.wheellogo));
              }


             		
              
              // The first tap starts a 3000 ms timer that resets the count. A fifth tap before
              // then clears the handler's pending callbacks, opens GroupListActivity and resets
              // the count. For example, taps at 0, 0.5, 1, 1.5 and 2 s open the screen, while four
              // taps just expire at 3 s.
              curvelogo.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      /* Listener when the curve logo is clicked a required number of times */
                      tapCount++;
                      if (tapCount == 1) {
                          handler.postDelayed(new Runnable() {
                              @Override
                              public void run() {
                                  tapCount = 0;
                              }
                          }, 3000);
                      } else if (tapCount >= 5) {
                          handler.removeCallbacksAndMessages(null);
                          Intent intent = new Intent(context, GroupListActivity.class);
                          startActivity(intent);
                          tapCount = 0;
                      }
                  }
              });
        
            // Raises both arrows to the top of their parent's drawing order, so views added
            // earlier do not cover them.
            leftarrow.bringToFront();
            rightarrow.bringToFront();
            
        // also start the time of the device
        renewTime();
        
        // "EEEE" gives the full weekday name in the default locale. It is set once here, not
        // refreshed with the clock.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "EEEE");
        Date date = new Date();
        String d2 = dateFormat.format(date);
        day.setText(d2);
              
              
              listmode.setOnClickListener(ButtonListener);
              info.setOnClickListener(ButtonListener);
              leftarrow.setOnClickListener(ArrowListener);
              rightarrow.setOnClickListener(ArrowListener);
      			// Initiate the ListView for Slide UI compatibility.
      			initCurveList();
              	// The menu only exists after initCurveList, so this reopen must follow it. It
              	// restores the slide list when the user left the screen from there.
              	if(ApplicationController.isInSlideUI()) {//Was in slideUI, but returned here
              		menu.toggle();
              	}
          // hideTitleShine hides the title shine image of the curve
          if(context.getResources().getBoolean(R.bool.hideTitleShine)){
              // The bool resource hideTitleShine hides the bar image while keeping its space in
              // the layout.
              curveView.findViewById(R.id.curve_ui_barimage).setVisibility(View.INVISIBLE);
          }
      	}
       
        
    }
    /**
     * Dispatches by view id: info switches to the info screen, and the list-mode button toggles
     * the sliding menu.
     */
    private View.OnClickListener ButtonListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {

               if (v.getId() == R.id.curve_ui_infocurve) {
                    switchToInfo();
                }
               else if (v.getId() == R.id.curve_ui_listmodecurve) {

                    menu.toggle();
                }

        }
    };
    /**
     * Moves the wheel one step, staying within bounds. Left does nothing at position 0, and right
     * does nothing at the last index, so a 5-item wheel stops at 4.
     */
    private View.OnClickListener ArrowListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
               int currentItem = wheelUi.getSelectedItemPosition();
               int numberItems = wheelUi.getCount();

               if (v.getId() == R.id.curve_ui_leftarrowcurve) {
                   /* This listener sends the curve to the previous item */
                    Log.e("ArrowListener", "left arrow click");
                    if (currentItem > 0 && numberItems > 0) {
                        wheelUi.setSelection(currentItem-1);
                    }

                }
               else if (v.getId() == R.id.curve_ui_rightarrowcurve) {
                    /* This listener sends the curve to the next item */
                    if (currentItem < numberItems-1 && numberItems >0 ) {

                        wheelUi.setSelection(currentItem + 1);

                    }

                }

        }
    };

    /**
     * 
     * coverFlow adapter
     *
     */
    public class ImageAdapter extends BaseAdapter{
        int mGalleryItemBackground;
        private Context mContext;

        
        public ImageView[] mImages;
        
        /**
         * The image array is sized from items when the adapter is built.
         */
        public ImageAdapter(Context c) {
            mContext = c;
            mImages = new ImageView[items.size()];            
        }
        
        /**
         * The count is read from the outer items list on every call, so it always matches the list
         * that getView indexes.
         */
        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }
        
        /**
         * A new 50 dp square ImageView is built on every call; at density 3.0 that is 150 px. The
         * module's primary icon is used when primaryUI is "curve", otherwise the secondary one.
         * Null results fall back to the module's wheel icon, then to links_wheel. The cast
         * requires each drawable to be a BitmapDrawable.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            Drawable myIcon = Utils.getCustomDrawable(context,(ApplicationController.primaryUI
                    .equalsIgnoreCase("curve"))  ? items.get(position).getPrimaryicon(): items.get(position).getSecondaryicon());



           if(myIcon==null){
               myIcon = getResources().getDrawable(getMenuIconDrawable(items.get(position).getId()));

                       }
            if(myIcon==null){
                myIcon = context.getResources().getDrawable(R.drawable.links_wheel);
            }
            Bitmap originalImage = ((BitmapDrawable) myIcon).getBitmap();
            Bitmap BitmapImage = Bitmap.createBitmap(originalImage);

            ImageView i = new ImageView(mContext);
            i.setId(R.id.curve_icon_id);
            i.setImageBitmap(BitmapImage);
            i.setLayoutParams(new Gallery.LayoutParams(
                    (int) (density * 50), (int) (density * 50)));
            i.setScaleType(ImageView.ScaleType.FIT_CENTER);

            ((BitmapDrawable) i.getDrawable()).setAntiAlias(true);
            return i;
        }
    }
    @Override
    protected String getActivityName() {
  		// The activity name is the app name with " - Curve UI" appended.
  		return getResources().getString(R.string.app_name)+" - Curve UI";
  	}

  /**
   * Builds the slide-menu rows, reusing convertView when one is given. It picks the primary icon
   * when primaryUI is "slide", mirroring ImageAdapter's rule.
   */
  public class ListRowAdapter extends ArrayAdapter<Module> {

      private LayoutInflater inflater;
      private int layoutId;


      public ListRowAdapter(Context context,int textViewResourceId,List<Module> objects){
          super(context,textViewResourceId,objects);
          this.layoutId = textViewResourceId;
          this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      }
      @Override
      public View getView(int position, View convertView, ViewGroup parent) {

          View sliderow;
          if(convertView==null){
              sliderow = inflater.inflate(layoutId,null);
          }else{
              sliderow = convertView;
          }

          // Reads the outer listitems list, which is the same list passed to the constructor.
          Module item = listitems.get(position);

          BitmapDrawable icon = (BitmapDrawable)Utils.getCustomDrawable(context,
                  (ApplicationController.primaryUI.equalsIgnoreCase("slide")) ? item.getPrimaryicon(): item.getSecondaryicon());
          // A null custom icon falls back to the slide map, whose own fallback for unknown ids is
          // the links image, and then to curvelinks_slide.
          if(icon==null){
             icon = (BitmapDrawable) context.getResources().getDrawable(getSlideIconDrawable(item.getId()));

          }
          if(icon==null){
              icon = (BitmapDrawable) context.getResources().getDrawable(R.drawable.curvelinks_slide);
          }

          Bitmap resizedBitmap = icon.getBitmap();

          // On XX-high-resolution screens, the row icon is rebuilt from its bitmap with a scale
          // factor of 1.5 before it is applied.
          if(ApplicationController.isXXHighResolution){
              icon = Utils.resizeToXXhdpi(context, resizedBitmap, 1.5);
          }

          ((ImageView)sliderow.findViewById(R.id.slide_list_rowicon)).setBackgroundDrawable
                  (icon);
          ((TextView)sliderow.findViewById(R.id.slide_list_rowtext)).setText
                  (item.getDisplayName());


          return sliderow;

      }
  }

}
