package com.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import com.lib.FunSDK;
import com.ui.controls.dialog.LoadingDialog;

/**
 * App-wide helpers: the activity in front, one progress dialog shown on it, toasts and the
 * click/touch wiring of whole layouts.
 */
public class APP {
	/**
	 * This changes only through SetCurActive and may point at a finishing activity, so users check
	 * isFinishing.
	 */
	private static Activity sCurActive;
	private static ProgressDialog sProgress;
	/**
	 * HideProgess resets this to true, so a false setting lasts only until the next hide.
	 */
	private static boolean sProgressCancelable = true;

	public static Activity CurActive() {
		return sCurActive;
	}

	public static void SetCurActive(Activity activity) {
		sCurActive = activity;
	}

	/** Whether the next progress dialog can be closed with Back */
	public static void setProgressCancelable(boolean cancelable) {
		sProgressCancelable = cancelable;
		if (sProgress != null) {
			sProgress.setCancelable(cancelable);
		}
	}

	/** Shows the progress dialog with a message on the activity in front */
	public static void ShowProgess(String msg) {
		Activity act = sCurActive;
		// A dialog is never shown on a missing or finishing activity.
		if (act == null || act.isFinishing()) {
			return;
		}
		// A dialog owned by an earlier activity is dropped and rebuilt on the one now in front.
		if (sProgress != null && sProgress.getOwnerActivity() != act) {
			HideProgess();
		}
		if (sProgress == null) {
			sProgress = new ProgressDialog(act);
			sProgress.setOwnerActivity(act);
			sProgress.setCanceledOnTouchOutside(false);
		}
		sProgress.setCancelable(sProgressCancelable);
		sProgress.setMessage(msg);
		// Repeat calls only replace the message of the dialog already showing.
		if (!sProgress.isShowing()) {
			sProgress.show();
		}
	}

	public static void HideProgess() {
		if (sProgress != null) {
			if (sProgress.isShowing()) {
				try {
					sProgress.dismiss();
				} catch (IllegalArgumentException e) {
					// the window of its activity is already gone
				}
			}
			// The reference is cleared even when dismiss failed, so the next show builds a fresh
			// dialog.
			sProgress = null;
		}
		sProgressCancelable = true;
	}

	/** Shows the progress dialog; style 2 makes it cancelable with Back */
	public static void ShowProgress(String msg, int style) {
		// Any style other than 2 makes the dialog uncancelable.
		setProgressCancelable(style == 2);
		ShowProgess(msg);
	}

	/** Hides the progress dialog; with bForce also when its activity is no longer in front */
	public static void HideProgress(boolean bForce) {
		// Without bForce, a dialog owned by an activity no longer in front is left alone.
		if (bForce || sProgress == null || sProgress.getOwnerActivity() == sCurActive) {
			HideProgess();
		}
	}

	public static void ShowWait() {
		ShowProgess(FunSDK.TS("Waiting"));
	}

	/** Hides the progress dialog and the loading dialog that a screen showed */
	public static void DismissWait() {
		HideProgess();
		LoadingDialog.dismissShown();
	}

	public static void ShowToast(String text) {
		if (sCurActive != null) {
			// With no activity in front, the toast is skipped silently.
			Toast.makeText(sCurActive, text, Toast.LENGTH_LONG).show();
		}
	}

	public static void ShowToastShort(String text) {
		if (sCurActive != null) {
			Toast.makeText(sCurActive, text, Toast.LENGTH_SHORT).show();
		}
	}

	/** Gives every view of the layout, except SeekBars and groups, the click listener */
	public static void ListenAllBtns(ViewGroup layout, View.OnClickListener listener) {
		if (layout == null) {
			return;
		}
		for (int i = 0; i < layout.getChildCount(); i++) {
			View v = layout.getChildAt(i);
			// Groups are searched to any depth and get no listener themselves.
			if (v instanceof ViewGroup) {
				ListenAllBtns((ViewGroup) v, listener);
			} else if (!(v instanceof SeekBar)) {
				v.setOnClickListener(listener);
			}
		}
	}

	/** Gives the view and, for a group, every view inside it the touch listener (PTZ buttons) */
	public static void ListenPtzTouch(View view, View.OnTouchListener listener) {
		if (view == null) {
			return;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				ListenPtzTouch(group.getChildAt(i), listener);
			}
		} else {
			// For a group, only the views inside it get the listener, never the group.
			view.setOnTouchListener(listener);
		}
	}
}
