package com.adobe.revel.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adobe.revel.R;
import com.adobe.revel.fontsupport.RevelTextView;

import java.util.Arrays;
import java.util.List;

/**
 * This class implements an adapter to display menu item data;
 * specifically used in spinners where some of the entries are icons
 *
 */
public class IconMenuAdapter extends ArrayAdapter<IconMenuAdapter.MenuItemData> {

    Context mContext;
    int mTextColor;
    /**
     * The drop-down row at this position gets the checkmark and the bold label. Callers assign
     * this directly, and nothing here redraws the rows when it changes.
     */
    public int mSelectedPosition = 0;
    /**
     * This is a color resource ID, not a color value. It is resolved in the constructor.
     */
    public static final int DEFAULT_TEXT_COLOR = android.R.color.primary_text_dark;

    /**
     * @param context the context
     * @param resource the resource layout to load
     * @param objects the Menu object data
     * @param textColor resource ID of the text color to use
     */
    public IconMenuAdapter(Context context, int resource, List<MenuItemData> objects, int textColor) {
        super(context, resource, objects);
        this.mContext = context;
        // textColor must be a resource ID. It is resolved once here, so passing an
        // already-resolved color value fails the lookup.
        mTextColor = context.getResources().getColor(textColor);
    }

    /**
     * @param context the context
     * @param resource the resource layout to load
     * @param objects the Menu object data
     * @param textColor resource ID of the text color to use
     */
    public IconMenuAdapter(Context context, int resource, MenuItemData[] objects, int textColor) {
        // Arrays.asList gives a fixed-size list backed by the array. Adapter add or remove calls
        // on it throw UnsupportedOperationException.
        this(context, resource, Arrays.asList(objects), textColor);
    }

    /**
     * @param context the context
     * @param resource the resource layout to load
     * @param objects the Menu object data
     */
    public IconMenuAdapter(Context context, int resource, MenuItemData[] objects) {
        this(context, resource, objects, DEFAULT_TEXT_COLOR);
    }

    /**
     * @param context the context
     * @param resource the resource layout to load
     * @param objects the Menu object data
     */
    public IconMenuAdapter(Context context, int resource, List<MenuItemData> objects) {
        this(context, resource, objects, DEFAULT_TEXT_COLOR);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        MenuItemData menuItemData = getItem(position);

        View frameLayout = convertView;
        DropdownItemViewHolder viewHolder = null;

        // Only freshly inflated rows get a holder. A recycled convertView must come from this
        // method, or its tag is not a DropdownItemViewHolder.
        if (null == frameLayout) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            frameLayout = inflater.inflate(R.layout.spinner_item_layout, null);
            viewHolder = new DropdownItemViewHolder();

            RelativeLayout  dropDownTypeView = (RelativeLayout) frameLayout.findViewById(R.id.dropdown_type2);
            viewHolder.mItemLabel = (RevelTextView) dropDownTypeView.findViewById(R.id.menu_label);
            viewHolder.mItemIcon  = (ImageView)dropDownTypeView.findViewById(R.id.icon);
            viewHolder.mDefaultTypeface = viewHolder.mItemLabel.getTypeface();
            frameLayout.setTag(viewHolder);
        } else {
            viewHolder = (DropdownItemViewHolder) convertView.getTag();
       }

        // The label takes the item's ID, so it can no longer be found by R.id.menu_label. The
        // holder keeps the reference instead.
        viewHolder.mItemLabel.setId(menuItemData.getId());
        viewHolder.mItemLabel.setText(menuItemData.getLabelString(mContext));
        viewHolder.mItemLabel.setTextColor(mTextColor);

        if ( mSelectedPosition ==  position) {
            viewHolder.mItemLabel.setFont("AdobeClean-Bold");
            viewHolder.mItemIcon.setImageResource(R.drawable.favorite_view_filter_checkmark);
        } else {
            viewHolder.mItemLabel.setTypeface(viewHolder.mDefaultTypeface);
            viewHolder.mItemIcon.setImageDrawable(null);
        }

        return frameLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        MenuItemData menuItemData = getItem(position);

        // The collapsed spinner shows only the icon. convertView is assumed to be an ImageView
        // created here.
        ImageView imageView = (ImageView)convertView;

        if(null == imageView) {
            imageView = new ImageView(mContext);
        }

        imageView.setId(menuItemData.getId());
        imageView.setImageResource(menuItemData.getIconId());

        return imageView;
    }

    /**
     * A view holder to contain all children views of the dropDown item view of a menu
     */
    private class DropdownItemViewHolder {
        RevelTextView mItemLabel;
        ImageView mItemIcon;
        Typeface mDefaultTypeface;
    }

    /**
     * A View holder for item label views in a menu
     */
    protected class ItemViewHolder {
        TextView mTitle = null;
    }

    /**
     * A class to associate an ID and an icon ID into a single object for placement in a menu
     */
    public static class MenuItemData {
        int mId;
        int mIconId;
        /**
         * 0 means no string resource is set, because Android never assigns 0 as a resource ID.
         */
        int mLabelStringId = INVALID_LABEL_STRING_ID;
        private static final int INVALID_LABEL_STRING_ID = 0;
        String mLabelString;

        public MenuItemData(int id, int iconId, int labelStringId) {
            this.mId = id;
            this.mIconId = iconId;
            this.mLabelStringId = labelStringId;
        }

        public MenuItemData(int id, int labelStringId) {
            this.mId = id;
            this.mLabelStringId = labelStringId;
            // -1 marks an item built without an icon.
            this.mIconId = -1;
        }

        public int getId() {
            return mId;
        }

        public int getIconId() {
            return mIconId;
        }

        public String getLabelString(Context context) {
            // A string resource wins over a label set by setLabelString. With neither one, the
            // result is "" and never null.
            return (mLabelStringId != INVALID_LABEL_STRING_ID) ? context.getResources().getString(mLabelStringId)
                    : ( !TextUtils.isEmpty(mLabelString) ? mLabelString :  "");
        }

        public void setLabelString(String labelString) {
           this.mLabelString = labelString;
        }
    }
}
