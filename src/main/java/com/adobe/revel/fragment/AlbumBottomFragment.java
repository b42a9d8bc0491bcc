package com.adobe.revel.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupMenu;

import com.adobe.coreutils.IObserver;
import com.adobe.revel.R;
import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.utility.AlertUtils;
import com.adobe.revel.utility.ToastUtils;
import com.adobe.revel.view.AlbumViewActivity;

/**
 * This class provides the bottom bar functionality for the Album Screen.
 * It currently provides share, save and delete buttons along with an overflow dropdown.
 */
public class AlbumBottomFragment extends MediaBottomFragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view =  inflater.inflate(R.layout.album_bottombar_fragment, container, false);
		if (mShareButton == null) {
			mShareButton = (ImageButton) view.findViewById(R.id.shareButton);
		}

		if (mSaveButton == null) {
			mSaveButton = (ImageButton) view.findViewById(R.id.saveButton);
		}

		if (mDeleteButton == null) {
			mDeleteButton = (ImageButton) view.findViewById(R.id.deleteButton);
		}

		if (mOverFlowButton == null) {
        	mOverFlowButton = (ImageButton) view.findViewById(R.id.overflowButton);
		}
		
		// Applies the current selection's opacity before the handlers are attached, so a new view
		// starts faded when nothing is selected.
		setIconsOpacity(mMulSelectionHelper.getMultiSelectionSize());
		
		setShareClickHandler(mShareButton);
		setSaveClickHandler(mSaveButton);
		setDeleteClickHandler(mDeleteButton);
		// The overflow menu offers only printing, so when printing is off its whole layout is
		// hidden instead of wired.
		if (AppStateController.getInstance().shouldShowPrinting()) {
			setOverflowItemsClickHandler(mOverFlowButton);
		} else {
			View layout = view.findViewById(R.id.overflowButtonLayout);
			layout.setVisibility(View.GONE);
		}
		return view;
	}
	
	/**
	 * Sets the onClickListener on delete button. This delete button deletes the list of
	 * assets from album
	 * 
	 * @param deleteButton the button that triggers removal from the album
	 */
	private void setDeleteClickHandler(ImageButton deleteButton)
	{
		deleteButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{	
				// With no selection the click does nothing and no dialog is shown.
				int selectedAssetCount = validateSelectedAssetCount();
				if(selectedAssetCount == 0)
				{
					return;
				}
				
				// The selection is read when delete is tapped, not when it is confirmed, and the
				// confirm callback uses this array.
				final String[] selectedAssets = mMulSelectionHelper.getSelectedAssets();
														
				String title;
				String subtitle;
				
				title = getResources().getString(R.string.delete_title);
				
				// One selected asset gets the singular message, more than one the plural.
				if (1 == selectedAssetCount)
				{
					subtitle = getResources()
							.getString(R.string.delete_message_album_single);
				}
				else
				{
					subtitle = getResources().getString(R.string.delete_message_album);
				}
				
				AlertUtils.showOkCancelAlert(	title,
											subtitle, 
											R.string.confirm, 
											getActivity(), 
											new IObserver<Void>() 
											{
												@Override
												public void update(Void data)
												{
													 // Removal happens only when hosted by
													 // AlbumViewActivity, but updateParentView runs
													 // either way.
													 if((getActivity() instanceof AlbumViewActivity))
														 ((AlbumViewActivity)getActivity()).removeFromAlbum(selectedAssets);
													 updateParentView();
												}
											}, 
											new IObserver<Void>() 
											{
												@Override
												public void update(Void data)
												{
													// Do nothing on "cancel"
												}
											},
											true);
			}			
		});
		deleteButton.setOnLongClickListener(new View.OnLongClickListener() 
		{

			@Override
			public boolean onLongClick(View v) 
			{
				ToastUtils.showToast(getActivity(), R.string.album_delete_tooltip);
				// Returning true consumes the long press, so no click follows the tooltip.
				return true;
			}
		});

	}
	
	/**
	 * React to the observers on the assets selected
	 */
	@Override
	public void onSelectionChanged(Integer selectionCount)
	{
		setIconsOpacity(selectionCount);
	}
	
	private void setOverflowItemsClickHandler(final ImageButton overflowButton)
	{
        overflowButton.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View view)
			{
				int selectedCount = validateSelectedAssetCount();
				if(selectedCount == 0)
				{
					return;
				}
				PopupMenu popup = new PopupMenu(getActivity().getBaseContext(), overflowButton);
		        // Inflate the menu from xml
		        popup.getMenuInflater().inflate(R.menu.overflow_print_album, popup.getMenu());

		        // Setup menu item selection
		        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() 
		        {
		            @Override
		            public boolean onMenuItemClick(MenuItem item) 
		            {
		            	if(item.getItemId() == R.id.printToWalgreens)
		            	{
		            		startPrintWorkflow();
		            	}
		            	// Every item click is reported as handled, including ids other than the
		            	// print entry.
		            	return true;
		            }
		        });
		        popup.show();
			}
		});
	}

	/**
	 * Set the alpha of the menu buttons at the bottom corresponding to the state
	 *
	 * @param selectionCount number of currently selected assets
	 */
	public void setIconsOpacity(Integer selectionCount)
	{
		// mbIsFaded makes this act only on a change between zero and nonzero selections. 128 of
		// 255 is about half opacity, and 255 restores it to full.
		if (selectionCount == 0 && !mbIsFaded) {
			// fade share, save, delete and overflow buttons if they have not
			// already been faded
			mShareButton.getDrawable()
					.setAlpha(128);
			mSaveButton.getDrawable()
					.setAlpha(128);
			mDeleteButton.getDrawable().setAlpha(
					128);
			mOverFlowButton.getDrawable().setAlpha(
					128);
			mbIsFaded = true;
		} else if (selectionCount > 0 && mbIsFaded) {
			// if items were selected, and fading had occurred, restore opacity
			mShareButton.getDrawable().setAlpha(255);
			mSaveButton.getDrawable().setAlpha(255);
			mDeleteButton.getDrawable().setAlpha(255);
			mOverFlowButton.getDrawable().setAlpha(
					255);
			mbIsFaded = false;
		}
	}
}
