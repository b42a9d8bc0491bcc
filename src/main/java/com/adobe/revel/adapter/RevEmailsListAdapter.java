package com.adobe.revel.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.adobe.coreutils.IObserver;
import com.adobe.revel.R;

import java.util.ArrayList;

/**
 * Adapter class for showing list of emails
 */
public class RevEmailsListAdapter extends BaseAdapter {

    /**
     * Duplicates and empty strings are accepted as given; nothing is validated.
     */
    private ArrayList<String> mEmailsList;
    private Activity mContext;
    private IObserver<Void> mListDataChangeObserver;

    /**
     * Constructor.
     * @param context Parent activity context.
     */
    public RevEmailsListAdapter(Activity context) {
        mContext = context;
        mEmailsList = new ArrayList<String>();
    }

    @Override
    public int getCount() {
        return mEmailsList.size();
    }

    /** Returns the email EmailID at the given index position */
    @Override
    public Object getItem(int index) {
        return mEmailsList.get(index);
    }

    /** Returns the index value of the email at the list
     * @param position Position value.
     * @return Index value.
     * */
    public long getItemId(int position) {
        return position;
    }

    /** Updates the list item, based on the position. The list item view is created for the first time.
     * Subsequent updates reuse the recycled view and only repopulate it.
     * @param position Current item position.
     * @param convertView Updating view.
     * @param parent Parent view.
     * @return List item view.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        Boolean canRecycleView = false;
        if (convertView != null) {
            canRecycleView = true;
        }

        // If view cannot be reused.
        if (!canRecycleView) {
            convertView = this.inflateListItem(parent);
        }

        // A recycled convertView must come from inflateListItem, or the tag is not a ViewHolder.
        populateListItemView((ViewHolder) convertView.getTag(), position);
        return convertView;
    }

    /**
     * Adds the new email value into the list.
     * @param emailID The email id.
     */
    public void addEmail(String emailID) {
        mEmailsList.add(emailID);
        refreshData();
    }

    /**
     * The adapter notification goes first, then the optional observer, which always receives null
     * because its type is Void.
     */
    private void refreshData() {
        notifyDataSetChanged();
        if(this.mListDataChangeObserver != null) {
            this.mListDataChangeObserver.update(null);
        }
    }

    /**
     * Method used to register the change observer. Whenever the list data changes,
     * the observer is notified.
     * @param listChangeObserver The data change observer instance.
     */
    public void setListChangeObserver(IObserver<Void> listChangeObserver) {
        mListDataChangeObserver = listChangeObserver;
    }

    /**
     * Returns the EmailIds list
     * @return The emailIds.
     */
    public ArrayList<String> getEmails() {
        // Returns the live list, not a copy. Changes made through it skip refreshData, so neither
        // the list view nor the observer hears about them.
        return mEmailsList;
    }

    /**
     * Inflates a list item view and tags it with a viewHolder.
     * @param parent Parent view.
     */
    private View inflateListItem(ViewGroup parent) {
        LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View listItemView = vi.inflate(R.layout.invite_users_list_item, parent, false);

        ViewHolder viewHolder = new ViewHolder();
        viewHolder.view = listItemView;
        viewHolder.textView = (TextView) listItemView.findViewById(R.id.textEmailId);
        viewHolder.removeButton = (ImageView) listItemView.findViewById(R.id.removeButton);
        listItemView.setTag(viewHolder);

        return listItemView;
    }

    /** Populates the data received. Goes in as the viewholder.
     * @param viewHolder Views holder for the current row.
     * @param index Index of the current row.
     */
    private void populateListItemView(ViewHolder viewHolder, int index) {
        viewHolder.textView.setText(mEmailsList.get(index));
        // Each bind installs a new listener holding this row's current index. A recycled row
        // therefore removes the email it now shows.
        viewHolder.removeButton.setOnClickListener(new ButtonClickListener(index));
    }

    /**
     * Removes the email at the given position when clicked.
     */
    private class ButtonClickListener implements View.OnClickListener {
        private int mPosition;

        /** ButtonClick listener class constructor.
         * @param position Position.
         */
        public ButtonClickListener(int position) {
            mPosition = position;
        }
        public void onClick(View v) {
            // Removing by index shifts the later emails down. refreshData rebinds the rows, which
            // gives the remaining buttons their new indices.
            mEmailsList.remove(mPosition);
            //remove email from ui
            refreshData();
        }
    };

    /**
     * Row's views holder class.
     */
    public class ViewHolder {
        View view;
        TextView textView;
        ImageView removeButton;
    }

}
