package com.mobile.myeye.view.atv.view;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.goodeye.R;
import com.mobile.myeye.media.AlertSetFunctionPresenter;
import com.mobile.myeye.model.FunctionViewItemElement;

import java.util.List;

/**
 * The tool part of AlertSetActivity: the items for the set type (line directions, shapes or scene
 * presets; the picked one is drawn), undo, the area direction picker and save.
 */
public class AlertSetFunctionFragment extends Fragment implements AlertSetFunctionInterface, View.OnClickListener {
	private AlertSetFunctionPresenter mPresenter;
	private List<FunctionViewItemElement> mItems;
	private LinearLayout mItemLayout;
	private View mRevokeBtn;
	private View mDirectionBtn;
	private int mType;
	/**
	 * Index into mItems; 0 until an item is picked, so the first item is drawn at the first
	 * layout.
	 */
	private int mSelected;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_alert_set_function, container, false);
		mItemLayout = (LinearLayout) layout.findViewById(R.id.alert_set_function_items);
		mRevokeBtn = layout.findViewById(R.id.alert_set_revoke);
		mDirectionBtn = layout.findViewById(R.id.alert_set_direction);
		mRevokeBtn.setOnClickListener(this);
		mDirectionBtn.setOnClickListener(this);
		layout.findViewById(R.id.alert_set_save).setOnClickListener(this);
		return layout;
	}

	/** Runs after AlertSetActivity.MyOnCreate, so the type and the preview are known here. */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The type decides the items and whether the direction button shows.
		mType = getAlertSet().getType();
		mPresenter = new AlertSetFunctionPresenter(this);
		mItems = mPresenter.getFunctionViewData(mType);
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < mItems.size(); i++) {
			TextView item = new TextView(getActivity());
			item.setText(mItems.get(i).getTitle());
			item.setGravity(Gravity.CENTER);
			item.setPadding(pad, pad, pad, pad);
			item.setCompoundDrawablePadding(pad / 2);
			// The position is the tag, read back in onClick's default branch.
			item.setTag(i);
			item.setOnClickListener(this);
			mItemLayout.addView(item);
		}
		// Only an alert area has a direction (enter, leave or both).
		mDirectionBtn.setVisibility(mType == 1 ? View.VISIBLE : View.GONE);
		getActivity().findViewById(R.id.shape_view).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
					int oldRight, int oldBottom) {
				// The shape is made for the preview's size: at its first layout, and again when
				// it is fitted to the video. Drawn after the layout pass.
				if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
					v.post(new Runnable() {
						@Override
						public void run() {
							// Redraws the picked item, so its shape is rebuilt for the new size.
							selectItem(mSelected);
						}
					});
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mPresenter.onDestroy();
	}

	private AlertSetActivity getAlertSet() {
		// Works only inside AlertSetActivity; any other host throws ClassCastException.
		return (AlertSetActivity) getActivity();
	}

	private void selectItem(int position) {
		mSelected = position;
		for (int i = 0; i < mItemLayout.getChildCount(); i++) {
			TextView item = (TextView) mItemLayout.getChildAt(i);
			// One child per item in the same order, as built in onActivityCreated.
			FunctionViewItemElement element = mItems.get(i);
			item.setCompoundDrawablesWithIntrinsicBounds(0,
					i == position ? element.getSelectedDrawableRes() : element.getNormalDrawableRes(), 0, 0);
			// The picked item is blue, the others dark grey.
			item.setTextColor(i == position ? Color.rgb(0x2F, 0x6F, 0xD0) : Color.DKGRAY);
		}
		// The presenter then calls back setShapeType or setAlertDirection.
		mPresenter.showShapeOnCanvas(position, mType);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alert_set_revoke:
			getAlertSet().revokeStep();
			break;
		case R.id.alert_set_direction:
			getAlertSet().showAlertDirectionDialog();
			break;
		case R.id.alert_set_save:
			getAlertSet().saveConfig();
			break;
		default:
			// Only item views reach here, each carrying its position as tag.
			selectItem((Integer) v.getTag());
			break;
		}
	}

	/** Undo is possible only while the drawn shape has a step to take back. */
	public void changeRevokeState(boolean enable) {
		mRevokeBtn.setEnabled(enable);
	}

	@Override
	public void setShapeType(int type) {
		getAlertSet().setShapeType(type);
	}

	@Override
	public void setAlertDirection(int position) {
		getAlertSet().setAlertDirection(position);
	}
}
