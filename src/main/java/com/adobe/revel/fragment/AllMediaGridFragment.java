/*
 * A grid fragment for the all-media library view, built on the adaptive grid base. It supplies a
 * fresh all-media asset provider, tags loupe views opened from it with the ALLMEDIA origin, and
 * asks the application settings whether coach notes are shown. It also hands the base class the
 * layout to show when the library is empty.
 */
package com.adobe.revel.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.adobe.revel.R;
import com.adobe.revel.controller.AllMediaAssetsListProvider;
import com.adobe.revel.controller.AssetsListProvider;
import com.adobe.revel.controller.LoupeViewContext;
import com.adobe.revel.utility.ApplicationUtils;
import com.adobe.revel.view.IPageSelectionListener;

public class AllMediaGridFragment extends AdaptiveGridFragment 
                                  implements IPageSelectionListener{

    /**
     * Stays null until onCreateView has run, and getEmptyFragmentLayout returns it as is.
     */
    private LinearLayout mEmptyLibraryLayout;
    
	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
	}	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    
	    // Inflates the empty-library layout without attaching it to the container, and keeps only
	    // its inner view. The view actually returned comes from the superclass.
	    LinearLayout container1 = (LinearLayout)inflater.inflate(R.layout.empty_library_layout, container, false);
	    mEmptyLibraryLayout = (LinearLayout)container1.findViewById(R.id.empty_library_layout_id);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onPageSelected(boolean isVisible)
	{
	}
	
	@Override
    public boolean isCoachNotesEnabled() {
        return ApplicationUtils.isCoachNoteActionEnabled();
    }
	
	@Override
	protected AssetsListProvider getAssetsListProvider() {
	    // Builds a new provider on every call rather than caching one here.
	    return new AllMediaAssetsListProvider();
    }

    @Override
    protected LoupeViewContext.LoupeViewOrigin getLoupeViewOrigin() {
        return LoupeViewContext.LoupeViewOrigin.ALLMEDIA;
    }

    @Override
    protected LinearLayout getEmptyFragmentLayout() {
        return mEmptyLibraryLayout;
    }
}
