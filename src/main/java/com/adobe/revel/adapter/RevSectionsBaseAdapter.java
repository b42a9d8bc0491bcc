/*
 * Presents a RevSectionsModel as a flat Android list whose positions run through each section's
 * optional title row, its data rows and its optional footer row. Position helpers map a list
 * position back to a section index, a title or footer flag, or a RowsProperty. The row type chosen
 * from that property picks which layout getView inflates and how populateListItemView fills it.
 * Taps and toggles are turned into model events, promise resolutions, preference writes, browser
 * launches or calls on the listener set through setSectionsAdapterListerner. The most recently
 * bound text field is kept in mEditText and supplies the payload for events and for the commit
 * flow, while a model observer refreshes the list on each model update.
 */
package com.adobe.revel.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.adobe.coreutils.IObserver;
import com.adobe.mobile.Config;
import com.adobe.mobile.MobilePrivacyStatus;
import com.adobe.revel.R;
import com.adobe.revel.fontsupport.RevelTextView;
import com.adobe.revel.models.RevSectionsModel;
import com.adobe.revel.models.RevSectionsModel.RowsProperty;
import com.adobe.revel.models.RevSectionsModel.Section;
import com.adobe.revel.models.WFModelDelegate;
import com.adobe.revel.utility.ApplicationUtils;
import com.adobe.revel.view.BaseActivity;
import com.adobe.wichitafoundation.WFInitializer;

import java.util.ArrayList;

/**
 * A list adapter that manages view types by hand: it computes the type for each position, stores
 * it in the view's holder, and reuses a recycled view only when the stored type matches.
 */
public class RevSectionsBaseAdapter extends BaseAdapter {
    /**
     * Row layout types. The value computed for a position is stored in ViewHolder.listItemType and
     * compared on recycling, so each constant must stay distinct.
     */
    public static final int TYPE_RIGHT_DETAIL = 0;
    public static final int TYPE_SUBTITLE = 1;
    public static final int TYPE_SWITCH = 2;
    public static final int TYPE_DESTRUCTIVE_BUTTON = 3;
    public static final int TYPE_BEVEL_BUTTON = 4;
    public static final int TYPE_BASIC = 5;

    public static final int TYPE_TEXT_FIELD = 6;
    /**
     * getSectionRowType never returns the title and footer types; getListItemViewType assigns them
     * from position arithmetic alone.
     */
    public static final int TYPE_SECTION_TITLE = 7;
    public static final int TYPE_SECTION_FOOTER = 8;
    public static final int TYPE_BUTTON = 9;

    /**
     * Returned for a cellType string that matches no known type. The view then gets the title
     * layout and an error log entry, and its holder has no widgets.
     */
    public static final int TYPE_UNKNOWN = 100000;

    /**
     * Callbacks to the hosting screen. Switch rows call performToggleAction, row clicks call
     * performAction and openStoryboard, and the text field row calls setCommitEnabled as its
     * content becomes empty or non-empty.
     */
    public static interface RevSectionsBaseAdapterListener {
        boolean performToggleAction(String action, CompoundButton buttonView);
        boolean performAction(String action);
        boolean openStoryboard(String storyboardId);
        void setCommitEnabled(Boolean enable);
    }

    /**
     * Receives navigation requests from onItemClicked; the only selector sent is "pushSubView",
     * with the row's table model as argument.
     */
    public static interface RevSectionsItemClickListener {
        void notify(String selector, String... optArgs);
    }

    /**
     * The activity is the context for inflation, resources and dialogs, and it is finished after
     * dismissing events and commits.
     */
    private BaseActivity mContext;
    private RevSectionsModel mSectionsModel;
    /**
     * May stay unset; switch toggles and row clicks skip their callback when it is null.
     */
    private RevSectionsBaseAdapterListener  mAdapterListener;
    /**
     * The last text field bound by populateListItemView. Its text is carried into the next bound
     * text field, drives the commit toggle, and becomes the payload of performEvent and of the
     * commit model.
     */
    private EditText mEditText;

    public RevSectionsBaseAdapter(BaseActivity ctx, RevSectionsModel sectionsModel) {
        mContext = ctx;
        mSectionsModel = sectionsModel;

        // Each model update triggers notifyDataSetChanged, so the list recomputes its count and
        // rebinds visible rows from the current sections.
        mSectionsModel.connect(new IObserver<Void>() {
            @Override
            public void update(Void aVoid) {
                notifyDataSetChanged();
            }
        });
    }

    public RevSectionsModel getModel() {
        return mSectionsModel;
    }
    public void setSectionsAdapterListerner(RevSectionsBaseAdapterListener listener) {
        mAdapterListener = listener;
    }

    /**
     * Resolves the row at the position and prefers its explicit view title, falling back to the
     * row title when mViewTitle is null.
     */
    public String getViewTitleOfPosition(int position) {
        RevSectionsModel.RowsProperty properties = getSectionRowFromPosition(position);
        String viewTitle = properties.mViewTitle != null ? properties.mViewTitle : properties.mRowTitle;
        return viewTitle;
    }

    /**
     * Holds widget references for one inflated list item. Only the fields in the layout for
     * listItemType are set and the rest stay null, so the accessory and editing-style code
     * null-checks each one.
     */
    public class ViewHolder {
        TextView title;
        TextView subtitle;
        TextView rightDetailTitle;
        TextView rightDetailValue;
        TextView textBasic;
        ImageView editingStyleLeft;
        ImageView editingStyleRight;
        ImageView accessory;
        Button normalButton;
        Button destructiveButton;
        Button bevelButton;
        Switch switchButton;
        EditText textField;
        TextView footer;

        /**
         * The layout type this holder was inflated for; getView compares it with the position's
         * type to decide whether a recycled view can be reused.
         */
        int listItemType;
    }

    @Override
    public int getCount() {
        // Sums each section's data rows, plus one for a title and one for a footer when present. A
        // titled section with two rows and a footer, followed by an untitled section with three
        // rows, gives 4 + 3 = 7.
        int count = 0;

        for (int index = 0; index < mSectionsModel.getSections().size(); index++) {
            count += getTotalRowCountInSection(index);
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Section titles and footers report disabled so the list does not treat them as clickable.
        // Because areAllItemsEnabled returns false, the list asks this method for each position.
        return !isPositionSectionTitle(position) && !isPositionSectionFooter(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int listItemTypeAtPosition = getListItemViewType(position);

        // getViewTypeCount is not overridden, so BaseAdapter reports a single type and the list
        // may hand back a view of any layout. Reuse is allowed only when the holder's recorded
        // type matches the type of this position.
        Boolean canRecycleView = false;
        if (convertView == null) {
            canRecycleView = false;
        } else {
            // Views returned by inflateListItemViewOfType are tagged with a ViewHolder, which is
            // read here to learn the recycled view's type.
            ViewHolder holder = (ViewHolder)convertView.getTag();
            if (holder.listItemType == listItemTypeAtPosition)
                canRecycleView = true;
            else
                canRecycleView = false;
        }

        if (!canRecycleView) {
            convertView = inflateListItemViewOfType(listItemTypeAtPosition, parent);
        }

        ViewHolder holder = (ViewHolder)convertView.getTag();
        populateListItemView(holder, position);

        // If FrameLayout is the parent view, let's not change the padding.
        int paddingLeft = 0;
        int paddingTop = 0;
        int paddingRight = 0;
        int paddingBottom = 0;

        // The wrapper FrameLayout holds one child, the inflated row layout, and the divider
        // background goes on that child rather than on the padded frame.
        View layoutView = ((ViewGroup)convertView).getChildAt(0);

        // Padding is read before the background is set, because assigning a background drawable
        // can replace a view's padding with the drawable's own. The saved values are applied again
        // at the end.
        paddingLeft = layoutView.getPaddingLeft();
        paddingTop = layoutView.getPaddingTop();
        paddingRight = layoutView.getPaddingRight();
        paddingBottom = layoutView.getPaddingBottom();

        // The row directly after a section title gets the header divider. Other basic,
        // right-detail, switch and subtitle rows get the item divider, while buttons, text fields,
        // titles and footers keep whatever background they already have.
        if (isPositionFirstItemInSection(position)) {
            layoutView.setBackgroundResource(R.drawable.sections_list_header_divider);
        } else if ((holder.listItemType == TYPE_BASIC ||
                holder.listItemType == TYPE_RIGHT_DETAIL ||
                holder.listItemType == TYPE_SWITCH ||
                holder.listItemType == TYPE_SUBTITLE)) {
            layoutView.setBackgroundResource(R.drawable.sections_list_item_divider);
        }

        layoutView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        return convertView;
    }

    /**
     * The number of list positions the section occupies: its data rows, plus one each for a
     * non-null title and a non-null footer.
     */
    private int getTotalRowCountInSection(int section) {
        int numCellsInSectionIncludingTitleFooter = getNumberOfRowsInSection(section);
        if (doesSectionHasTitle(section)) numCellsInSectionIncludingTitleFooter++;
        if (doesSectionHasFooter(section)) numCellsInSectionIncludingTitleFooter++;
        return numCellsInSectionIncludingTitleFooter;
    }

    /**
     * Inflates the layout for the type without attaching it to parent, stores the widgets it needs
     * in a new holder, and wraps it in a FrameLayout padded by the section side margins. The list
     * receives the frame, not the inflated layout.
     */
    private View inflateListItemViewOfType(int listItemType, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        holder.listItemType = listItemType;

        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = null;

        switch (listItemType) {
            case TYPE_RIGHT_DETAIL: {
                view = inflater.inflate(R.layout.sections_rightdetail_listitem, parent, false);

                holder.rightDetailTitle = (TextView)view.findViewById(R.id.sections_rightdetail_title);
                holder.rightDetailValue = (TextView)view.findViewById(R.id.sections_rightdetail_value);
                holder.editingStyleLeft = (ImageView)view.findViewById(R.id.editing_style_button_left);
                holder.editingStyleRight = (ImageView)view.findViewById(R.id.editing_style_button_right);
                holder.accessory = (ImageView)view.findViewById(R.id.accessory_button);
                break;
            }
            case TYPE_SUBTITLE: {
                view = inflater.inflate(R.layout.sections_subtitle_listitem, parent, false);

                holder.title = (TextView)view.findViewById(R.id.subtitle_item_title);
                holder.subtitle = (TextView)view.findViewById(R.id.subtitle_item_subtitle);
                holder.editingStyleLeft = (ImageView)view.findViewById(R.id.editing_style_button_left);
                holder.editingStyleRight = (ImageView)view.findViewById(R.id.editing_style_button_right);
                break;
            }
            case TYPE_SWITCH: {
                view = inflater.inflate(R.layout.sections_switch_listitem, parent, false);

                holder.switchButton = (Switch)view.findViewById(R.id.switch_button);
                break;
            }
            case TYPE_DESTRUCTIVE_BUTTON: {
                view = inflater.inflate(R.layout.sections_destructivebutton_listitem, parent, false);

                holder.destructiveButton = (Button)view.findViewById(R.id.destructivebutton);
                break;
            }
            case TYPE_BEVEL_BUTTON: {
                view = inflater.inflate(R.layout.sections_bevelbutton_listitem, parent, false);

                holder.bevelButton = (Button)view.findViewById(R.id.bevelbutton);
                break;
            }
            case TYPE_BASIC: {
                view = inflater.inflate(R.layout.sections_basic_listitem, parent, false);

                holder.textBasic = (TextView)view.findViewById(R.id.sections_basictext);
                holder.editingStyleLeft = (ImageView)view.findViewById(R.id.editing_style_button_left);
                holder.editingStyleRight = (ImageView)view.findViewById(R.id.editing_style_button_right);
                holder.accessory = (ImageView)view.findViewById(R.id.accessory_button);
                break;
            }
            case TYPE_TEXT_FIELD: {
                view = inflater.inflate(R.layout.sections_textfield_listitem, parent, false);

                holder.textField = (EditText)view.findViewById(R.id.edittext_item);
                break;
            }
            case TYPE_SECTION_TITLE: {
                view = inflater.inflate(R.layout.sections_title_listitem, parent, false);
                holder.title = (TextView)view.findViewById(R.id.sections_title);

                break;
            }
            case TYPE_SECTION_FOOTER: {
                view = inflater.inflate(R.layout.sections_footer_listitem, parent, false);

                holder.footer =(TextView)view.findViewById(R.id.sections_footer);
                break;
            }
            case TYPE_BUTTON: {
                view = inflater.inflate(R.layout.sections_normalbutton_listitem, parent, false);

                holder.normalButton = (Button)view.findViewById(R.id.normalbutton);
                break;
            }
            // An unknown type still gets a view so the list can render. Its holder keeps no
            // widgets, and populateListItemView binds nothing to it.
            default: {
                Log.e("RevSectionsBaseAdapter", "Unhandled list item view type:" + Integer.valueOf(listItemType).toString());
                view = inflater.inflate(R.layout.sections_title_listitem, parent, false);
                break;
            }
        }

        // Add the content view to the top of a new frame layout.  This way we can inject padding into the frame layout instead of modifying the view padding
        FrameLayout frame = new FrameLayout(mContext);
        frame.addView(view);

        // Left and right padding come from separate dimensions; top and bottom stay zero so rows
        // stack without gaps.
        int frameLeftRightPadding = mContext.getResources().getDimensionPixelSize(R.dimen.section_marginLeft);
        int frameRightPadding = mContext.getResources().getDimensionPixelSize(R.dimen.section_marginRight);
        frame.setPadding(frameLeftRightPadding, 0, frameRightPadding, 0);

        // The tag links the frame to its holder for the recycling check and for binding in
        // getView.
        frame.setTag(holder);

        return frame;
    }

    /**
     * Derives the accessory and editing style from the row's properties, fills the widgets for the
     * holder's type, then applies both. Each bind therefore resets state that a recycled view may
     * carry over from an earlier position.
     */
    private void populateListItemView(ViewHolder holder, int position) {
        RevSectionsModel.RowsProperty properties = getSectionRowFromPosition(position);
        String accessory = null;
        String editingStyle = null;

        // properties is null for title and footer positions. Those types read the section
        // directly; every other type dereferences properties.
        if (properties != null) {
            accessory = properties.mAccessory;

            // Without an explicit accessory, a row that leads somewhere (a sub table, a storyboard
            // or a URL) shows the "disclosure" arrow.
            if (accessory == null && (properties.mTableModel != null || properties.mStoryboardId != null || properties.mStoryboardName != null || properties.mUrl != null))
                accessory = new String("disclosure");

            // Delete takes precedence over insert: a row with a delete event or delete model shows
            // the delete control even if it is also marked as an insert item.
            if (properties.mDeleteEvent != null || properties.mDeleteModel != null)
                editingStyle = new String("EditingStyleDelete");
            else if (properties.mIsInsertItem != null && properties.mIsInsertItem)
                editingStyle = new String("EditingStyleInsert");
        }

        switch (holder.listItemType) {
            case TYPE_RIGHT_DETAIL: {
                TextView rightDetailTitle = holder.rightDetailTitle;
                TextView rightDetailValue = holder.rightDetailValue;

                if (properties.mRowTitle != null)
                    rightDetailTitle.setText(properties.mRowTitle);
                else
                    rightDetailTitle.setText("");

                // A row titled "Usage Data" shows the current analytics privacy status instead of
                // its value title: "Allow" when opted in, and "Off" for any other status.
                if (properties != null && properties.mRowTitle != null && properties.mRowTitle.equals("Usage Data")) {
                    MobilePrivacyStatus currentPrivacyStatus = Config.getPrivacyStatus();

                    if (currentPrivacyStatus == MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_OPT_IN) {
                        rightDetailValue.setText("Allow");
                    } else {
                        rightDetailValue.setText("Off");
                    }

                } else if (properties.mValueTitle != null) {
                    rightDetailValue.setText(properties.mValueTitle);
                } else {
                    rightDetailValue.setText("");
                }

                break;
            }
            case TYPE_SUBTITLE: {
                TextView title = holder.title;
                TextView subtitle = holder.subtitle;

                if (properties.mRowTitle != null)
                    title.setText(properties.mRowTitle);
                else
                    title.setText("");

                if (properties.mSubTitle != null)
                    subtitle.setText(properties.mSubTitle);
                else
                    subtitle.setText("");

                break;
            }
            case TYPE_SWITCH: {
                Switch switchButton = holder.switchButton;

                if (properties.mRowTitle != null)
                    switchButton.setText(properties.mRowTitle);
                else
                    switchButton.setText("");

                // A pref-backed switch reads the stored Boolean and treats a missing value as off.
                // mNegate flips the result, so a stored true with negate set shows the switch
                // unchecked.
                Boolean switchOn = false;

                String prefKey = properties.mPrefKey;
                if (prefKey != null) {
                    switchOn = (Boolean)WFInitializer.getCore().KSPrefsImp_getValue(prefKey);
                    if (switchOn == null)
                        switchOn = false;

                    Boolean negate = properties.mNegate;
                    if (negate != null && negate)
                        switchOn = !switchOn;

                    // The listener is cleared before setChecked so that setting the state in code
                    // does not fire a listener left from whichever position this recycled switch
                    // showed before.
                    switchButton.setOnCheckedChangeListener(null);
                    switchButton.setChecked(switchOn);
                } else {
                    // A switch without a pref key uses the row's static mSwitchOn, where null
                    // counts as off.
                    switchOn = properties.mSwitchOn;

                    // Remove old listener and the set proper checked status
                    switchButton.setOnCheckedChangeListener(null);
                    switchButton.setChecked(switchOn != null && switchOn);
                }

                // The listener for this position is attached only after the state is set, so only
                // user toggles reach it.
                switchButton.setOnCheckedChangeListener(new SwitchCheckedChangeListener(position));
                break;
            }
            case TYPE_DESTRUCTIVE_BUTTON: {
                Button button = holder.destructiveButton;

                if (properties.mRowTitle != null)
                    button.setText(properties.mRowTitle);
                else
                    button.setText("");

                button.setOnClickListener(new ButtonClickListener(position));

                break;
            }
            case TYPE_BEVEL_BUTTON: {
                Button button = holder.bevelButton;

                if (properties.mRowTitle != null)
                    button.setText(properties.mRowTitle);
                else
                    button.setText("");

                button.setOnClickListener(new ButtonClickListener(position));

                break;
            }
            case TYPE_BASIC: {
                TextView textViewBasic = holder.textBasic;

                if (properties.mRowTitle != null)
                    textViewBasic.setText(properties.mRowTitle);
                else
                    textViewBasic.setText("");

                // These are the analytics choice rows. The "Allow" row with event "allowSelected"
                // gets the check mark while opted in. A row containing "Allow" with event
                // "dontAllowSelected" gets it while opted out. Otherwise the accessory is cleared,
                // which overrides any disclosure chosen above.
                if (properties.mRowTitle != null && properties.mRowTitle.equals("Allow") &&
                        properties.mEvent != null && properties.mEvent.equals("allowSelected")) {
                    MobilePrivacyStatus currentPrivacyStatus = Config.getPrivacyStatus();

                    if (currentPrivacyStatus == MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_OPT_IN) {
                        accessory = "check";
                    } else {
                        accessory = null;
                    }
                } else if (properties.mRowTitle != null && (properties.mRowTitle != null && properties.mRowTitle.contains("Allow")) &&
                        properties.mEvent != null && properties.mEvent.equals("dontAllowSelected")) {
                    MobilePrivacyStatus currentPrivacyStatus = Config.getPrivacyStatus();

                    if (currentPrivacyStatus == MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_OPT_OUT) {
                        accessory = "check";
                    } else {
                        accessory = null;
                    }
                }

                // Only an explicit enabled flag changes the text view; when it is null, the
                // enabled state left from a previous bind stays.
                if(properties.mbEnabled != null) {
                    textViewBasic.setEnabled(properties.mbEnabled);  // we can disable this guy!
                }

                break;
            }
            case TYPE_TEXT_FIELD: {
                EditText editText = holder.textField;

                // Text already typed into the previously bound field is carried into this one, so
                // a rebind does not lose it. Otherwise the row title fills the field, then the
                // initial value. With neither, the field is blank and commit is disabled.
                if (mEditText != null && (mEditText.getText().toString().length() > 0)) {
                    String text = mEditText.getText().toString();
                    editText.setText(text);
                }
                // If initial value exists then show it
                else if (properties.mRowTitle != null)
                    editText.setText(properties.mRowTitle);
                else if (properties.mTextFieldInitialValue != null)
                    editText.setText(properties.mTextFieldInitialValue);
                else {
                    mAdapterListener.setCommitEnabled(false);
                    editText.setText("");
                }

                // From here on, this field is the one whose text performEvent and performCommit
                // read.
                mEditText = editText;

                // Each field gets one watcher, added on its first bind. The watcher only toggles
                // commit on whether mEditText is empty.
                if (mEditText.getTag(R.id.edittext_item) == null) {
                    TextWatcher watcher = new TextWatcher() {
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        public void afterTextChanged(Editable s) {
                            mAdapterListener.setCommitEnabled((mEditText.getText().toString().length() > 0));
                        }
                    };
                    mEditText.addTextChangedListener(watcher);
                    mEditText.setTag(R.id.edittext_item, watcher);
                }

                break;
            }
            case TYPE_SECTION_TITLE: {
                TextView title = holder.title;
                int sectionIndex = positionLiesInSection(position);

                // Section titles are shown upper-cased.
                if (getSections().get(sectionIndex).mTitle != null)
                    title.setText(getSections().get(sectionIndex).mTitle.toUpperCase());
                else
                    title.setText("");
                break;
            }
            case TYPE_SECTION_FOOTER: {
                TextView footer = holder.footer;
                int sectionIndex = positionLiesInSection(position);

                if (getSections().get(sectionIndex).mFooter != null)
                    footer.setText(getSections().get(sectionIndex).mFooter);
                else
                    footer.setText("");
                break;
            }
            case TYPE_BUTTON: {
                Button normalButton = holder.normalButton;

                if (properties.mRowTitle != null)
                    normalButton.setText(properties.mRowTitle);
                else
                    normalButton.setText("");

                normalButton.setOnClickListener(new ButtonClickListener(position));

                break;
            }
            default:
                break;
        }

        setListItemAccessory(accessory, holder);
        setListItemEditingStyle(editingStyle, holder, position);
    }

    /**
     * Resets the basic text to the regular font on each bind so a recycled row does not keep the
     * bold font of a row that was checked; "check" makes it bold again.
     */
    private void setListItemAccessory(String accessory, ViewHolder holder) {
        if (holder.textBasic != null)
            ((RevelTextView)holder.textBasic).setFont("AdobeClean-Regular");

        // "disclosure" shows the arrow and "check" shows the selected icon. Any other value,
        // including null, hides the accessory. Holders without an accessory view ignore it.
        if (accessory != null) {
            if (accessory.equals("disclosure")) {
                if (holder.accessory != null) {
                    holder.accessory.setImageResource(R.drawable.panel_arrow);
                    holder.accessory.setVisibility(View.VISIBLE);
                }
            } else if (accessory.equals("check")) {
                if (holder.accessory != null) {
                    holder.accessory.setImageResource(R.drawable.icon_settings_selected);
                    holder.accessory.setVisibility(View.VISIBLE);

                    if (holder.textBasic != null)
                        ((RevelTextView)holder.textBasic).setFont("AdobeClean-Bold");
                }
            } else {
                if (holder.accessory != null) {
                    holder.accessory.setVisibility(View.GONE);
                }
            }
        }
        else {
            if (holder.accessory != null) {
                holder.accessory.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Delete shows a clickable cancel icon on the right that opens a removal confirmation. Insert
     * shows a non-clickable create icon on the left. Null hides both. Only right-detail, subtitle
     * and basic holders have these image views.
     */
    private void setListItemEditingStyle(String editingStyle, ViewHolder holder, int position) {
        if (editingStyle != null && editingStyle.equals("EditingStyleDelete")) {
            if (holder.editingStyleRight != null) {
                holder.editingStyleRight.setImageResource(R.drawable.icon_list_cancel);
                holder.editingStyleRight.setVisibility(View.VISIBLE);
                holder.editingStyleRight.setClickable(true);

                ViewGroup.LayoutParams params = holder.editingStyleRight.getLayoutParams();

                // The right-alignment rule applies only when the icon sits in a RelativeLayout.
                if (params instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams)params;
                    relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    holder.editingStyleRight.setLayoutParams(relativeLayoutParams);
                }

                // Among the holders with editing controls, only subtitle holders have a title
                // view, so only they pass a name into the confirmation message.
                if (holder.title != null)
                    holder.editingStyleRight.setOnClickListener(new EditStyleClickListerner(position, holder.title.getText().toString()));
                else
                    holder.editingStyleRight.setOnClickListener(new EditStyleClickListerner(position));
            }

            if (holder.editingStyleLeft != null) {
                holder.editingStyleLeft.setVisibility(View.GONE);
            }
        } else if (editingStyle != null && editingStyle.equals("EditingStyleInsert")) {
            if (holder.editingStyleLeft != null) {
                holder.editingStyleLeft.setImageResource(R.drawable.icon_create_new_lib);
                holder.editingStyleLeft.setVisibility(View.VISIBLE);
                holder.editingStyleLeft.setClickable(false);
            }

            if (holder.editingStyleRight != null) {
                holder.editingStyleRight.setVisibility(View.GONE);
            }
        } else if (editingStyle == null) {
            if (holder.editingStyleLeft != null) {
                holder.editingStyleLeft.setVisibility(View.GONE);
            }

            if (holder.editingStyleRight != null) {
                holder.editingStyleRight.setVisibility(View.GONE);
            }
        }
    }

    private ArrayList<Section> getSections() { return mSectionsModel.getSections(); }
    private int getNumberOfSections() { return getSections().size(); }
    private int getNumberOfRowsInSection(int section) {
        // A section index past the end yields zero rows; the assert fires only when assertions are
        // enabled.
        if (section >= getNumberOfSections()) {
            assert(false);  // should never come here!.
            return 0;
        }

        return getSections().get(section).mSectionRows.size();
    }
    private Boolean doesSectionHasTitle(int section) {
        return (getSections().get(section).mTitle != null);
    }
    private Boolean doesSectionHasFooter(int section) {
        return (getSections().get(section).mFooter != null);
    }

    /**
     * Walks the section start positions. A position equal to a section's start is a title exactly
     * when that section has one; any other position is not a title. In the 4 + 3 example, position
     * 0 is a title and position 4 is not, because the second section has none.
     */
    private Boolean isPositionSectionTitle(int position) {
        int numSections = getNumberOfSections();
        int beginPos = 0;
        for (int index = 0; index < numSections; index++) {
            Boolean hasTitle = doesSectionHasTitle(index);
            if (beginPos == position) {
                return hasTitle ? true : false;
            }
            else {
                beginPos = beginPos + getTotalRowCountInSection(index);
            }
        }
        return false; // couldn't find it
    }

    private Boolean isPositionSectionFooter(int position) {
        int numSections = getNumberOfSections();
        int beginPos = 0;
        for (int index = 0; index < numSections; index++) {
            Boolean hasTitle = doesSectionHasTitle(index);
            Boolean hasFooter = doesSectionHasFooter(index);
            // The footer sits right after the title and the data rows. For a titled section
            // starting at 0 with two rows, 0 + 1 + 2 = 3 is the footer position when mFooter is
            // set.
            if (beginPos + (hasTitle ? 1 : 0) + getSections().get(index).mSectionRows.size() == position) {
                return hasFooter ? true : false;

            }
            else {
                beginPos = beginPos + getTotalRowCountInSection(index);
            }
        }
        return false; // couldn't find it
    }

    /**
     * True for the row just below a section title; an untitled section has no first item in this
     * sense.
     */
    private boolean isPositionFirstItemInSection(int position) {
        if (position > 0 && isPositionSectionTitle(position-1))
            return true;
        return false;
    }

    /**
     * Returns the index of the section whose range [beginPos, beginPos + total) holds the
     * position, or -1 past the end. In the 4 + 3 example, positions 0 to 3 give 0 and positions 4
     * to 6 give 1.
     */
    private int positionLiesInSection(int position) {
        int numSections = getNumberOfSections();
        int beginPos = 0;
        for (int index = 0; index < numSections; index++) {
            if (beginPos == position || ((position > beginPos) && position < (beginPos + getTotalRowCountInSection(index)))) {
                return index;
            }
            else {
                beginPos = beginPos + getTotalRowCountInSection(index);
            }
        }
        assert(false);
        return -1;  // couldn't find it
    }

    /**
     * Maps a list position to its data row, returning null for title and footer positions and for
     * positions past the last section.
     */
    private RowsProperty getSectionRowFromPosition(int position) {
        int numSections = getNumberOfSections();
        int beginPos = 0;

        for (int index = 0; index < numSections; index++) {
            Boolean hasTitle =  doesSectionHasTitle(index);
            // This check does not depend on the loop index, so title and footer positions return
            // null on the first pass.
            if (isPositionSectionTitle(position) || isPositionSectionFooter(position))
                return null;

            // Reaching a section start that is not a title means the section is untitled, so its
            // start is its first data row.
            if (beginPos == position) {
                return getSections().get(index).mSectionRows.get(0);
            }
            else if (position > beginPos && position < beginPos + (getSections().get(index).mSectionRows.size() + (hasTitle ? 1:0)) ) {
                // The title, when present, takes the section's first position and is subtracted:
                // position 2 in a titled section starting at 0 gives row 2 - 0 - 1 = 1.
                int finalIndex = position - beginPos - (hasTitle ? 1:0);
                return getSections().get(index).mSectionRows.get(finalIndex);
            } else
                beginPos = beginPos + getTotalRowCountInSection(index);
        }

        return null;
    }

    /**
     * Chooses a layout for a data row. With no cellType, the filled-in fields decide, checked in
     * the order value title, subtitle, then a "switch" value type, with basic as the fallback.
     * Otherwise the cellType string names the type.
     */
    private int getSectionRowType(RowsProperty item) {
        assert(item != null);

        if (item.mCellType == null) {
            // default base type
            if (item.mValueTitle != null)
                return TYPE_RIGHT_DETAIL;
            else if (item.mSubTitle != null)
                return TYPE_SUBTITLE;
            else if (item.mValueType != null && item.mValueType.equals("switch"))
                return TYPE_SWITCH;
            else
                return TYPE_BASIC;
        }
        else if (item.mCellType.equals("destructiveButton")) {
            return TYPE_DESTRUCTIVE_BUTTON;
        }
        else if (item.mCellType.equals("bevelButton")) {
            return TYPE_BEVEL_BUTTON;
        } else if (item.mCellType.equals("textField")) {
            return TYPE_TEXT_FIELD;
        } else if ( item.mCellType.equals("button")) {
            return TYPE_BUTTON;
        }

        return TYPE_UNKNOWN;
    }

    /**
     * Used only for data positions; the row's properties choose the type.
     */
    private int getSectionRowTypeFromPosition(int position) {
        RowsProperty item = getSectionRowFromPosition(position);
        assert(item != null);
        return getSectionRowType(item);
    }

    /**
     * Title and footer are checked first because getSectionRowFromPosition returns null for those
     * positions.
     */
    private int getListItemViewType(int position) {
        return isPositionSectionTitle(position) ? TYPE_SECTION_TITLE :
                (isPositionSectionFooter(position) ? TYPE_SECTION_FOOTER : getSectionRowTypeFromPosition(position));
    }

    /**
     * Routes a button tap to onItemClicked for the position captured at bind time, with no
     * navigation callback, so a table model on a button row is not pushed.
     */
    private class ButtonClickListener implements View.OnClickListener {
        private int mPosition;

        public ButtonClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            RevSectionsBaseAdapter.this.onItemClicked(mPosition, null);
        }
    }

    /**
     * Confirms and performs a row deletion; when the title is known, it names the item in the
     * confirmation message.
     */
    private class EditStyleClickListerner implements View.OnClickListener {
        private int mPosition;
        private String mTitle;

        public EditStyleClickListerner(int position) {
            mPosition = position;
        }
        public EditStyleClickListerner(int position, String title) {
            mPosition = position;
            mTitle = title;
        }

        @Override
        public void onClick(View v) {
            String title = mContext.getString(R.string.confirm);
            String message = null;

            if (mTitle != null) {
                message = mContext.getString(R.string.userDeletionConfirm, mTitle);
            } else {
                message = mContext.getString(R.string.userNameNotKnownDeletionConfirm);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

            builder.setTitle(title);
            builder.setMessage(message);
            // Only the "Remove" button performs the deletion; "Cancel" just dismisses the dialog.
            builder.setPositiveButton("Remove", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    performAction();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                }
            });

            AlertDialog dialog = builder.create();

            dialog.show();
        }

        private void performAction() {
            // The row is looked up again by position at confirmation time, so it reflects the
            // model as it stands then. A delete event is posted with the row's map; otherwise the
            // delete model is resolved with that map and its results are ignored.
            RowsProperty properties = getSectionRowFromPosition(mPosition);

            if (properties.mDeleteEvent != null) {
                mSectionsModel.getModel().postEvent(properties.mDeleteEvent, properties.toMap());
            }
            else if (properties.mDeleteModel != null) {
                mSectionsModel.getModel().resolvePromiseModel(properties.mDeleteModel, new WFModelDelegate<Object>() {
                    @Override
                    public void receiveData(Object o) {

                    }

                    @Override
                    public void receiveError(String error) {

                    }

                    @Override
                    public void receiveDone() {

                    }
                }, properties.toMap());
            }
        }
    }

    /**
     * Stores and reports a user toggle for the switch row at the captured position.
     */
    private class SwitchCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        private int mPosition;

        public SwitchCheckedChangeListener(int position) {
            mPosition = position;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The order is fixed: the preference is written first, then the event is posted, then
            // the toggle action runs.
            RowsProperty properties = getSectionRowFromPosition(mPosition);
            Boolean newValue = isChecked;

            // Process the key first
            String prefKey = properties.mPrefKey;
            if (prefKey != null) {
                // Check for negate
                Boolean negate = properties.mNegate;
                // With negate set, the stored value is the inverse of the checked state, matching
                // the inversion applied when the switch was bound.
                if (negate != null && negate) {
                    newValue = !newValue;
                }

                WFInitializer.getCore().KSPrefsImp_setValue(prefKey, newValue);
            }

            // Process event next
            String event = properties.mEvent;
            // The event carries the possibly negated value, so a negated pref switch posts the
            // stored value rather than the checked state.
            if (event != null) {
                mSectionsModel.getModel().postEvent(event, newValue);
            }

            String action = properties.mAction;
            if (action != null && mAdapterListener != null) {
                mAdapterListener.performToggleAction(action, buttonView);
            }
        }
    }

    /**
     * Dispatches a tap on a data row by the first field that applies: table model, non-empty URL,
     * switch type, event, storyboard, then action.
     */
    public void onItemClicked(int position, RevSectionsItemClickListener callback) {
        RowsProperty properties = getSectionRowFromPosition(position);

        // Title and footer positions resolve to no row and are ignored, as are rows whose enabled
        // flag is false.
        if (properties == null)
            return;

        String type = properties.mValueType;

        // disabled
        if (properties.mbEnabled != null && !properties.mbEnabled)
            return;

        // The sub table is pushed only when a callback is supplied.
        if (properties.mTableModel != null) {
            if (callback != null)
                callback.notify("pushSubView", properties.mTableModel);
        } else if (properties.mUrl != null && !properties.mUrl.isEmpty()) {
            ApplicationUtils.openBrowser(mContext, properties.mUrl);
        } else if (type != null && type.equals("switch")) {  // Switch will be handled via OnCheckedChange listener in getView()
            // Switch rows are handled by the checked-change listener attached in
            // populateListItemView, so a tap does nothing here.
            return;
        } else {
            String eventName = properties.mEvent;
            if (eventName != null) {
                // An event with a confirmation runs only after the user accepts the dialog.
                if (properties.mConfirmEvent != null) {
                    confirmEvent(properties);
                } else {
                    // can either be viaPromise or viaEvent
                    handleEvent(properties);
                }
            } else if (properties.mStoryboardId != null) {
                if (mAdapterListener != null) {
                    mAdapterListener.openStoryboard(properties.mStoryboardId);
                }

            } else if (properties.mAction != null) {
                if (mAdapterListener != null) {
                    mAdapterListener.performAction(properties.mAction);
                }
            } else if (type != null && type.equals("selectionChoice")) {
            }
        }
    }

    /**
     * Shows a confirmation titled with the row title. The positive button, labelled by
     * mDestroyTitle, runs handleEvent. The negative button is labelled "Cancel" when no label is
     * given.
     */
    void confirmEvent(final RowsProperty itemInfo) {
        String cancelTitle = (itemInfo.mConfirmEvent.mCancel != null) ?  itemInfo.
                mConfirmEvent.mCancel : "Cancel";

        String destroy = itemInfo.mConfirmEvent.mDestroyTitle;
        String confirm = itemInfo.mConfirmEvent.mConfirmTitle;
        String title = itemInfo.mRowTitle;

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setTitle(title);
        builder.setMessage(confirm);
        builder.setPositiveButton(destroy, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                handleEvent(itemInfo);
            }
        });
        builder.setNegativeButton(cancelTitle, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        AlertDialog dialog = builder.create();

        dialog.show();
    }

    /**
     * With mViaPromise set, mEvent names a promise model rather than an event. Otherwise mEvent is
     * posted as an event, with mEventId as its argument.
     */
    void handleEvent(RowsProperty properties) {
        if (properties.mViaPromise != null && properties.mViaPromise) {
            performPromiseBasedEvent(properties);
        }
        else {
            performEvent(properties.mEvent, properties.mDismissAfterEvent, properties.mEventId);
        }
    }

    /**
     * Posts the event, applies the analytics privacy side effect, and optionally finishes the
     * screen.
     */
    void performEvent(String event, Boolean dismissAfterEvent, Object... optArgs) {
        // Once any text field row has been bound, its text is the payload and optArgs is not used.
        // Otherwise the optional arguments are posted if present, or else the bare event.
        if (mEditText != null) {
            String text = mEditText.getText().toString();
            mSectionsModel.getModel().postEvent(event, text);
        }
        else if (optArgs.length != 0) {
            mSectionsModel.getModel().postEvent(event, optArgs);
        }
        else {
            mSectionsModel.getModel().postEvent(event);
        }

        // When the screen's selector is "analytics", the two choice events also set the privacy
        // status directly, and the Allow rows read that status back when they are rebound.
        String selector = mSectionsModel.getSelector();

        // Hack to change the config
        if (selector != null && selector.equals("analytics") && event.equals("allowSelected")) {
            Config.setPrivacyStatus(MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_OPT_IN);
        }
        else if (selector != null && selector.equals("analytics") && event.equals("dontAllowSelected")) {
            Config.setPrivacyStatus(MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_OPT_OUT);
        }

        // Finishing the activity closes the screen after the event; only an explicit true does so.
        if (dismissAfterEvent != null && dismissAfterEvent) {
            mContext.finish();
        }
    }

    /**
     * Commit posts the commit event and closes the screen. Failing that, it resolves the commit
     * model with the current text field content and closes the screen when the promise is done.
     * With neither set, it does nothing.
     */
    public void performCommit() {
        if (mSectionsModel.getCommitEvent() != null) {
            performEvent(mSectionsModel.getCommitEvent(), true);
        }
        else if (mSectionsModel.getCommitModel() != null) {
            // Reads the most recently bound text field, so this path expects the screen to contain
            // a text field row.
            String text = mEditText.getText().toString();
            mSectionsModel.getModel().resolvePromiseModel(mSectionsModel.getCommitModel(), new WFModelDelegate<Object>() {
                @Override
                public void receiveData(Object o) {

                }

                @Override
                public void receiveError(String s) {

                }

                @Override
                public void receiveDone() {
                    mContext.finish();
                }
            }, text);
        }
    }

    /**
     * Tells the host whether performCommit has anything to do.
     */
    public boolean isCommitAvailable() {
        return mSectionsModel.getCommitEvent() != null || mSectionsModel.getCommitModel() != null;
    }

    /**
     * Resolves the promise model named by mEvent with mEventId as argument, showing the row's
     * progress message while it runs.
     */
    void performPromiseBasedEvent(final RowsProperty properties) {
        String model = properties.mEvent;
        String event = properties.mEventId;

        if (properties.mProgressTitle != null) {
            mContext.showWaitingMessage(null, properties.mProgressTitle);
        }

        mSectionsModel.getModel().resolvePromiseModel(model, new WFModelDelegate<Object>() {
            @Override
            public void receiveData(Object o) {
                // The waiting message is hidden on data or on error; receiveDone leaves it as it
                // is.
                if (properties.mProgressTitle != null) {
                    mContext.hideWaitingMessage();
                }
            }

            @Override
            public void receiveError(String s) {
                if (properties.mProgressTitle != null) {
                    mContext.hideWaitingMessage();
                }
            }

            @Override
            public void receiveDone() {

            }
        }, event);
    }

}
