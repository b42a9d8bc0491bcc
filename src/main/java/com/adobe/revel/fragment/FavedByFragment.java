/*
 * Shows the user names passed in the fragment arguments under USERS_LIST as a plain list, and sets
 * the action bar title while the fragment is visible. onCreateView reads the list and hands it to
 * FavUserAdapter. The adapter's getView inflates one row per name and stores the row's TextView in
 * a UserViewHolder tag, so recycled rows skip the lookup.
 */
package com.adobe.revel.fragment;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.adobe.revel.R;

import java.util.ArrayList;
import java.util.List;

public class FavedByFragment extends RevelFragment {

     /**
      * Argument key under which callers put the ArrayList of user names that onCreateView reads.
      */
     public static String USERS_LIST = "usersList";
     
    @Override 
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.favedby_fragment_layout, container, false);
        ArrayList<String> usersList = getArguments().getStringArrayList(USERS_LIST);
        
        ListView usersListView = (ListView)mainView.findViewById(R.id.users_list);
        // Resource id 0 is passed because getView inflates its own row layout instead of using
        // ArrayAdapter's default text view.
        FavUserAdapter favUserAdapater = new FavUserAdapter(this.getActivity(), 0, usersList);
        usersListView.setAdapter(favUserAdapater);
        
        return mainView;
    }
    
    @Override
    public void onResume() {
     // The title is set before super.onResume, and it is skipped when the activity has no action
     // bar.
     ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
        	actionBar.setTitle(R.string.favedby_title);
        }
    	super.onResume();
    }
    
    public class FavUserAdapter extends ArrayAdapter<String> {

		public FavUserAdapter(Context context, int textViewResourceId,
				List<String> objects) {
			super(context, textViewResourceId, objects);
			
		}

		@Override
	    public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = getActivity().getLayoutInflater();
			UserViewHolder holder = null;

			// Only a new row inflates the layout and looks up the TextView; a recycled row reuses
			// the holder stored in its tag.
			if(convertView == null) {
				convertView = inflater.inflate(R.layout.faved_user_item, null);
				holder = new UserViewHolder();
				holder.userNameView = (TextView)convertView.findViewById(R.id.userNameText);
				convertView.setTag(holder);
		    } else {
		    	holder = (UserViewHolder)convertView.getTag();
		    }
	
			// getItem reads from the list given to the constructor, so position indexes the users
			// list directly.
			holder.userNameView.setText(getItem(position));
			
			return convertView;
	    }

    }
    public class UserViewHolder {
    	TextView userNameView;

    }

}
