/*
 * Reads two button labels and visibility flags from the CloudProvider styleable attributes when
 * the view is built, and applies them to the child views button1 and button2 once the layout has
 * been inflated.
 */
package com.onegravity.sudoku.cloudsync.setup;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.onegravity.sudoku.sudoku10kplus.R;

public class Buttons extends FrameLayout {
	
	private String mFirstLabel;
	private boolean mFirstVisible;
	
	private String mSecondLabel;
	private boolean mSecondVisible;

	public Buttons(Context context) {
		super(context);
		readAttributes(context, null);
	}

	public Buttons(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public Buttons(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readAttributes(context, attrs);
	}

	/**
	 * With null attributes, which is what the one-argument constructor passes, the labels stay
	 * null and the flags stay false, so both buttons end up without text and INVISIBLE.
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		if (attrs != null) {
			int[] folderViewAttrs = com.onegravity.sudoku.R.styleable.CloudProvider;
			TypedArray typedArray = context.obtainStyledAttributes(attrs, folderViewAttrs);
			// Indexes 4 to 7 are positions in the shared CloudProvider array; the other setup
			// views read indexes 0 to 3 from it.
			mFirstLabel = typedArray.getString(4);
			mFirstVisible = typedArray.getBoolean(5, false);
			mSecondLabel = typedArray.getString(6);
			mSecondVisible = typedArray.getBoolean(7, false);
			typedArray.recycle();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		TextView firstButton = (TextView) findViewById(R.id.button1);
		firstButton.setText(mFirstLabel);
		// INVISIBLE rather than GONE, so a hidden button still takes up its space and the other
		// button keeps its position.
		firstButton.setVisibility(mFirstVisible ? VISIBLE : INVISIBLE);
		
		TextView secondButton = (TextView) findViewById(R.id.button2);
		secondButton.setText(mSecondLabel);
		secondButton.setVisibility(mSecondVisible ? VISIBLE : INVISIBLE);
	}
	
}
