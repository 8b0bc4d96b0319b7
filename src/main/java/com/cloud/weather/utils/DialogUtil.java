/*
 * Shows at most one app dialog at a time for one Context and reports button presses to a single
 * OnDialogClickListener as TDialogClickType values. Each show method first calls cancelCurDialog
 * to dismiss whatever dialog it holds, then builds a new dialog, stores it in mCurrnetDialog and
 * shows it, so a later show or cancelCurDialog call always targets the newest one. Progress-style
 * dialogs are not cancelable and have no buttons, so they stay until the caller dismisses them;
 * the skin delete and download confirmations can be closed by the user.
 */
package com.cloud.weather.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.weather.R;

public class DialogUtil {
	
	/**
	 * Plain Dialog themed with R.style.dialog that hosts the inflated download confirmation
	 * layout; as an inner class it needs a DialogUtil instance to be created.
	 */
	public class SelfDialog extends Dialog {

		public SelfDialog(Context context) {
			super(context, R.style.dialog);
		}

	}
	
	
	public interface OnDialogClickListener{
		void onDialogClickResult(TDialogClickType type);
		
		/**
		 * One value per button across all dialogs, so the listener can tell which dialog and which
		 * choice produced the callback.
		 */
		enum TDialogClickType{
			ECancelCheckUpdate,
			EDelSkinConfirm,
			EDelSkinCancel,
			EDownloadRecConfirm,
			EDownloadRecCancel,
			EQuitConfirm,
			EQuitCancel,
		}
	}
	
	private Context mContext;
	/**
	 * The dialog shown last, or null after cancelCurDialog; only one is tracked.
	 */
	private Dialog 	mCurrnetDialog;
	private OnDialogClickListener mListener;
	//------------------------------------------------------------------------------------------
	//								Public functions
	//------------------------------------------------------------------------------------------
	//--construct
	public DialogUtil(Context context, OnDialogClickListener listener) {
		mContext = context;
		mListener = listener;
	}

	public void cancelCurDialog(){
		// When no dialog is held nothing is dismissed; the field is cleared in both cases.
		if (mCurrnetDialog != null){ mCurrnetDialog.dismiss(); }
		mCurrnetDialog = null;
	}

	public void showCheckingUpdateDialog(){
		cancelCurDialog();
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.dialog_title);
		builder.setIcon(R.drawable.logo);
		builder.setMessage(R.string.dialog_checking_update);
		// btns
        // - Cancel checking update
		builder.setNegativeButton(R.string.dialog_btn_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mListener != null){
					// The listener is optional here: with a null listener the button only closes
					// the dialog, since AlertDialog buttons dismiss it after onClick.
					mListener.onDialogClickResult(OnDialogClickListener.TDialogClickType.ECancelCheckUpdate);
				}
			}
		});
		mCurrnetDialog = builder.create();
		// Neither the back key nor an outside touch closes it, so the Cancel button or
		// cancelCurDialog are the only ways out.
		mCurrnetDialog.setCancelable(false);
		mCurrnetDialog.setCanceledOnTouchOutside(false);
		mCurrnetDialog.show();
	}

	public void showSkinInstallingDialog(String skinName){
		cancelCurDialog();
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(skinName);
		builder.setMessage(R.string.dialog_skin_installing);
		// No buttons are set, so this dialog stays until cancelCurDialog or another show call
		// replaces it; the same holds for the reloading and deleting dialogs.
		mCurrnetDialog = builder.create();
		mCurrnetDialog.setCancelable(false);
		mCurrnetDialog.setCanceledOnTouchOutside(false);
		mCurrnetDialog.show();
	}

	public void showReloadSkinDialog(){
		cancelCurDialog();
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(R.string.dialog_skin_reloading);
		mCurrnetDialog = builder.create();
		mCurrnetDialog.setCancelable(false);
		mCurrnetDialog.setCanceledOnTouchOutside(false);
		mCurrnetDialog.show();
	}

	public void showDeletingSkinDialog(){
		cancelCurDialog();
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(R.string.dialog_skin_deleting);
		mCurrnetDialog = builder.create();
		mCurrnetDialog.setCancelable(false);
		mCurrnetDialog.setCanceledOnTouchOutside(false);
		mCurrnetDialog.show();
	}
	
	public void showQuitWhenHasTaskDialog(){
		cancelCurDialog();
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(R.string.dialog_quit_when_has_task);
		builder.setPositiveButton(R.string.dialog_btn_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mListener != null){
					mListener.onDialogClickResult(OnDialogClickListener.TDialogClickType.EQuitConfirm);
				}
			}
		});
		builder.setNegativeButton(R.string.dialog_btn_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mListener != null){
					mListener.onDialogClickResult(OnDialogClickListener.TDialogClickType.EQuitCancel);
				}
			}
		});
		mCurrnetDialog = builder.create();
		mCurrnetDialog.setCancelable(false);
		mCurrnetDialog.setCanceledOnTouchOutside(false);
		mCurrnetDialog.show();
	}

	public void showDelSkinConfirmDialog(String name){
		cancelCurDialog();
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.dialog_skin_del_confirm);
		builder.setMessage(name);
		builder.setPositiveButton(R.string.dialog_btn_skin_del_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mListener != null){
					mListener.onDialogClickResult(OnDialogClickListener.TDialogClickType.EDelSkinConfirm);
				}
			}
		});
		builder.setNegativeButton(R.string.dialog_btn_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mListener != null){
					mListener.onDialogClickResult(OnDialogClickListener.TDialogClickType.EDelSkinCancel);
				}
			}
		});
		mCurrnetDialog = builder.create();
		// Unlike the progress dialogs, the back key and an outside touch close this one without
		// any listener callback, so the caller gets neither EDelSkinConfirm nor EDelSkinCancel in
		// that case.
		mCurrnetDialog.setCancelable(true);
		mCurrnetDialog.setCanceledOnTouchOutside(true);
		mCurrnetDialog.show();
	}

	public void showConfirmDownloadDialog(String name, String text, Drawable draw){
		cancelCurDialog();
		// The custom layout supplies the title, text, logo and two clickable views; their ids must
		// exist in R.layout.download_confirm or findViewById returns null.
		View entryView = LayoutInflater.from(mContext).inflate(R.layout.download_confirm, null);
		// title
		TextView tvTitle = (TextView)entryView.findViewById(R.id.download_confirm_tv_title);
		tvTitle.setText(name);
		// content
		TextView tvContent = (TextView)entryView.findViewById(R.id.download_confirm_tv_content);
		tvContent.setText(text);
		// logo
		ImageView ivLogo = (ImageView)entryView.findViewById(R.id.download_confirm_iv_logo);
		ivLogo.setImageDrawable(draw);
		
		// download
		View btnDownload = entryView.findViewById(R.id.download_confirm_tv_download);
		btnDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// These views only report the choice; unlike AlertDialog buttons they do not
				// dismiss the dialog, so the listener must call cancelCurDialog, and the listener
				// is called directly, so one must have been passed to the constructor.
				mListener.onDialogClickResult(OnDialogClickListener.TDialogClickType.EDownloadRecConfirm);
			}
		});
		// cancel
		View btnCancel = entryView.findViewById(R.id.download_confirm_tv_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onDialogClickResult(OnDialogClickListener.TDialogClickType.EDownloadRecCancel);
			}
		});
		mCurrnetDialog = new SelfDialog(mContext);
		mCurrnetDialog.setContentView(entryView);
		// There is no setCancelable call, so the Dialog default lets the back key close it as well
		// as an outside touch.
		mCurrnetDialog.setCanceledOnTouchOutside(true);
		mCurrnetDialog.show();
	}
}
