/*
 * A settings row for a cloud provider, with a radio button, a title and an icon taken from
 * CloudProvider styleable indexes 2 and 3. A status view appears only when the row is marked as
 * connected. Radio button changes reach a SettingChangeListener with the row as the source, and
 * disabling dims the row.
 */
package com.onegravity.sudoku.cloudsync.setup;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.onegravity.sudoku.sudoku10kplus.R;

public class ProviderSetting extends LinearLayout implements SettingView {

	private String mTitle;
	private Drawable mIcon;
	private RadioButton mRadiobutton;
	private TextView mStatusView;

	public ProviderSetting(Context context) {
		super(context);
		readAttributes(context, null);
	}

	public ProviderSetting(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public ProviderSetting(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readAttributes(context, attrs);
	}

	/**
	 * With null attributes, title and icon stay null, so the title has no text and the image view
	 * shows no drawable.
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		if (attrs != null) {
			int[] folderViewAttrs = com.onegravity.sudoku.R.styleable.CloudProvider;
			TypedArray typedArray = context.obtainStyledAttributes(attrs, folderViewAttrs);
			mTitle = typedArray.getString(2);
			mIcon = typedArray.getDrawable(3);
			typedArray.recycle();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(mTitle);
		ImageView icon = (ImageView) findViewById(R.id.icon);
		icon.setImageDrawable(mIcon);
		// The radio button and the status view are assigned only here, so the setters below need
		// inflation to have finished.
		mRadiobutton = (RadioButton) findViewById(R.id.control);
		mStatusView = (TextView) findViewById(R.id.status);
	}

	public void setConnected(boolean connected) {
		// GONE rather than INVISIBLE, so a row that is not connected takes no space for the
		// status.
		mStatusView.setVisibility(connected ? VISIBLE : GONE);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		mRadiobutton.setEnabled(enabled);
		// Only the radio button is disabled; half alpha dims the whole row, including title and
		// icon.
		setAlpha(enabled ? 1f : .5f);
	}

	public void setChecked(boolean checked) {
		// CompoundButton calls its change listener when setChecked changes the state, so changes
		// made by code also reach the listener.
		mRadiobutton.setChecked(checked);
	}
	
	public final boolean isChecked() {
		return mRadiobutton.isChecked();
	}

	public void setOnSettingChangeListener(SettingChangeListener listener) {
	    // Each call replaces the radio button's previous listener, so only the latest
	    // SettingChangeListener gets calls.
	    mRadiobutton.setOnCheckedChangeListener(new CheckListener(listener));
	}

	private final class CheckListener implements CompoundButton.OnCheckedChangeListener {

		private SettingChangeListener mListener; 
		
		CheckListener(SettingChangeListener listener) {
			mListener = listener;
		}
		
		@Override
		public final void onCheckedChanged(CompoundButton source, boolean isChecked) {
			mListener.onSettingChanged(ProviderSetting.this, isChecked);
		}
		
	}

}
