/*
 * Supplies a fixed five-item wheel of scale labels, "3", "2", "1", "0" and "SOS", and styles each
 * item by whether it matches the current selection. Both constructors fill the list through
 * initDataList, which getItemsCount and getItemText then read. getItem reuses the base view, sets
 * its text, colour and optional size, and tags it with its index. setCurrentSelect stores a new
 * label and notifies observers so the items are drawn again.
 */
package com.raltanor.flashlight.caller.screen.show.view.spinnerwheel.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.util.ResourceUtil;

import com.raltanor.flashlight.caller.screen.show.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 3、2、1、0、SOS（显示绿色）
public class LightScaleSelectAdapter extends AbstractWheelTextAdapter {

	private List<String> mScaleDataList = new ArrayList<>();
	private String       mCurrentSelect;
	private boolean      mTextSizeSwitch;

	private String SCALE_THREE  = "3";
	private String SCALE_TWO    = "2";
	private String SCALE_ONE    = "1";
	private String SCALE_ZERO   = "0";
	private String SCALE_SOS    = "SOS";

	/**
	 * The instance initializer runs after the SCALE_ fields above are assigned, so the keys are
	 * never null. SOS maps to -1.
	 */
	private Map<String, Integer> mKeyMap = new HashMap<String, Integer>() {{
		put(SCALE_THREE, 3);
		put(SCALE_TWO,   2);
		put(SCALE_ONE,   1);
		put(SCALE_ZERO,  0);
		put(SCALE_SOS,  -1);
	}};

	public LightScaleSelectAdapter(Context context) {
		super(context, R.layout.wheel_text_centered, 0);
		setItemTextResource(R.id.text);
		initDataList();
	}

	// Constructor
	public LightScaleSelectAdapter(Context context, int itemResource) {
		super(context, itemResource, 0);
		setItemTextResource(R.id.text);
		initDataList();
	}

	/**
	 * 设置文字是否可以放大
	 * @param can
	 */
	public void setSizeCanChanged(boolean can){
		mTextSizeSwitch = can;
	}

	private void initDataList() {
		mScaleDataList.add(SCALE_THREE);
		mScaleDataList.add(SCALE_TWO);
		mScaleDataList.add(SCALE_ONE);
		mScaleDataList.add(SCALE_ZERO);
		mScaleDataList.add(SCALE_SOS);
		// Starts at "0" until setCurrentSelect is called.
		mCurrentSelect = SCALE_ZERO;
	}

	public Map<String, Integer> getQueryMap(){
		return mKeyMap;
	}

	public void setCurrentSelect(String scale) {
		this.mCurrentSelect = scale;
		notifyDataChangedEvent();
	}

	@Override
	public int getItemsCount() {
		return mScaleDataList.size();
	}

	@Override
	public CharSequence getItemText(int index) {
		return mScaleDataList.get(index);
	}

	@Override
	protected void notifyDataChangedEvent() {
		super.notifyDataChangedEvent();
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent, int itemResId) {
		View view = super.getItem(index, cachedView, parent, itemResId);
		TextView tv = (TextView) view.findViewById(R.id.text);
		tv.setText(getItemText(index));

		// Matching uses string equality, so a selection that is not in the list highlights no
		// item.
		if (getItemText(index).equals(mCurrentSelect)) {
			// Sizes change only after setSizeCanChanged(true); otherwise the layout's own text
			// size is kept.
			if (mTextSizeSwitch) {
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			}
			if (mCurrentSelect.equals(SCALE_SOS)) {
				tv.setTextColor(ResourceUtil.getColor(R.color.color_FFACBE02));
			} else {
				tv.setTextColor(ResourceUtil.getColor(R.color.white));
			}
		} else {
			if (mTextSizeSwitch) {
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			}
			// An SOS item gets the same colour whether or not it is selected; only its size can
			// differ.
			if (getItemText(index).equals(SCALE_SOS)) {
				tv.setTextColor(ResourceUtil.getColor(R.color.color_FFACBE02));
			} else {
				tv.setTextColor(ResourceUtil.getColor(R.color.color_6B7C73));
			}
		}
		view.setTag(index);
		return view;
	}
}
