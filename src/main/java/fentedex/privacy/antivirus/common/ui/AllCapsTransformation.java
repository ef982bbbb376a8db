/*
 * Upper-cases text for display using the locale the context had when this transformation was
 * built. The text a view stores is left as it was, null input is returned as null, and focus
 * changes have no effect.
 */
package fentedex.privacy.antivirus.common.ui;

import android.content.Context;
import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import java.util.Locale;

public class AllCapsTransformation
  implements TransformationMethod
{
  private Locale locale;

  public AllCapsTransformation(Context paramContext)
  {
    // The locale is read only once, here, so a later locale change does not reach instances that
    // already exist.
    this.locale = paramContext.getResources().getConfiguration().locale;
  }

  public CharSequence getTransformation(CharSequence paramCharSequence, View paramView)
  {
    return paramCharSequence != null ? paramCharSequence.toString().toUpperCase(this.locale) : paramCharSequence;
  }

  public void onFocusChanged(View paramView, CharSequence paramCharSequence, boolean paramBoolean, int paramInt, Rect paramRect)
  {
  }
}
