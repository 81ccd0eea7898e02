package com.mobile.myeye.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.mobile.goodeye.R;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.MyEyeApplication;
import com.ui.base.APP;
import com.ui.controls.dialog.LoadingDialog;

/**
 * Base of the app's screens: registers the screen with FunSDK (GetId), hands every click to
 * OnClicked(id), translates the texts of the layout and offers helpers to read and set the
 * values of the views by id.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener,
		View.OnTouchListener, SeekBar.OnSeekBarChangeListener, IFunSDKResult {
	protected String TAG = getClass().getSimpleName();
	protected int mScreenWidth;
	private int mUserId = -1;

	/** Tag key of an image check's {off drawable, off value, on drawable, on value} */
	private static final int TAG_CHECK = R.id.tag_image_check;

	public abstract void MyOnCreate(Bundle savedInstanceState);

	public abstract void OnClicked(int id);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The id is registered before MyOnCreate, so subclasses can pass GetId() to SDK calls
		// there; it is -1 until then.
		mUserId = FunSDK.RegUser(this);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mScreenWidth = dm.widthPixels;
		MyOnCreate(savedInstanceState);
		// Runs after MyOnCreate, once the layout exists.
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Marks this screen as current every time it comes to the front.
		APP.SetCurActive(this);
	}

	@Override
	protected void onDestroy() {
		// Releases the id taken in onCreate, before the base class tears down.
		FunSDK.UnRegUser(mUserId);
		super.onDestroy();
	}

	/** Hook run after MyOnCreate for screens that register their listeners themselves */
	public void setListener() {
	}

	/** Whether the clickable views of the layout get this screen as click listener */
	protected boolean isListenAll() {
		return true;
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		ViewGroup root = GetRootLayout();
		// The texts are translated on each setContentView, once per inflated layout.
		InitItemLaguage(root);
		if (isListenAll()) {
			ListenAll(root);
		}
	}

	/** The layout's view with id layoutRoot, else the content view */
	protected ViewGroup GetRootLayout() {
		View v = findViewById(R.id.layoutRoot);
		if (v instanceof ViewGroup) {
			return (ViewGroup) v;
		}
		// Falls back to the window's content frame.
		return (ViewGroup) findViewById(android.R.id.content);
	}

	private void ListenAll(ViewGroup layout) {
		for (int i = 0; i < layout.getChildCount(); i++) {
			View v = layout.getChildAt(i);
			// A clickable ViewGroup takes the click itself and its children are not walked; groups
			// that are not clickable are walked into.
			if (v instanceof ViewGroup && !v.isClickable()) {
				ListenAll((ViewGroup) v);
			} else if (v instanceof SeekBar) {
				((SeekBar) v).setOnSeekBarChangeListener(this);
			} else if (!v.hasOnClickListeners() && !(v instanceof android.widget.AdapterView)) {
				// AdapterView throws if it is given a click listener, so lists are skipped; views
				// with their own listener keep it.
				v.setOnClickListener(this);
			}
		}
	}

	/** Toggles an image check (InitImageCheck) before handing the click to OnClicked */
	@Override
	public void onClick(View v) {
		int[] check = (int[]) v.getTag(TAG_CHECK);
		if (check != null) {
			// Sets the opposite of the current state (selected sets the off value, else the on
			// value) before OnClicked reads it.
			SetValue(v.getId(), v.isSelected() ? check[1] : check[3]);
		}
		OnClicked(v.getId());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		return 0;
	}

	public int GetId() {
		return mUserId;
	}

	/** Replaces the texts and hints of a view tree with their translations; null is ignored */
	public static void InitItemLaguage(ViewGroup root) {
		if (root == null) {
			return;
		}
		for (int i = 0; i < root.getChildCount(); i++) {
			View v = root.getChildAt(i);
			if (v instanceof ViewGroup) {
				InitItemLaguage((ViewGroup) v);
			} else if (v instanceof TextView) {
				TextView tv = (TextView) v;
				// Only leaf TextViews are changed, including Buttons and EditTexts; their text is
				// used as the FunSDK.TS key.
				if (!TextUtils.isEmpty(tv.getText())) {
					tv.setText(FunSDK.TS(tv.getText().toString()));
				}
				if (!TextUtils.isEmpty(tv.getHint())) {
					tv.setHint(FunSDK.TS(tv.getHint().toString()));
				}
			}
		}
	}

	public void ListenButtons(int[] ids) {
		for (int id : ids) {
			View v = findViewById(id);
			if (v != null) {
				v.setOnClickListener(this);
			}
		}
	}

	public String GetEditText(int id) {
		TextView v = (TextView) findViewById(id);
		// A missing view reads as "", never null.
		return v == null ? "" : v.getText().toString();
	}

	public void SetEditText(int id, String text) {
		TextView v = (TextView) findViewById(id);
		if (v != null) {
			v.setText(text);
		}
	}

	public String GetStringValue(int id) {
		return GetEditText(id).trim();
	}

	/**
	 * Spinner: the value of the selected text (its position when no values were given); image
	 * check: its current value; SeekBar: the progress; text: its number.
	 */
	public int GetIntValue(int id) {
		View v = findViewById(id);
		if (v instanceof Spinner) {
			Spinner sp = (Spinner) v;
			int pos = sp.getSelectedItemPosition();
			int[] values = (int[]) sp.getTag();
			// The tag maps positions to values, e.g. values {5,10,15} at position 1 give 10; a
			// position outside them falls back to the position itself.
			if (values != null && pos >= 0 && pos < values.length) {
				return values[pos];
			}
			return pos;
		} else if (v instanceof SeekBar) {
			return ((SeekBar) v).getProgress();
		} else if (v instanceof ImageView && v.getTag(TAG_CHECK) != null) {
			int[] check = (int[]) v.getTag(TAG_CHECK);
			// Selected means on, so the on value check[3]; otherwise the off value check[1].
			return v.isSelected() ? check[3] : check[1];
		} else if (v instanceof TextView) {
			try {
				return Integer.parseInt(((TextView) v).getText().toString().trim());
			} catch (NumberFormatException e) {
				// Empty or non-numeric text reads as 0.
				return 0;
			}
		}
		// An unknown id or any other view type also reads as 0.
		return 0;
	}

	public void SetValue(int id, String value) {
		SetEditText(id, value);
	}

	public void SetValue(int id, byte[] value) {
		SetEditText(id, G.ToString(value));
	}

	public void SetValue(int id, boolean value) {
		// With InitImageCheck(id), true matches the on value 1 and false the off value 0.
		SetValue(id, value ? 1 : 0);
	}

	public void SetValue(int id, int value) {
		View v = findViewById(id);
		if (v instanceof Spinner) {
			Spinner sp = (Spinner) v;
			int[] values = (int[]) sp.getTag();
			int pos = value;
			if (values != null) {
				// A value missing from the tag's list leaves pos at -1, so the selection is
				// unchanged.
				pos = -1;
				for (int i = 0; i < values.length; i++) {
					if (values[i] == value) {
						pos = i;
						break;
					}
				}
			}
			// Without a values tag the value is the position itself; values out of range are
			// ignored.
			if (pos >= 0 && pos < sp.getCount()) {
				sp.setSelection(pos);
			}
		} else if (v instanceof SeekBar) {
			((SeekBar) v).setProgress(value);
		} else if (v instanceof ImageView && v.getTag(TAG_CHECK) != null) {
			int[] check = (int[]) v.getTag(TAG_CHECK);
			// Any value other than the on value shows the off state.
			boolean on = value == check[3];
			v.setSelected(on);
			((ImageView) v).setImageResource(on ? check[2] : check[0]);
		} else if (v instanceof TextView) {
			((TextView) v).setText(String.valueOf(value));
		}
	}

	public void InitImageCheck(int id) {
		InitImageCheck(id, R.drawable.checked_no, 0, R.drawable.checked_yes, 1);
	}

	/** Makes an ImageView a two-state check that a click toggles between the given values */
	public void InitImageCheck(int id, int offDrawable, int offValue, int onDrawable, int onValue) {
		ImageView v = (ImageView) findViewById(id);
		if (v == null) {
			return;
		}
		// The order {off drawable, off value, on drawable, on value} is what onClick, GetIntValue
		// and SetValue read as indexes 0 to 3.
		v.setTag(TAG_CHECK, new int[] { offDrawable, offValue, onDrawable, onValue });
		v.setSelected(false);
		v.setImageResource(offDrawable);
		v.setOnClickListener(this);
	}

	/** Fills a spinner with texts; values (may be null) are what GetIntValue/SetValue use */
	public void InitSpinnerText(int id, String[] texts, int[] values) {
		Spinner sp = (Spinner) findViewById(id);
		if (sp == null) {
			return;
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, texts);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// values must line up with texts by index; the tag is where GetIntValue and SetValue look
		// it up.
		sp.setTag(values);
		sp.setAdapter(adapter);
	}

	public void SetEnable(int id, boolean enable) {
		View v = findViewById(id);
		if (v != null) {
			v.setEnabled(enable);
		}
	}

	public void SetViewVisibility(int id, int visibility) {
		View v = findViewById(id);
		if (v != null) {
			v.setVisibility(visibility);
		}
	}

	/** Shows the password of an EditText as plain text or hides it */
	public void SetShowPsd(int id, boolean show) {
		EditText et = (EditText) findViewById(id);
		if (et == null) {
			return;
		}
		// Changing the input type moves the cursor, so it is put back at the end.
		et.setInputType(InputType.TYPE_CLASS_TEXT | (show ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
				: InputType.TYPE_TEXT_VARIATION_PASSWORD));
		et.setSelection(et.getText().length());
	}

	/** Toggles between shown and hidden password */
	public void SetShowPsd(int id) {
		SetPassWordEditText(id);
	}

	/** Toggles the password of an EditText; returns true if it is now shown */
	public boolean SetPassWordEditText(int id) {
		EditText et = (EditText) findViewById(id);
		if (et == null) {
			return false;
		}
		// Only the plain password variation counts as hidden; any other variation counts as shown,
		// so the toggle hides it.
		boolean show = (et.getInputType() & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_PASSWORD;
		SetShowPsd(id, show);
		return show;
	}

	public void SetImageButtonSrc(int id, int drawable) {
		ImageButton v = (ImageButton) findViewById(id);
		if (v != null) {
			v.setImageResource(drawable);
		}
	}

	public void SetImageViewSrc(int id, int drawable) {
		ImageView v = (ImageView) findViewById(id);
		if (v != null) {
			v.setImageResource(drawable);
		}
	}

	public LoadingDialog getLoadingDlg() {
		return LoadingDialog.getInstance(this);
	}

	/**
	 * A user name may hold letters, digits, '_', '-', '@' and '.'; an empty one is illegal too.
	 */
	public boolean isUserNameIllegal(String userName) {
		return userName == null || !userName.matches("[A-Za-z0-9_@.\\-]+");
	}

	/** Makes the folder under the media path where the splash advert is cached */
	public void getAdvertise(String adPath) {
		// Missing parent folders are made too; an existing folder is left as it is.
		File dir = new File(MyEyeApplication.DEFAULT_PATH + adPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	public void openActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	/** The config name for the chosen channel, e.g. "Detect.Analyze.[0]" */
	public static String getFullName(String name) {
		// A negative channel means none is chosen and the name stays bare, e.g. "Record" with -1
		// stays "Record" and with 2 becomes "Record.[2]".
		if (DataCenter.Instance().nOptChannel >= 0) {
			return name + ".[" + DataCenter.Instance().nOptChannel + "]";
		}
		return name;
	}
}
