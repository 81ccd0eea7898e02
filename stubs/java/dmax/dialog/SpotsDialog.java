// Stand-in for dmax.dialog.SpotsDialog: a progress dialog (spinner and message) with the
// show(String) that the app calls.
package dmax.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SpotsDialog extends AlertDialog {
	private final TextView mMessage;

	public SpotsDialog(Context context, int theme) {
		super(context, theme);
		mMessage = new TextView(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		// Shows a platform ProgressBar, unlike the library, which animates a row of spots.
		layout.addView(new ProgressBar(getContext()));
		mMessage.setGravity(Gravity.CENTER);
		layout.addView(mMessage);
		setContentView(layout);
	}

	/** Shows the dialog with message under the spinner */
	public void show(String message) {
		mMessage.setText(message);
		show();
	}
}
