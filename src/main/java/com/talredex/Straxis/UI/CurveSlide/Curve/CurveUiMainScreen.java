/*
 * Builds a wheel-style module launcher. setView fetches the sorted modules, inflates the curve
 * layout, places a WheelUI fed by ImageAdapter and sized by screen width, and adds a bottom bar
 * below it. Wheel selection stores coverflowSelectedPos and updates the name label, and the
 * wheel's click listener opens that module through onItemClick. Arrow buttons step the selection,
 * the info and list buttons switch screens, and repeated taps on the logo open the group list. The
 * inherited clock is started by renewTime in setView and stopped in onStop and onDestroy.
 */
package com.talredex.Straxis.UI.CurveSlide.Curve;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MotionEventCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Config.Model.Module;
import com.talredex.Straxis.UI.BottomBar;
import com.talredex.Straxis.UI.UIActivity;
import com.talredex.Straxis.UI.WheelUI;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.groupchat.GroupListActivity;
import com.talredex.ui.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CurveUiMainScreen extends UIActivity
{
	
	/**
	 * Holds modules in the order getSortedModules returns them. ImageAdapter and both wheel
	 * listeners index this list by position, so it must be assigned before the adapter is built.
	 */
	private ArrayList<Module> items;
	private static final String TAG = "CurveUiMainScreen";
	
	private ImageAdapter coverImageAdapter;
	private TextView coverFlowName;
	public WheelUI wheelUi;
	public BottomBar bb;
    /**
     * -1 means nothing has been chosen yet, and setView then asks getDefaultPos. If setView runs
     * again, the last selected position is kept rather than reset.
     */
    private int coverflowSelectedPos = -1;
	private RelativeLayout ll;
	public ImageView curvelogo;

	public CurveUiMainScreen()
	{
		super(REGULAR_MODE);
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
			super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		Log.e(TAG,": creation of  CoverFlow object ");
        // stopTime is reached on both the onStop and onDestroy paths.
        stopTime();

	}
		
    @Override
    protected void onStop() 
    {
       super.onStop();
       stopTime();
    }
    
	@Override
	protected void onResume() {
		super.onResume();
		// customListener is shared static state, and each resume points it at this activity and
		// its bottom bar. bb is still null when setView found no modules, so the listener receives
		// null in that case.
		if(ApplicationController.customListener != null){
			ApplicationController.customListener.setBB(bb);
			ApplicationController.customListener.setContext(this);
		}
	}
	

	@Override
	public void insertMenuIcon() {
		putMenuIconDrawable(1, R.drawable.news_wheel);
		putMenuIconDrawable(2, R.drawable.athletics_wheel);
		putMenuIconDrawable(3, R.drawable.events_wheel);
		putMenuIconDrawable(4, R.drawable.discuss_wheel);
		putMenuIconDrawable(5,R.drawable.groups_wheel);
		putMenuIconDrawable(6, R.drawable.check_wheel);
		putMenuIconDrawable(7, R.drawable.maps_wheel);
		putMenuIconDrawable(8, R.drawable.twitter_wheel);
		putMenuIconDrawable(9, R.drawable.polls_wheel);
		putMenuIconDrawable(10,R.drawable.multi_wheel);
		putMenuIconDrawable(11,R.drawable.courses_wheel);
		putMenuIconDrawable(12,R.drawable.bulletin_wheel);
		putMenuIconDrawable(13,R.drawable.chat_wheel);
		putMenuIconDrawable(14, R.drawable.weather_wheel);
		putMenuIconDrawable(15, R.drawable.directory_wheel);
		putMenuIconDrawable(16, R.drawable.links_wheel);
		putMenuIconDrawable(17, R.drawable.reference_wheel);
		putMenuIconDrawable(18, R.drawable.settings_wheel);
		putMenuIconDrawable(19, R.drawable.campustour_wheel);
		putMenuIconDrawable(20, R.drawable.alumni_wheel);
		putMenuIconDrawable(21, R.drawable.radio_wheel);
		putMenuIconDrawable(22, R.drawable.admissions_wheel);
		putMenuIconDrawable(23, R.drawable.library_wheel);
		putMenuIconDrawable(55, R.drawable.handbook_wheel);
		putMenuIconDrawable(54, R.drawable.d2l_wheel);
		putMenuIconDrawable(24,R.drawable.custommodule_wheel);
		putMenuIconDrawable(26, R.drawable.emergency_wheel);
		putMenuIconDrawable(30, R.drawable.blog_wheel);
		putMenuIconDrawable(35, R.drawable.faithservice_wheel);
		putMenuIconDrawable(58, R.drawable.linkedin_wheel);
		putMenuIconDrawable(57, R.drawable.facebook_wheel);
		putMenuIconDrawable(59, R.drawable.campusaccess_wheel);
		putMenuIconDrawable(39, R.drawable.custommodule2_wheel);
		putMenuIconDrawable(36, R.drawable.custommodule2_wheel);
	}
	
	@Override
	public boolean isCoverflowSort()
	{
		return true;
	}
	
	@Override
	public void setView()
	{	
		items = getSortedModules();

		// With no modules, only DIALOG_NO_DATA is shown. wheelUi, bb and the other views are never
		// built.
		if(items.isEmpty())
			showDialog(DIALOG_NO_DATA);
		else
		{
			/*
			 *  Use RelativeLayout to place bottombar.
			 */
			ll = new RelativeLayout(this);
			LayoutInflater factory = LayoutInflater.from(this);
			RelativeLayout inflatedView = (RelativeLayout) factory.inflate(R.layout.curveui, null);
			RelativeLayout.LayoutParams Rlp1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT); 
			Rlp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			// Keeps the inflated layout clear of the lowest 40dp of ll, where bb is aligned later.
			// density converts dp to pixels, so at density 2.0 the margin is 80 px.
			Rlp1.bottomMargin = (int) (40 * density);
			ll.addView(inflatedView,Rlp1);
			ll.setId(R.id.curve_relative_layout);
			
			coverFlowName = (TextView) inflatedView.findViewById(R.id.curve_ui_curvename);
			// This text is overwritten a few lines below by the selected module's display name.
			coverFlowName.setText("Check");
			wheelUi = new WheelUI(context);
			ImageView curveLogo = (ImageView) inflatedView.findViewById(R.id.curve_ui_curveLogo);
			// clp is changed only in the 240-width case below, which sets the logo's top margin to
			// zero.
			RelativeLayout.LayoutParams clp = (RelativeLayout.LayoutParams)curveLogo.getLayoutParams();
			coverImageAdapter = new ImageAdapter(context);

			wheelUi.setAdapter(coverImageAdapter);

			// getDefaultPos must return a valid index into items, because the result goes straight
			// to items.get.
			if (coverflowSelectedPos == -1)
				coverflowSelectedPos = getDefaultPos();

			wheelUi.setSelection(coverflowSelectedPos, true);
			coverFlowName.setText(items.get(coverflowSelectedPos).getDisplayName().trim());

			wheelUi.setAnimationDuration(1000);
			
			wheelUi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				// Storing pos lets the click listener open whichever module the name label
				// currently shows.
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) 
				{
					coverflowSelectedPos = pos;
					coverFlowName.setText(items.get(coverflowSelectedPos).getDisplayName().trim());
				}

				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
			
			wheelUi.setOnItemClickListener (new AdapterView.OnItemClickListener() {
				  
				public void onItemClick(AdapterView<?> parent, View view, int pos,
						long id) 
				{
					// Opens the module at coverflowSelectedPos, the last selected position, rather
					// than the pos argument of this click.
					coverFlowName.setText(items.get(coverflowSelectedPos).getDisplayName().trim()); //set text
					CurveUiMainScreen.this.onItemClick(items.get(coverflowSelectedPos));
				}
			});
		
			
			/*
			 * Height of the wheel for the screen width
			 */
			int curveHeight;
			// Known widths map to fixed pixel heights. Any other width uses width × 0.7376
			// truncated to an int: for example, 1440 gives 1062. The width is cast to int first,
			// so a fractional width never matches a case.
			switch ((int)ApplicationController.screenWidth) {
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
	        case 768:
	        	curveHeight = 570;
	        	break;
	        case 800:
	        	curveHeight = 580;
	        	break;
	        case 1080:
	        	curveHeight = 800;
	        	break;
	        default:
	        	Log.d(TAG,"NO WIDTH DEFAULT CASE");
	        	curveHeight = (int)((ApplicationController.screenWidth * 0.7376f));
	        	
			}
			Log.d(TAG,"Screen: " + ApplicationController.screenHeight + "x" + ApplicationController.screenWidth);
			Log.d(TAG,"Density: " + density);
			Log.d(TAG,"Curve Height: " + curveHeight);
			RelativeLayout.LayoutParams Rlp2 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					curveHeight); 
			// The wheel sits at the bottom of the inflated layout and is curveHeight pixels tall.
			// The inflated layout itself ends 40dp above the bottom of ll.
			Rlp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			inflatedView.addView(wheelUi,Rlp2);
			bb = new BottomBar(this, true, true);
			bb.setupBottomBarResources();
			// This is the same shared listener that onResume later points at this activity.
			bb.setBottomBarListener(ApplicationController.customListener);
			RelativeLayout.LayoutParams Rlp3 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT); 
			Rlp3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			ll.addView(bb, Rlp3);
			Drawable curveBg = ((ImageView)inflatedView.findViewById(R.id.curve_ui_curvebg)).getDrawable();
			// Dithering reduces visible color banding when the background is drawn on a lower
			// color-depth surface.
			curveBg.setDither(true);
			
			ImageView curveImage = (ImageView) inflatedView.findViewById(R.id.curve_ui_curve_dynamic);
			curveImage.setImageDrawable(new CurveView(context));
			
			setContentView(ll);
			/* Set the second layer context menu */
			super.setContextMenuView(ll);
			
			// time is an inherited field, and it is assigned here before renewTime runs below.
			time = (TextView)inflatedView.findViewById(R.id.curve_ui_timecurve);
			TextView day = (TextView)inflatedView.findViewById(R.id.curve_ui_daycurve);
			ImageView listmode = (ImageView)inflatedView.findViewById(R.id.curve_ui_listmodecurve);
			ImageView info = (ImageView)inflatedView.findViewById(R.id.curve_ui_infocurve);
			ImageView leftarrow = (ImageView)inflatedView.findViewById(R.id.curve_ui_leftarrowcurve);
			ImageView rightarrow = (ImageView)inflatedView.findViewById(R.id.curve_ui_rightarrowcurve);
			
			// curvelogo is looked up by the same id as curveLogo above, so both refer to one view,
			// and this touch listener applies in both resolution branches.
			curvelogo = (ImageView) inflatedView.findViewById(R.id.curve_ui_curveLogo);
			curvelogo.setOnTouchListener(gestureListener);
			
			leftarrow.setColorFilter(context.getResources().getColor(R.color.curve_arrow_color));
			rightarrow.setColorFilter(context.getResources().getColor(R.color.curve_arrow_color));
			// On extra-high-resolution screens the logo, info and list drawables are rescaled and
			// set as backgrounds. Otherwise only the logo changes: its background is cleared and
			// the drawable is set as its image.
			if(ApplicationController.isXXHighResolution){
				Drawable curvelogoDrawable = Utils.getCustomDrawable(context, R.drawable.wheellogo);
				curvelogo.setBackgroundDrawable(Utils.resizeToXXhdpi(context, curvelogoDrawable));
				
				Drawable infoDrawable = Utils.getCustomDrawable(context, R.drawable.info2);
				info.setBackgroundDrawable(Utils.resizeToXXhdpi(context, infoDrawable));
				
				Drawable listDrawable =Utils.getCustomDrawable(context, R.drawable.list);
				listmode.setBackgroundDrawable(Utils.resizeToXXhdpi(context, listDrawable));
			}else{
				curveLogo.setBackgroundDrawable(null);
				curveLogo.setImageDrawable(Utils.getCustomDrawable(context, R.drawable.wheellogo));
			}
			leftarrow.bringToFront();
			rightarrow.bringToFront();
			renewTime();
			
			// "EEEE" gives the full weekday name in the default locale, for example "Monday". It
			// is set once here and not refreshed.
			SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE");
			Date d = new Date();
			String dayName = dateFormat.format(d);

			day.setText(dayName); 

			
			listmode.setOnClickListener(ButtonListener);
			info.setOnClickListener(ButtonListener);
			leftarrow.setOnClickListener(ArrowListener);
			rightarrow.setOnClickListener(ArrowListener);
			
			// The title bar image is hidden only when themes are enabled and the theme's
			// hideTitleShine resource is true.
			if (ApplicationController.isThemesEnabled && context.getResources().getBoolean(R.bool.hideTitleShine)){
				inflatedView.findViewById(R.id.curve_ui_barimage).setVisibility(RelativeLayout.INVISIBLE);
			}

		}
		
	}
	
	
	private View.OnClickListener ButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Clicks from views with other ids are ignored.
			if (v.getId() == R.id.curve_ui_infocurve) {
				/* Info button clicked */
				switchToInfo();
			}else if (v.getId() == R.id.curve_ui_listmodecurve) {
				/* listmode switcher clicked */
				toggleUI();
			}
		}
	};
	private View.OnClickListener ArrowListener = new View.OnClickListener() {
		public void onClick(View v) {
			// getSelectedItemPosition returns -1 when nothing is selected. In that case the left
			// arrow does nothing and the right arrow selects 0. With 5 items, the right arrow does
			// nothing at position 4 and the left arrow does nothing at position 0.
			int currentItem = wheelUi.getSelectedItemPosition();
			int numberItems = wheelUi.getCount();
			if (v.getId() == R.id.curve_ui_leftarrowcurve) {
				Log.e("ArrowListener", "left arrow click");
				if(currentItem > 0 && numberItems > 0){
					wheelUi.setSelection(currentItem - 1);
				}
			}else if (v.getId() == R.id.curve_ui_rightarrowcurve) {
				Log.e("ArrowListener", "right arrow click");
				if(currentItem < numberItems - 1 && numberItems > 0){
					wheelUi.setSelection(currentItem + 1);
				}
			}
		}
	};
	
	/* Five taps on the logo within three seconds open the group list */
	View.OnTouchListener gestureListener = new View.OnTouchListener() {
		
		public boolean onTouch(View v, MotionEvent event) {
			int action = MotionEventCompat.getActionMasked(event);
			
		    switch(action) {
		    case (MotionEvent.ACTION_DOWN) :
				  break;
		    case (MotionEvent.ACTION_MOVE) :
				  break;
		    case (MotionEvent.ACTION_UP) :
		    case (MotionEvent.ACTION_CANCEL) :
				// The first release starts a single 3-second reset timer, and later taps do not
				// restart it. ACTION_CANCEL counts as a tap. On the fifth tap the timer is
				// cancelled and the count cleared, so the next tap starts a new window. Returning
				// true consumes every touch event on the logo.
				if(mCounter == 0)
				{
					mHandler.postDelayed(mResetCounter, 3000);
				}
				mCounter++;
				if(mCounter == 5)
				{
					mHandler.removeCallbacks(mResetCounter);
					mCounter = 0;
					Intent intent = new Intent(CurveUiMainScreen.this, GroupListActivity.class);
					startActivity(intent);
				}
				
		    	break;
		    default:
		    	break;
		    }
			return true;
		}
	};
	
	/**
	 * mCounter counts logo taps in the current window. mHandler is bound to the thread that
	 * constructs the activity, so mResetCounter runs on the same thread as onTouch.
	 */
	private int mCounter = 0;
	private Handler mHandler = new Handler();
	
	private Runnable mResetCounter = new Runnable() 
	{
		public void run() {
			mCounter = 0;
		}
	};
	/**
	 * Positions map one-to-one onto items, and getItem and getItemId both return the position
	 * itself rather than the module. mImages is sized to items.size() when the adapter is built.
	 */
	public class ImageAdapter extends BaseAdapter {
		int mGalleryItemBackground;
		private Context mContext;
		public ImageView[] mImages;

		public ImageAdapter(Context c) {
			mContext = c;
			mImages = new ImageView[items.size()];
		}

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
		 * Icon lookup order is: the module's primary icon when primaryUI equals "curve" ignoring
		 * case, otherwise its secondary icon; then the id's drawable registered in insertMenuIcon;
		 * then links_wheel. The cast below requires a BitmapDrawable. Each call builds a new
		 * ImageView and ignores convertView.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			 Drawable myIcon = null;

			BitmapFactory.Options bfo = new BitmapFactory.Options();
			Resources res = CurveUiMainScreen.this.getResources();
			if(ApplicationController.primaryUI.equalsIgnoreCase("curve")){
				myIcon = Utils.getCustomDrawable(CurveUiMainScreen.this.context, items.get(position).getPrimaryicon());
			}else{
				myIcon = Utils.getCustomDrawable(CurveUiMainScreen.this.context, items.get(position).getSecondaryicon());
				
			}
			if (myIcon == null) {
				myIcon = res.getDrawable(getMenuIconDrawable(items.get(position).getId()));
				
			}
			if(myIcon == null) 
			{	
				myIcon = CurveUiMainScreen.this.context.getResources().getDrawable(R.drawable.links_wheel);
			}
			Bitmap originalImage = ((BitmapDrawable)myIcon).getBitmap();					
			Bitmap BitmapImage = Bitmap.createBitmap(originalImage);

			ImageView i = new ImageView(mContext);
			i.setId(R.id.curve_icon_id);
			
			i.setImageBitmap(BitmapImage);
			// Each icon is 50dp square, for example 100 × 100 px at density 2.0.
			i.setLayoutParams(new Gallery.LayoutParams((int) (50 * density),
					(int) (50 * density)));
			i.setScaleType(ImageView.ScaleType.FIT_CENTER);
			
		    BitmapDrawable d = (BitmapDrawable)i.getDrawable();
		    // Anti-aliasing smooths the icon edges when the scaled bitmap is drawn.
		    d.setAntiAlias(true);
			return i;
		}
	}
	
	@Override
	protected String getActivityName() {
		return getResources().getString(R.string.app_name) + " - Curve UI";
	}
}
