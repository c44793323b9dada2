/*
 * Drawable that paints a circle filling the shorter side of its bounds, optionally ringed by a
 * border stroke. onBoundsChange sets the radius b and a(int) sets the border width c_3, and draw
 * uses both, so the border appears only after a positive width is set.
 */
package com.thebluealliance.spectrum.a;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.thebluealliance.spectrum.internal.ColorUtil;

public final class a extends Drawable {
  private int b = 0;
  private int c_3 = 0;
  private final Paint a;
  private final Paint d;

  public a(int color) {
    this.a = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.a.setColor(color);

    this.d = new Paint(Paint.ANTI_ALIAS_FLAG);
    // The border is white when the colour is dark, otherwise opaque black.
    this.d.setColor(ColorUtil.isColorDark(color) ?
        Color.WHITE : Color.BLACK);
    this.d.setStyle(Paint.Style.STROKE);
  }

  /**
   * The fill turns white, and the border is white if ColorUtil calls white dark, otherwise black.
   */
  public final void a() {
    int color = Color.WHITE;
    this.a.setColor(Color.WHITE);
    boolean dark = ColorUtil.isColorDark(color);
    Paint paint = this.d;
    if (!dark) {
      color = Color.BLACK;
    }
    paint.setColor(color);
    invalidateSelf();
  }

  /**
   * Negative widths clamp to 0, which turns the border off in draw.
   */
  public final void a(int width) {
    if (width < 0) {
      width = 0;
    }
    this.c_3 = width;
    this.d.setStrokeWidth(this.c_3);
    invalidateSelf();
  }

  public final void b() {
    this.d.setColor(Color.BLACK);
    invalidateSelf();
  }

  public final void c() {
    this.d.setAlpha(97);
    invalidateSelf();
  }

  @Override
  public final void draw(Canvas canvas) {
    Rect bounds = getBounds();
    // Both circles shrink by the width so the centred stroke stays inside the bounds: bounds of
    // 100x60 give a b of 30, and a width of 4 then gives a radius of 26.
    if (this.c_3 != 0) {
      canvas.drawCircle(bounds.centerX(), bounds.centerY(), this.b - this.c_3,
          this.a);
      canvas.drawCircle(bounds.centerX(), bounds.centerY(), this.b - this.c_3,
          this.d);
      return;
    }
    canvas.drawCircle(bounds.centerX(), bounds.centerY(), this.b,
        this.a);
  }

  @Override
  public final int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }

  @Override
  protected final void onBoundsChange(Rect bounds) {
    super.onBoundsChange(bounds);
    // This is integer division, so bounds of 101x80 give a radius of 40.
    this.b = Math.min(bounds.width(), bounds.height()) / 2;
  }

  /**
   * This affects the fill paint only, not the border.
   */
  @Override
  public final void setAlpha(int alpha) {
    this.a.setAlpha(alpha);
  }

  @Override
  public final void setColorFilter(ColorFilter colorFilter) {
    this.a.setColorFilter(colorFilter);
  }
}
