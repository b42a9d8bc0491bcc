/*
 * Shows a spinner progress dialog whose title and message come from the fragment arguments. If the
 * user cancels, the optional observer is told at most once. updateMessage can run before the
 * dialog exists; it then stores the text in the arguments, so onCreateDialog picks it up.
 */
package com.adobe.revel.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.adobe.coreutils.IObserver;

public class RevelWaitingDialogFragment extends DialogFragment{
  IObserver<Void> mCancelObserver;
  RevelWaitingMessageView mWaitingMessageView;
  
  public static RevelWaitingDialogFragment newInstance(String caption, String msg, boolean isModal, IObserver<Void> canceledObserver) {
    RevelWaitingDialogFragment frag = new RevelWaitingDialogFragment();
    frag.setCancelObserver(canceledObserver);
    Bundle args = new Bundle();
    args.putString("title", caption);
    args.putString("message", msg);
    frag.setArguments(args);
    // The fragment's cancelable flag is taken directly from isModal.
    frag.setCancelable(isModal);
    return frag;
  }
  
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Get the data from the bundle.
    String title   = getArguments().getString("title");
    String message = getArguments().getString("message");
    
    mWaitingMessageView = new RevelWaitingMessageView(getActivity());
    mWaitingMessageView.setTitle(title);
    mWaitingMessageView.setMessage(message);
    return mWaitingMessageView;
  }
  
  @Override
  public void onCancel(DialogInterface dialogInterface) {
    // The observer is cleared after the first call, so a repeated cancel does not notify it again.
    if(mCancelObserver != null) {
      mCancelObserver.update(null);
      mCancelObserver = null;
    }
  }
  
  private void setCancelObserver(IObserver<Void> canceledObserver) {
    mCancelObserver = canceledObserver;
  }

  public void updateMessage(String messageTmp) {
    // The view is null until onCreateDialog runs.
    if(mWaitingMessageView == null) {
      getArguments().putString("message", messageTmp);
    }else {
      mWaitingMessageView.setMessage(messageTmp);
    }
  }

  public class RevelWaitingMessageView extends ProgressDialog {

    public RevelWaitingMessageView(Context context) {
      super(context);
      init();
    }
    
    public RevelWaitingMessageView(Context context, int theme) {
      super(context, theme);
      init();
    }
    
    /**
     * Sets a spinner style, and the dialog itself ignores the back key and touches outside it.
     */
    private void init() {
      setProgressStyle(ProgressDialog.STYLE_SPINNER);
      setCancelable(false);
      setCanceledOnTouchOutside(false);
    }
   
  }
  
}
