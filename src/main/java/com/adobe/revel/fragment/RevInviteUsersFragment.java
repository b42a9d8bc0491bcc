/*
 * Lets the user build a list of email addresses, with autocomplete suggestions drawn from the
 * contacts' email rows, and commit them by posting an "addInvitedEmails" event to section model 1
 * of the host activity. Both the host's commit action and the Invite button are enabled only while
 * the list is non-empty, and Add is enabled only while the typed text passes email validation.
 * performCommit serves both the Invite button and the host's commit. It hides the keyboard, posts
 * the event if there are any emails, and then always navigates back.
 */
package com.adobe.revel.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.adobe.coreutils.IObserver;
import com.adobe.revel.R;
import com.adobe.revel.adapter.RevEmailsListAdapter;
import com.adobe.revel.adapter.RevSectionsBaseAdapter.RevSectionsBaseAdapterListener;
import com.adobe.revel.log.Logger;
import com.adobe.revel.omniture.RevAnalyticsHelper;
import com.adobe.revel.utility.ApplicationUtils;
import com.adobe.revel.view.RevSectionsBaseActivity;

/**
 * Provide user interface to invite members to specific Collaboration.
 * 
 * 
 */
public class RevInviteUsersFragment extends RevelFragment implements SectionFragmentDelegate {

	private AutoCompleteTextView mAutoCompleteTextView;
	private ListView mListView;
	private Button mInviteButton;
	private Button mAddButton;
	private String mActionBarTitle;

	/**
	 * Name of the event that hands the collected emails to the sections model.
	 */
	private static final String RO_ADD_INVITED_EMAILS = "addInvitedEmails";

	private RevEmailsListAdapter mEmailsListAdapter;

	/**
	 * Holds the host activity when it implements the listener interface; otherwise it stays null
	 * and the problem is logged in onCreate.
	 */
	private RevSectionsBaseAdapterListener mEmailChangeListener;

	/**
	 * Built through newInstance, which stores the section index and title in the arguments.
	 */
	public RevInviteUsersFragment() {
	};

	public static RevInviteUsersFragment newInstance(int section, String actionBarTitle) {
		RevInviteUsersFragment fragment = new RevInviteUsersFragment();
		fragment.mActionBarTitle = actionBarTitle;
		Bundle args = new Bundle();
		args.putInt("index", section);
		args.putString("actionBarTitle", actionBarTitle);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public String getActionBarTitle() {
		return mActionBarTitle;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title is re-read from the arguments because the field set in newInstance is lost
		// when the fragment is recreated.
		mActionBarTitle = getArguments().getString("actionBarTitle");
		if (getActivity() instanceof RevSectionsBaseAdapterListener) {
			mEmailChangeListener = ((RevSectionsBaseAdapterListener) getActivity());
			// Commit starts disabled because the email list starts empty; the adapter's list
			// observer re-enables it later.
			mEmailChangeListener.setCommitEnabled(false);
		} else {
			Logger.getInstance().logE("RevSectionsFragment", "Activity doesn't implement RevSectionsBaseAdapterListener");
		}
	}

	@Override
	public boolean isCommitActionPresent() {
		return true;
	}

	@Override
	public void performCommit() {
		// Requires that the host is a RevSectionsBaseActivity, because the event is posted to that
		// activity's section model 1.
		RevSectionsBaseActivity activity = (RevSectionsBaseActivity) getActivity();
		ApplicationUtils.hideSoftKeyboard(getActivity(), getView().getWindowToken());

		// The array is wrapped in another Object[] when posted, so the whole email list arrives as
		// a single event argument.
		Object[] emailsList = mEmailsListAdapter.getEmails().toArray();

		// With an empty list, nothing is tracked or posted, but the fragment still navigates back.
		if (emailsList.length > 0) {
			RevAnalyticsHelper.trackAppState("Invite", "Invite Users: Main Success Button", true);
			activity.getSectionsModelProvider(1).getSectionModel().getModel()
					.postEvent(RO_ADD_INVITED_EMAILS, new Object[] { emailsList });
		}

		activity.onBackPressed();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.invite_users_layout, container, /* attachToRoot */false);

		RevAnalyticsHelper.trackAppState("Invite", "Invite Users: Main", true);

		mAutoCompleteTextView = (AutoCompleteTextView) v.findViewById(R.id.email_edit_text);

		// ---------- Autosuggest of emailIDs from contact list----------
		Cursor emailCursor = getActivity().getContentResolver().query(Email.CONTENT_URI, null, null, null, null);
		// The activity manages the contacts cursor, so it is deactivated and requeried with the
		// activity's lifecycle.
		getActivity().startManagingCursor(emailCursor);

		SimpleCursorAdapter adapter = new SimpleCursorAdapter(getActivity(), R.layout.simple_dropdown_list_item,
				emailCursor, new String[] { Email.DATA }, new int[] { R.id.text_view });
		mAutoCompleteTextView.setAdapter(adapter);
		// AutoCompleteTextView raises a threshold of 0 to 1, so suggestions appear from the first
		// typed character.
		mAutoCompleteTextView.setThreshold(0);

		mAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				RevAnalyticsHelper.trackAppState("Invite", "Invite Users: Enter Email Field", true);

				// The chosen address is read from the row's text view and then written back into
				// the field, replacing what the user had typed.
				TextView t = (TextView) arg1.findViewById(R.id.text_view);
				String email = t.getText().toString();
				mAutoCompleteTextView.setText(email);
			}
		});

		ApplicationUtils.showSoftKeyboard(getActivity());

		// -------------------------------------------------------------

		mListView = (ListView) v.findViewById(R.id.emails_list_view);
		mEmailsListAdapter = new RevEmailsListAdapter(getActivity());
		// Each list change re-evaluates emptiness for both the Invite button and the host's commit
		// action, so the two stay in step.
		mEmailsListAdapter.setListChangeObserver(new IObserver<Void>() {

			@Override
			public void update(Void data) {
				mInviteButton.setEnabled(isEmailsPresent());
				mEmailChangeListener.setCommitEnabled(isEmailsPresent());
			}
		});
		mListView.setAdapter(mEmailsListAdapter);
		mAddButton = (Button) v.findViewById(R.id.button_add_email);
		mAddButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addEmail();
			}
		});

		mAutoCompleteTextView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String emailText = mAutoCompleteTextView.getText().toString();
				// Add tracks validateEmail on every edit, so it disables itself when the field is
				// cleared after an add.
				mAddButton.setEnabled(ApplicationUtils.validateEmail(emailText));
			}
		});

		mInviteButton = (Button) v.findViewById(R.id.button_invite_users);
		// Starts disabled because the adapter was just created with no emails.
		mInviteButton.setEnabled(isEmailsPresent());
		mInviteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				performCommit();
			}
		});
		return v;
	}

	@Override
	public void onDestroyView() {
		// Runs before super so getView still returns the view whose window token is needed to hide
		// the keyboard.
		ApplicationUtils.hideSoftKeyboard(getActivity(), getView().getWindowToken());
		super.onDestroyView();
	}

	private boolean isEmailsPresent() {
		return (mEmailsListAdapter != null && mEmailsListAdapter.getCount() > 0);
	}

	private void addEmail() {
		if (isInputValid()) {
			// The text is added exactly as typed, not trimmed, and then the field is cleared.
			mEmailsListAdapter.addEmail(mAutoCompleteTextView.getText().toString());
			mAutoCompleteTextView.setText("");
		}
	}

	private boolean isInputValid() {
		// Rejects only blank input: for example "  " trims to length 0 and shows the error. The
		// email format itself is enforced only through the Add button's enabled state.
		if (mAutoCompleteTextView.getText().toString().trim().length() < 1) {
			mAutoCompleteTextView.setError("Please enter valid email");
			return false;
		}
		return true;
	}

}
