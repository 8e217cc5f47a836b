/*
 * A settings row with a checkbox: the title and summary come from CloudProvider styleable indexes
 * 0 and 1, and they are bound to the child views after inflation. Checkbox changes are passed on
 * to a SettingChangeListener with the row as the source. Disabling greys out the whole row.
 */
package com.onegravity.sudoku.cloudsync.setup;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.onegravity.sudoku.sudoku10kplus.R;

public class GeneralSetting extends LinearLayout implements SettingView {

	private String mTitle;
	private String mSummary;
	private CheckBox mCheckBox;

	public GeneralSetting(Context context) {
		super(context);
		readAttributes(context, null);
	}

	public GeneralSetting(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public GeneralSetting(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readAttributes(context, attrs);
	}

	/**
	 * With null attributes, title and summary stay null and the text views get no text.
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		if (attrs != null) {
			int[] folderViewAttrs = com.onegravity.sudoku.R.styleable.CloudProvider;
			TypedArray typedArray = context.obtainStyledAttributes(attrs, folderViewAttrs);
			mTitle = typedArray.getString(0);
			mSummary = typedArray.getString(1);
			typedArray.recycle();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(mTitle);
		TextView summary = (TextView) findViewById(R.id.summary);
		summary.setText(mSummary);
		// mCheckBox is assigned only here, so setEnabled, setChecked, isChecked and
		// setOnSettingChangeListener need inflation to have finished.
		mCheckBox = (CheckBox) findViewById(R.id.control);
	}

	@Override
	public void setEnabled(boolean enabled) {
		mCheckBox.setEnabled(enabled);
		// Only the checkbox is disabled; half alpha dims the whole row, including its labels.
		setAlpha(enabled ? 1f : .5f);
	}
	
	/**
	 * CompoundButton calls its change listener when setChecked changes the state, so a listener
	 * already set also sees changes made by code.
	 */
	public void setChecked(boolean checked) { 
		mCheckBox.setChecked(checked);
	}
	
	public final boolean isChecked() {
		return mCheckBox.isChecked();
	}
	
	public void setOnSettingChangeListener(SettingChangeListener listener) {
	    // Each call replaces the checkbox's previous listener, so only the latest
	    // SettingChangeListener gets calls.
	    mCheckBox.setOnCheckedChangeListener(new CheckListener(listener));
	}

	private final class CheckListener implements CompoundButton.OnCheckedChangeListener {

		private SettingChangeListener mListener; 
		
		CheckListener(SettingChangeListener listener) {
			mListener = listener;
		}
		
		@Override
		public final void onCheckedChanged(CompoundButton source, boolean isChecked) {
			mListener.onSettingChanged(GeneralSetting.this, isChecked);
		}
		
	}

}
