/*
 * Paints a card-style logo in four layers: a background drawable stretched over the canvas, a
 * two-band gradient header with rounded top corners, a white body with rounded bottom corners, and
 * two strings drawn in an icon font. The constructor converts all sizes from dp once and picks one
 * of three gradient palettes. draw then reuses the same RectF objects, resetting each edge it
 * changed on the previous pass. The icon string's white-to-translucent shader depends on the
 * measured text width, so it is built on the first draw.
 */
package fentedex.privacy.antivirus.common.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.ralrilin.security.resources.R;

import fentedex.privacy.antivirus.common.util.FontUtils;

public class LogoDrawable
  extends Drawable
{
  private RectF bottomRect = null;
  private float bottomY = 0.0F;
  private Drawable background = null;
  /**
   * Set by applyColors; every palette assigns the same value.
   */
  private int translucentColor = 0;
  private Paint textPaint = new Paint();
  private Paint midPaint = new Paint();
  private Paint iconPaint = new Paint();
  private float iconX = 0.0F;
  private float iconY = 0.0F;
  private RectF midRect = null;
  private float midY = 0.0F;
  private Paint topPaint = new Paint();
  private Context context = null;
  private RectF topRect = null;
  private float topY = 0.0F;
  private int whiteColor = 0;
  private float cornerRadius = 0.0F;
  private float logotypeX = 0.0F;
  private float logotypeY = 0.0F;
  private float margin = 0.0F;
  /**
   * Stays 0 until the icon string is measured on the first draw, and it gates building the icon
   * shader.
   */
  private float logoWidth = 0.0F;
  private DisplayMetrics displayMetrics = null;

  public LogoDrawable(Context paramContext, int paramInt)
  {
    this.context = paramContext;
    initialize(paramInt);
  }

  /**
   * Palettes 0 and 2 pick their own color sets, and any other value gets the default set. The
   * header gradient spans topY to midY using three colors, and the lower band spans midY to
   * bottomY using two. Both bands share the middle color. When called from initialize, logoWidth
   * is still 0, so the icon shader branch is skipped there.
   */
  private void applyColors(int palette)
  {
    int top;
    int upper;
    int middle;
    int bottom;
    if (palette == 0)
    {
      top = Color.parseColor("#FC6152");
      upper = Color.parseColor("#E4453D");
      middle = Color.parseColor("#B82524");
      bottom = Color.parseColor("#A5201F");
      this.translucentColor = Color.parseColor("#99FFFFFF");
    }
    else if (palette == 2)
    {
      top = Color.parseColor("#DA9D43");
      upper = Color.parseColor("#D38423");
      middle = Color.parseColor("#B8650A");
      bottom = Color.parseColor("#A65906");
      this.translucentColor = Color.parseColor("#99FFFFFF");
    }
    else
    {
      top = Color.parseColor("#0294C8");
      upper = Color.parseColor("#1882CF");
      middle = Color.parseColor("#2467B4");
      bottom = Color.parseColor("#20456F");
      this.translucentColor = Color.parseColor("#99FFFFFF");
    }
    float f1 = this.topY;
    float f2 = this.midY;
    this.topPaint.setShader(new LinearGradient(0.0F, f1, 0.0F, f2, new int[] { top, upper, middle }, null, Shader.TileMode.CLAMP));
    f1 = this.midY;
    f2 = this.bottomY;
    this.midPaint.setShader(new LinearGradient(0.0F, f1, 0.0F, f2, new int[] { middle, bottom }, null, Shader.TileMode.CLAMP));
    if (this.logoWidth != 0.0F)
    {
      Paint localPaint = this.iconPaint;
      f1 = this.iconX;
      f2 = this.logoWidth + this.iconX;
      int i1 = this.whiteColor;
      int i2 = this.whiteColor;
      int i3 = this.translucentColor;
      int i4 = this.translucentColor;
      // The stop positions put the change from white to translucent at about half the logo width,
      // measured from iconX to iconX + logoWidth.
      localPaint.setShader(new LinearGradient(f1, 0.0F, f2, 0.0F, new int[] { i1, i2, i3, i4 }, new float[] { 0.0F, 0.5005F, 0.5004F, 1.0F }, Shader.TileMode.CLAMP));
    }
  }

  /**
   * Draws a rounded rect from bottomY to height - topY, then a plain rect that stops cornerRadius
   * short of that bottom, so it squares the top corners and only the bottom ones stay round.
   * Example: height 400, topY 39 and radius 12 give a rounded bottom at 361 and square fill down
   * to 349.
   */
  private void drawBottomBorder(Canvas canvas, int width, int height)
  {
    this.bottomRect.right = (width - this.margin);
    this.bottomRect.bottom = (height - this.topY);
    canvas.drawRoundRect(this.bottomRect, this.cornerRadius, this.cornerRadius, this.textPaint);
    this.bottomRect.bottom = (height - this.cornerRadius - this.topY);
    canvas.drawRect(this.bottomRect, this.textPaint);
  }

  private void drawLogoText(Canvas paramCanvas)
  {
    // Uses textPaint, which is white and 126 dp in size, with its baseline at logotypeY.
    paramCanvas.drawText(this.context.getString(R.string.iconfont_lbs_logotype), this.logotypeX, this.logotypeY, this.textPaint);
    String str = this.context.getString(R.string.iconfont_lionmobilogo);
    // The gradient needs the text width, so it is built on the first draw
    if (this.logoWidth == 0.0F)
    {
      this.logoWidth = this.iconPaint.measureText(str);
      Paint localPaint = this.iconPaint;
      float f1 = this.iconX;
      float f2 = this.logoWidth + this.iconX;
      int i = this.whiteColor;
      int j = this.whiteColor;
      int k = this.translucentColor;
      int m = this.translucentColor;
      localPaint.setShader(new LinearGradient(f1, 0.0F, f2, 0.0F, new int[] { i, j, k, m }, new float[] { 0.0F, 0.5005F, 0.5004F, 1.0F }, Shader.TileMode.CLAMP));
    }
    paramCanvas.drawText(str, this.iconX, this.iconY, this.iconPaint);
  }

  /**
   * Uses the same trick for the header: the plain rect starts cornerRadius below topY, so only the
   * top corners stay round. topRect.top is reset first because the previous draw left it moved
   * down. The midRect band then fills midY to bottomY with square corners.
   */
  private void drawTopBorder(Canvas paramCanvas, int paramInt)
  {
    this.topRect.top = this.topY;
    this.topRect.right = (paramInt - this.margin);
    paramCanvas.drawRoundRect(this.topRect, this.cornerRadius, this.cornerRadius, this.topPaint);
    this.topRect.top = (this.topY + this.cornerRadius);
    paramCanvas.drawRect(this.topRect, this.topPaint);
    this.midRect.right = (paramInt - this.margin);
    paramCanvas.drawRect(this.midRect, this.midPaint);
  }

  private void initialize(int paramInt)
  {
    this.background = ContextCompat.getDrawable(this.context, R.drawable.dialog_gen_bg);
    Resources localResources = this.context.getResources();
    if (localResources != null)
      this.displayMetrics = localResources.getDisplayMetrics();
    // Example at density 2.0: margin is 19, topY 39, midY 100 and bottomY 108.
    this.margin = dpToPx(9.5F);
    this.topY = dpToPx(19.5F);
    this.midY = dpToPx(50.0F);
    this.bottomY = dpToPx(54.0F);
    // This value is in raw pixels, not converted from dp like the other sizes.
    this.cornerRadius = 12.0F;
    this.iconX = dpToPx(19.5F);
    this.iconY = dpToPx(46.0F);
    this.logotypeX = dpToPx(44.5F);
    this.logotypeY = dpToPx(131.0F);
    this.whiteColor = Color.parseColor("#FFFFFFFF");
    // Text sizes are 126 dp for the logotype paint and 22 dp for the icon paint, both truncated to
    // whole pixels.
    float f = dpToPx(126.0F);
    int i = (int)f;
    f = dpToPx(22.0F);
    int j = (int)f;
    this.topPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    this.topRect = new RectF(this.margin, this.topY, 0.0F, this.midY);
    this.midPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    this.midRect = new RectF(this.margin, this.midY, 0.0F, this.bottomY);
    // Right and bottom are set on each draw from the canvas size.
    this.bottomRect = new RectF(this.margin, this.bottomY, 0.0F, 0.0F);
    this.textPaint.setColor(-1);
    this.textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    this.textPaint.setTextSize(i);
    this.iconPaint.setTextSize(j);
    this.iconPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    loadIconFont();
    applyColors(paramInt);
  }

  /**
   * If the font fails to load or comes back null, both paints keep their default typeface.
   */
  private void loadIconFont()
  {
    if (!TextUtils.isEmpty("LBS_IconFonts.ttf"))
      try
      {
        Typeface localTypeface = FontUtils.loadTypeface(this.context, "LBS_IconFonts.ttf");
        if (localTypeface != null)
        {
          this.textPaint.setTypeface(localTypeface);
          this.iconPaint.setTypeface(localTypeface);
        }
        return;
      }
      catch (Exception localException)
      {
        // keep the default typeface
      }
  }

  /**
   * Truncates toward zero; without display metrics, the dp value is returned unchanged as pixels.
   * Example: 9.5 dp at density 1.5 is 14.25, which gives 14.
   */
  public int dpToPx(float paramFloat)
  {
    if (this.displayMetrics == null)
      return (int)paramFloat;
    return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paramFloat, this.displayMetrics);
  }

  /**
   * Sizes everything from the canvas rather than from getBounds. The order matters because each
   * layer paints over the one before it, with the text last.
   */
  public void draw(Canvas paramCanvas)
  {
    int i = paramCanvas.getWidth();
    int j = paramCanvas.getHeight();
    this.background.setBounds(0, 0, i, j);
    this.background.draw(paramCanvas);
    drawTopBorder(paramCanvas, i);
    drawBottomBorder(paramCanvas, i, j);
    drawLogoText(paramCanvas);
  }

  public int getOpacity()
  {
    return -3;
  }

  /**
   * Alpha and color filters are ignored.
   */
  public void setAlpha(int paramInt)
  {
  }

  public void setColorFilter(ColorFilter paramColorFilter)
  {
  }
}
