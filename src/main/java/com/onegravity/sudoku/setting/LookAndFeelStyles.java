/*
 * Groups the enums behind the look-and-feel settings, each mapping a style option to the numbers
 * or Android typeface values it stands for; AppSetting stores these options by constant name.
 */
package com.onegravity.sudoku.setting;

import android.graphics.Typeface;

public final class LookAndFeelStyles {


	// Digit Font Size
	public enum DigitSize {
		/**
		 * Scale factors fall from largest to smallest in declaration order.
		 */
		VERY_LARGE(0.95f), LARGE(0.75f), REGULAR(0.65f), SMALL(0.55f), VERY_SMALL(0.45f);

		DigitSize(float scale) {
			this.scale = scale;
		}

		private float scale;

		public final float getScale() {
			return scale;
		}

	}

	// Pencil Marks Font Size
	public enum PencilMarkSize {
		VERY_LARGE(0.98f), LARGE(0.9f), REGULAR(0.8f), SMALL(0.65f), VERY_SMALL(0.5f);

		PencilMarkSize(float scale) {
			this.scale = scale;
		}

		private float scale;

		public final float getScale() {
			return scale;
		}

	}

	// Font Family
	public enum FontFamily {
		SANS_SERIF, MONOSPACE, SERIF;

		/**
		 * The default branch is reached only by a constant that has no case of its own; each
		 * current constant has one.
		 */
		public final Typeface toTypeface() {
			switch (this) {
				case SANS_SERIF:
					return Typeface.SANS_SERIF;
				case MONOSPACE:
					return Typeface.MONOSPACE;
				case SERIF:
					return Typeface.SERIF;
				default:
					return Typeface.SANS_SERIF;
			}
		}

	}

	// Font Style
	public enum FontStyle {
		REGULAR, BOLD, ITALIC;

		/**
		 * The codes equal Android's Typeface style constants NORMAL, BOLD and ITALIC (0, 1 and 2).
		 */
		public final int toStyleCode() {
			switch (this) {
				case REGULAR:
					return 0;
				case BOLD:
					return 1;
				case ITALIC:
					return 2;
				default:
					return 0;
			}
		}

	}

	// Grid Line Weight
	public enum GridLineWeight {
		/**
		 * Width and spacing both shrink steadily from VERY_THICK down to VERY_THIN.
		 */
		VERY_THICK(4f, 2.5f), THICK(3f, 1.5f), REGULAR(2.5f, 1.0f), THIN(1.75f, 0.75f), VERY_THIN(1.25f, 0.5f);

		GridLineWeight(float width, float spacing) {
			this.width = width;
			this.spacing = spacing;
		}

		private float width;
		private float spacing;

		public final float getWidth() {
			return width;
		}

		public final float getSpacing() {
			return spacing;
		}

	}

}
