/*
 * Holds a theme definition that Gson fills from JSON by the annotated key names and that Android
 * passes between components as a Parcelable. Themes wraps one CustomTheme plus an int default, and
 * CustomTheme owns a name and four lists of small color, view style, string and gradient records.
 * Each Parcelable writes its fields in a fixed order, and its Parcel constructor reads them back
 * in exactly that order. Each CREATOR delegates to that constructor, so a field added on one side
 * must be added on the other at the same position.
 */
package com.talredex.Straxis.ThemeManager;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Themes implements Parcelable{

	/**
	 * Mapped from the JSON key "Theme"; the no-arg constructor starts it as an empty CustomTheme
	 * whose name is null.
	 */
	@SerializedName("Theme")
	private CustomTheme themes;
	
	/**
	 * Read from the JSON key "default"; starts at 0 and travels through the parcel right after the
	 * theme.
	 */
	@SerializedName("default")
	private int defaultTheme;
	
	public Themes() {
		super();
		themes = new CustomTheme();
		defaultTheme = 0;
	}
	
	public Themes (Parcel src) {
		super();
		// Reads in the same order writeToParcel writes: the nested theme first, then the default
		// int. The Themes class loader is passed so readParcelable can locate the CustomTheme
		// class named in the parcel.
		this.setThemes((CustomTheme)src.readParcelable(getClass().getClassLoader()));
		this.setDefault(src.readInt());
	}
	
	public void setThemes(CustomTheme theme) {
		this.themes = theme;
	}
	
	public CustomTheme getThemes() {
		return this.themes;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public void setDefault(int val) {
		defaultTheme = val;
	}
	
	public int getDefault() {
		return defaultTheme;
		
	}

	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeParcelable records the class name ahead of the contents, which is what lets
		// readParcelable in the Parcel constructor rebuild a CustomTheme; a null theme goes in as
		// a null marker and comes back as null.
		dest.writeParcelable(themes, 0);
		dest.writeInt(getDefault());
	}
	
	public static final Parcelable.Creator<Themes> CREATOR = new Creator<Themes>() {
		
		@Override
		public Themes[] newArray(int size) {
			return new Themes[size];
		}
		
		@Override
		public Themes createFromParcel(Parcel source) {
			return new Themes(source);
		}
	};
	
	/**
	 * Groups a theme name with its color, view style, string and gradient lists. Each constructor
	 * creates the lists once, and the setters refill them in place, so a list obtained from a
	 * getter stays the one the theme holds and reflects later setter calls.
	 */
	public static class CustomTheme implements Parcelable {
		
		@SerializedName("name")
		private String name;
		
		@SerializedName("colors")
		private List<CustomColor> colors;
		
		@SerializedName("viewstyles")
		private List<ViewStyle> viewstyles;
		
		@SerializedName("strings")
		private List<CustomString> strings;
		
		/**
		 * The JSON key "rowColor2", not a key named after the field, fills the gradient list.
		 */
		@SerializedName("rowColor2")
		private List<CustomGradient> gradient;
		
		public CustomTheme() {
			super();
			colors = new ArrayList<CustomColor>();
			viewstyles = new ArrayList<ViewStyle>();
			strings = new ArrayList<CustomString>();
			gradient = new ArrayList<CustomGradient>();
		}
		
		/**
		 * readTypedList fills a list it is given rather than returning one, so all four lists are
		 * created first. The lists and then the name are read in the order writeToParcel writes
		 * them.
		 */
		public CustomTheme(Parcel source) {
			super();
			colors = new ArrayList<CustomColor>();
			viewstyles = new ArrayList<ViewStyle>();
			strings = new ArrayList<CustomString>();
			gradient = new ArrayList<CustomGradient>();
			source.readTypedList(colors, CustomColor.CREATOR);
			source.readTypedList(viewstyles, ViewStyle.CREATOR);
			source.readTypedList(strings, CustomString.CREATOR);
			source.readTypedList(gradient, CustomGradient.CREATOR);
			name = source.readString();
		}
		
		
		/**
		 * Clears and refills the held list instead of keeping the argument, so the argument must
		 * be non-null (addAll throws on null) and later changes to it do not reach the theme.
		 */
		public void setCustomGradient(List<CustomGradient> gradientList) {
			this.gradient.clear();
			this.gradient.addAll(gradientList);
		}
		
		/**
		 * Returns the live list, not a copy; edits made through it change what writeToParcel
		 * sends.
		 */
		public List<CustomGradient> getCustomGradient() {
			return this.gradient;
		}
		
		public void setCustomString(List<CustomString> stringList) {
			this.strings.clear();
			this.strings.addAll(stringList);
		}

		public void setCustomColor(List<CustomColor> colorlist) {
			this.colors.clear();
			this.colors.addAll(colorlist);
		}
		
		public void setViewStyles(List<ViewStyle> viewlist) {
			this.viewstyles.clear();
			this.viewstyles.addAll(viewlist);
		}
	
		public List<CustomString> getCustomStrings() {
			return this.strings;
		}
		
		public List<ViewStyle> getViewStyles() {
			return this.viewstyles;
		}

		public List<CustomColor> getCustomColors() {
			return this.colors;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Order is colors, view styles, strings, gradients, then name, which the Parcel
			// constructor relies on; writeTypedList writes each element through that element
			// type's own writeToParcel.
			dest.writeTypedList(this.getCustomColors());
			dest.writeTypedList(this.getViewStyles());
			dest.writeTypedList(this.getCustomStrings());
			dest.writeTypedList(this.getCustomGradient());
			dest.writeString(this.getName());
			
		}
		
		public static final Parcelable.Creator<CustomTheme> CREATOR = new Creator<CustomTheme>() {
			
			@Override
			public CustomTheme[] newArray(int size) {
				return new CustomTheme[size];
			}
			
			@Override
			public CustomTheme createFromParcel(Parcel source) {
				return new CustomTheme(source);
			}
		};
		
		/**
		 * One named color: the JSON key "id" fills name and "value" fills value, both kept as
		 * plain strings with no parsing here.
		 */
		public static class CustomColor implements Parcelable{
			
			@SerializedName("id")
			private String name;
			
			@SerializedName("value")
			private String value;
			
			public CustomColor(String colorName, String colorValue) {
				this.name = colorName;
				this.value = colorValue;
			}
			
			/**
			 * Name then value, mirroring writeToParcel.
			 */
			public CustomColor(Parcel source) {
				setColorName(source.readString());
				setColorValue(source.readString());
			}
			
			@Override
			public int describeContents() {
				return 0;
			}
			
			public void setColorValue(String colorValue)
			{
				this.value = colorValue;
			}
			
			public String getColorValue()
			{
				return this.value;
			}
			
			public void setColorName(String colorName)
			{
				this.name = colorName;
			}
			
			public String getColorName()
			{
				return this.name;
			}
			
			@Override
			public void writeToParcel(Parcel dest, int flags) {
				dest.writeString(getColorName());
				dest.writeString(getColorValue());
			}
			
			public static final Parcelable.Creator<CustomColor> CREATOR = new Creator<CustomColor>() {
				
				@Override
				public CustomColor[] newArray(int size) {
					return new CustomColor[size];
				}
				
				@Override
				public CustomColor createFromParcel(Parcel source) {
					return new CustomColor(source);
				}
			};
			
		}
		
		/**
		 * Styling record for one view, keyed by id. Because a no-arg constructor exists, Gson runs
		 * the field initializers, so visible is true when the JSON omits it, while size starts at
		 * 0 and the strings at null.
		 */
		public static class ViewStyle implements Parcelable {
			
			@SerializedName("id")
			private String id;
			
			@SerializedName("color")
			private String color;
			
			@SerializedName("visible")
			private boolean visible = true;
			
			@SerializedName("text")
			private String text;
			
			@SerializedName("typeface")
			private String typeface;
			
			@SerializedName("drawable")
			private String drawable;
			
			@SerializedName("style")
			private String style;
			
			@SerializedName("size")
			private int size;

			public ViewStyle() {
				
			}
			
			/**
			 * Reads id, typeface, size, style, color, drawable, text and finally visible, matching
			 * writeToParcel one to one.
			 */
			public ViewStyle(Parcel source) {
				this.setId(source.readString());
				this.setFontTypeFace(source.readString());
				this.setFontSize(source.readInt());
				this.setFontStyle(source.readString());
				this.setColor(source.readString());
				this.setDrawable(source.readString());
				this.setText(source.readString());
				// readBooleanArray only fills an array whose length equals the written length, so
				// a one-element array is prepared for the single flag that writeToParcel stores as
				// a one-element array.
				boolean[] visibleArray = new boolean[] {this.visible};
				source.readBooleanArray(visibleArray);
				this.setVisible(visibleArray[0]);
			}
			
			/**
			 * A null string or a size of -1 means the field keeps its default, which is null or 0.
			 * For example, new ViewStyle("title", null, null, null, null, -1, false) gives id
			 * "title", size 0 and visible false. No parameter sets style, so it stays null.
			 */
			public ViewStyle(String id, String color, String text, String typeface, String drawable, int size, boolean visible) {
				if (id != null) this.id = id;
				if (color != null) this.color = color;
				if (text != null) this.text = text;
				if (typeface != null) this.typeface = typeface;
				if (drawable != null) this.drawable = drawable;
				if (size != -1) this.size = size;
				this.visible = visible;
				
			}
			
			public void setColor(String color) {
				this.color = color;
			}

			public void setFontStyle(String style) {
				this.style = style;
			}
			
			public void setFontSize(int size) {
				this.size = size;
			}

			public void setFontTypeFace(String FontTypeFace) {
				this.typeface = FontTypeFace;
			}

			public String getColor() {
				return this.color;
			}
			
			public String getFontStyle() {
				return this.style;
			}
			
			public int getFontSize() {
				return this.size;
			}
			
			public String getFontTypeFace() {
				return this.typeface;
			}
			
			@Override
			public int describeContents() {
				return 0;
			}

			public void setId(String id) {
				this.id = id;
			}
			
			public String getId() {
				return this.id;
			}
			
			public void setDrawable(String drawableName) {
				this.drawable = drawableName;
			}
			
			public String getDrawable() {
				return this.drawable;
			}
			
			public void setVisible(boolean visible) {
				this.visible = visible;
			}
			
			public boolean isVisible() {
				return this.visible;
			}
			
			public void setText(String text) {
				this.text = text;
			}
			
			public String getText() {
				return this.text;
			}

			@Override
			public void writeToParcel(Parcel dest, int flags) {
					dest.writeString(this.getId());
					dest.writeString(this.getFontTypeFace());
					dest.writeInt(this.getFontSize());
					dest.writeString(this.getFontStyle());
					dest.writeString(this.getColor());
					dest.writeString(this.getDrawable());
					dest.writeString(this.getText());
					dest.writeBooleanArray(new boolean[] {this.isVisible()});
			}

			public static final Parcelable.Creator<ViewStyle> CREATOR = new Creator<ViewStyle>() {
				
				@Override
				public ViewStyle[] newArray(int size) {
					return new ViewStyle[size];
				}
				
				@Override
				public ViewStyle createFromParcel(Parcel source) {
					return new ViewStyle(source);
				}
				
				
			};
		}
		
		/**
		 * Same shape as CustomColor: the JSON key "id" fills name and "value" fills value, and
		 * both are parcelled name first.
		 */
		public static class CustomString implements Parcelable{
			
			@SerializedName("id")
			private String name;
			
			@SerializedName("value")
			private String value;
			
			public CustomString(String stringName, String stringValue) {
				this.name = stringName;
				this.value = stringValue;
			}
			
			public CustomString(Parcel source) {
				setStringName(source.readString());
				setStringValue(source.readString());
			}
			
			public void setStringName(String stringName)
			{
				this.name = stringName;
			}
			
			public void setStringValue(String stringValue)
			{
				this.value = stringValue;
			}
			
			public String getStringName()
			{
				return this.name;
			}
			
			public String getStringValue()
			{
				return this.value;
			}
			
			@Override
			public int describeContents() {
				return 0;
			}

			@Override
			public void writeToParcel(Parcel dest, int flags) {
				dest.writeString(getStringName());
				dest.writeString(getStringValue());
			}
			
			public static final Parcelable.Creator<CustomString> CREATOR = new Creator<CustomString>() {
				
				@Override
				public CustomString[] newArray(int size) {
					return new CustomString[size];
				}
				
				@Override
				public CustomString createFromParcel(Parcel source) {
					return new CustomString(source);
				}
			};	
		
		}
		
		/**
		 * Gradient entry with the same id/value JSON keys and the same name-then-value parcel
		 * order as CustomString; its accessors keep the stringName/stringValue naming.
		 */
		public static class CustomGradient implements Parcelable {
			
			@SerializedName("id")
			private String name;
			
			@SerializedName("value")
			private String value;
			
			public CustomGradient(String name, String val) {
				this.name = name;
				this.value = val;
			}
			
			public CustomGradient(Parcel source) {
				setStringName(source.readString());
				setStringValue(source.readString());
			}
			
			public void setStringName(String stringName)
			{
				this.name = stringName;
			}
			
			public void setStringValue(String stringValue)
			{
				this.value = stringValue;
			}
			
			public String getStringName()
			{
				return this.name;
			}
			
			public String getStringValue()
			{
				return this.value;
			}
			
			@Override
			public int describeContents() {
				return 0;
			}

			@Override
			public void writeToParcel(Parcel dest, int flags) {
				dest.writeString(this.getStringName());
				dest.writeString(this.getStringValue());
			}	
			
			
			public static final Parcelable.Creator<CustomGradient> CREATOR = new Creator<CustomGradient>() {
				
				@Override
				public CustomGradient[] newArray(int size) {
					return new CustomGradient[size];
				}
				
				@Override
				public CustomGradient createFromParcel(Parcel source) {
					return new CustomGradient(source);
				}
			};
			
		}

		/**
		 * The name is the last item CustomTheme writes to and reads from the parcel.
		 */
		public void setName(String name) {
			this.name = name;
		}
		
		public String getName() {
			return this.name;
		}
		
	}

	
}
