package fentedex.privacy.antivirus.common.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import fentedex.privacy.antivirus.common.util.FontUtils;

/**
 * Text view that draws its text with the app's icon font (assets/fonts/LBS_IconFonts.ttf), so an
 * iconfont_* string shows as a glyph.
 */
public class IconFontTextView extends TypefacedTextView
{
  private static final String ICON_FONT = "LBS_IconFonts.ttf";

  public IconFontTextView(Context paramContext)
  {
    this(paramContext, null);
  }

  public IconFontTextView(Context paramContext, AttributeSet paramAttributeSet)
  {
    this(paramContext, paramAttributeSet, 0);
  }

  public IconFontTextView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    refreshIcon();
  }

  /**
   * Applies the icon font again, after a text or style change reset the typeface. When the font
   * cannot be loaded the current typeface stays.
   */
  public void refreshIcon()
  {
    if (isInEditMode())
      return;
    Typeface localTypeface = FontUtils.loadTypeface(getContext(), ICON_FONT);
    if (localTypeface != null)
      setTypeface(localTypeface);
  }
}
