/*
 * Shows a navigation spinner's closed state as a single text label instead of the parent's icon,
 * while drop-down rows still come from IconMenuAdapter. The label's size comes from a dimension
 * read once at construction. Its text is filled in asynchronously by an optional TitleProvider,
 * which must be set with setTitleProvider before views are built for titles to appear.
 */
package com.adobe.revel.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adobe.coreutils.IObserver;
import com.adobe.revel.R;
import com.adobe.revel.controller.TitleProvider;

public class NavigationMenuAdapter extends IconMenuAdapter {
    private int mTitleSize;
    private TitleProvider _mTitleProvider = null;

    public NavigationMenuAdapter(Context context, int resource, IconMenuAdapter.MenuItemData[] objects) {
        super(context, resource, objects, android.R.color.primary_text_dark);
        init(context);
    }

    public NavigationMenuAdapter(Context context, int resource, IconMenuAdapter.MenuItemData[] objects, int textColor) {
        super(context, resource, objects, textColor);
        init(context);
    }

    /**
     * Both constructors call this, so mTitleSize is set before any getView call.
     */
    private void init(Context context) {
        mTitleSize = context.getResources().getDimensionPixelSize(R.dimen.action_bar_title_size);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        TextView  customView = (TextView)convertView;
        ItemViewHolder viewHolder = null;

        if (null == customView) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Only the TextView from the inflated layout is returned and reused; the holder is
            // tagged on it so a recycled convertView yields the same holder.
            View spinnerView = inflater.inflate(R.layout.spinner_view, null);
            TextView labelText = (TextView)spinnerView.findViewById(R.id.icon_label);
            labelText.setTextColor(mTextColor);
            labelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
            viewHolder = new ItemViewHolder();
            viewHolder.mTitle = labelText;
            labelText.setTag(viewHolder);
            customView = labelText;
        } else {
            viewHolder = (ItemViewHolder)convertView.getTag();
       }

        // Final copy so the observer callback can reach the holder; a null title leaves the
        // previous text in place.
        final ItemViewHolder tmpViewHolder = viewHolder;

        if (_mTitleProvider != null) {
            _mTitleProvider.getTitleString(new IObserver<String>() {
                @Override
                public void update(String title) {
                    if (title != null) {
                        tmpViewHolder.mTitle.setText(title);
                    }
                }
            });
        }

        return customView;
    }

    public void setTitleProvider(TitleProvider provider) {
        _mTitleProvider = provider;
    }
}
