/*
 * Holds app-wide theme overrides in static tables keyed by Android resource entry names, and
 * applies them to inflated views. Callers fill the tables through the set methods. The get methods
 * turn a resource id into its entry name and return the stored override when there is one,
 * otherwise the resource's own value or a sentinel. changeTheme walks a view tree from a root with
 * an id: it sends layouts to changeLayout and other views through parseChildView to per-type
 * helpers, which read a ViewStyle from viewstyles and set visibility, background, text color,
 * size, style, text and font. getShapeDrawable rebuilds a shape drawable resource as a
 * GradientDrawable, resolving colors through the same color table. Overrides must be stored before
 * a view is themed, since every lookup happens at apply time and themed views are not revisited.
 */
package com.talredex.Straxis.ThemeManager;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every table is static, so an override stored through any method is seen by every caller for the
 * rest of the process. The constructor's only work is loadStyles.
 */
public class ThemeManager {
	private static final String TAG = "ThemeManager";
	/**
	 * Maps a color entry name to a color string such as "#AARRGGBB". Strings are stored raw and
	 * parsed by Color.parseColor only when read. Style colors that do not start with "#", and "@"
	 * references in shape XML, are also resolved as keys in this table.
	 */
	private static HashMap<String, String> customColors = new HashMap<String, String>();
	/**
	 * Maps a view's resource entry name to the ViewStyle applied to it. Every change helper looks
	 * its view up here, and a view with no entry is left as inflated.
	 */
	private static HashMap<String, Themes.CustomTheme.ViewStyle> viewstyles = new HashMap<String, Themes.CustomTheme.ViewStyle>();
	/**
	 * Entry name to replacement text, read only by the getCustomText methods.
	 */
	private static HashMap<String, String> customStrings = new HashMap<String, String>();
	/**
	 * Entry name to a color string for gradients, parsed on read like customColors.
	 */
	private static HashMap<String, String> customGradient = new HashMap<String, String>();
	/**
	 * Names of drawables that have an override. getCustomDrawable only checks membership here and
	 * leaves the loading to Utils.getCustomDrawable, so a duplicate name changes nothing in that
	 * check.
	 */
	private static ArrayList<String> customDrawables = new ArrayList<String>();
	/**
	 * A per-object field, so getInstance keeps one cached ThemeManager for each ThemeManager it is
	 * called on, not one per process.
	 */
	private ThemeManager instance;
	/**
	 * When true, each construction loads the hard-coded test colors and styles into the shared
	 * tables.
	 */
	private static boolean isTestEnabled = false;

	/**
	 * Because the tables are static, any test styles this construction loads affect every later
	 * theming call, not just calls made through this object.
	 */
	public ThemeManager() {
		loadStyles();
	}

	private void loadStyles() {
		// With the flag off, construction leaves all tables exactly as the set methods left them.
		if (isTestEnabled) {
			loadTestStyles();
		}
	}
	
	/**
	 * Fills the shared tables with fixed sample values. Repeated calls put the same keys again,
	 * and a later put for a key replaces the earlier value.
	 */
	private void loadTestStyles() {
		// Sample colors go in only while customColors is empty, so a single color stored earlier
		// through setCustomColor or setCustomColorMap keeps all of them out.
		if(customColors.isEmpty()) {
			customColors.put("straxis_blue", "#FFA3B2FC");
			customColors.put("bottombar_bg_color", "#FFFF00FF");
			customColors.put("checklist_row_title_color", "#FFF0BCFF");
			customColors.put("checklist_row_desc_color", "#FFFF00FF");
			customColors.put("blog_noimagerow_tv_color", "FF33BBCC");

		}
		// Each loader below writes into viewstyles. Where two loaders use the same key, the one
		// called later wins.
		commontests();
		submoduleTests();
		pollstests();
		librarytests();
		eventsTest();
		athleticsTest();
		directorytest();
		checklistTests();
		coursesTests();
		blogTests();
		admissionsTest();
		contactFormTest();
	}

	/**
	 * Creates a ThemeManager the first time it is called on this object and returns that same one
	 * afterwards. The nested construction runs loadStyles again.
	 */
	public ThemeManager getInstance() {
		if (instance == null) {
			instance = new ThemeManager();
		}

		return instance;
	}

	/**
	 * Looks the name up directly in customColors and returns -1 when it is absent. Whitespace
	 * around the stored string is trimmed first, so " #FF00FF00 " parses as #FF00FF00. A stored
	 * string that Color.parseColor cannot read makes it throw IllegalArgumentException.
	 */
	public static int getCustomColor(String id) {
		Log.d(TAG,"custom color id" + id );
		return customColors.get(id) != null ? Color.parseColor(customColors.get(id).trim()) : -1;
	}

	/**
	 * True only when a non-null string is stored under the name. The string is not checked for
	 * being a valid color.
	 */
	public static boolean hasCustomColor(String id) {
		return customColors.get(id) != null;
	}
	
	/**
	 * Looks the color up by the resource's entry name, so R.color.straxis_blue is looked up as
	 * "straxis_blue". When no color is stored under that name, the resource's own value is used.
	 */
	public static int getCustomColor(Activity context, int id) {
		String name = context.getResources().getResourceEntryName(id);
		Log.d(TAG,"custom color name" + name );

		// The map is checked instead of comparing val with -1 because a stored opaque white,
		// #FFFFFFFF, also parses to -1 and must not be mistaken for a missing entry.
		int val = getCustomColor(name);
		if(customColors.get(name) == null) {
			val = context.getResources().getColor(id);
		}
		return val;
	}
	
	/**
	 * Stores the string as given and replaces any earlier value for the same name. Parsing waits
	 * until a getter or a style reads it, so a malformed color only fails then.
	 */
	public static void setCustomColor(String id, String color) {
		customColors.put(id, color);
	}

	/**
	 * Copies every entry in, overwriting names already present and keeping names the given map
	 * does not mention.
	 */
	public static void setCustomColorMap(HashMap<String, String> map) {
		customColors.putAll(map);
	}


	/**
	 * The argument is cast to ViewGroup, so a view that is not a group fails here with
	 * ClassCastException.
	 */
	public static View applyTheme(View view) {

		ViewGroup vGroup = (ViewGroup) view;
		Log.d(TAG, "" + vGroup.getChildCount());

		for (int i = 0; i < vGroup.getChildCount(); i++) {
			View v = vGroup.getChildAt(i);
		}

		return null;
	}
	
	/**
	 * Resolves the id to its entry name and returns the stored string if there is one, otherwise
	 * the string resource itself, so the id must name a string resource for the fallback to work.
	 */
	public static String getCustomText(Activity context, int id) {
		String name = context.getResources().getResourceEntryName(id);
		return customStrings.get(name) != null ? customStrings.get(name) : context.getResources().getString(id);
	}
	
	
	/**
	 * Name-based lookup with no resource to fall back on. An absent name gives the empty string
	 * rather than null.
	 */
	public static String getCustomText(String id) {
		return customStrings.get(id) != null ? customStrings.get(id) : "";
	}
	
	/**
	 * Replaces any earlier text stored under the same name.
	 */
	public static void setCustomString(String id, String value) {
		customStrings.put(id, value);
	}
	
	
	//  - - - - - - - - - - - Gradient - - - - - - - - - - - - - - - -//
	
	public static int getCustomGradient(String id) {
		// Same contract as getCustomColor(String): trimmed, parsed on read, and -1 when nothing is
		// stored.
		return customGradient.get(id) != null ? Color.parseColor(customGradient.get(id).trim()) : -1;
	}
	
	/**
	 * Resolves a color resource id to its entry name and looks that name up in customGradient.
	 * When the lookup gives -1, the color resource itself is read.
	 */
	public static int getCustomGradient(Activity context, int id) {
		String name = context.getResources().getResourceEntryName(id);
		Log.d(TAG,"custom color name" + name );

		int val = getCustomGradient(name);
		if(val == -1) {
			val = context.getResources().getColor(id);
		}
		return val;
	}
	
	/**
	 * Stores the raw string; it is parsed only when getCustomGradient reads it.
	 */
	public static void setCustomGradient(String id, String value) {
		customGradient.put(id, value);
	}
	
	/**
	 * Returns a drawable override for a drawable resource id, or null when neither customColors
	 * nor customDrawables knows its entry name, leaving the caller to use the resource itself.
	 */
	public static Drawable getCustomDrawable(Activity context, int id) {
		String name = context.getResources().getResourceEntryName(id);
		
		// A color stored under the drawable's name wins over the drawables list and becomes a
		// plain ColorDrawable. Unlike getCustomColor, the string is parsed here without trimming.
		if(customColors.containsKey(name)) {
			return new ColorDrawable(Color.parseColor(customColors.get(name)));
		} else if (customDrawables.contains(name)) {
			return Utils.getCustomDrawable(context, id);
		}
		return null;
	}
	
	/**
	 * Appends names to the override list. Existing names stay, so the list only grows.
	 */
	public static void setCustomDrawables(ArrayList<String> drawablesList){
		customDrawables.addAll(drawablesList);
	}
	
	/**
	 * Themes a view tree in place and returns the same view. A view without an id (View.NO_ID)
	 * is returned untouched and none of its children are visited, because the walk
	 * only works from views whose entry name can be resolved. A layout gets its background style
	 * from changeLayout; any other view goes to parseChildView.
	 */
	public static View changeTheme(Activity context,View convertView) {
		
		if(convertView.getId() != View.NO_ID) {
			
			String name = context.getResources().getResourceEntryName(convertView.getId());
			// TableLayout is a LinearLayout subclass, so a table used as the root takes this
			// branch and has only its own background styled here. Its rows are reached through the
			// child loop below.
			if(isLayoutType(convertView)) {
				Log.d(TAG,"layout name:  " + name);

				changeLayout(context, convertView,  name); 
			} else {
				parseChildView(context, convertView, name);
			}
		Log.d(TAG,"Child view: " + name);
		
		// Children are walked only for the layout kinds isLayoutType accepts. A GridView or any
		// other ViewGroup outside them keeps its children unthemed.
		if(isLayoutType(convertView)) {
			int treeSize = ((ViewGroup) convertView).getChildCount();
			ViewGroup viewTree = ((ViewGroup)convertView);
			for(int i = 0; i < treeSize; i++) {
				View v = viewTree.getChildAt(i); 
				// A child without an id is skipped together with its whole subtree, because its
				// name cannot be resolved and changeTheme is never called on it.
				if(v.getId() != View.NO_ID) {
					 String viewName = context.getResources().getResourceEntryName(v.getId());
					 
					 Log.d(TAG,"parsing child : " + name);
					 // Every named child goes through parseChildView first. For a nested plain
					 // layout that call does nothing; a TableLayout is styled and walked there by
					 // changeTableLayout.
					 parseChildView(context, v, viewName);
					// The recursive call then styles the nested layout through changeLayout and
					// walks its own children, so a named TableLayout child is styled and walked a
					// second time here.
					if(isLayoutType(v)) {
						changeTheme(context, v);
					}
				}
			}
		}
	}

		// The same view comes back whether or not anything changed, so callers can use the result
		// in place of the argument.
		return convertView;
		
	}
	
	/**
	 * Sends one view to the helper for its type. The checks use instanceof, so subclasses such as
	 * Button and EditText go to changeTextStyle and ImageButton goes to changeImageView. Views of
	 * any other type, including the plain layouts, are left alone here.
	 */
	private static void parseChildView(Activity context, View childView, String name) {
		if(childView instanceof TextView) {
			changeTextStyle(context, (TextView) childView, name);
		} else if(childView instanceof ImageView) {
			changeImageView(context, (ImageView) childView, name);
		} else if(childView instanceof TableLayout) {
			changeTableLayout(context, (TableLayout)childView, name);
		} else if(childView instanceof GridView) {
			changeGridView(context, childView, name);
		}
	}
	
	/**
	 * Subclasses count too: TableLayout and TableRow extend LinearLayout, so they return true.
	 * GridView and other ViewGroups return false, so changeTheme does not walk them.
	 */
	private static boolean isLayoutType(View convertView) {
		return convertView instanceof LinearLayout || convertView instanceof RelativeLayout || convertView instanceof FrameLayout || convertView instanceof ScrollView;
				
	}
	
	/**
	 * Styles the table's own background through changeLayout, then visits each child. TableRow
	 * children go to changeTableRow, and any other child goes back to changeTheme, which returns
	 * an unnamed child untouched.
	 */
	private static void changeTableLayout(Activity context,TableLayout convertView, String name) {
		if(convertView instanceof TableLayout) {
			changeLayout(context, convertView, name);
			int rows = convertView.getChildCount();
			for(int i = 0; i < rows; i++) {
				if(convertView.getChildAt(i) instanceof TableRow) {
				changeTableRow(context, (TableRow)convertView.getChildAt(i));
				} else if(convertView.getChildAt(i) instanceof View) {
					// A non-row child is themed as a full subtree, so a layout placed directly in
					// the table is still walked.
					changeTheme(context, convertView.getChildAt(i));
				}
			}
		}
	}

	/**
	 * Applies the row's ViewStyle when the row has an id and a style is stored for it, then themes
	 * each named cell through changeTheme, so nested content in a cell is reached by the normal
	 * tree walk.
	 */
	private static void changeTableRow(Activity context, TableRow row) {
		if (row != null) {
			int childsCount = row.getChildCount();
			Themes.CustomTheme.ViewStyle iStyle;
			// An unnamed row gets no style of its own, but its named cells below are still themed.
			if(row.getId() != View.NO_ID) {
				String name = context.getResources().getResourceEntryName(row.getId());
				

				iStyle = viewstyles.get(name);
				if(iStyle != null) {
					if (!iStyle.isVisible()) {
						// INVISIBLE keeps the row's space in the table. A style with isVisible
						// true leaves the current visibility as it is, so it never makes a hidden
						// row visible again.
						row.setVisibility(View.INVISIBLE);
					}
					if (iStyle.getColor() != null) {
						// A value starting with "#" is parsed as a color literal. Any other value
						// is taken as a key into customColors, which must hold it, because
						// parseColor cannot read a missing entry.
						if(iStyle.getColor().startsWith("#")) {
							row.setBackgroundColor(Color.parseColor(iStyle.getColor()));
						} else {
						row.setBackgroundColor(Color.parseColor(customColors.get(iStyle.getColor())));
						}
					}
					
					// The drawable is set after the color, so when a style has both, the drawable
					// replaces the color as the background. It is used only when
					// Utils.getCustomDrawable gives a non-null drawable.
					if (iStyle.getDrawable() != null
							&& Utils.getCustomDrawable(context,
									iStyle.getDrawable()) != null) {
						row.setBackgroundDrawable(Utils.getCustomDrawable(
								context, iStyle.getDrawable()));

					}
				}
				
			}

			// childsCount was read before any styling. Cells without an id are skipped along with
			// everything inside them.
			for (int i = 0; i < childsCount; i++) {
				View v = row.getChildAt(i);
				if (v.getId() != View.NO_ID) {
					changeTheme(context, v);
				}
			}
		}
	}
	
	/**
	 * Styles only the grid's own visibility and background, by the same color-then-drawable rule
	 * as the layouts. The items its adapter produces are not touched here.
	 */
	private static void changeGridView(Activity context, View v, String name) {
		Themes.CustomTheme.ViewStyle iStyle;

			iStyle = viewstyles.get(name);
			if (iStyle != null) {
				if (!iStyle.isVisible()) {
					v.setVisibility(View.INVISIBLE);
				}
				if (iStyle.getColor() != null) {
					if(iStyle.getColor().startsWith("#")) {
						v.setBackgroundColor(Color.parseColor(iStyle.getColor()));
					} else {
					v.setBackgroundColor(Color.parseColor(customColors.get(iStyle.getColor())));
					}
				}
				if (iStyle.getDrawable() != null
						&& Utils.getCustomDrawable(context,
								iStyle.getDrawable()) != null) {
					v.setBackgroundDrawable(Utils.getCustomDrawable(
							context, iStyle.getDrawable()));

				}

			
		}
	}
	
	/**
	 * Applies a layout's ViewStyle in order: visibility, then background color, then a background
	 * drawable that replaces the color when both are given. A name with no stored style leaves the
	 * layout as inflated.
	 */
	private static void changeLayout(Activity context, View v,  String name) {
		Themes.CustomTheme.ViewStyle iStyle;

		// TableLayout is listed because changeTableLayout passes tables here. TableRow also passes
		// this check as a LinearLayout subclass, which is how named rows get styled when
		// changeTheme recurses into them.
		if (v instanceof LinearLayout || v instanceof RelativeLayout
				|| v instanceof FrameLayout || v instanceof ScrollView || v instanceof TableLayout) {

			iStyle = viewstyles.get(name);
			if (iStyle != null) {
				Log.d(TAG, "changing Layout " + name +" " + iStyle.getColor() );
				if (!iStyle.isVisible()) {
					v.setVisibility(View.INVISIBLE);
				}
				if (iStyle.getColor() != null) {
					if(iStyle.getColor().startsWith("#")) {
						v.setBackgroundColor(Color.parseColor(iStyle.getColor()));
					} else {
					// A non-"#" color must be a key present in customColors, or parseColor fails.
					v.setBackgroundColor(Color.parseColor(customColors.get(iStyle.getColor())));
					}
				}
				if (iStyle.getDrawable() != null
						&& Utils.getCustomDrawable(context,
								iStyle.getDrawable()) != null) {
					v.setBackgroundDrawable(Utils.getCustomDrawable(
							context, iStyle.getDrawable()));

				}

			}
		}

	}
	
	/**
	 * Overload chosen when the argument's static type is Button. It applies only visibility and
	 * background from the ViewStyle, not the text settings changeTextStyle would apply, and it
	 * walks no children.
	 */
	public static View changeTheme(Activity context, Button btn ) {
		Themes.CustomTheme.ViewStyle style;
		// Unlike the tree walk, this has no View.NO_ID check, so the button must have an id or
		// getResourceEntryName throws Resources.NotFoundException.
		String name = context.getResources().getResourceEntryName(btn.getId());
		style = viewstyles.get(name);
		if(style != null) {
			if (!style.isVisible()) {
				btn.setVisibility(View.INVISIBLE);
			}
			if (style.getColor() != null) {
				if(style.getColor().startsWith("#")) {
					btn.setBackgroundColor(Color.parseColor(style.getColor()));
				} else {
				// As in the layouts, a color without "#" must be a key present in customColors.
				btn.setBackgroundColor(Color.parseColor(customColors.get(style
						.getColor())));
				}
			}
			if (style.getDrawable() != null
					&& Utils.getCustomDrawable(context, style.getDrawable()) != null) {
				btn.setBackgroundDrawable(Utils.getCustomDrawable(context,
						style.getDrawable()));
			}
		}
		return btn;
		
		
	}

	/**
	 * Parses only ids whose resource type name is "drawable". For any other type, such as a color
	 * id, it returns null without opening a parser.
	 */
	public static Drawable getShapeDrawable(Activity context, View v,  int id) {
		Drawable drawable = null;
	    if(context.getResources().getResourceTypeName(id).equals("drawable")) {
	    	
	    	XmlResourceParser parser;
	    	parser = context.getResources().getXml(id);
	    	drawable = parseDrawable(context, parser);
	    	// parseDrawable catches its own exceptions, so this close is reached even when parsing
	    	// fails.
	    	parser.close();
	    }
	    return drawable;
		
	}
	
	/**
	 * Reads a compiled shape drawable as a pull-parser stream and builds a GradientDrawable from
	 * its shape, corners and gradient elements. Values are gathered into the locals as events
	 * pass, and the shape and corner radius are applied after the document ends. A resource with
	 * no gradient element, or any exception while parsing, gives null.
	 */
	private static Drawable parseDrawable(Activity context,XmlResourceParser parser) {
		GradientDrawable gradientDrawable = null;
		int shapeType = GradientDrawable.RECTANGLE;
		float cornerRadius = 0F;
		boolean isCornersAvailable = false;
		int gradientType = GradientDrawable.LINEAR_GRADIENT;
		float [] radii = new float[4];
		float centerX = 0F;
		float centerY = 0F;
		try {
			// The first next() moves off the START_DOCUMENT event, so the loop begins at the root
			// element.
			parser.next();
		int eventType = parser.getEventType(); 


		
		while (eventType != XmlPullParser.END_DOCUMENT) { 
			switch (eventType) { 
			case XmlPullParser.START_DOCUMENT: 
				break; 
			// Never reached, the loop stops on END_DOCUMENT
			case XmlPullParser.END_DOCUMENT:
				Log.d(TAG, "End document " + parser.getName());
				if(gradientDrawable != null) {
					gradientDrawable.setShape(GradientDrawable.RECTANGLE);
					gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
					if(isCornersAvailable) {
						if(cornerRadius != 0) {
							gradientDrawable.setCornerRadius(cornerRadius);
						} else {
							gradientDrawable.setCornerRadii(radii);
						}
					}
				}
				break;
			case XmlPullParser.START_TAG: 
				String name = parser.getName();
				// The shape attribute is read as an integer constant. shapeType then drives both
				// the corners check and the final setShape.
				if(name.equals("shape")) {
					for(int i= 0; i < parser.getAttributeCount() ;i++) {
						if(parser.getAttributeName(i).equals("shape")) {
							shapeType = Integer.parseInt(parser.getAttributeValue(i));
						}
					}
					
				} else if(name.equals("corners")) {
					// The flag is set even when no radius is read, but at the end a radius is
					// applied only if cornerRadius is non-zero.
					isCornersAvailable = true;
					if(shapeType == GradientDrawable.RECTANGLE) {
						// Only a corners element with exactly one attribute sets a radius, and
						// only while the shape is still RECTANGLE, whether by default or
						// explicitly. With several attributes, cornerRadius stays 0.
						if(parser.getAttributeCount() == 1) {
							Log.d(TAG, "radius " + parser.getAttributeValue(0));
							// The single attribute's value is converted to pixels through
							// getDimen.
							cornerRadius = getDimen(context, parser.getAttributeValue(0));
						} else {
							for(int i= 0; i < parser.getAttributeCount() ;i++) {
								
							}
						}
					}
					
				} else if(name.equals("gradient")) {
					// Fixed start and end colors and a BOTTOM_TOP orientation are the defaults for
					// a gradient that omits them. centerColor is used only when its attribute is
					// present, which gives three colors instead of two.
					int startColor = 0xFF6183B0, centerColor = 0, endColor = 0xFF7DA9E3;
					boolean isCenterColorAvailable = false;
					GradientDrawable.Orientation orientation = GradientDrawable.Orientation.BOTTOM_TOP;
					for(int i=0; i < parser.getAttributeCount();i++) {
						if(parser.getAttributeName(i).equals("startColor")) {
							 // Each color attribute goes through getColor, so an "@" reference
							 // needs an entry in customColors.
							 startColor = getColor(context, parser.getAttributeValue(i));
						} else if(parser.getAttributeName(i).equals("centerColor")){
							centerColor = getColor(context, parser.getAttributeValue(i));
							isCenterColorAvailable = true;

						} else if(parser.getAttributeName(i).equals("endColor")) {
							endColor = getColor(context, parser.getAttributeValue(i));

						} else if(parser.getAttributeName(i).equals("angle")) {
							 // The angle is read as a float and cut to int before mapping, so
							 // "45.0" becomes 45, while "44.9" becomes 44 and falls to LEFT_RIGHT.
							 orientation = getOrientation((int) Float.parseFloat(parser.getAttributeValue(i)));

						} else if(parser.getAttributeName(i).equals("type")) {
							// gradientType is parsed as an integer and is used only to decide
							// whether the centre step below runs.
							gradientType = Integer.parseInt(parser.getAttributeValue(i));
						}
					}
					
					// Parsed colors and angle are applied; a missing color or angle keeps its default
					gradientDrawable = new GradientDrawable(orientation, isCenterColorAvailable ? new int[] {startColor, centerColor, endColor} : new int[] {startColor, endColor});
					// The centre is set only for a non-linear type, and only when both centerX and
					// centerY are non-zero.
					if(gradientType != GradientDrawable.LINEAR_GRADIENT) {
						if(centerX != 0 && centerY != 0) {
							gradientDrawable.setGradientCenter(centerX, centerY);
						}
					}
				}
				// Every start tag's attributes are logged, including those already handled above.
				int count = parser.getAttributeCount(); 
				for (int i = 0; i < count; i++) {
					Log.i(TAG,"Attribute Name"+parser.getAttributeName(i) + " value " + parser.getAttributeValue(i)); 
				}
				break; 
			case XmlPullParser.END_TAG: 
				 name = parser.getName();
				Log.d(TAG,"End Tag " + name);
				// XmlPullParser reports -1 attributes while positioned on an end tag, so this loop
				// logs nothing.
				count = parser.getAttributeCount(); 
				for (int i = 0; i < count; i++) {
					Log.i(TAG,"Attribute Name"+parser.getAttributeName(i) + " value " + parser.getAttributeValue(i)); 
				}
				if(name.equals("shape")) {
				}
				break; 
			case XmlPullParser.TEXT:
				Log.d(TAG, parser.getText());
				break;
			} 
			
			eventType = parser.next(); 
		}
		
		// Shape and corner radius are applied only after the whole document is read, so their
		// position relative to the gradient element does not matter.
		if(gradientDrawable != null) {
			// shapeType is still RECTANGLE when the shape element had no shape attribute.
			gradientDrawable.setShape(shapeType);
			if(isCornersAvailable && cornerRadius != 0) {
				gradientDrawable.setCornerRadius(cornerRadius);
			}
			return gradientDrawable;
		}
		} catch (Exception e) {
			System.out.println(" Exception Occured : - "+e.toString());
			e.printStackTrace();
		}
		
		return null;
	}
		
	
	/**
	 * Converts a dimension string to pixels by its two-letter suffix: dp, px, sp, pt or in. Any
	 * other ending keeps the pixel unit. The last two characters are always cut before parsing, so
	 * the number must be followed by exactly two suffix characters.
	 */
	private static float getDimen(Activity context, String dimen) {
		int type = TypedValue.COMPLEX_UNIT_PX;

		if(dimen.endsWith("dp")) {
			type = TypedValue.COMPLEX_UNIT_DIP;
		} else if(dimen.endsWith("px")) {
			type = TypedValue.COMPLEX_UNIT_PX;
		} else if(dimen.endsWith("sp")) {
			type = TypedValue.COMPLEX_UNIT_SP;
		} else if(dimen.endsWith("pt")) {
			type = TypedValue.COMPLEX_UNIT_PT;
		} else if(dimen.endsWith("in")) {
			type = TypedValue.COMPLEX_UNIT_IN;
		}
		
		// For example, "8dp" selects COMPLEX_UNIT_DIP and parses 8, so on a display with density
		// 2.0 the result is 16 pixels; "8px" returns 8.
		return TypedValue.applyDimension(type, Float.parseFloat(dimen.substring(0, dimen.length()-2)), context.getResources().getDisplayMetrics());
	}
	
	/**
	 * Turns a color attribute value into an int. "@" followed by a decimal resource id is resolved
	 * through its entry name in customColors, "#" is parsed as a literal, and any other form gives
	 * 0, which is fully transparent.
	 */
	private static int getColor(Activity context, String val) {
		String id;
		if(val.startsWith("@")) {
			id = val.substring(1);
			// The referenced color must have an override in customColors. The color resource's own
			// value is not used as a fallback.
			String colorName = context.getResources().getResourceEntryName(Integer.parseInt(id));
			return Color.parseColor(customColors.get(colorName));
		} else if(val.startsWith("#")) {
			return Color.parseColor(val);

		}
		return 0;
		
	}

	/**
	 * Maps a gradient angle in degrees to one of the eight GradientDrawable orientations.
	 */
	private static GradientDrawable.Orientation getOrientation(int angle) {
		// The double modulo keeps negative angles in range: -90 gives ((-90 % 360) + 360) % 360 =
		// 270, TOP_BOTTOM, and 450 gives 90, BOTTOM_TOP. 0 and any angle that is not a multiple of
		// 45 fall to LEFT_RIGHT.
		switch (((angle % 360) + 360) % 360) {
		case 45: return GradientDrawable.Orientation.BL_TR;
		case 90: return GradientDrawable.Orientation.BOTTOM_TOP;
		case 135: return GradientDrawable.Orientation.BR_TL;
		case 180: return GradientDrawable.Orientation.RIGHT_LEFT;
		case 225: return GradientDrawable.Orientation.TR_BL;
		case 270: return GradientDrawable.Orientation.TOP_BOTTOM;
		case 315: return GradientDrawable.Orientation.TL_BR;
		default: return GradientDrawable.Orientation.LEFT_RIGHT;
		}
	}
	
	/**
	 * Applies an ImageView's ViewStyle. The background type checks that come first do not change
	 * the view; the selector and gradient cases only log.
	 */
	private static void changeImageView(Activity context, ImageView v, String name) {
		Themes.CustomTheme.ViewStyle iStyle;
		iStyle = viewstyles.get(name);
		Drawable d = v.getBackground();
		if(d != null) {
			
			if(d instanceof StateListDrawable)  {
				Log.d(TAG,"selector " + name);
				
				StateListDrawable dd = (StateListDrawable) d;
			}
			
			if(d instanceof GradientDrawable)  {				
				Log.d(TAG,"GradientDrawable " + name);

				GradientDrawable dd = (GradientDrawable) d;
			}

			
			if(d instanceof PaintDrawable)  {
				
			}
			if(d instanceof ColorDrawable)  {
				
			}
			
			if(d instanceof LayerDrawable) {
				
			}
		}
		
		// Visibility and color follow the same rules as the layouts, with the color set as the
		// background, not as the image.
		if (iStyle != null) {
			if (!iStyle.isVisible()) {
				v.setVisibility(View.INVISIBLE);
			}
			if (iStyle.getColor() != null) {
				if(iStyle.getColor().startsWith("#")) {
					v.setBackgroundColor(Color.parseColor(iStyle.getColor()));
				} else {
				v.setBackgroundColor(Color.parseColor(customColors.get(iStyle.getColor())));
				}
			}
			
			if(iStyle.getDrawable() != null && Utils.getCustomDrawable(context, iStyle.getDrawable()) != null ) {
				
				// Where the view shows no image, the override becomes its background. Otherwise
				// its bitmap replaces the image and the background stays as it was.
				if(v.getDrawable() == null) {
					v.setBackgroundDrawable(Utils.getCustomDrawable(context, iStyle.getDrawable()));
				} else {
					
					// This branch needs the override to be a BitmapDrawable; any other drawable
					// type fails the cast with ClassCastException.
					v.setImageBitmap(((BitmapDrawable)Utils.getCustomDrawable(context, iStyle.getDrawable())).getBitmap());
				}
			}
		}

	}

	/**
	 * Applies a text view's ViewStyle in a fixed order: visibility, size, color, bold and italic,
	 * text, then font file. Because Button and EditText are TextView subclasses, the tree walk
	 * styles them here too.
	 */
	public static void changeTextStyle(Activity context,TextView tv, String name) {
		Themes.CustomTheme.ViewStyle tStyle;
		
		tStyle = viewstyles.get(name);
		if (viewstyles.get(name) != null) {

			if (!tStyle.isVisible()) {
				tv.setVisibility(View.INVISIBLE);
			}
			// A size of 0 means unset. Any other value is applied in dip, so 14 gives 14 dip
			// whatever unit the layout used.
			if (tStyle.getFontSize() != 0) {
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tStyle.getFontSize());

			}
			// Here the style color sets the text color, not the background. A value without "#"
			// must be a key present in customColors.
			if (tStyle.getColor() != null) {
				if(tStyle.getColor().startsWith("#")) {
					tv.setTextColor(Color.parseColor(tStyle.getColor()));
				} else {
				tv.setTextColor(Color.parseColor(customColors.get(tStyle.getColor())));
				}
			}
			if (tStyle.getFontStyle() != null) {
				// Matching is case-insensitive and by substring: "Bold Italic" gives BOLD |
				// ITALIC, which equals BOLD_ITALIC, while "normal" or any string without either
				// word gives NORMAL. The view's current typeface family is kept.
				String fontStyle = tStyle.getFontStyle().toLowerCase();
				tv.setTypeface(tv.getTypeface(), (fontStyle.contains("bold") ? Typeface.BOLD : Typeface.NORMAL)
						| (fontStyle.contains("italic") ? Typeface.ITALIC : Typeface.NORMAL));

			}
			if (tStyle.getText() != null) {
				// Text from the style replaces whatever the layout or an adapter set, on every
				// view that carries this name.
				tv.setText(tStyle.getText());

			}
			// The font file is applied last, so when it loads it replaces the typeface set above,
			// bold or italic included. When it cannot be loaded, the earlier typeface stays.
			if (tStyle.getFontTypeFace() != null) {
				Typeface font = getCustomFont(context, tStyle.getFontTypeFace());
				if (font != null) {
					tv.setTypeface(font);
				}

			}
		}
	}

	
	/**
	 * Loads a .ttf file from external storage. It returns null when storage is unavailable or the
	 * file is missing, so callers keep the current typeface.
	 */
	private static Typeface getCustomFont(Activity context, String fontTypeFace) {
		String path = null;
		Typeface typeface = null;
		if (Utils.isSDCardAvailable()) {

			// For a font name "Title", the path is <external storage>/.<package
			// name>/<instanceName string>/Title.ttf, so the name is given without its extension.
			path = Environment.getExternalStorageDirectory()
					+ File.separator + "." + context.getPackageName() + File.separator
					+  context.getResources().getString(R.string.instanceName) + File.separator
					+ fontTypeFace + ".ttf";
			
			// Typeface.createFromFile runs only once the file is known to exist.
			if (new File(path).exists()) {
				typeface = Typeface.createFromFile(path);
			}
		}
		return typeface;
	
	}
	
	/**
	 * Labels for list screens, passed to applyListViewTheme.
	 */
	public enum LISTVIEWS {
		ADMISSIONS, ATHLETICS, BLOG, CHECKLIST, CHECKLISTDETAILS
	}

	/**
	 * Every mode takes the same path into changeTheme, so the result is the same for each value.
	 * The context is cast to Activity, so it must be one.
	 */
	public static View applyListViewTheme(Context context, LISTVIEWS mode, View convertView) {
		return changeTheme((Activity) context, convertView);
	}
	
	/**
	 * Stores the style under its own id, replacing any earlier style with that id. The id must be
	 * the entry name of the target view, and the style then reaches whatever view type carries
	 * that name.
	 */
	public static void setCustomTextStyle(Themes.CustomTheme.ViewStyle c) {
		viewstyles.put(c.getId(), c);
	}

	
	
	/**
	 * Registers a test style only when it sets a color or text. Calls that pass null for both add
	 * nothing, so the null, null calls below have no effect on theming.
	 */
	private static void addTestStyle(String id, String color, String text, boolean isVisible) {
		if(color != null || text != null) {
		viewstyles.put(id, new Themes.CustomTheme.ViewStyle(id,
				color, text, null, null, -1,
				isVisible));
		}
	}
	
	/**
	 * The same filter with typeface and size added. A size of -1 counts as unset, so a style with
	 * only a typeface or only a size still registers.
	 */
	private static void addTestStyle(String id, String color, String text, String typeface, int size, boolean isVisible) {
		if(color != null || text != null || typeface != null || size != -1) {
			viewstyles.put(id, new Themes.CustomTheme.ViewStyle(id,
					color, text, typeface, null, size,
					isVisible));
		}
	}
	
	// Common tests for any News Layout
	private static void commontests() {
		
		// Each key is a view's resource entry name, and every style in this group carries a color,
		// so each one registers as a visible style.
		addTestStyle("common_newstextview_NewsTitle", "#FF83D2FF", null, true);
		addTestStyle("common_newstextview_pubdate", "#FFFF00FF", null, true);
		addTestStyle("common_newstextview_pubtime", "#FFFF00FF", null, true);
		addTestStyle("common_newstextview_Description", "#FF83D2FF", null, true);
		addTestStyle("common_newstextview_Content", "#FFFF00FF", null, true);

		
		addTestStyle("common_newsdetails_NewsTitle", "#FF83D2FF", null, true);
		addTestStyle("common_newsdetails_pubdate", "#FFFF00FF", null, true);
		addTestStyle("common_newsdetails_pubtime", "#FFFF00FF", null, true);
		addTestStyle("common_newsdetails_Description", "#FF83D2FF", null, true);
		addTestStyle("common_newsdetails_Content", "#FFFF00FF", null, true);
		
	}
	// Test styles for the generic submodule layouts
	private static void submoduleTests() {
		// main Layout
		
		addTestStyle("submodulegeneric_main_mainlayout", null, null, true);
		addTestStyle("submodulegeneric_main_top_layout_ref", null, null, true);
		addTestStyle("submodulegeneric_main_list", null, null, true);
		addTestStyle("submodulegeneric_main_Progress", null, null, true);



		
		addTestStyle("submodulegeneric_row_mainlayout", null, null, true);
		// Only this entry carries a color, so it is the only submodule style that registers; the
		// other calls in this group add nothing.
		addTestStyle("submodulegeneric_row_Entry", "#FFFF00FF", null, true);
		addTestStyle("submodulegeneric_row_arrowimage", null, null, true);


	}
	
	private static void blogTests() {

		// These styles are put directly rather than through addTestStyle, so its filter does not
		// apply. Each color lands as a background or a text color depending on the type of the
		// view that carries the name.
		viewstyles.put("blog_noimagerow_mainlayout", new Themes.CustomTheme.ViewStyle("blog_noimagerow_mainlayout",
				"#FF83FCFF", null, null, null, -1, true));
		viewstyles.put("blog_noimagerow_title_tv", new Themes.CustomTheme.ViewStyle("blog_noimagerow_title_tv",
				"#FF83D2FF", null, null, null, -1, true));
		viewstyles.put("blog_normalrow_mainlayout", new Themes.CustomTheme.ViewStyle("blog_normalrow_mainlayout",
				"#FFFFD2FF", null, null, null, -1, true));
	}
	
	private static void checklistTests() {
		
		// Both checklist styles carry a color, so both register.
		addTestStyle("checklist_row_desc", "#FFFF00FF", null, true);
		addTestStyle("checklist_row_title", "#FF83D2FF", null, true);

	}
	
	
	private static void coursesTests() {
		
		// All five course styles carry colors, so all five register.
		addTestStyle("courses_main_topheading", "#FF83D2FF", null, true);
		addTestStyle("courses_sectiondetail_sectionkey", "#FF83D2FF", null, true);
		addTestStyle("courses_sectiondetail_sectionvalue", "#FFFFD2FF", null, true);
		addTestStyle("courses_sectiontext_sectiontext", "#FFFFD2FF", null, true);
		addTestStyle("courses_references_label", "#FFFAD2FF", null, true);
	}
	
	private static void contactFormTest() {
		
		// These styles carry text as well as color, so on text views with these names
		// changeTextStyle replaces the shown text with the given string besides setting the text
		// color.
		viewstyles.put("contact_form_firstname", new Themes.CustomTheme.ViewStyle(
				"contact_form_firstname", "#FF23FCDC", "UserName", null, null, -1, true));
		viewstyles.put("contact_form_state", new Themes.CustomTheme.ViewStyle(
				"contact_form_state", "#FF23FCDC", "ResidenceState", null, null, -1, true));
	
	}
	
	private void pollstests() {
		// Only the poll styles with a color register. The others pass null for both color and text
		// and are dropped by addTestStyle.
		addTestStyle("polls_option_mainlayout", null, null, true);
		addTestStyle("polls_option_background", "#FFFF00FF", null, true);
		addTestStyle("polls_option_optionNo", "#FFFF00FF", null, true);
		addTestStyle("polls_option_optionVoteCount", "#FF83D2FF", null, true);
		addTestStyle("polls_option_optionText", "#FFFF00FF", null, true);
		addTestStyle("polls_option_pollArrow", null, null, true);
		
		addTestStyle("polls_question_main_mainlayout", null, null, true);
		addTestStyle("polls_question_main_flipper", null, null, true);
		addTestStyle("polls_question_main_DotsLayout", null, null, true);
		addTestStyle("polls_question_mainlayout", null, null, true);
		addTestStyle("polls_question_questiontext", "#FF83D2FF", null, true);
		addTestStyle("polls_question_quesvalue", "#FFFF00FF", null, true);
		addTestStyle("polls_question_optionsLayout", null, null, true);
		addTestStyle("polls_question_DotsLayout", null, null, true);
		addTestStyle("polls_question_Progress", null, null, true);

		
		addTestStyle("polls_result_mainlayout", null, null, true);
		addTestStyle("polls_result_resultlayout", null, null, true);
		addTestStyle("polls_result_question", "#FF83D2FF", null, true);
		addTestStyle("polls_result_votes", "#FFFF00FF", null, true);
		addTestStyle("polls_result_ques1", "#FF83D2FF", null, true);
		addTestStyle("polls_result_table_options", null, null, true);
		addTestStyle("polls_result_optionsLayout", null, null, true);

	}
	
	private void librarytests() {
		// As elsewhere, only the library entries with a color register; the null, null entries
		// leave those views as inflated.
		addTestStyle("library_bookdetails_block_layout", null, null, true);
		addTestStyle("library_bookdetails_block_title", "#FF83D2FF", null, true);
		addTestStyle("library_bookdetails_block_tablelayout", null, null, true);
		addTestStyle("library_bookdetails_main_layout", null, null, true);
		addTestStyle("library_bookdetails_main_scrollview", null, null, true);
		addTestStyle("library_bookdetails_main_sectionlayout", null, null, true);
		addTestStyle("library_bookdetails_main_coverimage", null, null, true);
		addTestStyle("library_bookdetails_main_bookInfo", "#FFFF00FF", null, true);
		addTestStyle("library_bookdetails_main_bookTitle", "#FF83D2FF", null, true);
		addTestStyle("library_bookdetails_main_bookAuthor", "#FF83D2FF", null, true);
		addTestStyle("library_bookdetails_main_bookPublisher", "#FF83D2FF", null, true);
		addTestStyle("library_bookdetails_main_bookStatus", "#FFFF00FF", null, true);
		addTestStyle("library_bookdetails_main_grayline", null, null, true);
		addTestStyle("library_bookdetails_multirow_rowlayout", null, null, true);
		addTestStyle("library_bookdetails_multirow_dayCell", "#FF83D2FF", null, true);
		addTestStyle("library_bookdetails_multirow_timeCell", "#FFFF00FF", null, true);
		addTestStyle("library_bookdetails_row_rowlayout", null, null, true);
		addTestStyle("library_bookdetails_row_dayCell", "#FF83D2FF", null, true);
		addTestStyle("library_bookdetails_row_timeCell", "#FFFF00FF", null, true);
		
		addTestStyle("library_contact_main_mainlayout", null, null, true);
		addTestStyle("library_contact_main_scrollview", null, null, true);
		addTestStyle("library_contact_main_hoursList", null, null, true);
		addTestStyle("library_contact_main_librarylogo", null, null, true);
		addTestStyle("library_contact_main_contactlayout", null, null, true);
		addTestStyle("library_contact_main_libraryContact1", "#FF83D2FF", null, true);
		addTestStyle("library_contact_main_libraryContact2", "#FFFF00FF", null, true);
		addTestStyle("library_contact_main_libraryContact3", "#FF83D2FF", null, true);
		addTestStyle("library_contact_main_libraryContact4", "#FFFF00FF", null, true);
		addTestStyle("library_contact_main_libraryContact5", "#FF83D2FF", null, true);
		addTestStyle("library_contact_main_emaillayout", null, null, true);
		addTestStyle("library_contact_main_libraryContactEmail", "#FFFF00FF", null, true);
		addTestStyle("library_contact_main_emailArrow", null, null, true);
		addTestStyle("library_contact_main_stafflayout", null, null, true);
		addTestStyle("library_contact_main_libraryContactStaff", "#FF83D2FF", null, true);
		addTestStyle("library_contact_main_directoryArrow", null, null, true);
		
		addTestStyle("library_hours_block_blocklayout", null, null, true);
		addTestStyle("library_hours_block_title", "#FFFF00FF", null, true);
		addTestStyle("library_hours_block_expandButton", null, null, true);
		addTestStyle("library_hours_block_tablelayout", null, null, true);
		addTestStyle("library_hours_main_mainlayout", null, null, true);
		addTestStyle("library_hours_main_scrollview", null, null, true);
		addTestStyle("library_hours_main_listlayout", null, null, true);
		addTestStyle("library_hours_main_logo", null, null, true);
		addTestStyle("library_hours_row_layout", null, null, true);
		addTestStyle("library_hours_row_dayCell", "#FF83D2FF", null, true);
		addTestStyle("library_hours_row_timeCell", "#FFFF00FF", null, true);
		
		addTestStyle("library_landing_mainlayout", null, null, true);
		addTestStyle("library_landing_libraryLogo", null, null, true);
		addTestStyle("library_landing_searchbar", null, null, true);
		addTestStyle("library_landing_autolayout", null, null, true);
		addTestStyle("library_landing_delete", null, null, true);
		addTestStyle("library_landing_searchlayout", null, null, true);
		addTestStyle("library_landing_searchtext", "#FF83D2FF", null, true);
		addTestStyle("library_landing_searchicon", null, null, true);
		addTestStyle("library_landing_scrollView", null, null, true);
		addTestStyle("library_landing_top_layout_container", null, null, true);
		
		addTestStyle("library_searchresults_main_layout", null, null, true);
		addTestStyle("library_searchresults_main_searchbar", null, null, true);
		addTestStyle("library_searchresults_main_autolayout", null, null, true);
		addTestStyle("library_searchresults_main_delete", null, null, true);
		addTestStyle("library_searchresults_main_searchlayout", null, null, true);
		addTestStyle("library_searchresults_main_searchtext", "#FF83D2FF", null, true);
		addTestStyle("library_searchresults_main_searchicon", null, null, true);
		addTestStyle("library_searchresults_main_list", null, null, true);
		addTestStyle("library_searchresults_row_layout", null, null, true);
		addTestStyle("library_searchresults_row_bookCover", null, null, true);
		addTestStyle("library_searchresults_row_arrowIndicator", null, null, true);
		addTestStyle("library_searchresults_row_booklayout", null, null, true);
		addTestStyle("library_searchresults_row_bookTitle", "#FFFF00FF", null, true);
		addTestStyle("library_searchresults_row_bookAuthor", "#FF83D2FF", null, true);
		addTestStyle("library_searchresults_row_bookPublisher", "#FFFF00FF", null, true);
		addTestStyle("library_searchresults_row_bookStatus", "#FF83D2FF", null, true);
		
	}
	
	
	private static void eventsTest() {
		
		// In the calendar and event groups, only the date, day, title, time, location and
		// description entries carry colors and register.
		addTestStyle("calendar_common_HeaderLayout", null, null, true);
		addTestStyle("calendar_common_DayName", "#FF83D2FF", null, true);
		addTestStyle("calendar_common_EventDate", "#FFFF00FF", null, true);
		
		addTestStyle("lazyevents_calendarevent_mainlayout", null, null, true);
		addTestStyle("lazyevents_calendarevent_tab_layout", null, null, true);
		addTestStyle("lazyevents_calendarevent_tabs", null, null, true);
		addTestStyle("lazyevents_calendarevent_todayEvents", null, null, true);
		addTestStyle("lazyevents_calendarevent_listEvents", null, null, true);
		addTestStyle("lazyevents_calendarevent_monthEvents", null, null, true);
		addTestStyle("lazyevents_calendarevent_delete", null, null, true);
		addTestStyle("lazyevents_calendarevent_linerlayout2", null, null, true);
		addTestStyle("lazyevents_calendarevent_searchText", null, null, true);
		addTestStyle("lazyevents_calendarevent_searchicon", null, null, true);
		addTestStyle("lazyevents_calendarevent_list", null, null, true);
		
		addTestStyle("lazyevents_calendareventdetails_mainlayout", null, null, true);
		addTestStyle("lazyevents_calendareventdetails_scrollview", null, null, true);
		addTestStyle("lazyevents_calendareventdetails_fulllayout", null, null, true);
		addTestStyle("lazyevents_calendareventdetails_EventDetailsTitle", "#FFFF00FF", null, true);
		addTestStyle("lazyevents_calendareventdetails_EventDetailsLocation", "#FF83D2FF", null, true);
		addTestStyle("lazyevents_calendareventdetails_EventDetailsDay", "#FF83D2FF", null, true);
		addTestStyle("lazyevents_calendareventdetails_EventDetailsDate", "#FF83D2FF", null, true);
		addTestStyle("lazyevents_calendareventdetails_EventDetailsDescription", "#FF83D2FF", null, true);
		addTestStyle("lazyevents_calendareventdetails_spacer", null, null, true);
		
		addTestStyle("lazyevents_pending_layout", null, null, true);
		addTestStyle("lazyevents_pending_text1", null, null, true);
		addTestStyle("lazyevents_pending_progressBar1", null, null, true);
		
		addTestStyle("lazyevents_commonrow_mainlayout", null, null, true);
		addTestStyle("lazyevents_commonrow_rowlayout", null, null, true);
		addTestStyle("lazyevents_commonrow_CalendarEventTime", "#FF83D2FF", null, true);
		addTestStyle("lazyevents_commonrow_arrow", null, null, true);
		addTestStyle("lazyevents_commonrow_CalendarEventDes", "#FFFF00FF", null, true);
		addTestStyle("lazyevents_commonrow_CalendarEventTitle", "#FF83D2FF", null, true);
		
		addTestStyle("lazyevents_monthevents_mainlayout", null, null, true);
		addTestStyle("lazyevents_monthevents_tabs", null, null, true);
		addTestStyle("lazyevents_monthevents_todayEvents", null, null, true);
		addTestStyle("lazyevents_monthevents_listEvents", null, null, true);
		addTestStyle("lazyevents_monthevents_monthEvents", null, null, true);
		addTestStyle("lazyevents_monthevents_todays_layout", null, null, true);
		addTestStyle("lazyevents_monthevents_leftsmallarrow", null, null, true);
		addTestStyle("lazyevents_monthevents_calendar_date", "#FF83D2FF", null, true);
		addTestStyle("lazyevents_monthevents_rightsmallarrow", null, null, true);
		addTestStyle("lazyevents_monthevents_monthGrid", null, null, true);
		addTestStyle("lazyevents_monthevents_list", null, null, true);
		
		addTestStyle("lazyevents_todayevents_mainlayout", null, null, true);
		addTestStyle("lazyevents_todayevents_tabs", null, null, true);
		addTestStyle("lazyevents_todayevents_todayEvents", null, null, true);
		addTestStyle("lazyevents_todayevents_listEvents", null, null, true);
		addTestStyle("lazyevents_todayevents_monthEvents", null, null, true);
		addTestStyle("lazyevents_todayevents_todays_layout", null, null, true);
		addTestStyle("lazyevents_todayevents_leftsmallarrow", null, null, true);
		addTestStyle("lazyevents_todayevents_calendar_day", "#FF83D2FF", null, true);
		addTestStyle("lazyevents_todayevents_calendar_date", "#FFFF00FF", null, true);
		addTestStyle("lazyevents_todayevents_rightsmallarrow", null, null, true);
		addTestStyle("lazyevents_todayevents_list", null, null, true);

	}

	private static void directorytest() {
		
		// Only the directory entries with a color, such as the search text and contact name
		// fields, register.
		addTestStyle("directory_listheader_headerlayout", null, null, true);
		addTestStyle("directory_listheader_header", null, null, true);
		addTestStyle("directory_listrow_headerlayout", null, null, true);
		addTestStyle("directory_listrow_entry", "#FFFF00FF", null, true);
		
		addTestStyle("directory_contactmain_headerlayout", null, null, true);
		addTestStyle("directory_contactmain_scrollview", null, null, true);
		addTestStyle("directory_contactmain_mainlayout", null, null, true);
		addTestStyle("directory_contactmain_contactlayout", null, null, true);
		addTestStyle("directory_contactmain_imgContactPic", null, null, true);
		addTestStyle("directory_contactmain_tvContactName", "#FFFF00FF", null, true);
		addTestStyle("directory_contactmain_tvContactJob", "#FFFF00FF", null, true);
		addTestStyle("directory_contactmain_tvCompany", null, null, true);
		addTestStyle("directory_contactmain_phonetablelayout", null, null, true);
		addTestStyle("directory_contactmain_emailtablelayout", null, null, true);
		addTestStyle("directory_contactmain_addresstablelayout", null, null, true);
		addTestStyle("directory_contactmain_notelinearlayout", null, null, true);
		addTestStyle("directory_contactmain_note", "#FFFF00FF", null, true);
		addTestStyle("directory_contactmain_note_display", "#FFFF00FF", null, true);
		addTestStyle("directory_contactmain_addcontact", null, null, true);
		
		addTestStyle("directory_contactrow_mainlayout", null, null, true);
		addTestStyle("directory_contactrow_field_type", null, null, true);
		addTestStyle("directory_contactrow_field_value", null, null, true);
		
		addTestStyle("directory_main_headerlayout", null, null, true);
		addTestStyle("directory_main_autolayout", null, null, true);
		addTestStyle("directory_main_imgDelete", null, null, true);
		addTestStyle("directory_main_searchlayout", null, null, true);
		addTestStyle("directory_main_searchText", "#FFFF00FF", null, true);
		addTestStyle("directory_main_searchicon", null, null, true);
		addTestStyle("directory_main_listview", null, null, true);
		addTestStyle("directory_main_searchDirectory", null, null, true);
	}

	private static void athleticsTest() {
		
		// In the athletics groups, only the label, date, player and schedule text entries carry
		// colors and register.
		addTestStyle("xathletics_newsmain_mainlayout", null, null, true);
		addTestStyle("xathletics_newsmain_full_layout", null, null, true);
		addTestStyle("xathletics_newsmain_left_layout", null, null, true);
		addTestStyle("xathletics_newsmain_leftHalftone", null, null, true);
		addTestStyle("xathletics_newsmain_leftShine", null, null, true);
		addTestStyle("xathletics_newsmain_gamenews", null, null, true);
		addTestStyle("xathletics_newsmain_right_layout", null, null, true);
		addTestStyle("xathletics_newsmain_list", null, null, true);
		addTestStyle("xathletics_newsmain_rightHalftone", null, null, true);
		addTestStyle("xathletics_newsmain_rightShine", null, null, true);
		addTestStyle("xathletics_newsmain_gameschedule", null, null, true);
		
		addTestStyle("xathletics_row_mainlayout", null, null, true);
		addTestStyle("xathletics_row_label", "#FFFF00FF", null, true);
		addTestStyle("xathletics_row_arrow", null, null, true);
		
		addTestStyle("xathletics_commonnews_mainlayout", null, null, true);
		addTestStyle("xathletics_commonnews_imgNews", null, null, true);
		addTestStyle("xathletics_commonnews_label", "#FFFF00FF", null, true);
		addTestStyle("xathletics_commonnews_arrow", null, null, true);
		addTestStyle("xathletics_commonnews_date", "#FFFF00FF", null, true);
		
		addTestStyle("xathletics_landing_mainlayout", null, null, true);
		addTestStyle("xathletics_landing_logo", null, null, true);
		addTestStyle("xathletics_landing_sociallayout", null, null, true);
		addTestStyle("xathletics_landing_scrollView", null, null, true);
		
		addTestStyle("xathletics_imagegrid_framelayout", null, null, true);
		addTestStyle("xathletics_imagegrid_gridview", null, null, true);
		
		addTestStyle("xathletics_rosterrow_mainlayout", null, null, true);
		addTestStyle("xathletics_rosterrow_picIcon", null, null, true);
		addTestStyle("xathletics_rosterrow_label", "#FFFF00FF", null, true);
		addTestStyle("xathletics_rosterrow_arrow", null, null, true);
		
		addTestStyle("xathletics_rosterdetailsmain_mainlayout", null, null, true);
		addTestStyle("xathletics_rosterdetailsmain_headerlayout", null, null, true);
		addTestStyle("xathletics_rosterdetailsmain_imgPlayerPic", null, null, true);
		addTestStyle("xathletics_rosterdetailsmain_tvPlayerName", "#FFFF00FF", null, true);
		addTestStyle("xathletics_rosterdetailsmain_tvPlayerDetails", "#FFFF00FF", null, true);
		addTestStyle("xathletics_rosterdetailsmain_scrollView1", null, null, true);
		addTestStyle("xathletics_rosterdetailsmain_pointsTable", null, null, true);
		
		addTestStyle("xathletics_rosterdetailsrow_mainlayout", null, null, true);
		addTestStyle("xathletics_rosterdetailsrow_field_type", "#FFFF00FF", null, true);
		addTestStyle("xathletics_rosterdetailsrow_field_value", "#FFFF00FF", null, true);
		
		addTestStyle("xathletics_schedulemain_mainlayout", null, null, true);
		addTestStyle("xathletics_schedulemain_full_layout", null, null, true);
		addTestStyle("xathletics_schedulemain_left_layout", null, null, true);
		addTestStyle("xathletics_schedulemain_right_layout", null, null, true);
		addTestStyle("xathletics_schedulemain_leftHalftone", null, null, true);
		addTestStyle("xathletics_schedulemain_rightHalftone", null, null, true);
		addTestStyle("xathletics_schedulemain_leftShine", null, null, true);
		addTestStyle("xathletics_schedulemain_gamenews", null, null, true);
		addTestStyle("xathletics_schedulemain_list", null, null, true);
		addTestStyle("xathletics_schedulemain_rightShine", null, null, true);
		addTestStyle("xathletics_schedulemain_gameschedule", null, null, true);
		
		addTestStyle("xathletics_schedulerow_mainlayout", null, null, true);
		addTestStyle("xathletics_schedulerow_eventdate", "#FFFF00FF", null, true);
		addTestStyle("xathletics_schedulerow_eventtime", "#FFFF00FF", null, true);
		addTestStyle("xathletics_schedulerow_middle_layout", null, null, true);
		addTestStyle("xathletics_schedulerow_EventTitle", "#FFFF00FF", null, true);
		addTestStyle("xathletics_schedulerow_EventLocation", "#FFFF00FF", null, true);
		addTestStyle("xathletics_schedulerow_EventResult", "#FFFF00FF", null, true);
		addTestStyle("xathletics_schedulerow_HomeScore", "#FFFF00FF", null, true);
		addTestStyle("xathletics_schedulerow_dash", null, null, true);
		addTestStyle("xathletics_schedulerow_OpponentScore", "#FFFF00FF", null, true);
		
	}

	private static void admissionsTest() {
	
		// In the admissions groups, only the entries given a color register; the layout, photo and
		// container entries add nothing.
		addTestStyle("admissions_counselordetails_main_bio", "#FFFF00FF", null, true);
		addTestStyle("admissions_counselordetails_main_bioContainer", null, null, true);
		addTestStyle("admissions_counselordetails_main_bioEmail", "#FF83D2FF", null, true);
		addTestStyle("admissions_counselordetails_main_bioHeader", "#FFFF00FF", null, true);
		addTestStyle("admissions_counselordetails_main_bioName", "#FF83D2FF", null, true);
		addTestStyle("admissions_counselordetails_main_bioPhone", "#FFFF00FF", null, true);
		addTestStyle("admissions_counselordetails_main_bioPhoto", null, null, true);
		addTestStyle("admissions_counselordetails_main_bioTitle", "#FF83D2FF", null, true);
		addTestStyle("admissions_counselordetails_main_bioWeb", "#FFFF00FF", null, true);
		addTestStyle("admissions_counselordetails_main_counselorBio", "#FF83D2FF", null, true);
		addTestStyle("admissions_counselordetails_main_counselorName", "#FFFF00FF", null, true);
		addTestStyle("admissions_counselordetails_main_counselorTitle", "#FF83D2FF", null, true);
		addTestStyle("admissions_counselordetails_main_flipIndicator1", null, null, true);
		addTestStyle("admissions_counselordetails_main_flipIndicator2", null, null, true);
		addTestStyle("admissions_counselordetails_main_flipper", null, null, true);
		addTestStyle("admissions_counselordetails_main_layout", null, null, true);
		addTestStyle("admissions_counselordetails_main_photo", null, null, true);
		addTestStyle("admissions_counselordetails_main_photoBig", null, null, true);
		addTestStyle("admissions_counselordetails_main_separatorBar", null, null, true);
	
		addTestStyle("admissions_counselorlistadapter_row_counselorname", "#FFFF00FF", null, true);
		addTestStyle("admissions_counselorlistadapter_row_layout", null, null, true);
		addTestStyle("admissions_counselorlistadapter_row_thumbnail", null, null, true);
	
		addTestStyle("admissions_counselorsearch_list_layout", null, null, true);
		addTestStyle("admissions_counselorsearch_list_listLayout", null, null, true);
		addTestStyle("admissions_counselorsearch_list_scrollView", null, null, true);
		addTestStyle("admissions_counselorsearch_main_autolayout", null, null, true);
		addTestStyle("admissions_counselorsearch_main_layout", null, null, true);
		addTestStyle("admissions_counselorsearch_main_linerlayout2", null, null, true);
		addTestStyle("admissions_counselorsearch_main_list", "#FF83D2FF", null, true);
		addTestStyle("admissions_counselorsearch_main_refineButton", null, null, true);
		addTestStyle("admissions_counselorsearch_main_searchDivider", null, null, true);
		addTestStyle("admissions_counselorsearch_main_searchGps", null, null, true);
		addTestStyle("admissions_counselorsearch_main_searchbar", null, null, true);
		addTestStyle("admissions_counselorsearch_main_searchicon", null, null, true);
		addTestStyle("admissions_counselorsearch_main_searchtext", "#FF83D2FF", null, true);
		addTestStyle("admissions_counselorsearch_row_arrow", null, null, true);
		addTestStyle("admissions_counselorsearch_row_counselorName", "#FFFF00FF", null, true);
		addTestStyle("admissions_counselorsearch_row_counselorPhoto", null, null, true);
		addTestStyle("admissions_counselorsearch_row_counselorRegion", "#FF83D2FF", null, true);
		addTestStyle("admissions_counselorsearch_row_counselorTitle", "#FFFF00FF", null, true);
		addTestStyle("admissions_counselorsearch_row_detailsBlock", null, null, true);
		addTestStyle("admissions_counselorsearch_row_layout", null, null, true);

		addTestStyle("admissions_findcounselor_main_advancedButton", null, null, true);
		addTestStyle("admissions_findcounselor_main_customSearchBar", null, null, true);
		addTestStyle("admissions_findcounselor_main_grid", null, null, true);
		addTestStyle("admissions_findcounselor_main_layout", null, null, true);
		addTestStyle("admissions_findcounselor_main_searchDivider", null, null, true);
		addTestStyle("admissions_findcounselor_main_searchGps", null, null, true);
		addTestStyle("admissions_findcounselor_main_searchList", null, null, true);
		addTestStyle("admissions_findcounselor_main_searchbar", null, null, true);
		addTestStyle("admissions_findcounselor_main_searchicon", null, null, true);
		addTestStyle("admissions_findcounselor_main_searchlayout", null, null, true);
		addTestStyle("admissions_findcounselor_main_searchtext", "#FF83D2FF", null, true);
		addTestStyle("admissions_findcounselor_main_topbar", null, null, true);
		
		addTestStyle("admissions_landing_layout", null, null, true);
		addTestStyle("admissions_landing_logo", null, null, true);
		addTestStyle("admissions_landing_logoline", "#FF83D2FF", null, true);
		addTestStyle("admissions_landing_logoline_color", "#FFFF00FF", null, true);
		addTestStyle("admissions_landing_scrollView", null, null, true);
		
		addTestStyle("admissions_refinesearch_main_buttonSearch", null, null, true);
		addTestStyle("admissions_refinesearch_main_countryfield_type", "#FF83D2FF", null, true);
		addTestStyle("admissions_refinesearch_main_countryrow", null, null, true);
		addTestStyle("admissions_refinesearch_main_field_type", "#FFFF00FF", null, true);
		addTestStyle("admissions_refinesearch_main_highschoolrow", null, null, true);
		addTestStyle("admissions_refinesearch_main_hsfield_type", "#FF83D2FF", null, true);
		addTestStyle("admissions_refinesearch_main_layout", null, null, true);
		addTestStyle("admissions_refinesearch_main_spinnerCountry", "#FFFF00FF", null, true);
		addTestStyle("admissions_refinesearch_main_spinnerHS", null, "#FFFF00FF", true);
		addTestStyle("admissions_refinesearch_main_spinnerState", "#FF83D2FF", null, true);
		addTestStyle("admissions_refinesearch_main_staterow", "#FF83D2FF", null, true);
		addTestStyle("admissions_refinesearch_main_tableCountry", null, null, true);
		addTestStyle("admissions_refinesearch_main_tableHS", null, null, true);
		addTestStyle("admissions_refinesearch_main_tableState", null, null, true);
		addTestStyle("admissions_refinesearch_main_tableZip", null, null, true);
		addTestStyle("admissions_refinesearch_main_textViewHeader", "#FFFF00FF", null, true);
		addTestStyle("admissions_refinesearch_main_zipCodeEdit", "#FF83D2FF", null, true);
		addTestStyle("admissions_refinesearch_main_zipcoderow", null, null, true);
		addTestStyle("admissions_refinesearch_main_zipfield_type", "#FFFF00FF", null, true);
	}
	
}
