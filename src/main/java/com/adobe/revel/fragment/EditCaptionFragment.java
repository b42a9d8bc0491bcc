package com.adobe.revel.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.adobe.coreutils.IObserver;
import com.adobe.revel.R;
import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.models.IRevLibrary;
import com.adobe.revel.models.IRevLoupeModel;

/**
 * Fragment that shows the editcaption view where user can edit the caption
 * for an image
 *
 */
public class EditCaptionFragment extends RevelFragment {
	private IRevLoupeModel mLoupeViewModel;
	private View mMainView;

	public static final String KEY_ASSET_ID = "assetId";
	public static final String KEY_CAPTION = "caption";
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.edit_caption_layout, container, false);
		// The fragment must be created with arguments, and KEY_ASSET_ID picks the asset whose
		// caption is edited.
		final String curAssetId = getArguments().getString(KEY_ASSET_ID);
		

    	// The model arrives through this callback, so mLoupeViewModel stays null until the library
    	// is delivered. It is connected only when the library returns one.
    	AppStateController.getInstance().getCurrentLibrary(new IObserver<IRevLibrary>() {

			@Override
			public void update(IRevLibrary library) {
				mLoupeViewModel = library.getLoupeViewImageInfo(curAssetId, null);
				if(mLoupeViewModel != null){
					mLoupeViewModel.connect(null);
				}
			}
		});
    	
        EditText textInput = (EditText)mMainView.findViewById(R.id.captionTextInput);
		textInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        String caption = getArguments().getString(KEY_CAPTION);
        // A missing or empty caption leaves the field blank. Otherwise the cursor is placed after
        // the existing text.
        if(caption != null && !caption.isEmpty()) {
        	textInput.setText(caption);
        	textInput.setSelection(caption.length());
        }
        
		// Any editor action saves and closes, not only DONE. Returning false leaves the event to
		// the default handling as well.
		textInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		    	setCaptionAndClose();
		        return false;
		    }

		});
    	return mMainView;
    }

    @Override
    public void onResume() {
        super.onResume();
        
    	/* to invoke Soft Keyboard To show the Entry
    	    Use the method requestFocus() in your Activity’s onResume() or onPostResume(),
    	    if your focusable widget depends on the window focus
       	*/
        
        EditText textInput = (EditText)getActivity().findViewById(R.id.captionTextInput);
    	// The keyboard is forced open only when the field actually takes focus.
    	if(textInput.requestFocus()) {
		    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		    if(imm != null) {
			    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 
			    					InputMethodManager.HIDE_NOT_ALWAYS);
		    }
    	}

    }

    @Override
    public void onDestroyView() {
    	// This closes the model connected in onCreateView. It can still be null if the library
    	// returned none or has not been delivered.
    	if(mLoupeViewModel != null){
    		mLoupeViewModel.close();
    	}
    	super.onDestroyView();
    }
    
   private void setCaptionAndClose() {
    	//Model
		EditText textView = (EditText)mMainView.findViewById(R.id.captionTextInput);
		// The caption is saved only when the library callback has already set a model.
		if(mLoupeViewModel != null) {
			mLoupeViewModel.setCaption(textView.getText().toString());
		}
		
		// Hide the keyboard and close this modal dialog
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);        

        // Pop this modal dialog off of the screen
    	getFragmentManager().popBackStack();
    }

}
