package com.adobe.revel.action;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.adobe.revel.R;
import com.adobe.revel.view.MainActivity;

/**
 * Shows a two-step coach overlay in one dialog: first the library notes, then, on a tap, the
 * add-photos notes pointing at the add-media button.
 */
public class ShowCoachNotesAction implements Runnable {

    private MainActivity mActivity;

    private Dialog mCoachMarksDialog;

    public ShowCoachNotesAction(MainActivity activity) {
        mActivity = activity;
    }

    @Override
    public void run() {
        showCreateLibraryCoachMarks();
    }

    private void showCreateLibraryCoachMarks() {
        mCoachMarksDialog = new Dialog(mActivity);
        mCoachMarksDialog.setCancelable(true);
        mCoachMarksDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background means only the layout's own overlay is visible over the
        // activity.
        mCoachMarksDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mCoachMarksDialog.setContentView(R.layout.coach_notes_libraries);

        // This fires on every dismissal: a cancel, the final tap, or the add-media button not
        // being found. So the share import always follows the coach marks.
        mCoachMarksDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mActivity.handleImportViaShare();
            }
        });

        // To make dialog take the entire screen
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // copyFrom keeps the window's existing attributes, and only the size is overridden to fill
        // the screen.
        lp.copyFrom(mCoachMarksDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        mCoachMarksDialog.getWindow().setAttributes(lp);

        // Root view of the coach notes layout
        View masterView = mCoachMarksDialog.findViewById(R.id.coach_notes_library_view);

        // Moves on to the add photos coach marks when touched anywhere
        masterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddPhotoCoachMarks();
            }
        });

        mCoachMarksDialog.show();
    }

    /**
     * This swaps the content of the same dialog instead of opening a new one, so the dismiss
     * listener set earlier still applies.
     */
    private void showAddPhotoCoachMarks() {
        View searchView = mActivity.findViewById(R.id.action_add_media);
        // With no button to point at, the dialog is closed. The dismiss listener still starts the
        // share import.
        if (searchView == null) {
            mCoachMarksDialog.dismiss();
        } else {
            //get x position of add photos button
            int[] viewGlobalLocation = new int[2];
            searchView.getLocationInWindow(viewGlobalLocation);
            int x = viewGlobalLocation[0]; //X position of the add photo button in the window
            // The measured width is 0 if the button has not been laid out yet, which collapses the
            // message image.
            int addPhotosViewWidth = searchView.getMeasuredWidth();

            mCoachMarksDialog.setContentView(R.layout.coach_notes_add_photos);
            // To make dialog take the entire screen
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(mCoachMarksDialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            mCoachMarksDialog.getWindow().setAttributes(lp);
            // The same dialog object is reused, so the outside-touch setting carries over to any
            // later content.
            mCoachMarksDialog.setCanceledOnTouchOutside(true);

            //using the X value computed above to render the addphotos message just below the add photos button
            ImageView image = (ImageView) mCoachMarksDialog.findViewById(R.id.add_photos);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(x, 0, 0, 0);
            layoutParams.width = addPhotosViewWidth;
            image.setLayoutParams(layoutParams);
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            //using the X value computed above to render the arrow image just below the add photos button
            ImageView imageArrow = (ImageView) mCoachMarksDialog.findViewById(R.id.add_photos_arrow);
            LinearLayout.LayoutParams arrowLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The arrow starts a quarter of the button width left of the button's edge. For
            // example, x = 600 and width = 96 give a margin of 576. If x is under a quarter of the
            // width, the margin is negative.
            arrowLayoutParams.setMargins(x - searchView.getMeasuredWidth()/4, 0, 0, 0);
            imageArrow.setLayoutParams(arrowLayoutParams);

            // Root view of the coach notes layout
            View masterView = mCoachMarksDialog.findViewById(R.id.coach_notes_add_photos_view);

            // Sets the Dialog to disappear when touched anywhere
            masterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCoachMarksDialog.dismiss();
                }
            });

            mCoachMarksDialog.show();
        }
    }
}
