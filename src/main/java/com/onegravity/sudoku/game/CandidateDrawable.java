package com.onegravity.sudoku.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.a.a.model.Color2;
import com.a.a.solver2.ActivityUtils;
import com.onegravity.sudoku.ResourceIds;
import com.onegravity.sudoku.setting.AppSetting;
import com.onegravity.sudoku.setting.SettingsStore;
import com.soltevik.game.state.ColorSelection;

/**
 * Draws the coloring of a cell. It can be used in
 * 2 modes: single and multi (default). In single mode
 * only the area of 1 digit is drawn in the selected color
 * on a transparent background. In multi mode the whole
 * area is filled with the selected color and the bottom
 * third with the other color.
 */
public final class CandidateDrawable extends Drawable{

    /**
     * empty drawable - used to define the size of this Drawable
     */
    private static transient Drawable emptyDrawable;

    /**
     * this bitmap is drawn on the canvas
     */
    private Bitmap bitmap;

    /**
     * Supplies the selected and other colors. Every bitmap rebuild reads them again.
     */
    private ColorSelection cellModel;

    /**
     * any value outside the range [1:9] indicates multi digit mode
     */
    private final int digit;

    private final Paint paint;

    /**
     * Square side taken from the larger minimum dimension of the shared empty drawable. It is used
     * for all intrinsic and minimum sizes.
     */
    private final int size;

    private final int borderColor;

    public CandidateDrawable(final ColorSelection cellModel,
                             final Context context) {
        this(cellModel, context, -1);
    }

    public CandidateDrawable(final ColorSelection cellModel,
                             final Context context,
                             final int digit) {
        this.cellModel = cellModel;
        this.digit = digit;

        this.paint = new Paint();
        this.borderColor = Color.DKGRAY;

        // Static, so the resource is loaded once and shared by every instance. Later contexts do
        // not reload it.
        if (emptyDrawable == null) {
            emptyDrawable = context.getResources().getDrawable(ResourceIds.Drawable2.empty);
        }
        this.size = Math.max(emptyDrawable.getMinimumWidth(), emptyDrawable.getMinimumHeight());
    }

    // --- Implement/@Override Drawable methods ---

    @Override
    public final void draw(final Canvas canvas) {
        if (bitmap != null) {
            // The bitmap may be smaller than the bounds. Passing getBounds() as destination scales
            // it to fit, and nothing is drawn until a bitmap exists.
            canvas.drawBitmap(bitmap, null, getBounds(), paint);
        }
    }

    @Override
    public final int getIntrinsicHeight() {
        return this.size;
    }

    @Override
    public final int getIntrinsicWidth() {
        return this.size;
    }

    @Override
    public final int getMinimumHeight() {
        return this.size;
    }

    @Override
    public final int getMinimumWidth() {
        return this.size;
    }

    @Override
    public final int getOpacity() {
        return (this.digit > 0 && this.digit <= 9) ? PixelFormat.TRANSLUCENT : PixelFormat.OPAQUE;
    }

    @Override
    public final void setAlpha(final int alpha) {
        // unused
    }

    @Override
    public final void setColorFilter(final ColorFilter cf) {
        // unused
    }

    @Override
    protected final void onBoundsChange(final Rect bounds) {
        super.onBoundsChange(bounds);
        rebuildBitmap(bounds);
    }

    // Create the Bitmap that will be drawn on the canvas.
    private void rebuildBitmap(Rect bounds) {
        int width = bounds.width();
        int height = bounds.height();

        // Bounds larger than size, or under 2 pixels, fall back to a size×size bitmap that draw()
        // scales. The lower limit keeps the 2-pixel border's index height - 2 (or width - 2) at 0
        // or above.
        if (width > this.size || height > this.size || width < 2 || height < 2) {
            bounds = new Rect(0, 0, this.size, this.size);
        }

        Color2 selectedColor = this.cellModel.getSelectedColor();
        Color2 otherColor = this.cellModel.getOtherColor();

        int selectedColorInt = getColorForSetting(selectedColor);
        int otherColorInt = getColorForSetting(otherColor);

        this.bitmap = ActivityUtils.createBitmap(bounds.width(), bounds.height());
        if (this.bitmap != null) {
            Canvas canvas = new Canvas(this.bitmap);
            // Only digits 1 to 9 select single mode. The default constructor passes -1, which
            // selects multi mode.
            if (this.digit > 0 && this.digit <= 9) {
                // single mode: only the digit's area is drawn, filled with the selected color
                this.bitmap.eraseColor(Color.TRANSPARENT);

                // calculate the digit position
                int digitIndex = this.digit - 1;
                // width/height of the digit area
                int rectWidth = bounds.width() / 2;
                int rectHeight = bounds.height() / 2;
                float halfWidth = rectWidth / 2f;
                float halfHeight = rectHeight / 2f;
                // center of the digit area
                float centerX = (digitIndex % 3) * ((bounds.width()) / 2f);
                float centerY = (digitIndex / 3) * ((bounds.height()) / 2f);
                // turn the position into a rectangle
                RectF rect = new RectF(centerX - halfWidth, centerY - halfHeight, halfWidth + centerX, centerY + halfHeight);

                // keep the rectangle inside the bounds
                rect.offsetTo(rect.left < 0 ? 0 : rect.left, rect.top < 0 ? 0 : rect.top);
                // The first offset pushes areas right of or below 0 back inside. The second pulls
                // areas past the right or bottom edge back inside. The order matters because
                // offsetTo keeps the size.
                rect.offsetTo(
                    rect.right > bounds.width() ? bounds.width() - rect.width() : rect.left,
                    rect.bottom > bounds.height() ? bounds.height() - rect.height() : rect.top);

                // draw the digit area
                Bitmap bBitmap = ActivityUtils.createBitmap(rectWidth, rectHeight);
                if (bBitmap != null) {
                    bBitmap.eraseColor(selectedColorInt);
                    drawBorder(bBitmap);
                    canvas.drawBitmap(bBitmap, null, rect, this.paint);
                }

            } else {
                // multi mode: the bottom 1/3 is filled with otherColor
                this.bitmap.eraseColor(selectedColorInt);

                // Integer division leaves any remainder to the bottom strip. For a height of 31,
                // the top part is 20 and the strip is 11.
                int bottom = (bounds.height() / 3) * 2;
                int bBitmapHeight = bounds.height() - bottom;
                Bitmap bBitmap = ActivityUtils.createBitmap(bounds.width(), bBitmapHeight);
                if (bBitmap != null) {
                    bBitmap.eraseColor(otherColorInt);

                    Rect source = null;
                    Rect dest = new Rect(0, bottom, bBitmap.getWidth(), bBitmap.getHeight() + bottom);
                    canvas.drawBitmap(bBitmap, source, dest, paint);

                    // In multi mode the border goes around the whole cell, but only when the strip
                    // bitmap could be created.
                    drawBorder(this.bitmap);
                }
            }
        }
    }

    /**
     * Writes a 2-pixel-wide frame in borderColor along all four edges of the given bitmap.
     */
    private void drawBorder(final Bitmap bitmap) {
        if (this.bitmap != null) {
            // draw the frame
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            for (int i = 0; i < width; i++) {
                bitmap.setPixel(i, 0, this.borderColor);
                bitmap.setPixel(i, 1, this.borderColor);
                bitmap.setPixel(i, height - 2, this.borderColor);
                bitmap.setPixel(i, height - 1, this.borderColor);
            }
            for (int i = 0; i < height; i++) {
                bitmap.setPixel(0, i, this.borderColor);
                bitmap.setPixel(1, i, this.borderColor);
                bitmap.setPixel(width - 2, i, this.borderColor);
                bitmap.setPixel(width - 1, i, this.borderColor);
            }
        }
    }

    private static int getColorForSetting(final Color2 color) {
        // A null color, or one not listed below, is drawn white. Listed colors come from the
        // user's coloring settings.
        int colorInt = Color.WHITE;
        if (color != null) {
            switch (color) {
                case COLOR1: colorInt = SettingsStore.getInt(AppSetting.LNF_COLORING_COLOR_1); break;
                case COLOR2: colorInt = SettingsStore.getInt(AppSetting.LNF_COLORING_COLOR_2); break;
                case COLOR3: colorInt = SettingsStore.getInt(AppSetting.LNF_COLORING_COLOR_3); break;
                case COLOR4: colorInt = SettingsStore.getInt(AppSetting.LNF_COLORING_COLOR_4); break;
                case COLOR5: colorInt = SettingsStore.getInt(AppSetting.LNF_COLORING_COLOR_5); break;
                default: break;
            }
        }
        return colorInt;
    }

    /**
     * The bitmap is rebuilt at once for the current bounds, and then a redraw is requested.
     */
    public final void setCellModel(final ColorSelection cellModel) {
        this.cellModel = cellModel;
        rebuildBitmap(getBounds());
        invalidateSelf();
    }

}
