/*
 * A button that picks its typeface from XML attributes. When button_font is set it loads that
 * named font file; otherwise, on API 16 and up, it builds a system typeface from the roboto_font
 * style read through the TypefacedTextView attribute set. It also applies fake bold from
 * button_bold and upper-cases its text when all_caps is set and the locale language is English.
 */
package fentedex.privacy.antivirus.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

import com.ralrilin.security.resources.R;

import fentedex.privacy.antivirus.common.util.FontUtils;

public class TypefacedButton extends Button
{
    private static final String defaultFont = null;
    private String fontName;
    private int robotoStyle = 0;
    /**
     * Never changed in this class, so system typefaces here always use variant 0.
     */
    private int robotoVariant = 0;
    public TypefacedButton(final Context context)
    {
        this(context, null);
    }

    public TypefacedButton(final Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public TypefacedButton(final Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TypefacedButton, defStyle, 0);
        fontName = array.getString(R.styleable.TypefacedButton_button_font);
        if (TextUtils.isEmpty(fontName)) {
            fontName = defaultFont;
        }
        // Reads the TypefacedTextView styleable so a button accepts the same roboto_font
        // attribute. This array is recycled right away, while the first one stays open until
        // applyFont has run.
        TypedArray robotoArray = context.obtainStyledAttributes(attrs, R.styleable.TypefacedTextView, defStyle, 0);
        robotoStyle = robotoArray.getInt(R.styleable.TypefacedTextView_roboto_font, Typeface.NORMAL);
        robotoArray.recycle();
        boolean isBold = array.getBoolean(R.styleable.TypefacedButton_button_bold, false);
        getPaint().setFakeBoldText(isBold);
        // Both conditions must hold; in a non-English locale the text keeps its original case.
        boolean isAllCaps = TypefacedTextView.isEnglishLocale(context) && array.getBoolean(R.styleable.TypefacedButton_all_caps, false);
        if (isAllCaps) {
            setTransformationMethod(new AllCapsTransformation(context));
        }

        applyFont();
        array.recycle();
    }

    private void applyFont()
    {
        // A load failure or a null typeface leaves the default in place. Below API 16 with no font
        // name, nothing changes.
        if (!TextUtils.isEmpty(fontName)) {
            try {
                Typeface tf = FontUtils.loadTypeface(getContext(), fontName);
                if(tf != null) {
                    setTypeface(tf);
                }
            } catch (Exception e) {
                // keep the default typeface
            }
        } else if (Build.VERSION.SDK_INT >= 16) {
            try {
                setTypeface(FontUtils.createSystemTypeface(robotoStyle, robotoVariant));
            } catch (final Exception e) {
                // keep the default typeface
            }
        }
    }
}
