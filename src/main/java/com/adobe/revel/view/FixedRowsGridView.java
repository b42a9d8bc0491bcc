package com.adobe.revel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.adobe.revel.log.Logger;
import com.adobe.revel.utility.DeviceUtility;

/**
 * {@link GridView} extension which can auto-size the number of columns to
 * display a fixed number of rows. Sub-classes must provide the maximum number
 * of rows, minimum asset size, inter-asset spacing, and horizontal content
 * padding.
 */
public abstract class FixedRowsGridView extends GridView
{
    private int mAssetSpacing = 0;
    private int mHorizontalPadding = 0;
    private int mMaxRows;
    private int mMinAssetSize;
    private int mAssetSize;
    private int mNumCols;

    /**
     * Construct a new instance using the default constructor from {@link GridView}.
     * 
     * @param context the Android context
     */
    public FixedRowsGridView(Context context)
    {
        super(context);
        init(context, null);
    }

    /**
     * Construct a new instance using the default constructor from {@link GridView}.
     * 
     * @param context the Android context
     * @param attrs the current view attributes
     */
    public FixedRowsGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Construct a new instance using the default constructor from {@link GridView}.
     * 
     * @param context the Android context
     * @param attrs the current view attributes
     * @param defStyle the style resource
     */
    public FixedRowsGridView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Get the maximum number of rows being displayed.
     * 
     * @return the max rows
     */
    protected int getMaxRows()
    {
        return mMaxRows;
    }

    /**
     * Get the number of columns currently being displayed.
     * 
     * @return the column count
     */
    protected int getNumberOfColumns()
    {
        return mNumCols;
    }

    /**
     * Get the dimensions of assets being displayed.
     * 
     * @return the asset width/height
     */
    protected int getAssetSize()
    {
        return mAssetSize;
    }

    /**
     * Update grid-view dimensions because {@code assetCount} assets are being
     * displayed.
     * 
     * @param assetCount the currently displayed asset count
     */
    protected void updateDimensions(int assetCount)
    {
        // The height covers at most mMaxRows rows. For example, with 10 assets, 4 columns, max 2
        // rows, asset size 100 and spacing 8, ceil(2.5) is 3 rows, 2 are shown, and the height is
        // 2*100 + 1*8 = 208. A count of zero or less gives height 0.
        final int gridHeight;
        if (assetCount <= 0)
        {
            gridHeight = 0;
        }
        else
        {
            final int numRows = (int)Math.ceil((double)assetCount / mNumCols),
                numRowsToShow = Math.min(numRows, mMaxRows);
            gridHeight = mAssetSize * numRowsToShow + (numRowsToShow - 1) * mAssetSpacing;
        }

        // Without layout params, new LinearLayout params with MATCH_PARENT width are set.
        // Otherwise only the height of the existing params is changed in place, without calling
        // setLayoutParams.
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null)
        {
            lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, gridHeight);
            setLayoutParams(lp);
        }
        else
        {
            lp.height = gridHeight;
        }
    }

    /*
     * Initialize the default parameters for this GridView.
     */
    private final void init(Context context, AttributeSet attrs)
    {
        // init runs from each constructor, so these abstract getters run before any subclass
        // constructor body or field initializer; they must not read subclass fields.
        mMaxRows = getMaxRows(context, attrs);
        mMinAssetSize = getMinAssetSize(context, attrs);
        mAssetSpacing = getAssetSpacing(context, attrs);
        mHorizontalPadding = getHorizontalPadding(context, attrs);
        // The column count comes from the full screen width minus the padding on both sides, not
        // from the view's measured width.
        final int screenWidth = DeviceUtility.getScreenSize().x;
        final int gridWidth = screenWidth - 2 * mHorizontalPadding;

        /*
         * Compute the number of cols (rows), asset size, and spacing.
         */
        mNumCols = (int)Math.floor(
                (1.0 * gridWidth + mAssetSpacing)/(mMinAssetSize + mAssetSpacing));
        final int totalInternalPadding = (mNumCols - 1) * mAssetSpacing;
        // Continuing the example, the spacing takes 5*10 = 50, so the asset size is (1000 - 50) /
        // 6 = 158. Integer division can leave up to mNumCols - 1 pixels unused.
        mAssetSize = (gridWidth - totalInternalPadding) / mNumCols;
        Logger.getInstance().logI("GridView", "#cols: %d, asset size: %d (min: %d)",
                mNumCols, mAssetSize, mMinAssetSize);

        /*
         * set default view properties
         */
        setNumColumns(mNumCols);
        setColumnWidth(mAssetSize);
        setHorizontalSpacing(mAssetSpacing);
        setVerticalSpacing(mAssetSpacing);

        /*
         * Hook to allow subclasses to finish their setup
         */
        onGridViewInit(context, attrs);
    }

    /**
     * Hook to allow subclasses to initialize themselves.
     * 
     * @param context the Android context
     * @param attrs the current view attributes
     */
    protected abstract void onGridViewInit(Context context, AttributeSet attrs);

    /**
     * Initialize the maximum number of rows to display.
     * 
     * @param context the Android context
     * @param attrs the current view attributes
     * @return the maximum number of rows
     */
    protected abstract int getMaxRows(Context context, AttributeSet attrs);

    /**
     * Initialize the minimum asset size.
     * 
     * @param context the Android context
     * @param attrs the current view attributes
     * @return the minimum asset size
     */
    protected abstract int getMinAssetSize(Context context, AttributeSet attrs);

    /**
     * Initialize the inter-asset spacing.
     * 
     * @param context the Android context
     * @param attrs the current view attributes
     * @return the asset spacing
     */
    protected abstract int getAssetSpacing(Context context, AttributeSet attrs);

    /**
     * Initialize the horizontal content padding, i.e. the padding from the
     * left edge of the screen to where the assets start, which is applied
     * on the right edge as well.
     * 
     * @param context the Android context
     * @param attrs the current view attributes
     * @return the horizontal padding
     */
    protected abstract int getHorizontalPadding(Context context, AttributeSet attrs);
}
