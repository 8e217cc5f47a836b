package com.onegravity.sudoku.setting.colorpicker;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

import com.onegravity.sudoku.ResourceIds;
import com.onegravity.sudoku.setting.AppSetting;

/**
 * Color setting of the settings screens: a dialog (layout dialog_color_picker) picks a color with
 * alpha, stored as the 0xAARRGGBB int that SettingsStore.getInt/getColor/getAlpha read. Without a
 * stored value it shows the default of the AppSetting with the same key.
 */
public class ColorPickerPreference extends DialogPreference implements ColorPickerView.OnColorChangedListener {

	private ColorPickerView colorPickerView;
	private ColorPanelView newColorPanel;

	public ColorPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDialogLayoutResource(ResourceIds.Layout.dialog_color_picker);
		setPositiveButtonText(android.R.string.ok);
		setNegativeButtonText(android.R.string.cancel);
	}

	private int defaultColor() {
		for (AppSetting setting : AppSetting.values()) {
			if (setting.getKey().equals(getKey())) {
				return setting.getIntValue();
			}
		}
		return 0xff000000;
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		int color = getPersistedInt(defaultColor());
		colorPickerView = (ColorPickerView) view.findViewById(ResourceIds.Id.color_picker_view);
		ColorPanelView oldColorPanel = (ColorPanelView) view.findViewById(ResourceIds.Id.old_color_panel);
		newColorPanel = (ColorPanelView) view.findViewById(ResourceIds.Id.new_color_panel);
		colorPickerView.setColor(color);
		colorPickerView.setOnColorChangedListener(this);
		oldColorPanel.setColor(color);
		newColorPanel.setColor(color);
		// "press color to apply": a tap on the new color does what OK does
		newColorPanel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ColorPickerPreference.this.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
				getDialog().dismiss();
			}
		});
	}

	@Override
	public void onColorChanged(int newColor) {
		newColorPanel.setColor(newColor);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		int newColor = colorPickerView.getColor();
		if (positiveResult && callChangeListener(newColor)) {
			persistInt(newColor);
			notifyChanged();
		}
	}

}
