/*
 * A text view that chooses its typeface from XML attributes and can act as a Checkable. A
 * text_font name loads that font file. Without one, API 16 and up gets a system typeface from
 * roboto_font, using a bold variant when text_bold is set, and older versions fall back to fake
 * bold. The checked state is merged into the drawable state so state-based drawables can react,
 * and each layout pass is reported to an optional OnLayoutListener.
 */
package fentedex.privacy.antivirus.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.TextView;

import java.util.Locale;

import com.ralrilin.security.resources.R;

import fentedex.privacy.antivirus.common.util.FontUtils;

public class TypefacedTextView
  extends TextView
  implements Checkable
{
  private static final String defaultFont = null;
  /**
   * The drawable-state value merged in while the view is checked.
   */
  private static final int[] checkedState = { 16842912 };
  private OnLayoutListener listener = null;
  private boolean bold;
  private boolean checked;
  private String fontName;
  private int maxLines;
  private int robotoStyle = 0;
  private boolean singleLine;

  public TypefacedTextView(Context paramContext)
  {
    this(paramContext, null);
  }

  public TypefacedTextView(Context paramContext, AttributeSet paramAttributeSet)
  {
    this(paramContext, paramAttributeSet, 0);
  }

  public TypefacedTextView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    TypedArray localTypedArray = paramContext.obtainStyledAttributes(paramAttributeSet, R.styleable.TypefacedTextView, paramInt, 0);
    this.fontName = localTypedArray.getString(R.styleable.TypefacedTextView_text_font);
    if (TextUtils.isEmpty(this.fontName))
      this.fontName = defaultFont;
    this.robotoStyle = localTypedArray.getInt(R.styleable.TypefacedTextView_roboto_font, 0);
    this.bold = localTypedArray.getBoolean(R.styleable.TypefacedTextView_text_bold, false);
    boolean bool = isEnglishLocale(paramContext);
    if ((bool) && (localTypedArray.getBoolean(R.styleable.TypefacedTextView_all_caps, false)))
      setTransformationMethod(new AllCapsTransformation(paramContext));
    applyFont();
    localTypedArray.recycle();
  }

  private void applyFont()
  {
    if (!TextUtils.isEmpty(this.fontName))
    {
      try
      {
        Typeface localTypeface = FontUtils.loadTypeface(getContext(), this.fontName);
        if (localTypeface != null)
          setTypeface(localTypeface);
      }
      catch (Exception localException)
      {
        // keep the default typeface
      }
    }
    else if (Build.VERSION.SDK_INT >= 16)
    {
      try
      {
        // text_bold selects variant 1 instead of 0; if creation throws, the current typeface is
        // kept.
        setTypeface(!this.bold ? FontUtils.createSystemTypeface(this.robotoStyle, 0)
            : FontUtils.createSystemTypeface(this.robotoStyle, 1));
      }
      catch (Exception localException)
      {
        // keep the default typeface
      }
    }
    else
    {
      getPaint().setFakeBoldText(this.bold);
    }
  }

  public static boolean isEnglishLocale(Context paramContext)
  {
    Locale localLocale = paramContext.getResources().getConfiguration().locale;
    // Compares only the language code, so any English region matches; a null locale returns false.
    return localLocale != null ? Locale.ENGLISH.getLanguage().equals(localLocale.getLanguage()) : false;
  }

  public boolean isChecked()
  {
    return this.checked;
  }

  protected int[] onCreateDrawableState(int paramInt)
  {
    // Asks for one extra slot so that mergeDrawableStates has room for the checked state.
    int[] arrayOfInt = super.onCreateDrawableState(paramInt + 1);
    if (isChecked())
      mergeDrawableStates(arrayOfInt, checkedState);
    return arrayOfInt;
  }

  protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    // The listener runs after the superclass has laid out the text, on every layout pass.
    super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
    if (this.listener != null)
      this.listener.onTextViewLayout(this);
  }

  public void setChecked(boolean paramBoolean)
  {
    this.checked = paramBoolean;
    // Rebuilds the drawable state through onCreateDrawableState, so state-based backgrounds switch
    // at once.
    refreshDrawableState();
  }

  public void setMaxLines(int paramInt)
  {
    super.setMaxLines(paramInt);
    // Mirrors the value so that getMaxLinesInternal can return the last one set through this
    // method.
    this.maxLines = paramInt;
  }

  public int getMaxLinesInternal()
  {
    return this.maxLines;
  }

  public void setSingleLine(boolean paramBoolean)
  {
    super.setSingleLine(paramBoolean);
    this.singleLine = paramBoolean;
  }

  public void toggle()
  {
    setChecked(!isChecked());
  }

  public static abstract interface OnLayoutListener
  {
    public abstract void onTextViewLayout(TypefacedTextView paramTypefacedTextView);
  }
}
