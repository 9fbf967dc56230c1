/*
 * Draws a CharSequence as a single-line StaticLayout whose width is the text's desired width, or
 * along a Path when one is set. The constructor reads the theme's textAppearance for size,
 * typeface, style and colour, falling back to 15 px and black. Each setter that changes text
 * measurement calls updateLayout, which rebuilds the layout and textBounds and invalidates the
 * drawable. The text colour follows drawable state through a ColorStateList.
 */
package com.selritra.paradise.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * 绘制文本的Drawable
 */
public class TextDrawable extends Drawable {

	/**
	 * Used directly as pixels, not scaled by density.
	 */
	private static final int TEXT_SIZE_DEFAULT = 15;
	/**
	 * Order matters: the constructor's switch matches TypedArray.getIndex positions, so 0 is size,
	 * 1 typeface, 2 style and 3 colour.
	 */
	private static final int[] TEXT_ATTRS = {
			android.R.attr.textSize,
			android.R.attr.typeface,
			android.R.attr.textStyle, android.R.attr.textColor };

	private static final int[] TEXT_APPEARANCE_ATTRS = {
			android.R.attr.textAppearance };

	private final Resources resources;
	private final Rect textBounds;
	private final TextPaint paint;

	private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
	private StaticLayout layout;

	private CharSequence text = "";

	private ColorStateList textColor;

	private Path textPath;

	@SuppressWarnings("deprecation")
	public TextDrawable(Context context) {
		resources = context.getResources();
		textBounds = new Rect();

		paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		// Gives the paint the screen density so text metrics match the display.
		paint.density = resources.getDisplayMetrics().density;
		paint.setDither(true);

		int textSize = TextDrawable.TEXT_SIZE_DEFAULT;
		int typefaceIndex = -1;
		int styleIndex = -1;
		ColorStateList textColor = null;

		TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
				TextDrawable.TEXT_APPEARANCE_ATTRS);
		// This is -1 when the theme has no textAppearance, in which case every default below is
		// kept.
		int textAppearanceId = styledAttributes.getResourceId(0, -1);
		styledAttributes.recycle();

		TypedArray textAttributes = null;

		if (textAppearanceId != -1) {
			textAttributes = context.obtainStyledAttributes(textAppearanceId,
					TextDrawable.TEXT_ATTRS);
		}

		if (textAttributes != null) {
			// Iterates only over the attributes the appearance actually defines, so missing ones
			// keep their defaults.
			for (int i = 0; i < textAttributes.getIndexCount(); ++i) {
				int attr = textAttributes.getIndex(i);

				switch (attr) {
				case 0:
					textSize = textAttributes.getDimensionPixelSize(attr,
							textSize);
					break;

				case 1:
					typefaceIndex = textAttributes.getInt(attr, typefaceIndex);
					break;

				case 2:
					styleIndex = textAttributes.getInt(attr, styleIndex);
					break;

				case 3:
					textColor = textAttributes.getColorStateList(attr);
					break;

				default:
					break;
				}
			}

			textAttributes.recycle();
		}

		if (textColor == null) {
			textColor = ColorStateList.valueOf(Color.BLACK);
		}

		setTextColor(textColor);
		setTextSizePx(textSize);

		Typeface typeface;

		// Typeface values 1, 2 and 3 map to sans serif, serif and monospace. Any other value
		// leaves null, which means the default typeface.
		switch (typefaceIndex) {
		case 1:
			typeface = Typeface.SANS_SERIF;
			break;
		case 2:
			typeface = Typeface.SERIF;
			break;
		case 3:
			typeface = Typeface.MONOSPACE;
			break;
		default:
			typeface = null;
			break;
		}

		setTypefaceStyle(typeface, styleIndex);
	}

	public void setText(CharSequence text) {
		// Null becomes an empty string, so layout building and path drawing never receive null.
		this.text = text == null ? "" : text;
		updateLayout();
	}

	/**
	 * Converts the size to pixels using display metrics. For example, 14 sp at a scaled density of
	 * 2 gives 28 px.
	 */
	public void setTextSize(int unit, float size) {
		float textSize = TypedValue.applyDimension(unit, size,
				resources.getDisplayMetrics());
		this.setTextSizePx(textSize);
	}

	private void setTextSizePx(float textSize) {
		// Skips the layout rebuild when the size is unchanged.
		if (textSize != paint.getTextSize()) {
			paint.setTextSize(textSize);
			updateLayout();
		}
	}

	public void setTypeface(Typeface typeface) {
		if (paint.getTypeface() != typeface) {
			paint.setTypeface(typeface);
			updateLayout();
		}
	}

	public void setTypefaceStyle(Typeface typeface, int style) {
		if (style > 0) {
			if (typeface == null) {
				typeface = Typeface.defaultFromStyle(style);
			} else {
				typeface = Typeface.create(typeface, style);
			}

			this.setTypeface(typeface);

			// Fake the parts of the style the typeface does not provide itself
			int typefaceStyle = typeface != null ? typeface.getStyle() : 0;
			// For example, asking for BOLD|ITALIC (3) when the typeface only provides bold (1)
			// gives need = 2. Only the italic skew is then faked.
			int need = style & ~typefaceStyle;

			paint.setFakeBoldText((need & Typeface.BOLD) != 0);
			paint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0);
		} else {
			paint.setFakeBoldText(false);
			paint.setTextSkewX(0);
			this.setTypeface(typeface);
		}
	}

	public void setTextColor(int color) {
		this.setTextColor(ColorStateList.valueOf(color));
	}

	public void setTextColor(ColorStateList textColor) {
		this.textColor = textColor;
		this.updateColorForState(getState());
	}

	private void updateLayout() {
		if (textPath != null) {
			layout = null;
			textBounds.setEmpty();
		} else {
			// The layout width is the ceiling of the text's full unwrapped width, so lines break
			// only at explicit newlines. textBounds then carries the layout size for the intrinsic
			// size getters.
			int width = (int) Math
					.ceil(Layout.getDesiredWidth(this.text, paint));
			layout = new StaticLayout(text, paint, width, alignment, 1, 0,
					false);
			textBounds.set(0, 0, layout.getWidth(), layout.getHeight());
		}

		this.invalidateSelf();
	}

	private boolean updateColorForState(int[] stateSet) {
		// If no state matches, the fallback is -1, which as ARGB is opaque white.
		int color = textColor.getColorForState(stateSet, -1);

		if (paint.getColor() != color) {
			paint.setColor(color);
			// Returning true tells the Drawable framework that the appearance changed and needs a
			// redraw.
			return true;
		}

		return false;
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		// This overwrites the layout size, so the intrinsic width and height report the assigned
		// bounds until the next updateLayout.
		textBounds.set(bounds);
	}

	@Override
	public boolean isStateful() {
		return textColor.isStateful();
	}

	@Override
	protected boolean onStateChange(int[] stateSet) {
		return updateColorForState(stateSet);
	}

	@Override
	public int getIntrinsicHeight() {
		// -1 is the Drawable convention for having no intrinsic size.
		return textBounds.isEmpty() ? -1 : textBounds.bottom - textBounds.top;
	}

	@Override
	public int getIntrinsicWidth() {
		return textBounds.isEmpty() ? -1 : textBounds.right - textBounds.left;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect drawBounds = getBounds();
		// Save and translate so the layout, which draws at the origin, lands at the bounds'
		// top-left. restoreToCount undoes this.
		int count = canvas.save();
		canvas.translate(drawBounds.left, drawBounds.top);

		if (textPath == null) {
			layout.draw(canvas);
		} else {
			canvas.drawTextOnPath(text.toString(), textPath, 0, 0, paint);			
		}

		canvas.restoreToCount(count);
	}

	@Override
	public void setAlpha(int alpha) {
		if (paint.getAlpha() != alpha) {
			paint.setAlpha(alpha);
		}
	}

	@Override
	public int getOpacity() {
		// Glyphs leave transparent pixels around them, so the drawable is reported as translucent.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		if (paint.getColorFilter() != cf) {
			paint.setColorFilter(cf);
		}
	}
}
