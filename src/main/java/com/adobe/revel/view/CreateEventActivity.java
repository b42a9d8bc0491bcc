/*
 * Lets the user edit an event's name, date and time, and saves the edit through a create-event
 * model. openModel fetches the current library asynchronously and builds the model from the
 * "viewGrouping" and "collectionID" intent extras. The model's updates fill the name field once
 * and refresh the date and time fields every time. Edits to the name and date/time changes
 * reported through notifyDateChanged decide whether the confirm button is enabled. Confirming
 * commits the typed name to the model and closes the activity.
 */
package com.adobe.revel.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.adobe.coreutils.IObserver;
import com.adobe.coreutils.VoidObserver;
import com.adobe.revel.R;
import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.fontsupport.RevelButton;
import com.adobe.revel.fontsupport.RevelEditText;
import com.adobe.revel.models.CreateEventModel;
import com.adobe.revel.models.DateChangeModel;
import com.adobe.revel.models.IRevLibrary;
import com.adobe.revel.models.RevOzLibrary;

/**
 * CreateEventActivity is an activity to create or edit an event
 *
 */
public class CreateEventActivity extends RevelDateViewActivity {

    private RevelEditText mEventNameEditText;
    private CreateEventModel mCreateEventModel;
    /**
     * Set when the date or time changes and never cleared, so after any date/time change a
     * non-empty name is enough to enable confirm.
     */
    private boolean mDateTimeDirtyFlag = false;
    /**
     * Guards the name field so later model updates don't overwrite what the user has typed.
     */
    private boolean mInitialEventNameSet = false;


    /**
     * Open the Create Event Model
     */
    @Override
    public void openModel() {
        // The library arrives through a callback, so mCreateEventModel stays null until update
        // runs.
        AppStateController.getInstance().getCurrentLibrary(new IObserver<IRevLibrary>() {
            @Override
            public void update(IRevLibrary revOzLibrary) {
                Intent intent = getIntent();
                mCreateEventModel = ((RevOzLibrary)revOzLibrary).getCreateEventModel(intent.getStringExtra("viewGrouping"), null,
                        intent.getStringExtra("collectionID"));
                mCreateEventModel.connect(new VoidObserver() {
                    @Override
                    public void update() {
                        // Setting the name fires the name watcher; because the text then equals
                        // the model's name, confirm stays disabled unless the date/time has
                        // already changed.
                        if (!mInitialEventNameSet && mCreateEventModel.getEventName() != null) {
                            mEventNameEditText.setText(mCreateEventModel.getEventName());
                            mInitialEventNameSet = true;
                        }
                        mDateEditText.setText(mCreateEventModel.getDateText());
                        mTimeEditText.setText(mCreateEventModel.getTimeText());
                    }
                });

            }
        });

    }

    /**
     * Gets the custom action bar title for this activity
     *
     * @return Title for the activity
     */
    @Override
    public String getActionBarTitle() {
        return getResources().getString(R.string.edit_event);
    }

    /**
     * On create, initialize all the edit text boxes for event name, date and time
     *
     * @param savedInstanceState saved state of the activity
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_event_layout);

        mEventNameEditText = (RevelEditText)findViewById(R.id.event_name);
        mDateEditText = (RevelEditText)findViewById(R.id.date_text);
        mTimeEditText = (RevelEditText)findViewById(R.id.time_text);
        mConfirmButton = (RevelButton) findViewById(R.id.confirm);

        // Keeps confirm enabled only when there is something to save.
        mEventNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    // Enabled for a non-empty name when the date/time changed, the model has no
                    // name, or the typed name differs ignoring case: model name "Party", typed
                    // "party" and no date change gives disabled, while typed "Party!" gives
                    // enabled.
                    if (mDateTimeDirtyFlag ||
                            (mCreateEventModel.getEventName() == null ||
                             !mCreateEventModel.getEventName().equalsIgnoreCase(s.toString())) ||
                             mCreateEventModel.getEventName() == null) {
                        mConfirmButton.setEnabled(true);
                    } else {
                        mConfirmButton.setEnabled(false);
                    }
                } else {
                    mConfirmButton.setEnabled(false);
                }
            }
        });

        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the field's current text to the model, then finishes the activity without
                // waiting on any result from the model.
                mCreateEventModel.commitEditAction(mEventNameEditText.getText().toString());
                finish();

            }

        });//end mConfirmButton.onClickListener
    }

    /**
     * Marks the date/time as changed and enables confirm if an event name is entered
     */
    @Override
    protected void notifyDateChanged() {
        mDateTimeDirtyFlag = true;
        // An empty name keeps confirm disabled even though the date changed.
        if (mEventNameEditText.getText().length() != 0) {
            mConfirmButton.setEnabled(true);
        }
        else {
            mConfirmButton.setEnabled(false);
        }

    }

    /**
     * Get the date model backing this activity
     *
     * @return the create event model
     */
    @Override
    protected DateChangeModel getDateModel() {
        // Returns null until openModel's library callback has created the model.
        return mCreateEventModel;
    }
}
