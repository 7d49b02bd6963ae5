/*
 * Binds CurvedListItem objects to inflated rows whose background depends on position, so the list
 * reads as one rounded block: a lone row gets the single-row drawable, the first row the top one,
 * the last row the bottom one and the rest the middle one. One constructor loads these drawables
 * and the text colors from resource IDs with fallbacks. The other builds them as gradient rounded
 * rectangles from theme color names. getView then fills each row's icon, title, subtitle and
 * arrow, loading remote icons through ImageLoader at the size from getImageSize.
 */
package com.talredex.Straxis.UI.CurvedList;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.R;
import com.talredex.Straxis.ThemeManager.ThemeManager;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.Utils;

import java.util.List;

/**
 * Adapter class to setup rows with custom backgrounds
 *
 */
public class CurvedListAdapter extends BaseAdapter {

    private static final String TAG = "CurvedListAdapter";

    protected Context context;
    protected int rowLayout;
    protected List<CurvedListItem> items;
    protected int titleColor;
    protected int subtitleColor;
    protected Drawable topRow;
    protected Drawable bottomRow;
    protected Drawable middleRow;
    protected Drawable singleRow;
    protected ImageLoader imageLoader;
    protected int titleSize;
    protected int rowColor;
    protected int arrowColor;
    protected int outlineColor;
    protected boolean isThemesEnabled = false;

    /**
     * Static, so it is shared by every instance; the theme constructor overwrites both entries
     * before it builds its row drawables.
     */
    private static int[] gradientColors = {Color.WHITE, 0xFFF5F5F5};
    private String gradientRow;
    protected ImageLoader.ImageConfig imageConfig;
    /**
     * Used by getImageSize when no config has been set: 40 by 40 without a fixed aspect ratio.
     */
    private ImageLoader.ImageConfig imageConfigDefault = new ImageLoader.ImageConfig() {
        @Override
        public boolean isFixAspect() {
            return false;
        }

        @Override
        public int getWidth() {
            return 40;
        }

        @Override
        public int getHeight() {
            return 40;
        }
    };

    /**
     * The array slots are 0 top, 1 middle and 2 bottom drawable, 3 title color and 4 subtitle
     * color; an optional slot 5 holds the single-row drawable and an optional slot 6 the title
     * size. Any entry of zero or less falls back to a default, and at least five entries are
     * required.
     */
    public CurvedListAdapter(Context context, List<CurvedListItem> items, int[] resources) {

        this.items = items;
        this.context = context;
        topRow = context.getResources().getDrawable(resources[0] > 0 ? resources[0] : R.drawable.toprow);
        middleRow = context.getResources().getDrawable(resources[1] > 0 ? resources[1] : R.drawable.middlerow);
        bottomRow = context.getResources().getDrawable(resources[2] > 0 ? resources[2] : R.drawable.bottomrow);
        titleColor = context.getResources().getColor(resources[3] > 0 ? resources[3] : R.color.curvedlist_row_title_color);
        subtitleColor = context.getResources().getColor(resources[4] > 0 ? resources[4] : R.color.black);
        if(resources.length > 5){
            // Without its own slot, a lone row reuses the top-row drawable.
            singleRow = context.getResources().getDrawable(resources[5] > 0 ? resources[5] : R.drawable.toprow);
        }else {
            singleRow = context.getResources().getDrawable(resources[0] > 0 ? resources[0] : R.drawable.toprow);
        }
        if(resources.length > 6){
            // Slot 6 is used directly as a size in sp, not as a resource ID.
            titleSize = resources[6] > 0 ? resources[6] :context.getResources().getInteger(R.integer.int_ui_curvedlist_title_tsize);
        }
        else {
            titleSize = context.getResources().getInteger(R.integer.int_ui_curvedlist_title_tsize);
        }
        if( ApplicationController.isXXHighResolution ){
            //dont resize somethings  that have been created using Gradient Drawable
            if(!(topRow instanceof GradientDrawable) && !(topRow instanceof LayerDrawable)) {
                topRow = Utils.resizeToXXhdpi(context, topRow);
            }
            if(!(middleRow instanceof GradientDrawable) && !(middleRow instanceof LayerDrawable)) {
                middleRow = Utils.resizeToXXhdpi(context, middleRow);
            }
            if(!(bottomRow instanceof GradientDrawable) && !(bottomRow instanceof LayerDrawable)) {
                bottomRow = Utils.resizeToXXhdpi(context, bottomRow);
            }
            if(!(singleRow instanceof GradientDrawable) && !(singleRow instanceof LayerDrawable)) {
                singleRow = Utils.resizeToXXhdpi(context, singleRow);
            }
        }

        // Any layout given here or through setRowLayout must contain every view ID that getView
        // looks up.
        rowLayout =  R.layout.ui_curvedlist_row;
        imageLoader = new ImageLoader(context);
    }

    /**
     * This constructor for dynamic creation of the colorful row based on theme color configured by user
     * @param context
     * @param items
     * @param resources = themes attributes based on which we need to draw the colours
     */
    public CurvedListAdapter(Context context, List<CurvedListItem> items, String[] resources,boolean isThemesEnabled) {

        this.items = items;
        this.context = context;
        this.isThemesEnabled = isThemesEnabled;
        titleColor = resources[0].length() > 0 ? ThemeManager.getCustomColor(resources[0]) : context.getResources().getColor(R.color.curvedlist_row_title_color);
        subtitleColor = resources[1].length() > 0 ? ThemeManager.getCustomColor(resources[1]) : context.getResources().getColor(R.color.curvedlist_row_title_color);
        rowColor = resources[2].length() > 0 ? ThemeManager.getCustomColor(resources[2]) : context.getResources().getColor(R.color.curvedlist_row_title_color);
        arrowColor = resources[3].length() > 0 ? ThemeManager.getCustomColor(resources[3]) : context.getResources().getColor(R.color.curvedlist_row_title_color);
        outlineColor = resources[4].length() > 0 ? ThemeManager.getCustomColor(resources[4]) : context.getResources().getColor(R.color.curvedlist_row_title_color);

        gradientRow = resources[2];
        gradientColors[0] = rowColor;
        gradientColors[1] = ThemeManager.getCustomGradient(gradientRow);
        // The ARGB ints are compared as signed values, so the larger one goes first. For example,
        // opaque 0xFF202020 as the row color and 0xFF808080 as the gradient color are swapped,
        // because 0xFF808080 is nearer to -1.
        if(gradientColors[0] < gradientColors[1]){
            int x = gradientColors[0];
            gradientColors[0] = gradientColors[1];
            gradientColors[1] = x;
        }
        Utils.setBorderWidth(2);
        topRow = Utils.getGradientRoundRect(Utils.RowType.TOPROW, outlineColor, 25, gradientColors);
        bottomRow = Utils.getGradientRoundRect(Utils.RowType.BOTTOMROW, outlineColor, 25, gradientColors);
        middleRow = Utils.getGradientRoundRect(Utils.RowType.MIDDLEROW, outlineColor, 25, gradientColors);
        singleRow = Utils.getGradientRoundRect(Utils.RowType.SINGLEROW, outlineColor, 25, gradientColors);

        titleSize = context.getResources().getInteger(R.integer.int_ui_curvedlist_title_tsize);

        rowLayout =  R.layout.ui_curvedlist_row;
        imageLoader = new ImageLoader(context);
    }

    public void setTopRow( int resourceID ) {
        topRow = context.getResources().getDrawable( resourceID );
    }

    public void setTopRow( Drawable topRow ) {
        this.topRow = topRow;
    }

    public void setMiddleRow( int resourceID ) {
        middleRow = context.getResources().getDrawable( resourceID );
    }

    public void setMiddleRow( Drawable middleRow ) {
        this.middleRow = middleRow;
    }

    public void setBottomRow( int resourceID ) {
        bottomRow = context.getResources().getDrawable( resourceID );
    }

    public void setBottomRow( Drawable bottomRow ) {
        this.bottomRow = bottomRow;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public boolean isEnabled(int position) {
        // A row whose item reports disabled cannot be clicked or selected in the ListView.
        return items.get(position).isEnabled();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public long getItemId(int position) {
        return position;
    }

    public void setRowLayout( int resourceID ){
        rowLayout = resourceID;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, so every view below must be reset on each bind
        // rather than only after inflation.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate( rowLayout, null);
        }

        RelativeLayout wrapper = (RelativeLayout) convertView.findViewById(R.id.ui_curvedlist_wrapper);
        // With three items the rows get top, middle and bottom; with two they get top and bottom;
        // with one, only the single-row drawable.
        if ( getCount() == 1 ) {
            wrapper.setBackgroundDrawable(singleRow);
        } else if ( position == 0 ){
            wrapper.setBackgroundDrawable(topRow);
        } else if ( position == getCount() -1 ){
            wrapper.setBackgroundDrawable(bottomRow);
        } else {
            wrapper.setBackgroundDrawable(middleRow);
        }

        ImageView icon = (ImageView) convertView.findViewById(R.id.ui_curvedlist_icon);
        icon.setVisibility(View.VISIBLE);
        // An image URL wins over a local icon; with neither, the icon view is hidden.
        if ( items.get(position).getImageURL() != null ) {
            icon.setTag(items.get(position).getImageURL());
            imageLoader.displayImage(items.get(position).getImageURL(), context, icon, getImageSize());
        } else if( items.get(position).getIcon() != null ){
            // The cast requires the item's icon to be a BitmapDrawable, or it throws
            // ClassCastException.
            BitmapDrawable listIcon = ((BitmapDrawable) items.get(position).getIcon());
            if( ApplicationController.isXXHighResolution ){
                listIcon = Utils.resizeToXXhdpi( context, listIcon );
            }
            icon.setImageDrawable( listIcon );
        } else {
            icon.setVisibility(View.GONE);
        }
        final TextView title = (TextView) convertView.findViewById(R.id.ui_curvedlist_title);
        title.setText(items.get(position).getTitle());
        title.setTextColor(titleColor);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
        // The top drawable may be taller than the middle one, so the first row's title and icon
        // are pushed down by the difference. For example, 60 px against 50 px gives 10 px of top
        // padding.
        if( position == 0 && topRow.getIntrinsicHeight() > middleRow.getIntrinsicHeight() ){
            title.setPadding(0, topRow.getIntrinsicHeight() - middleRow.getIntrinsicHeight(), 0, 0 );
            icon.setPadding(0, topRow.getIntrinsicHeight() - middleRow.getIntrinsicHeight(), 0, 0 );
        } else {
            // The padding is cleared again here, since a recycled view may still carry the first
            // row's offset.
            title.setPadding(0, 0, 0, 0);
            icon.setPadding(0, 0, 0, 0);
        }

        TextView subTitle = ((TextView)convertView.findViewById( R.id.ui_curvedlist_subTitle));
        // Subtitle is only changed when the inflated row showed some text on its first bind; it
        // is visible only if the item has a subtitle.
        if( subTitle != null && (subTitle.getTag() != null || !subTitle.getText().equals(""))){
            // Once a row passes this check it keeps its tag, so later binds still update it even
            // after an item's subtitle has emptied the text.
            subTitle.setTag(Boolean.TRUE);
            if(items.get(position).getSubTitle() != null){
                subTitle.setVisibility(View.VISIBLE);
            } else {
                subTitle.setVisibility(View.GONE);
            }

            // A null subtitle sets empty text, which matches the view being hidden above.
            subTitle.setText(items.get(position).getSubTitle());
            subTitle.setTextColor(subtitleColor);
        }
        ImageView arrow = ((ImageView)convertView.findViewById(R.id.ui_curvedlist_arrowimage));
        // With themes off, the arrow keeps the layout's own visibility and color.
        if(isThemesEnabled){
            arrow.setColorFilter(arrowColor);
            arrow.setVisibility(View.VISIBLE);
        }

        // Each bind replaces the previous listener, so focus highlighting always applies to the
        // title of the row's current item.
        wrapper.setOnFocusChangeListener(new View.OnFocusChangeListener(){

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    title.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.focus_text));
                }else {
                    title.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent_background));
                }
            }});

        return convertView;
    }

    public ImageLoader.ImageConfig getImageSize() {
        // A null config falls back to the default, so calling setImageConfig with null restores 40
        // by 40.
        return imageConfig == null ? imageConfigDefault : imageConfig;
    }

    public void setImageConfig(final ImageLoader.ImageConfig imageConfig) {
        this.imageConfig = imageConfig;
    }
}
