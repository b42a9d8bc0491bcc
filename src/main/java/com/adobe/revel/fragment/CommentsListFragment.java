/*
 * Displays one asset's comments as an always-expanded grouped list, along with a preview image, a
 * favorite toggle with count and liker names, and an input for posting new comments. onResume
 * calls openModel, which gets a comments model from the current library and connects
 * CommentsModelListener; every model update then refreshes the adapter's list, the preview, the
 * favorite display and the posting area. All of this shares mViewState, which is NORMAL or DELETE.
 * A long-press or the delete menu item enters DELETE, where deletable rows show a delete icon in
 * place of their time, and a long-press or back press returns to NORMAL. onStop disconnects the
 * listener, onDestroy closes the model, and the view state and liker names are saved across
 * recreation.
 */
package com.adobe.revel.fragment;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adobe.coreutils.IObserver;
import com.adobe.revel.R;
import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.fontsupport.RevelButton;
import com.adobe.revel.models.IRevAssetComment;
import com.adobe.revel.models.IRevAssetComments;
import com.adobe.revel.models.IRevCommentsModel;
import com.adobe.revel.models.IRevLibrary;
import com.adobe.revel.omniture.RevAnalyticsHelper;
import com.adobe.revel.utility.ApplicationUtils;
import com.adobe.revel.view.LibraryStatusActivity;

import java.util.ArrayList;
import java.util.List;

public class CommentsListFragment extends RevelFragment {
    /**
     * Caches the four views of a comment row in the row's tag, so a recycled row is rebound
     * without calling findViewById again.
     */
    public static class UserCommentViewHolder {
        public TextView  mUserName     = null;
        public TextView  mCommentTime  = null;
        public TextView  mCommentText  = null;
        public ImageView mSelectionStateIcon = null;
    }

    /**
     * Caches the title view of a group header row, which is kept in the row's tag the same way.
     */
    public static class CommentViewHolder {
        public TextView commentTitle = null;
    }

    /**
     * Its ordinal is saved in onSaveInstanceState and matched as 0 or 1 in onCreateView, so
     * reordering these constants would change which mode is restored.
     */
    private enum ViewState {
        NORMAL,
        DELETE
    }

    /**
     * Maps each IRevAssetComments entry to a group and the comments returned by its getComments()
     * to that group's children. CommentsModelListener replaces the comments field directly and
     * then calls notifyDataSetChanged.
     */
    public class CommentsAdapter extends BaseExpandableListAdapter {
        private List<IRevAssetComments> comments;

        /**
         * Keeps the passed list itself, so later changes to that list show up on the next redraw.
         */
        CommentsAdapter(List<IRevAssetComments> comments) {
            this.comments = comments;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Two-level lookup: groupPosition picks the group, and childPosition picks the comment
            // inside that group's list.
            return comments.get(groupPosition).getComments().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions, which matches hasStableIds returning false.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            UserCommentViewHolder viewHolder = null;
            IRevAssetComment comment = (IRevAssetComment) getChild(groupPosition, childPosition);

            // Only a freshly inflated row gets its views looked up and the long-click listener
            // attached. Recycled rows keep both through the holder stored in the tag.
            if (convertView == null) {
                convertView = getListItemView(inflater);
                viewHolder = new UserCommentViewHolder();

                viewHolder.mUserName = (TextView) convertView.findViewById(R.id.userNameText);
                viewHolder.mCommentTime = (TextView) convertView.findViewById(R.id.commentTimeText);
                viewHolder.mCommentText = (TextView) convertView.findViewById(R.id.user_comment_text);
                viewHolder.mSelectionStateIcon = (ImageView)convertView.findViewById(R.id.commentDeleteIcon);
                convertView.setOnLongClickListener(mLongClickListener);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (UserCommentViewHolder) convertView.getTag();
            }
            if(comment != null) {
                viewHolder.mUserName.setText(comment.getAuthorTitle());
                viewHolder.mCommentTime.setText(comment.getDisplayDate());
                viewHolder.mCommentText.setText(comment.getBody());
                // A new SelectionIconClickHanler is created on every bind. This way a recycled
                // row's icon deletes the comment it currently shows, not the one it showed before.
                viewHolder.mSelectionStateIcon.setImageResource(R.drawable.icon_list_cancel);
                SelectionIconClickHanler selectionIconClickHanler = new SelectionIconClickHanler(comment.getID());
                viewHolder.mSelectionStateIcon.setOnClickListener(selectionIconClickHanler);
            }

            // The icon appears only in DELETE mode and only for comments the model marks
            // deletable, and it takes the time's place because the time is set to GONE. Both
            // branches set both visibilities because a recycled row may still carry the other
            // state.
            if (mViewState == ViewState.DELETE && comment.getCanDelete()) {
                viewHolder.mSelectionStateIcon.setVisibility(View.VISIBLE);
                viewHolder.mCommentTime.setVisibility(View.GONE);
            } else {
                viewHolder.mSelectionStateIcon.setVisibility(View.GONE);
                viewHolder.mCommentTime.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        /**
         * Protected so a subclass can supply another row layout. It is inflated without a parent,
         * so the list does the attaching.
         */
        protected View getListItemView(LayoutInflater inflater) {
            return inflater.inflate(R.layout.user_comment_layout, null);
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return comments.get(groupPosition).getComments().size();

        }

        @Override
        public Object getGroup(int groupPosition) {
            return comments.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return comments.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            CommentViewHolder viewHolder = null;

            LayoutInflater inflater = getActivity().getLayoutInflater();
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.comment_list_item_layout, null);
                viewHolder = new CommentViewHolder();
                viewHolder.commentTitle = (TextView) convertView.findViewById(R.id.comment_title);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (CommentViewHolder) convertView.getTag();
            }

            // The group object is the IRevAssetComments itself, and its title becomes the header
            // text.
            IRevAssetComments commentGroup = (IRevAssetComments) getGroup(groupPosition);
            viewHolder.commentTitle.setText(commentGroup.getTitle());
            // Each group is expanded every time its header is bound, so groups cannot stay
            // collapsed. This relies on the parent being the ExpandableListView.
            ExpandableListView eLV = (ExpandableListView) parent;
            eLV.expandGroup(groupPosition);
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children are not selectable. Rows respond only through their long-click listener and
            // the delete icon.
            return false;
        }

    };

    /**
     * Bundle keys for the saved view-state ordinal and the saved list of liker names.
     */
    private static final String STATE      = "currentState";
    private static final String USER_NAMES = "userNames";
    private ExpandableListView        mCommentsList;
    private CommentsAdapter           mCommentListAdapter;
    private IRevCommentsModel         mCommentsModel;
    private CommentsModelListener     mCommentsModelListener;
    private EditText                  mUserCommentTextInput;
    private RevelButton               mPostBtn;
    /**
     * Also reset to NORMAL in onCreateView before any saved state is applied.
     */
    private ViewState                 mViewState         = ViewState.NORMAL;
    private TextView                  mFavedByUserNamesText;
    /**
     * Created in onCreateView, and attached by adjustTextToWidth only when more than three names
     * exist.
     */
    private android.view.View.OnClickListener mFavedByUsersClickListner;
    /**
     * A single listener shared by every comment row; each long-press flips between NORMAL and
     * DELETE.
     */
    private android.view.View.OnLongClickListener    mLongClickListener;
    /**
     * Root view from createMainView. Every view lookup in this class goes through it, so it must
     * exist before any of them.
     */
    protected View mMainView;

    /**
     * Click handler for a row's delete icon, bound to the id of the comment shown when the row was
     * bound.
     */
    private final class SelectionIconClickHanler implements View.OnClickListener {
        private String mCommentId;

        public SelectionIconClickHanler(String commentId) {
            mCommentId = commentId;
        }

        @Override
        public void onClick(View v) {
            // Asks for confirmation before deleting. Orientation is locked while the dialog is up
            // and released on OK, on the cancel button, or when the dialog is cancelled with back.
            AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(getActivity());
            dlgAlert.setTitle(R.string.confirm_title);
            dlgAlert.setMessage(R.string.delete_comment_confirm);
            dlgAlert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Shows the progress indicator until the next model update, when
                    // CommentsModelListener hides it again.
                    mMainView.findViewById(R.id.delete_progress).setVisibility(View.VISIBLE);
                    mCommentsModel.deleteComment(mCommentId);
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

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ApplicationUtils.releaseOrientation(getActivity());
                }
            });
            dlgAlert.setCancelable(true);
            dlgAlert.create().show();
            // Locked after show(), so a rotation cannot rebuild the fragment while the dialog is
            // open.
            ApplicationUtils.lockOrientation(getActivity());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run first, because every findViewById below reads mMainView.
        createMainView(inflater, container);
        mViewState = ViewState.NORMAL;
        mCommentsList = (ExpandableListView) mMainView.findViewById(R.id.comments_list);

        mCommentListAdapter = getCommentsListAdapter();
        
        mCommentsList.setAdapter(mCommentListAdapter);
        // A null indicator removes the expand and collapse arrows, which fits groups that
        // getGroupView always expands.
        mCommentsList.setGroupIndicator(null);

        mUserCommentTextInput = (EditText) mMainView.findViewById(R.id.user_comment_input);
        mPostBtn = (RevelButton) mMainView.findViewById(R.id.post_btn);
        // Post starts with the inactive color; the focus and text listeners below switch it.
        mPostBtn.setBackgroundColor(mPostBtn.getBgColorInactive());

        // Uses the same rule as the text watcher: Post is enabled only when the trimmed text is
        // not empty. For example, "  " keeps it disabled.
        mUserCommentTextInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (v.getId() == R.id.user_comment_input) {
                    if (mUserCommentTextInput.getText().toString().trim().length() > 0) {
                        mPostBtn.setBackgroundColor(mPostBtn.getBgColorActive());
                        mPostBtn.setEnabled(true);
                    } else {
                        mPostBtn.setBackgroundColor(mPostBtn.getBgColorInactive());
                        mPostBtn.setEnabled(false);
                    }
                }
            }
        });

        // Only afterTextChanged does any work. It recolors and enables or disables Post on every
        // edit.
        mUserCommentTextInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String userText = mUserCommentTextInput.getText().toString();

                if (userText.trim().length() > 0) {
                    mPostBtn.setBackgroundColor(mPostBtn.getBgColorActive());
                    mPostBtn.setEnabled(true);

                } else {

                    mPostBtn.setBackgroundColor(mPostBtn.getBgColorInactive());
                    mPostBtn.setEnabled(false);
                }
            }
        });

        // Posting records an analytics event and adds the comment only if the text is not blank.
        // It then clears the input, which makes the text watcher disable Post again, hides the
        // keyboard, and moves focus off the input onto the post layout.
        mPostBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RevAnalyticsHelper.trackAppState("Comment",
                                                 "Loupe: Comment Main: Add a Comment Post", false);
                String userText = mUserCommentTextInput.getText().toString();

                if (userText.trim().length() > 0) {
                    mCommentsModel.addComment(mUserCommentTextInput.getText().toString(), null);
                }
                mUserCommentTextInput.setText("");
                mPostBtn.setText(R.string.post_btn_title);
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                View layout = mMainView.findViewById(R.id.user_post_layout);
                layout.requestFocus();
            }
        });

        // Only asks the model to toggle the favorite. The icon and count change later, when
        // CommentsModelListener runs.
        TextView favIcon = (TextView) mMainView.findViewById(R.id.fav_button);
        favIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RevAnalyticsHelper.trackAppState("Comment",
                                                 "Loupe: Comment Main: Favorite Button", false);
                mCommentsModel.toggleFavorite();
            }
        });
        // Opens FavedByFragment with a copy of all liker names, replacing this fragment in
        // comments_fragment_container. The transaction is put on the back stack so back returns
        // here. A null or empty name list does nothing.
        mFavedByUsersClickListner = new android.view.View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                List<String> favoriteUserNames = mCommentsModel.getFavoriteUserNames();
                if(favoriteUserNames == null || favoriteUserNames.size() == 0){
                    return;
                }
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                FavedByFragment favedByFragment = new FavedByFragment();
                Bundle args = new Bundle();
                args.putStringArrayList(FavedByFragment.USERS_LIST, new ArrayList<String>(favoriteUserNames));
                favedByFragment.setArguments(args);
                
                fragmentTransaction.replace(R.id.comments_fragment_container, favedByFragment);
                fragmentTransaction.addToBackStack("comments");
                fragmentTransaction.commit();
            }
        };
        
        // Toggles between DELETE and NORMAL. Returning true consumes the long-press so no other
        // click handling follows.
        mLongClickListener = new android.view.View.OnLongClickListener() {
            
            @Override
            public boolean onLongClick(View v) {
                if(mViewState != ViewState.DELETE) {
                    goToCommentDeleteState();
                    
                }
                else {
                    gotoNormalState();
                }
                return true;
            }
        };
        
        mFavedByUserNamesText = (TextView) mMainView.findViewById(R.id.fav_users_name);

        // On recreation, 0 keeps NORMAL, while 1 enters DELETE through goToCommentDeleteState so
        // the title and menu match. Any other value leaves NORMAL as set above. The saved names
        // rebuild the liker line before the model has reconnected.
        if (savedInstanceState != null) {
            switch (savedInstanceState.getInt(STATE)) {
            case 0:
                mViewState = ViewState.NORMAL;
                break;

            case 1:
                mViewState = ViewState.DELETE;
                goToCommentDeleteState();
                break;

            default:
                break;
            }
            List<String> userNames = savedInstanceState.getStringArrayList(USER_NAMES);
            if(userNames != null){
                adjustTextToWidth(mFavedByUserNamesText, userNames);
            }
        }
        
        // Needed so onPrepareOptionsMenu and onOptionsItemSelected are called for this fragment.
        setHasOptionsMenu(true);
        
        return mMainView;
    }
    
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        
        // The delete action shows only when a model exists, it has at least one comment, and the
        // screen is not already in DELETE. With no model yet, the item keeps whatever visibility
        // it had.
        MenuItem item = menu.findItem(R.id.action_delete_comments);
        if(mCommentsModel != null) {
           item.setVisible(mCommentsModel.getCommentCount() > 0 && mViewState != ViewState.DELETE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The delete item enters DELETE mode, and sync status opens LibraryStatusActivity through
        // AppStateController. Both cases still return the superclass result.
        switch (item.getItemId()) {
        case R.id.action_delete_comments:
            goToCommentDeleteState();
            break;
        case R.id.action_sync_status:
            Intent intent = new Intent();
            AppStateController.getInstance().startChildActivity(LibraryStatusActivity.class, intent);
            break;
        }

        return super.onOptionsItemSelected(item);
    }



    /**
     * Protected factory for the adapter. It starts empty, and the list stays empty until the first
     * model update swaps in real data.
     */
    protected CommentsAdapter getCommentsListAdapter() {
        return new CommentsAdapter(new ArrayList<IRevAssetComments>());
    }

    protected void createMainView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container.
        mMainView = inflater.inflate(R.layout.comments_list_layout, container, false);
    }
    
    /**
     * Nulls the field after closing, so the next openModel builds a fresh model from the library.
     */
    public void closeModels(){
        if (mCommentsModel != null) {
            mCommentsModel.close();
            mCommentsModel = null;
        }
    }
    
    /**
     * When a model is still held, for example after onStop only disconnected it, the same listener
     * is reconnected. Otherwise the asset and album ids are read from the arguments, a listener is
     * created, and the current library is requested through an observer. Until that callback runs,
     * mCommentsModel stays null, which is why the other methods check it for null.
     */
    public void openModel(){
        if (mCommentsModel != null) {
            mCommentsModel.connect(mCommentsModelListener);
        } else {
            final String assetID = getArguments().getString("assetId");
            final String albumID = getArguments().getString("albumId");
            mCommentsModelListener = new CommentsModelListener();

            AppStateController.getInstance().getCurrentLibrary(new IObserver<IRevLibrary>() {

                @Override
                public void update(IRevLibrary library) {
                    // No album id means comments for the asset alone; with one, the model is
                    // scoped to that album.
                    if (albumID == null) {
                        mCommentsModel = library.getComments(assetID);
                    } else {
                        mCommentsModel = library.getComments(assetID, albumID);
                    }
                    mCommentsModel.connect(mCommentsModelListener);
                }
            });
        }
    }

    @Override
    public void onResume() {
        // Connects or reconnects the model on every resume. The action bar title then follows the
        // current mode.
        openModel();
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(mViewState == ViewState.DELETE ? R.string.delete_comment_title
                                                              : R.string.title_activity_comments);
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        if (mCommentsModel != null) {
            // Only disconnects, keeping the model so onResume can reconnect it without fetching
            // the library again.
            mCommentsModel.disConnect(mCommentsModelListener, null);
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        closeModels();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the mode as its ordinal. Liker names are stored only when a model exists, and
        // onCreateView treats missing names as nothing to restore.
        outState.putInt(STATE, mViewState.ordinal());
        if (mCommentsModel != null) {
            outState.putStringArrayList(USER_NAMES, mCommentsModel.getFavoriteUserNames());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Sets DELETE and the delete title. invalidateViews rebinds the visible rows so their delete
     * icons appear, and invalidateOptionsMenu re-runs onPrepareOptionsMenu, which hides the delete
     * action.
     */
    private void goToCommentDeleteState() {

        mViewState = ViewState.DELETE;
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.delete_comment_title);
        }
        mCommentsList.invalidateViews();
        getActivity().invalidateOptionsMenu();
    }
    
    /**
     * Mirrors goToCommentDeleteState: it rebinds rows to hide the icons and refreshes the menu so
     * the delete action can show again.
     */
    private void gotoNormalState(){
        mViewState = ViewState.NORMAL;
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.title_activity_comments);
        }
        mCommentsList.invalidateViews();
        getActivity().invalidateOptionsMenu();
        
    }

    /**
     * Joins at most the first three names with ", " and adds a count of the rest. For example,
     * with five names A to E the text is A, B, C plus the n_others string formatted with 2; with
     * four names, one_other gets 1; with three or fewer there is no suffix.
     */
    private void adjustTextToWidth(TextView tv, List<String> userNames) {

        StringBuilder displayText = new StringBuilder();
        int userCount = userNames.size();
        for(int index = 0; index < Math.min(userCount, 3); index++){
            
            if(displayText.length() > 0) {
                displayText.append(", ");
            }
            displayText.append(userNames.get(index));
        }
            
        String others = null;
        if(userCount == 4) {
            others = getString(R.string.one_other, userCount - 3);
        }
        else if(userCount > 4) {
            others = getString(R.string.n_others, userCount - 3);
        }
        // The tap-to-see-all listener is attached only when names were left out. It is cleared
        // otherwise, so a shorter list drops any listener set earlier.
        if(others != null){
            displayText.append(" " + others);
            tv.setOnClickListener(mFavedByUsersClickListner);
        }
        else {
            tv.setOnClickListener(null);
        }
        
        // The faved_by string and a space come before the joined names.
        String userNamesText = getString(R.string.faved_by) + " " + displayText.toString();
        tv.setText(userNamesText);
    }

    /**
     * Runs on every model change and redraws the whole screen from the model's current data.
     */
    private final class CommentsModelListener implements IObserver<Void> {

        @Override
        public void update(Void data) {

            // getActivity() is null once the fragment is detached, so the menu refresh is skipped
            // then.
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.invalidateOptionsMenu();
            }
            
            // Hides the progress indicator shown by the delete confirmation, whichever update
            // arrives first.
            mMainView.findViewById(R.id.delete_progress).setVisibility(View.GONE);
            
            Bitmap preview = null;
            
            preview = mCommentsModel.getPreview();
            ImageView imageView = (ImageView) mMainView.findViewById(R.id.comment_image);
            imageView.setImageBitmap(preview);

            List<IRevAssetComments> comments = mCommentsModel.getCommentsList();

            // A non-null list goes into the adapter and replaces the placeholder. A null list
            // shows the placeholder instead and leaves DELETE mode, since no rows are left to
            // delete.
            if (comments != null) {
                mCommentListAdapter.comments = comments;
                mCommentListAdapter.notifyDataSetChanged();
                mCommentsList.setVisibility(View.VISIBLE);
                ((RelativeLayout) mMainView.findViewById(R.id.comments_place_holder)).setVisibility(View.GONE);
            } else {

                mCommentsList.setVisibility(View.GONE);
                ((RelativeLayout) mMainView.findViewById(R.id.comments_place_holder)).setVisibility(View.VISIBLE);
                if (mViewState == ViewState.DELETE) {
                    gotoNormalState();
                }
            }

            Drawable d;
            TextView favCountText = (TextView) mMainView.findViewById(R.id.fav_button);
            if (mCommentsModel.getIsMyFavorite()) {
                d = getResources().getDrawable(R.drawable.liked_active);
                // setCompoundDrawables uses the drawable's bounds as they are, so they are set to
                // 64 by 64 pixels before attaching it.
                d.setBounds(0, 0, 64, 64);
                favCountText.setCompoundDrawables(d, null, null, null);
            } else {
                d = getResources().getDrawable(R.drawable.liked_inactive);
                d.setBounds(0, 0, 64, 64);
                favCountText.setCompoundDrawables(d, null, null, null);
            }

            int favoriteCount = mCommentsModel.getFavoriteCount();
            // A zero count clears both the count and the liker line. Otherwise the liker line is
            // rebuilt only when the model returns names.
            if (favoriteCount == 0) {
                favCountText.setText("");
                mFavedByUserNamesText.setText("");
            } else {
                favCountText.setText(Integer.toString(favoriteCount));
                
                List<String> userNames = mCommentsModel.getFavoriteUserNames();
                if (userNames != null) {
                    adjustTextToWidth(mFavedByUserNamesText, userNames);
                }
                    
            }

            // When the model disallows adding comments, the post area becomes INVISIBLE, which
            // keeps its space, and the placeholder texts switch to the album messages.
            if (!mCommentsModel.canAddComments()) {
                mMainView.findViewById(R.id.user_post_layout).setVisibility(View.INVISIBLE);
                ((TextView) mMainView.findViewById(R.id.add_comment_text)).setText(R.string.add_comment_msg_album);
                ((TextView) mMainView.findViewById(R.id.start_conversation_text))
                        .setText(R.string.conversation_msg_album);
            } else {
                mMainView.findViewById(R.id.user_post_layout).setVisibility(View.VISIBLE);
                ((TextView) mMainView.findViewById(R.id.add_comment_text)).setText(R.string.add_comment_msg);
                ((TextView) mMainView.findViewById(R.id.start_conversation_text)).setText(R.string.conversation_msg);
            }
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
       
        // Hides the preview image in landscape and shows it otherwise, whenever this callback
        // receives a new configuration.
        ImageView imageView = (ImageView)mMainView.findViewById(R.id.comment_image);
        
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            
            imageView.setVisibility(View.GONE);
        }
        else {
            imageView.setVisibility(View.VISIBLE);
        }
        super.onConfigurationChanged(newConfig);
    }
    
    /**
     * Returns true when it handled the back press by leaving DELETE mode. It returns false in
     * NORMAL mode so the caller can go ahead with the usual back handling.
     */
    public boolean onBackPressed() {

        boolean result = false;
        if (mViewState == ViewState.DELETE) {
            gotoNormalState();
            result = true;
        }

        return result;
    }
}
