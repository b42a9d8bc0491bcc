/*
 * Presents a preview of a conflicting asset along with keep-local, keep-remote and keep-both
 * buttons, and drives the conflict resolution model for the asset id found under "assetId" in the
 * arguments. The model is obtained in the current-library callback. That callback connects an
 * observer that copies the preview and option texts into the views whenever the model changes.
 * onStop disconnects that observer and onStart reconnects it, with mObserverConnected tracking the
 * state. Pressing a button either asks for confirmation in a dialog, when the model supplies a
 * message, or resolves at once. When resolution completes, the progress bar is hidden and the
 * fragment navigates back.
 */
package com.adobe.revel.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.adobe.coreutils.IObserver;
import com.adobe.coreutils.VoidObserver;
import com.adobe.revel.R;
import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.models.IRevAssetConflictResolutionModel;
import com.adobe.revel.models.IRevAssetConflictResolutionModel.ResolutionOption;
import com.adobe.revel.models.IRevDetailedStatusModel;
import com.adobe.revel.models.IRevLibrary;
import com.adobe.revel.utility.ApplicationUtils;

/**
 * This fragment will present the user with various options to resolve conflict and allow the user to select from one of the options provided.<br/>
 * On selection of the option resolve will be called on the Model. 
 */
public class ResolveConflictFragment extends RevelFragment {
	private IRevAssetConflictResolutionModel mResolveModel;

	private Button mKeepLocalBtn;
	
	private TextView mLocalChangeText;

	private Button mKeepRemoteBtn;
	
	private TextView mRemoteChangeText;

	private Button mKeepBothBtn;

	private ImageView mImage;
	
	private View mMainView;
	
	private String mAssetId;
	
	private VoidObserver mResolveModelObserver;
	
	private ResolutionObserver mResolutionObserver;
	
	private ProgressBar mResolutionProgress;
	
	/**
	 * Guards against connecting the same observer twice: the library callback connects once, and
	 * onStart reconnects only after an onStop has cleared this flag.
	 */
	private boolean mObserverConnected;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.resolve_conflict_layout, container, false);
		mImage = (ImageView) mMainView.findViewById(R.id.conflictingImage);
		mKeepLocalBtn = (Button) mMainView.findViewById(R.id.keepLocalBtn);
		mResolutionObserver = new ResolutionObserver();		
		mKeepLocalBtn.setOnClickListener(new UserOptionListener(ResolutionOption.KEEP_LOCAL));
		mLocalChangeText = (TextView) mMainView.findViewById(R.id.localChangeTimeText);
		mKeepRemoteBtn = (Button) mMainView.findViewById(R.id.keepRemoteBtn);
		mKeepRemoteBtn.setOnClickListener(new UserOptionListener(ResolutionOption.KEEP_REMOTE));
		mRemoteChangeText = (TextView) mMainView.findViewById(R.id.remoteChangeTimeText);
		mKeepBothBtn = (Button) mMainView.findViewById(R.id.keepBothBtn);
		mKeepBothBtn.setOnClickListener(new UserOptionListener(ResolutionOption.KEEP_BOTH));
		mResolutionProgress = (ProgressBar)mMainView.findViewById(R.id.resolve_progress);
		// Each getter result is null-checked, so a view keeps its layout default until the model
		// provides a value. The keep-both button's text is never changed here.
		mResolveModelObserver = new VoidObserver() {
			
			@Override
			public void update() {
				//Update all the contents. 
				Bitmap b = mResolveModel.getPreview();				
				if(b != null) {
					mImage.setImageBitmap(b);
				}
				String txt = mResolveModel.getKeepFirstOption();	
				if(txt != null) {
					mKeepLocalBtn.setText(txt);
				}	
				txt = mResolveModel.getFirstChangeMsg();
				if(txt != null) {
					mLocalChangeText.setText(txt);
				}
				txt = mResolveModel.getKeepSecondOption();
				if(txt != null) {
					mKeepRemoteBtn.setText(txt);
				}
				txt = mResolveModel.getSecondChangeMsg();
				if(txt != null) {
					mRemoteChangeText.setText(txt);
				}
			}
		};
		// mResolveModel stays null until this callback runs, and the asset id is read from the
		// arguments only at that point.
		AppStateController.getInstance().getCurrentLibrary(new IObserver<IRevLibrary>() {

			@Override
			public void update(IRevLibrary currentLibrary) {
				IRevDetailedStatusModel statuModel = currentLibrary.getDetailedStatusModel();
				mAssetId = getArguments().getString("assetId");
				mResolveModel = statuModel.getAssetConflictsModel().getConflictResolutionModel(mAssetId);
				mResolveModel.connect(mResolveModelObserver);
				mObserverConnected = true;
			}
		});
		return mMainView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Covers coming back from the stopped state; if the library callback has not yet delivered
		// the model, there is nothing to reconnect.
		if (mResolveModel != null && !mObserverConnected) {
			mResolveModel.connect(mResolveModelObserver);
			mObserverConnected = true;
		}
	}
	
	@Override
	public void onStop() {
		// Disconnects on stop and reconnects in onStart; the model itself is closed later, in onDestroy.
		mResolveModel.disConnect(mResolveModelObserver, null);
		mObserverConnected = false;
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		mResolveModel.close();
		super.onDestroy();
	}

	/**
	 * One listener per button, each fixed to the resolution option it passes to resolve.
	 */
	private final class UserOptionListener implements View.OnClickListener {
		private ResolutionOption mUserOption;

		public UserOptionListener(ResolutionOption option) {
			mUserOption = option;
		}

		@Override
		public void onClick(View arg0) {
			 String msg = null;
			// Only keep-local and keep-remote look up a confirmation message; keep-both leaves msg
			// null and is resolved immediately without a dialog.
			if (mUserOption == ResolutionOption.KEEP_LOCAL) {
				msg = mResolveModel.getFirstOptionMsg();
			} else if(mUserOption == ResolutionOption.KEEP_REMOTE) {
				msg = mResolveModel.getSecondOptionMsg();
			}
			
			if(msg != null) {
				AlertDialog.Builder dlgAlert = new AlertDialog.Builder(getActivity());
	            dlgAlert.setTitle(R.string.confirm_title);
	            dlgAlert.setMessage(msg);
	            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						mResolveModel.resolve(mAssetId, mUserOption,mResolutionObserver);
						mResolutionProgress.setVisibility(View.VISIBLE);
						// Orientation is released on every way out of the dialog: OK here, cancel
						// by back or outside touch, and the negative button.
						ApplicationUtils.releaseOrientation(getActivity());
					}
				};				
				dlgAlert.setPositiveButton(android.R.string.ok, onClickListener);
	            dlgAlert.setOnCancelListener(new DialogInterface.OnCancelListener() {					
					@Override
					public void onCancel(DialogInterface arg0) {
						ApplicationUtils.releaseOrientation(getActivity());	
					}
				});
	            dlgAlert.setNegativeButton(android.R.string.cancel,
	            		new DialogInterface.OnClickListener() {					
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								ApplicationUtils.releaseOrientation(getActivity());	
							}
				});
	            dlgAlert.setCancelable(true);
	            dlgAlert.create().show();
	            // Orientation is locked after the dialog is shown and stays locked until one of
	            // the three dismissal paths releases it.
	            ApplicationUtils.lockOrientation(getActivity());
			} else {
				// Without a confirmation message, the option is resolved straight away and no
				// orientation lock is taken.
				mResolveModel.resolve(mAssetId, mUserOption,mResolutionObserver);
				mResolutionProgress.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * A single instance is passed to every resolve call; completion hides the progress bar and
	 * presses back so the user leaves this screen.
	 */
	private final class ResolutionObserver extends VoidObserver {

		@Override
		public void update() {
			mResolutionProgress.setVisibility(View.GONE);
			getActivity().onBackPressed();
		}
		
	}
}
