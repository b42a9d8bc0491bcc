/*
 * Lets the user edit the date and time of one asset, named by the "assetId" intent extra.
 * openModel fetches the current library and obtains an adjust-date model for that asset. It
 * connects an observer that copies the model's date and time text into the two edit fields
 * whenever the model notifies. getDateModel exposes this model to the date-view base class,
 * notifyDateChanged enables the confirm button, and confirming commits the model's current date
 * and closes the screen.
 */
package com.adobe.revel.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.adobe.coreutils.IObserver;
import com.adobe.coreutils.VoidObserver;
import com.adobe.revel.R;
import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.fontsupport.RevelButton;
import com.adobe.revel.fontsupport.RevelEditText;
import com.adobe.revel.models.AdjustDateModel;
import com.adobe.revel.models.DateChangeModel;
import com.adobe.revel.models.IRevLibrary;
import com.adobe.revel.models.RevOzLibrary;

public class AdjustDateActivity extends RevelDateViewActivity {

    private AdjustDateModel mAdjustDateModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.adjust_date_activity_layout);

        mDateEditText = (RevelEditText)findViewById(R.id.date_text);
        mTimeEditText = (RevelEditText)findViewById(R.id.time_text);

        mConfirmButton = (RevelButton) findViewById(R.id.confirm);
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires openModel's library callback to have already set mAdjustDateModel, and
                // commits the date currently held by the model rather than the raw field text.
                mAdjustDateModel.commitDateChange(mAdjustDateModel.getCurrentDate());
                finish();
            }
        });
    }

    @Override
    protected void openModel() {

        AppStateController.getInstance().getCurrentLibrary(new IObserver<IRevLibrary>() {

            @Override
            public void update(IRevLibrary data) {
                Intent i = getIntent();
                // The cast requires the current library to be a RevOzLibrary; any other
                // implementation throws ClassCastException here.
                mAdjustDateModel = ((RevOzLibrary) data).getAdjustDateModel(i.getStringExtra("assetId"));
                mAdjustDateModel.connect(new VoidObserver() {

                    @Override
                    public void update() {
                        // Each model notification overwrites both fields from the model's
                        // formatted text.
                        mDateEditText.setText(mAdjustDateModel.getDateText());
                        mTimeEditText.setText(mAdjustDateModel.getTimeText());
                    }
                });

            }
        });
    }

    @Override
    public String getActionBarTitle(){
        return this.getResources().getString(R.string.edit_date_and_time);
    }

    @Override
    protected void notifyDateChanged() {
        mConfirmButton.setEnabled(true);
    }

    @Override
    protected DateChangeModel getDateModel() {
        // Null until openModel's library callback has run.
        return mAdjustDateModel;
    }
}
