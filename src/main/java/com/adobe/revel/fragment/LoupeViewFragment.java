/*
 * Shows the assets of a list one per page in a swipeable pager and offers actions on the asset
 * currently shown: share, print, add to album, caption, delete or remove, adjust date, save to the
 * device gallery, report abuse and edit in the photo editor. The asset list provider and loupe
 * context come from the base class. Each page change pushes the new asset into the loupe context
 * and refreshes the footer icons, menu and title. The pager adapter keeps a sparse map from pager
 * position to live page fragment and re-keys it when assets move or vanish. Editing launches the
 * editor activity with a parcelable data source whose image lookup blocks until the develop model
 * reports a path or an error. When the editor returns, the image is saved on a worker thread and
 * the develop results are stored on the main thread, while a waiting dialog and a thumbnail cover
 * the pager; the static fields mDevelopInProgress and mDevelopModel are shared by every instance
 * of this fragment.
 */
package com.adobe.revel.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.adobe.coreutils.IObserver;
import com.adobe.psimagecore.editor.PSEditor;
import com.adobe.psimagecore.editor.PSEditorException;
import com.adobe.psimagecore.jni.ValraTraJNILib;
import com.adobe.psmobile.PSEditActivity;
import com.adobe.psmobile.editor.datasource.DefaultPSEditorDataSource;
import com.adobe.psmobile.exception.PSMobileNullFilePathException;
import com.adobe.revel.R;
import com.adobe.revel.RevelApplication;
import com.adobe.revel.adapter.RevFragmentPagerAdapter;
import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.dispatch.MainThreadHandler;
import com.adobe.revel.fontsupport.FontUtils;
import com.adobe.revel.log.Logger;
import com.adobe.revel.models.IRevLibrary;
import com.adobe.revel.models.IRevLoupeModel;
import com.adobe.revel.models.IRevOzAssetInfo;
import com.adobe.revel.models.RevOzDevelop;
import com.adobe.revel.omniture.RevAnalyticsHelper;
import com.adobe.revel.utility.AlertUtils;
import com.adobe.revel.utility.ApplicationUtils;
import com.adobe.revel.utility.DeviceUtility;
import com.adobe.revel.utility.ShareUtils;
import com.adobe.revel.view.AdjustDateActivity;
import com.adobe.revel.view.AlbumSelectionActivity;
import com.adobe.revel.view.BaseActivity;
import com.adobe.revel.view.ILoupeViewStateManager;
import com.adobe.revel.view.RevelPagerView;
import com.adobe.revel.view.SelectedItemsMap;
import com.adobe.revel.view.SlideShowActivity;
import com.adobe.revel.view.WalgreensPrinting;
import com.adobe.wichitafoundation.Core;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Hosts the pager and the action footer; the hosting activity must implement
 * ILoupeViewStateManager and extend BaseActivity, because several handlers cast getActivity() to
 * these types.
 */
public class LoupeViewFragment extends LoupeViewBaseFragment {
    /**
     * The arguments are copied into a new Bundle, so later changes to the caller's bundle do not
     * reach the fragment. The arguments should hold "asset_id", which onCreateView reads as the
     * first asset to show on a fresh start.
     */
    public static LoupeViewFragment newInstance(Bundle args){
        LoupeViewFragment newFragment = new LoupeViewFragment();
        Bundle newBundle = new Bundle(args);
        newFragment.setArguments(newBundle);
        return newFragment;
    }

    private static final String TAG = "LoupeViewFragment";

    /**
     * Static, so it is shared by every instance. It is set true just before the editor is launched
     * and set false once the develop results are stored; while it is true, updateViews does not
     * schedule the waiting dialog's dismissal.
     */
    private static Boolean mDevelopInProgress = false;
    /**
     * Bundle key under which mCanReportAbuse survives recreation.
     */
    private static final String CAN_REPORT_ABUSE = "canReportAbuse";
    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to decide
     * how to handle each result.
     */
    private static final int ALBUM_SELECTION = 100;
    private static final int EDIT_REQUEST_CODE = 101;
    private static final int SLIDE_SHOW = 102;
    protected ImageView mThumbImageView;
    private View mFooterView;
    /**
     * Static develop model of the asset last sent to the editor. developClicked connects it, and
     * removeDevelopModelObservers detaches the observers this fragment registered on it.
     */
    private static RevOzDevelop mDevelopModel;

    private IObserver<Void> mDevelopModelObserver;
    private IObserver<String> mDevelopModelErrorObserver;
    private IObserver<String> mLoupeModelUpdateObserver;
    private IObserver<ILoupeViewStateManager.LoupeViewStatePair> mStateChangeObserver;

    /**
     * Cached answer from the current loupe model; onPrepareOptionsMenu uses it to show or hide the
     * report-abuse item without a model lookup.
     */
    private boolean mCanReportAbuse;
    /**
     * Pending asset to scroll to once the asset list is ready. It is cleared after the pager is
     * positioned on it, and a slide-show result can set it again.
     */
    private String mCurrentShownAssetId;
    private ImageView mDeleteIcon;
    private ImageView mDevelopIcon;

    private LoupeViewPagerAdapter mLoupeViewPageAdapter;
    /**
     * A non-null value means the "Saving Image" dialog is, or is about to be, on screen.
     * onSaveInstanceState records that fact so onCreateView can show the dialog again after
     * recreation.
     */
    private RevelWaitingDialogFragment mSavingMessageFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keyed by pager position. The adapter fills it in instantiateItem, moves entries in
        // getItemPosition and drops them in destroyItem.
        mLoupeChildFragmentsSparseMap = new SparseArray<ILoupePageFragment>();

        RevAnalyticsHelper.trackAppState("Loupe", "Loupe: Main Image", true);

        // Handed to every page fragment built by the adapter, so a page can report that its
        // asset's model changed.
        mLoupeModelUpdateObserver = new IObserver<String>() {
            public void update(String assetId) {
                handleModelUpdate(assetId);
            }
        };
        // Registered in onStart and removed in onStop, so footer visibility follows the activity's
        // loupe state only while the fragment is started.
        mStateChangeObserver = new IObserver<ILoupeViewStateManager.LoupeViewStatePair>() {
            public void update(ILoupeViewStateManager.LoupeViewStatePair stateChangePair) {
                handleStateChange(stateChangePair);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        // On a fresh start the asset comes from the arguments; on recreation it comes from the
        // saved state further down.
        if (savedInstanceState == null) {
            mCurrentShownAssetId = getArguments().getString("asset_id");
        }
        else {
            // Remove the old views
            List<Fragment> oldFragments = getChildFragmentManager().getFragments();
            FragmentTransaction trans = getChildFragmentManager().beginTransaction();
            if (oldFragments != null) {
                for (Fragment fragment : oldFragments) {
                    if (fragment != null && fragment instanceof LoupeViewPageFragment) {
                        trans.remove(fragment);
                    }
                }
                if (!trans.isEmpty()) {
                    trans.commit();
                }
            }
            mCurrentShownAssetId = savedInstanceState.getString("asset_id");
            // Puts the restored asset and its video flag back into the loupe context. This is a
            // no-op when the base class has not yet created the context.
            updateLoupeViewContext(mCurrentShownAssetId, savedInstanceState.getBoolean("isVideo"));
        }
        Logger.getInstance().logD(TAG, "Got initial asset Id: " + mCurrentShownAssetId);
        mMainView = inflater.inflate(R.layout.main_loupe_view, container, false);
        mFooterView = mMainView.findViewById(R.id.loupe_view_footer);
        mThumbImageView = (ImageView)mMainView.findViewById(R.id.thumbImage);

        mImageViewPager = (RevelPagerView)mMainView.findViewById(R.id.loupeViewPager);

        // Keeps two pages alive on each side of the current one, so up to five page fragments can
        // exist at once.
        mImageViewPager.setOffscreenPageLimit(2);
        // The 20 dp gap between pages is converted to pixels for the current screen density.
        mImageViewPager.setPageMargin(DeviceUtility.convertDpToPx(getResources(), 20));
        // The adapter is built here but attached only in onResume, after the asset list provider
        // first reports a change.
        mLoupeViewPageAdapter = new LoupeViewPagerAdapter(getChildFragmentManager());
        // Keep the loupe context and views in sync with the selected page
        mImageViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                // The loupe context moves to the new asset first; updateViews then refreshes
                // icons, menu and title for the selected position.
                updateLoupeViewContext(pos);
                updateViews(pos);
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        ImageView slideShowIcon = (ImageView) mMainView.findViewById(R.id.loupe_slideshow_icon);
        addSlideShowHandler(slideShowIcon);

        ImageView captionIcon= (ImageView) mMainView.findViewById(R.id.caption_icon);
        captionIcon.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                editCaptionClicked();
            }
        });
        mDevelopIcon = (ImageView) mMainView.findViewById(R.id.develop_icon);
        // addDevelopHandler also dims the develop icon when the first asset is a video.
        addDevelopHandler(mDevelopIcon);


        mDeleteIcon = (ImageView) mMainView.findViewById(R.id.loupe_delete_icon);
        mDeleteIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RevAnalyticsHelper.trackAppState("Edit", "Loupe: Edit Main: Delete Image Button", false);
                deleteAssetHandler();
            }
        });


        // Progress overlay. It is shown by delete and save, and hidden by assetListChanged, the
        // develop error observer and the save callback.
        mOperationInProgress = mMainView
                .findViewById(R.id.progressIndicatorLayout);
        // Shown again here because caption editing hides the action bar.
        getActivity().getActionBar().show();

        // Without this call the fragment would not get onCreateOptionsMenu or
        // onPrepareOptionsMenu.
        setHasOptionsMenu(true);

        if (savedInstanceState != null) {
            mCanReportAbuse = savedInstanceState.getBoolean(CAN_REPORT_ABUSE);
        } else {
            mCanReportAbuse = false;
        }

        // Rebuilds the waiting dialog when it was up at save time. The next updateViews call with
        // no edit in progress schedules its dismissal.
        if (savedInstanceState != null && savedInstanceState.getBoolean("displayDialog")) {
            // Retained across configuration changes; it is shown through the activity's own
            // FragmentManager, not the child manager.
            mSavingMessageFragment = RevelWaitingDialogFragment.newInstance("", "Saving Image", false, null);
            mSavingMessageFragment.setRetainInstance(true);
            Activity parentActivity = getActivity();
            if (parentActivity != null) {
                mSavingMessageFragment.show(parentActivity.getFragmentManager(), "saving_image_message");
            }
        }
        return mMainView;
    }

    /**
     * Intentionally empty; map entries are removed by the adapter's destroyItem and
     * getItemPosition.
     */
    public void removeLoupeChildFragmentFromMap(ILoupePageFragment fragment) {}

    @Override
    public void onStart() {
        // Fails with a ClassCastException when the activity does not implement
        // ILoupeViewStateManager.
        super.onStart();
        ((ILoupeViewStateManager)getActivity()).addStateChangeObserver(mStateChangeObserver);
    }

    @Override
    public void onStop() {
        // Develop observers are detached before the state observer, so no develop callback reaches
        // a stopped fragment through these observers.
        this.removeDevelopModelObservers();
        ((ILoupeViewStateManager)getActivity()).removeStateChangeObserver(mStateChangeObserver);
        super.onStop();
    }

    /**
     * Dims the icon to half opacity for a video but still installs the click handler;
     * developClicked itself ignores videos.
     */
    private void addDevelopHandler(ImageView developIcon) {
        boolean isVideo = isCurrentAssetVideo();
        if(isVideo)
            mDevelopIcon.setAlpha(0.5F);

        //Register develop
        developIcon.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                developClicked();
            }
        });
    }

    /**
     * Does nothing for a video. Otherwise it fetches the current loupe model asynchronously. When
     * canDevelop is TRUE (null counts as no), it connects the shared develop model with fresh
     * observers, marks an edit in progress and starts the editor with a data source for the
     * current asset. Otherwise it shows the model's reason in an alert.
     */
    private void developClicked() {
        if (!isCurrentAssetVideo()) {
            getCurrentLoupeModel(new IObserver<IRevLoupeModel>() {
                @Override
                public void update(final IRevLoupeModel loupeModel) {
                    Boolean canDevelop = loupeModel.canDevelop();
                    if (canDevelop != null && canDevelop == true) {
                        mDevelopModel = loupeModel.getDevelopModel();
                        mDevelopModel.connect(null, null);
                        // Any observers left from an earlier edit are detached before the new pair
                        // replaces them in the fields.
                        removeDevelopModelObservers();
                        mDevelopModelObserver = new IObserver<Void>() {
                            public void update(Void data) {
                            }
                        };
                        // On a develop error the observers unregister themselves and the progress
                        // overlay is hidden.
                        mDevelopModelErrorObserver = new IObserver<String>() {
                            public void update(String error) {
                                removeDevelopModelObservers();
                                // progress indicator off
                                mOperationInProgress.setVisibility(View.GONE);
                            }
                        };
                        mDevelopModel.connect(mDevelopModelObserver, mDevelopModelErrorObserver);
                        // The data source carries only the asset id across the parcel; the editor
                        // side rebuilds the models from it.
                        PSEditorRevelDataSource revelDataSource = new PSEditorRevelDataSource(getCurrentAssetId());
                        mDevelopInProgress = true;
                        Intent editIntent = new Intent(getActivity(), PSEditActivity.class);
                        editIntent.putExtra("extra_data_source_key", revelDataSource);
                        // The host application is passed as the enum's ordinal, an int, not as the
                        // enum value.
                        editIntent.putExtra("EditorApplication", PSEditActivity.EditorApplication.REVEL.ordinal());
                        // The result arrives in onActivityResult under EDIT_REQUEST_CODE, where
                        // the edited image is saved.
                        startActivityForResult(editIntent, EDIT_REQUEST_CODE);
                    } else {
                        showCannotDevelopAlert(loupeModel.getCannotDevelopMessage());
                    }
                }
            });
        }
    }

    /**
     * Detaches this fragment's observer pair from the shared develop model when one exists. Both
     * fields are cleared even when no model exists, so a second call passes nulls to disConnect.
     */
    private void removeDevelopModelObservers() {
        if(mDevelopModel != null)
            mDevelopModel.disConnect(mDevelopModelObserver, mDevelopModelErrorObserver);
        mDevelopModelObserver = null;
        mDevelopModelErrorObserver = null;
    }

    /**
     * Chains four asynchronous lookups: library, then user info, then access token, then the
     * printing activity. It does nothing for a video, when the catalog id is null or when the
     * token is null or empty. Only the current asset is sent as the photo list.
     */
    private void printToWalgreensClicked() {
        if (!isCurrentAssetVideo()) {
            final ArrayList<String> selectedAssets = new ArrayList<String>();
            selectedAssets.add(getCurrentAssetId());

            AppStateController.getInstance().getCurrentLibrary(new IObserver<IRevLibrary>() {
                @Override
                public void update(final IRevLibrary library) {
                    final String catalogId = library.getCatalogID();
                    if (catalogId != null) {
                        AppStateController.getInstance().getUserInfo(new IObserver<Map<Object, Object>>() {
                            @Override
                            public void update(final Map<Object, Object> userData) {
                                AppStateController.getInstance().getUserAccessToken(new IObserver<String>() {
                                    @Override
                                    public void update(final String data) {
                                        final String accessToken = data;
                                        // With no usable token the chain stops without any message
                                        // to the user.
                                        if (accessToken != null && accessToken.length() > 0) {

                                            String ozEndPoint = Core.getOzServerUrl();
                                            String firstName = "";
                                            String lastName = "";
                                            String email = "";
                                            // Names and email stay empty strings only when the
                                            // whole map is null; a key missing from a non-null map
                                            // yields null.
                                            if (userData != null) {
                                                firstName = (String) userData.get("first_name");
                                                lastName = (String) userData.get("last_name");
                                                email = (String) userData.get("email");
                                            }

                                            Intent intent = new Intent(getActivity(), WalgreensPrinting.class);
                                            intent.putExtra("com.adobe.revel.printing.CATALOG_ID", catalogId);
                                            intent.putExtra("com.adobe.revel.printing.PHOTO_IDS", selectedAssets);
                                            intent.putExtra("com.adobe.revel.printing.FIRST_NAME", firstName);
                                            intent.putExtra("com.adobe.revel.printing.LAST_NAME", lastName);
                                            intent.putExtra("com.adobe.revel.printing.EMAIL", email);
                                            intent.putExtra("com.adobe.revel.printing.ACCESS_TOKEN", accessToken);
                                            intent.putExtra("com.adobe.revel.printing.OZ_END_POINT", ozEndPoint);
                                            AppStateController.getInstance().startChildActivity(WalgreensPrinting.class, intent);
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * The transaction is begun at once but committed inside the model callback, after the caption
     * and asset id are put into the editor's arguments. The entry is pushed under the name
     * "loupe", and the back-stack listener uses that name to tell when the caption editor has been
     * popped.
     */
    private void editCaptionClicked() {
        final FragmentManager fragmentManager = getFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        final EditCaptionFragment editCaptionFragment = new EditCaptionFragment();
        getCurrentLoupeModel(new IObserver<IRevLoupeModel>() {
            @Override
            public void update(IRevLoupeModel loupeModel) {
                Bundle args = new Bundle();
                args.putString("caption", loupeModel.getCaption());
                args.putString("assetId", getCurrentAssetId());
                editCaptionFragment.setArguments(args);

                fragmentTransaction.replace(R.id.editCaptionPlaceHolder, editCaptionFragment);
                fragmentTransaction.addToBackStack("loupe");
                fragmentTransaction.commit();

                // Hide the action bar while the caption editor is shown
                getActivity().getActionBar().hide();
                ((ILoupeViewStateManager) getActivity()).setLoupeViewState(ILoupeViewStateManager.LoupeViewState.CAPTION_EDIT);

                // Runs on every back-stack change. While the top entry is named "loupe", nothing
                // happens. When the stack is empty or another entry is on top, the action bar and
                // LOUPE_VIEW state come back and the listener removes itself, so it acts only
                // once.
                fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                    @Override
                    public void onBackStackChanged() {
                        FragmentManager fragmentManager = getFragmentManager();
                        int count = fragmentManager.getBackStackEntryCount();
                        // An empty stack skips this check and goes straight to the restore below.
                        if (count >= 1) {
                            FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(count - 1);
                            if (entry.getName().equals("loupe")) {
                                return;
                            }
                        }
                        // Caption editor has left the back stack
                        getActivity().getActionBar().show();
                        ((ILoupeViewStateManager) getActivity()).setLoupeViewState(ILoupeViewStateManager.LoupeViewState.LOUPE_VIEW);
                        getFragmentManager().removeOnBackStackChangedListener(this);
                    }
                });
            }
        });

    }

    /**
     * The slide show gets the whole loupe context as extras plus the current asset id. Its result
     * under SLIDE_SHOW names the asset to show on return.
     */
    private void addSlideShowHandler(ImageView slideShowIcon) {
        slideShowIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SlideShowActivity.class);
                Bundle args = getCurrentLoupeContext().getAsBundleObj();
                args.putString("asset_id", getCurrentAssetId());
                intent.putExtras(args);
                startActivityForResult(intent, SLIDE_SHOW);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // One-shot observer: it removes itself on the first change notification. It then attaches
        // the adapter if none is set and scrolls to the pending asset. Each resume adds a new
        // observer.
        mAssetListProvider.addChangeObserver(new IObserver<Void>() {
            @Override
            public void update(Void data) {
                mAssetListProvider.removeChangeObserver(this);
                if (mImageViewPager.getAdapter() == null) {
                    mImageViewPager.setAdapter(mLoupeViewPageAdapter);
                }
                // Restore the previously shown asset, if any
                int assetIdx = getAssetIndex(mCurrentShownAssetId);
                // The pending id is cleared only after a successful scroll. An id that is not
                // found stays pending for the next resume.
                if (mCurrentShownAssetId != null && assetIdx != -1) {
                    Logger.getInstance().logD(TAG, "Setting cur item  Id: " + mCurrentShownAssetId);
                    mImageViewPager.setCurrentItem(assetIdx);
                    mCurrentShownAssetId = null;
                }
            }
        });
        getActivity().getActionBar().show();
    }

    /**
     * Footer is hidden in CAPTION_EDIT and ONLY_IMAGE and shown in LOUPE_VIEW; any other state
     * leaves it unchanged.
     */
    private void handleStateChange(ILoupeViewStateManager.LoupeViewStatePair stateChangePair) {
        switch (stateChangePair.mCurrentState) {
            case CAPTION_EDIT:
                mFooterView.setVisibility(View.INVISIBLE);
                break;
            case LOUPE_VIEW:
                mFooterView.setVisibility(View.VISIBLE);
                break;
            case ONLY_IMAGE:
                mFooterView.setVisibility(View.INVISIBLE);
            default:
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflated before calling super, so the loupe items are in the menu when the custom font
        // is applied.
        inflater.inflate(R.menu.loupe_view, menu);
        super.onCreateOptionsMenu(menu, inflater);
        FontUtils.setCustomMenuFont(getActivity(), menu, R.string.menu_font);
    }
    
    /**
     * Runs after each invalidateOptionsMenu call from updateViews. Save and edit are hidden for
     * video. Print needs a non-video asset and the printing flag, for example a photo with the
     * flag false stays hidden. Delete needs a loaded model that allows delete or remove, and
     * report abuse follows the cached flag.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        boolean isVideo = isCurrentAssetVideo();
        
        MenuItem item = menu.findItem(R.id.save_photo);
        item.setVisible(!isVideo);
      
        item = menu.findItem(R.id.print_to_walgreens);
        // The Boolean is auto-unboxed in the expression below.
        Boolean isPrintingEnabled =  AppStateController.getInstance().shouldShowPrinting();
        item.setVisible(!isVideo && isPrintingEnabled);

        item = menu.findItem(R.id.edit_photo);
        item.setVisible(!isVideo);

        item = menu.findItem(R.id.reportAbuse);
        item.setVisible(mCanReportAbuse);

        MenuItem itemDelete = menu.findItem(R.id.delete_media);
        IRevLoupeModel curLoupeModel = getCurrentLoupeModel();
        if (curLoupeModel != null) {
            itemDelete.setVisible((curLoupeModel.canDelete() || curLoupeModel.canRemove()));
        } else {
            itemDelete.setVisible(false);
        }
    }

    /**
     * Remove wording wins over delete wording when the model allows both. When it allows neither,
     * no dialog is shown. Screen orientation is locked while the dialog is up and released by OK,
     * Cancel and the back key. After OK, the progress overlay stays up until assetListChanged
     * hides it.
     */
    private void deleteAssetHandler() {
        final AlertDialog.Builder dlgAlert = new AlertDialog.Builder(getActivity());
        getCurrentLoupeModel(new IObserver<IRevLoupeModel>() {
            @Override
            public void update(final IRevLoupeModel data) {
                if (data.canRemove()) {
                    dlgAlert.setTitle(R.string.remove_confirm_title);
                    dlgAlert.setMessage(R.string.remove_confirm_msg);
                } else if (data.canDelete()) {
                    dlgAlert.setTitle(R.string.delete_confirm_title);
                    dlgAlert.setMessage(R.string.delete_confirm_msg);
                } else {
                    return;
                }
                dlgAlert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        mOperationInProgress.setVisibility(View.VISIBLE);
                        // The same priority applies when the action runs: remove from the album
                        // before delete from the library.
                        if (data.canRemove()) {
                            data.removeAssetFromAlbum();
                        } else if (data.canDelete()) {
                            data.deleteAssetFromLibrary();
                        }
                        ApplicationUtils.releaseOrientation(getActivity());
                    }
                });
                dlgAlert.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        ApplicationUtils.releaseOrientation(getActivity());
                    }
                });
                dlgAlert.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ApplicationUtils.releaseOrientation(getActivity());
                    }
                });
                dlgAlert.setCancelable(true);
                dlgAlert.create().show();
                // The lock is taken right after the dialog is shown; each of the three exits
                // releases it.
                ApplicationUtils.lockOrientation(getActivity());
            }
        });
    }

    /**
     * Plain single-button alert whose message comes from the loupe model.
     */
    private void showCannotDevelopAlert(String message) {
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(getActivity());
        dlgAlert.setTitle(R.string.cannot_develop_title);
        dlgAlert.setMessage(message);
        dlgAlert.setPositiveButton(android.R.string.ok, null);
        dlgAlert.setCancelable(true);
        dlgAlert.create().show();
    }

    /**
     * Each known item marks the event handled; unknown ids go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home: {
                //Only for action bar back button
                getActivity().onBackPressed();
                handled = true;
                break;
            }
            case R.id.loupe_share_button:
            case R.id.loupe_share_collapsed: {
                IRevOzAssetInfo curAssetInfo = getCurrentAssetInfo();
                // With no asset info the event is still marked handled, but nothing is shared.
                if (curAssetInfo == null) {
                    handled = true;
                    break;
                }
                SelectedItemsMap<String, IRevOzAssetInfo> assetIdInfoMap = new SelectedItemsMap<String, IRevOzAssetInfo>();
                assetIdInfoMap.addItem(getCurrentAssetId(), curAssetInfo);
                // The two int arguments differ by kind: video passes (1, 0), a PNG photo passes
                // (0, 1) and any other photo passes (0, 0).
                if (isCurrentAssetVideo()) {
                    ShareUtils.share((BaseActivity) getActivity(), assetIdInfoMap, 1, 0);
                } else {
                    if (curAssetInfo.isPNG()) {
                        ShareUtils.share((BaseActivity) getActivity(), assetIdInfoMap, 0, 1);
                    } else {
                        ShareUtils.share((BaseActivity) getActivity(), assetIdInfoMap, 0, 0);
                    }
                }
                handled = true;
                break;
            }
            case R.id.print_to_walgreens: {
                printToWalgreensClicked();
                handled = true;
                break;
            }
            case R.id.add_to_album: {
                Intent intent = new Intent(getActivity(), AlbumSelectionActivity.class);
                intent.putExtra("assetId", getCurrentAssetId());
                intent.putExtra("isVideo", isCurrentAssetVideo());
                startActivityForResult(intent, ALBUM_SELECTION);
                handled = true;
                break;
            }
            case R.id.add_caption: {
                editCaptionClicked();
                handled = true;
                break;
            }
            case R.id.edit_photo: {
                developClicked();
                handled = true;
                break;
            }
            case R.id.delete_media: {
                deleteAssetHandler();
                handled = true;
                break;
            }
            case R.id.adjust_date: {
                // The intent carries only the asset id; startChildActivity is given the target
                // class separately.
                final Intent adjustDateIntent = new Intent();
                adjustDateIntent.putExtra("assetId", getCurrentAssetId());
                AppStateController.getInstance().startChildActivity(AdjustDateActivity.class, adjustDateIntent);
                handled = true;
                break;
            }
            case R.id.save_photo: {
                savePhoto();
                handled = true;
                break;
            }
            case R.id.reportAbuse: {
                handleReportAbuse();
                handled = true;
                break;
            }
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Does nothing unless the model allows reporting. After the user confirms, the report URL is
     * fetched asynchronously and opened in the browser.
     */
    private void handleReportAbuse() {
        getCurrentLoupeModel(new IObserver<IRevLoupeModel>() {
            @Override
            public void update(final IRevLoupeModel loupeModel) {
                if (loupeModel.canReportAbuse()) {
                    String reportAbuseMsg = getResources().getString(R.string.report_abuse_msg);
                    AlertUtils.showOkCancelAlert(null, reportAbuseMsg, R.string.ok, getActivity(), new IObserver<Void>() {
                        @Override
                        public void update(Void data) {
                            loupeModel.getReportAbuseUrl(new IObserver<String>() {
                                @Override
                                public void update(String reportAbuseUrl) {
                                    ApplicationUtils.openBrowser(getActivity(), reportAbuseUrl);
                                }
                            });
                        }
                    }, null, true);
                }
            }
        });
    }

    /**
     * Saves into an app-named folder under the public Pictures directory. The folder is listed
     * before the save, so afterwards only the files that are new get sent to the media scanner.
     * For example, if the folder held a.jpg before and holds a.jpg and b.jpg after, only b.jpg is
     * scanned. The progress overlay is hidden whether or not the save succeeded.
     */
    private void savePhoto() {
        final File galleryDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "AdobeRevel");
        galleryDir.mkdirs();
        mOperationInProgress.setVisibility(View.VISIBLE);
        final File[] previousFilesArray = galleryDir.listFiles();
        getCurrentLoupeModel(new IObserver<IRevLoupeModel>() {
            @Override
            public void update(IRevLoupeModel data) {
                data.savePhotoToGallery(galleryDir.getAbsolutePath(), new IObserver<Boolean>() {
                    public void update(Boolean result) {
                        if (result) {
                            Toast.makeText(getActivity(), R.string.saved_photo_message, Toast.LENGTH_SHORT).show();
                            File[] newFiles = galleryDir.listFiles();
                            List<File> filesList = Arrays.asList(previousFilesArray);
                            // Let the media scanner pick up files that were not there before the save
                            for (File file : newFiles) {
                                // File.equals compares paths, so a file already listed before the
                                // save is skipped.
                                if (!filesList.contains(file)) {
                                    updateGallery(file);
                                }
                            }
                        }
                        mOperationInProgress.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * Asks the media scanner to index one file by broadcasting its file URI, so the file shows up
     * in gallery apps.
     */
    private void updateGallery(File fileName) {
        Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        Uri contentUri = Uri.fromFile(fileName);
        mediaScanIntent.setData(contentUri);
        getActivity().sendBroadcast(mediaScanIntent);

    }

    /**
     * Reached through mLoupeModelUpdateObserver from page fragments. Updates for an asset other
     * than the one currently shown are ignored, so off-screen pages do not refresh the footer or
     * menu.
     */
    public void handleModelUpdate(String assetId) {
        String curAssetID = getCurrentAssetId();
        if (assetId != null && assetId.equals(curAssetID)) {
            Log.d("viv", "Handle model update");
            updateViews(mImageViewPager.getCurrentItem());
        }
    }

    /**
     * No-op when the base class has not created the loupe context.
     */
    private void updateLoupeViewContext(String assetId, boolean isVideo) {
        if (mLoupeViewContext != null) {
            mLoupeViewContext.setCurrentAssetID(assetId);
            mLoupeViewContext.setAssetVideo(isVideo);
        }
    }

    /**
     * Looks up the asset at the pager position. Any exception, for example an index past the end
     * of the list, is logged and leaves the context unchanged.
     */
    private void updateLoupeViewContext(int position) {
        if (mAssetListProvider != null && mAssetListProvider.getCurrentAssetsList() != null) {
            try {
                IRevOzAssetInfo assetInfo = mAssetListProvider.getCurrentAssetsList().getAssetAtIndex(position);
                updateLoupeViewContext(assetInfo.getAssetId(), assetInfo.isVideo());
            } catch (Exception e) {
                Log.e(TAG, "assetInfo is null");
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    }

    /**
     * When no edit is in progress and the waiting dialog exists, its dismissal is scheduled 2000
     * ms later on the main thread. The delayed task checks for null again because another path may
     * have dismissed it already. The method then refreshes the delete icon and report flag from
     * the model, dims the develop icon for video, and rebuilds the menu and title.
     */
    private void updateViews(int curPos) {
        if (mDevelopInProgress == false && mSavingMessageFragment != null) {
            MainThreadHandler.getUIThreadHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mSavingMessageFragment != null) {
                            if (mSavingMessageFragment.isAdded()) {
                                // dismissAllowingStateLoss lets the dismissal run even after the
                                // activity has saved its state.
                                mSavingMessageFragment.dismissAllowingStateLoss();

                            }
                            mThumbImageView.setVisibility(View.GONE);
                            mSavingMessageFragment = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 2000);
        }

        // When the model is not loaded yet, the delete icon and the report flag keep their
        // previous values.
        IRevLoupeModel curLoupeModel = getCurrentLoupeModel();
        if (curLoupeModel != null) {
            if (curLoupeModel.canDelete() || curLoupeModel.canRemove()) {
                mDeleteIcon.setAlpha(1.0f);
                mDeleteIcon.setEnabled(true);
            } else {
                mDeleteIcon.setAlpha(0.5f);
                mDeleteIcon.setEnabled(false);
            }

            mCanReportAbuse = curLoupeModel.canReportAbuse();
        }

        if (isCurrentAssetVideo()) {
            mDevelopIcon.setAlpha(0.5f);
        } else {
            mDevelopIcon.setAlpha(1f);
        }
        Activity curActivity = this.getActivity();
        if (curActivity != null) {
            // Triggers onPrepareOptionsMenu, which reads the flags just updated above.
            curActivity.invalidateOptionsMenu();
            //Need asset details for proceeding further
            if (mAssetListProvider != null) {
                setActionBarTitle(curPos);
            }
        }
    }

    /**
     * Positions are zero-based, so the title shows position + 1. For example, position 0 in a list
     * of 12 is formatted with 1 and 12.
     */
    private void setActionBarTitle(int position) {
        if (getActivity() != null && mAssetListProvider != null && mAssetListProvider.getCurrentAssetsList() != null) {
            String title = getActivity().getString(R.string.loupe_title_string, position + 1, mAssetListProvider.getCurrentAssetsList().getNumberOfAssets());
            ((com.adobe.revel.view.BaseActivity) getActivity()).resetActionBarTitle(title);
        }
    }

    /**
     * Only RESULT_OK results are handled, and super is called in every case. Album selection adds
     * the asset to the chosen album. An edit result shows the waiting dialog and the edited
     * thumbnail, saves on a worker thread and then stores the develop results. A slide-show result
     * sets the asset to show on the next resume.
     */
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case ALBUM_SELECTION:
                final String selectedAlbum = data.getStringExtra("albumId");
                getCurrentLoupeModel(new IObserver<IRevLoupeModel>() {
                    @Override
                    public void update(IRevLoupeModel curLoupeModel) {
                        // Reads the current asset when the model arrives, not when the album was
                        // picked.
                        curLoupeModel.addAssetToAlbum(getCurrentAssetId(), selectedAlbum);
                    }
                });
                break;
            case EDIT_REQUEST_CODE:
                Logger.getInstance().logD("LoupeView", "Got edit file: " + data.getStringExtra("modifiedImagePath"));
                // Same dialog settings as the one rebuilt in onCreateView after recreation.
                mSavingMessageFragment = RevelWaitingDialogFragment.newInstance("", "Saving Image", false, null);
                mSavingMessageFragment.setRetainInstance(true);
                Activity parentActivity = getActivity();
                if (parentActivity != null) {
                    mSavingMessageFragment.show(parentActivity.getFragmentManager(), "saving_image_message");
                }

                // The thumbnail taken from the editor's bitmap covers the pager until updateViews
                // or the failure path hides it.
                MainThreadHandler.getUIThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mThumbImageView.setImageBitmap(PSEditor.getInstance().getBitmap());
                        mThumbImageView.setVisibility(View.VISIBLE);

                    }
                });

                (new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // saveImage runs on this worker thread; everything that touches views or
                        // models is posted back to the main thread.
                        String imagePath = data.getStringExtra("imagePath");
                        try {
                            final String modifiedImagePath = PSEditor.getInstance().saveImage(imagePath);
                            MainThreadHandler.getUIThreadHandler().post(new Runnable() {

                                @Override
                                public void run() {
                                    // The XMP strings and orientation are read after the save has
                                    // finished, inside the posted task.
                                    final String xmpBase = PSEditor.getInstance().getBaseXMP();
                                    final String xmpLook = PSEditor.getInstance().getLooksXMP();
                                    final int orientation = PSEditor.getInstance().getTIFFOrientation();
                                    Log.d("viv", "Store results");
                                    AppStateController.getInstance().getCurrentLibrary(new IObserver<IRevLibrary>() {
                                        @Override
                                        public void update(final IRevLibrary library) {
                                            // A fresh loupe and develop model pair is opened just
                                            // for storing the results and closed right afterwards.
                                            final IRevLoupeModel loupeViewModel = library.getLoupeViewImageInfo(getCurrentAssetId(), null);
                                            // A Java assert has an effect only when assertions are
                                            // enabled; otherwise a null model fails on the next
                                            // line.
                                            assert (loupeViewModel != null) : "No loupeViewModel to save the changes";
                                            loupeViewModel.connect(null);
                                            final RevOzDevelop developModel = loupeViewModel.getDevelopModel();
                                            developModel.connect(null, null);
                                            developModel.storeResults(xmpBase, xmpLook, orientation, modifiedImagePath, PSEditor.getInstance().
                                                    getOriginalOrientedCroppedWidth(), PSEditor.getInstance().getOriginalOrientedCroppedHeight());
                                            // Clearing the flag lets a later updateViews call
                                            // schedule the dismissal of the waiting dialog.
                                            mDevelopInProgress = false;
                                            developModel.close();
                                            loupeViewModel.close();
                                        }
                                    });


                                }
                            });

                        } catch (PSEditorException exception) {

                            // Unlike the delayed dismissal in updateViews, this uses dismiss(),
                            // and runs on the UI thread because the catch block is on the worker
                            // thread.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mSavingMessageFragment != null) {
                                        mSavingMessageFragment.dismiss();
                                        mThumbImageView.setVisibility(View.GONE);
                                        mSavingMessageFragment = null;
                                    }
                                }
                            });

                            // A save that failed for lack of memory gets its own alert. Every
                            // other code gets the generic save-failure alert.
                            if (exception.getExceptionCode() == ValraTraJNILib.CODE_FILE_SAVE_FAIL_MEMORY) {
                                showFileFailToSaveMessageDueToMemory();
                            } else {
                                showFailToSaveMessage();
                            }
                        }
                    }

                    // Non-cancelable alert whose OK button only closes it; posted to the UI thread
                    // because it is called from the worker thread.
                    private void showFileFailToSaveMessageDueToMemory() {
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                final String alertMessage = getResources().getString(R.string.editor_open_file_memory_failure);
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                AlertDialog alertDialog = builder.setMessage(alertMessage)
                                        .setPositiveButton(R.string.button_title_ok, new DialogInterface.OnClickListener() {

                                            public void onClick(DialogInterface dialog, int id) {

                                            }
                                        })

                                        .create();
                                alertDialog.setCancelable(false);
                                alertDialog.show();
                            }
                        });
                    }

                    // Generic save-failure alert, built and posted the same way as the memory one.
                    private void showFailToSaveMessage() {
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setMessage(R.string.editor_save_file_failure)
                                        .setPositiveButton(R.string.button_title_ok, new DialogInterface.OnClickListener() {

                                            public void onClick(DialogInterface dialog, int id) {

                                            }
                                        })

                                        .create();
                                alertDialog.setCancelable(false);
                                alertDialog.show();
                            }
                        });
                    }
                })).start();

                break;
            case SLIDE_SHOW:
                // Not applied at once; the observer added in the next onResume scrolls to it.
                String assetId = data.getStringExtra("slideShowAssetId");
                mCurrentShownAssetId = assetId;
                break;
            default:
            	break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Hides the progress overlay. When the list is empty, it closes the activity. Otherwise it
     * tells the adapter the data changed, which makes the pager call getItemPosition for each
     * page. It then keeps the current asset in view if it is still listed, or falls back to a
     * clamped index. Nothing is repositioned when no current asset id is known.
     */
    public void assetListChanged() {
        // progress indicator off
        if (mOperationInProgress != null) {
            mOperationInProgress.setVisibility(View.GONE);
        }
        // Close the loupe when no assets remain
        if (mAssetListProvider.getCurrentAssetsList().isEmpty()) {
            getActivity().finish();
        } else {
            //One or more items may have been deleted
            String curAssetID = getCurrentAssetId();


            Logger.getInstance().logD("LoupePager", "Notifying dataset change ");
            mLoupeViewPageAdapter.notifyDataSetChanged();

            if (curAssetID != null) {
                int curAssetIdx = getAssetIndex(curAssetID);
                if (curAssetIdx == -1) {
                    curAssetIdx = mImageViewPager.getCurrentItem();
                    // Clamps into 0 .. count-1. For example, with the pager at index 4 and 4
                    // assets left, min(4, 3) = 3; with no assets it would give max(-1, 0) = 0.
                    curAssetIdx = Math.max(Math.min(curAssetIdx, mAssetListProvider.getCurrentAssetsList().getNumberOfAssets() - 1), 0);
                }
                setActionBarTitle(curAssetIdx);
                mImageViewPager.setCurrentItem(curAssetIdx);
                // The context follows the chosen index so getCurrentAssetId matches the page now
                // shown.
                updateLoupeViewContext(curAssetIdx);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The asset id is written only when known; without it, recreation leaves
        // mCurrentShownAssetId null and the pager stays at its default page.
        outState.putBoolean(CAN_REPORT_ABUSE, mCanReportAbuse);
        String curAssetId = getCurrentAssetId();
        if (curAssetId != null) {
            Logger.getInstance().logD(TAG, "Saving current asset Id: " + curAssetId);
            outState.putString("asset_id", curAssetId);
        }
        if (mSavingMessageFragment != null) {
            outState.putBoolean("displayDialog", true);
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * Builds one LoupeViewPageFragment per asset and keeps mLoupeChildFragmentsSparseMap in step
     * with the pager's positions.
     */
    private class LoupeViewPagerAdapter extends RevFragmentPagerAdapter {
        public LoupeViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Starts from a copy of the outer fragment's arguments, then overrides asset_id and
         * isVideo with those of the asset at this position. Each page gets the model update
         * observer.
         */
        public Fragment getItem(int position) {
            LoupeViewPageFragment frag = new LoupeViewPageFragment();
            Bundle newBundle = new Bundle(getArguments());
            newBundle.putString("asset_id", mAssetListProvider.getCurrentAssetsList().getAssetAtIndex(position).getAssetId());
            newBundle.putBoolean("isVideo", mAssetListProvider.getCurrentAssetsList().getAssetAtIndex(position).isVideo());
            frag.setArguments(newBundle);
            frag.addLoupeModelUpdateObserver(mLoupeModelUpdateObserver);
            return frag;
        }

        /**
         * A page whose asset is no longer listed returns POSITION_NONE, so the pager destroys it.
         * A listed page returns its new index, and the map is re-keyed when it moved. For example,
         * a fragment mapped at 3 whose asset is now at index 2 is removed from key 3 and put at
         * key 2.
         */
        public int getItemPosition(Object object) {
            int result = POSITION_NONE;
            ILoupePageFragment photoFrag = (ILoupePageFragment) object;
            String photoId = null;
            if (photoFrag != null) {
                photoId = photoFrag.getAssetId();
            }
            //Check whether asset id is valid 
            int photoIndex = getAssetIndex(photoId);
            if (photoIndex != -1) {
                result = photoIndex;
                //Check whether photo moved to a new position 
                Logger.getInstance().logD("LoupePager", "Found valid photoIndex: " + photoIndex);
                // indexOfValue compares by identity and gives the map slot, not the pager
                // position; keyAt turns it into the position.
                int mapIndex = mLoupeChildFragmentsSparseMap.indexOfValue(photoFrag);
                if (mapIndex >= 0) {
                    Logger.getInstance().logD("LoupePager", "Found valid map index: " + mapIndex);
                    int oldFragmentIndex = mLoupeChildFragmentsSparseMap.keyAt(mapIndex);
                    Logger.getInstance().logD("LoupePager", "Found valid oldPhotoIndex: " + oldFragmentIndex);
                    if (oldFragmentIndex != photoIndex) {
                        Logger.getInstance().logD("LoupePager", "GetItemPosition: Removing fragment from pos: " + oldFragmentIndex);
                        mLoupeChildFragmentsSparseMap.remove(oldFragmentIndex);
                        Logger.getInstance().logD("LoupePager", "GetItemPosition: Putting fragment at pos: " + photoIndex);
                        // put replaces any fragment already stored under the new position.
                        mLoupeChildFragmentsSparseMap.put(photoIndex, photoFrag);
                    }
                } else {
                    Logger.getInstance().logD("LoupePager", "GetItemPosition: Putting fragment at pos: " + photoIndex);
                    mLoupeChildFragmentsSparseMap.put(photoIndex, photoFrag);
                }
            }
            return result;
        }

        @Override
        public int getCount() {
            // Zero pages while the provider or its list is missing.
            return (mAssetListProvider != null && mAssetListProvider.getCurrentAssetsList() != null) ? mAssetListProvider.getCurrentAssetsList().getNumberOfAssets() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object newItem = super.instantiateItem(container, position);
            if (newItem instanceof ILoupePageFragment) {
                Logger.getInstance().logD("LoupePager", "instantiateItem: Putting fragment at pos: " + position);
                // The fragment is recorded under the position it was created or restored for.
                mLoupeChildFragmentsSparseMap.put(position, (ILoupePageFragment) newItem);
            }
            return newItem;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            Logger.getInstance().logD("LoupePager", "destroyItem: for position " + position);
            if (object instanceof ILoupePageFragment) {
                ILoupePageFragment lastFragment = mLoupeChildFragmentsSparseMap.get(position);
                // Removes the entry only when it still holds this same fragment; getItemPosition
                // may already have placed another fragment under this position.
                if (lastFragment != null && lastFragment == (ILoupePageFragment) object) {
                    Logger.getInstance().logD("LoupePager", "destroyItem: Removing fragment from pos: " + position);
                    mLoupeChildFragmentsSparseMap.remove(position);
                }
            }
        }

        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            Logger.getInstance().logD("LoupePager", "Setting current item pos: " + position);
        }
    }

    /**
     * Parcelable data source handed to the editor. Only the asset id crosses the parcel, and
     * connect() looks the models up again on the editor side. getImagePathUri blocks its caller on
     * mUriAvailable until a develop observer signals. Being static, the class holds no reference
     * to the fragment.
     */
    private static class PSEditorRevelDataSource extends DefaultPSEditorDataSource{
        /**
         * Guards the wait in getImagePathUri and the signals from the two observers.
         */
        private ReentrantLock mLock = new ReentrantLock();
        private Condition mUriAvailable = mLock.newCondition();
        private RevOzDevelop developModel;
        private IRevLoupeModel loupeViewModel;
        private String mAssetId;
        /**
         * Signals waiters only when the develop data holds an error, an original path or a proxy
         * path; an update with none of them leaves the waiter blocked.
         */
        private IObserver<Void> developModelObserver = new IObserver<Void>() {
            public void update(Void data) {
                mLock.lock();
                RevOzDevelop.OriginalAndOrProxyData originalAndOrProxyData =  developModel.getOriginalAndOrProxyData();

                if (originalAndOrProxyData != null &&
                        ( (originalAndOrProxyData.getOriginalAndOrProxyError() != null) ||
                          (originalAndOrProxyData.getOriginalPath() != null) ||
                          (originalAndOrProxyData.getProxyPath() != null) ) ) {
                    mUriAvailable.signalAll();
                }
                mLock.unlock();
            }
        };
        /**
         * Any develop error wakes the waiter, which then reads the outcome from the develop data.
         */
        private IObserver<String> developErrorObserver = new IObserver<String>() {
            public void update(String error) {
                mLock.lock();
                mUriAvailable.signalAll();
                mLock.unlock();
            }
        };

        public PSEditorRevelDataSource(String assetId) {
            mAssetId = assetId;
        }

        /**
         * The asset id is the only value this constructor reads back; the models stay null until
         * connect().
         */
        public PSEditorRevelDataSource(Parcel in) {
            this(in.readString());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(mAssetId);
        }
        /**
         * Creator required by the Parcelable contract, used to rebuild the data source from the
         * intent extra.
         */
        public static final Parcelable.Creator<PSEditorRevelDataSource> CREATOR = new Parcelable.Creator<PSEditorRevelDataSource>() {
            @Override
            public PSEditorRevelDataSource createFromParcel(Parcel in) {
                return new PSEditorRevelDataSource(in);
            }

            @Override
            public PSEditorRevelDataSource[] newArray(int size) {
                return new PSEditorRevelDataSource[size];
            }
        };

        /**
         * Releases the models when the object is collected; closeModel guards against a second
         * release after disConnect.
         */
        @Override
        protected void finalize() throws Throwable {
            closeModel();
            super.finalize();
        }

        /**
         * Null until connect() has found a loupe model.
         */
        @Override
        public Bitmap getPreviewBitmap() {
            return loupeViewModel != null ? loupeViewModel.getImage() : null;
        }

        /**
         * This getter and the next two dereference developModel, so connect() must have set it
         * first.
         */
        @Override
        public String getBaseXmp() {
            return developModel.getSettings().getIncomingXMPBase();
        }

        @Override
        public String getLooksXmp() {
            return developModel.getSettings().getIncomingXMPLook();
        }

        @Override
        public int getUserOrientation() {
            return developModel.getSettings().getUserOrientation();
        }

        /**
         * The library lookup is given a callback, and the models are connected only if that
         * callback has already set loupeViewModel by the time of the null check below. The develop
         * model is then connected with the observers that wake getImagePathUri.
         */
        public void connect() {
            AppStateController.getInstance().getCurrentLibrary(new IObserver<IRevLibrary>() {
                @Override
                public void update(IRevLibrary library) {
                    loupeViewModel = library.getLoupeViewImageInfo(mAssetId, null);
                }
            });
            if(loupeViewModel != null) {
                loupeViewModel.connect(null);
                developModel = loupeViewModel.getDevelopModel();
                developModel.connect(developModelObserver, developErrorObserver);
            }
        }

        public void disConnect() {
            closeModel();
        }

        /**
         * Blocks until the develop data holds a path or an error, then throws
         * PSMobileNullFilePathException when the asset cannot be developed or the data reports an
         * error. Otherwise it returns the proxy or original URI. It returns null when no data
         * arrived.
         */
        @Override
        public Uri getImagePathUri() throws PSMobileNullFilePathException {

            // Wait until the develop model reports a path or an error
            mLock.lock();
            RevOzDevelop.OriginalAndOrProxyData originalAndOrProxyData =  developModel.getOriginalAndOrProxyData();

            // The wait happens only when nothing usable is present yet. There is a single await
            // with no loop, so any signal, or an interrupt, lets the method continue.
            if (originalAndOrProxyData == null ||
                    ( (originalAndOrProxyData.getOriginalAndOrProxyError() == null) &&
                    (originalAndOrProxyData.getOriginalPath() == null) &&
                    (originalAndOrProxyData.getProxyPath() == null) ) ) {
                try {
                    // await releases mLock while waiting, so the observers can take it to signal;
                    // an interrupt is printed and the method continues.
                    mUriAvailable.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            mLock.unlock();

            Uri editImageUri;
            Boolean canDevelop = loupeViewModel.canDevelop();
            // A null canDevelop counts as not allowed; the exception carries the model's
            // explanation.
            if (canDevelop == null || canDevelop != true) {
                String pathToEdit = loupeViewModel.getCannotDevelopMessage();
                throw new PSMobileNullFilePathException(pathToEdit);
            }
            editImageUri = null;
            // Read again because the data may have changed while waiting.
            originalAndOrProxyData = developModel.getOriginalAndOrProxyData();

            if (originalAndOrProxyData != null &&
                    ( (originalAndOrProxyData.getOriginalAndOrProxyError() != null) ||
                            (originalAndOrProxyData.getOriginalPath() != null) ||
                            (originalAndOrProxyData.getProxyPath() != null) ) ) {
                String error = originalAndOrProxyData.getOriginalAndOrProxyError();

                if (error != null) {
                    // the original encodedImage failed to load & local is not available
                    if (error.equals("encodedImageFailedToFetch")) {
                        error = RevelApplication.getAppContext().getResources().getString(R.string.error_encoded_image_failed_to_fetch);
                    }
                    throw new PSMobileNullFilePathException(error);
                } else {
                    editImageUri = getPathToEdit(originalAndOrProxyData);
                }
            }
            return editImageUri;
        }

        /**
         * Prefers the proxy path over the original. For example, with proxy "p" and original "o"
         * the result is Uri.parse("p"); with only "o" it is Uri.parse("o"); with neither it logs
         * and returns null.
         */
        private Uri getPathToEdit(RevOzDevelop.OriginalAndOrProxyData originalAndOrProxyData) {
            Uri returnUri = null;
            if (originalAndOrProxyData != null) {
                String proxyPath = originalAndOrProxyData.getProxyPath();

                if (proxyPath != null) {
                    returnUri = Uri.parse(proxyPath);
                } else {
                    String originalPath = originalAndOrProxyData.getOriginalPath();

                    if (originalPath != null) {
                        returnUri = Uri.parse(originalPath);
                    } else {
                        Logger.getInstance().logD(TAG, "both original and proxy are null, discarded this model update.");
                    }
                }
            }
            return returnUri;
        }


        /**
         * Acts only while at least one observer is still set, and clears both at the end, so later
         * calls from disConnect or finalize do nothing. It detaches the develop observers first
         * and then disconnects and closes the loupe model.
         */
        private void closeModel() {
            if(developErrorObserver != null || developModelObserver != null) {
                if(developModel != null) {
                    developModel.disConnect(developModelObserver, developErrorObserver);
                }
                if(loupeViewModel != null) {
                    loupeViewModel.disConnect(null, null);
                    loupeViewModel.close();
                }
                developModelObserver = null;
                developErrorObserver = null;
            }
        }
    }
}
