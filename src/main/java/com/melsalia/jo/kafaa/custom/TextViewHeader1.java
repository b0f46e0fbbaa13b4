/*
 * Text view that uses Roboto fonts bundled as assets and, when built through the two-argument
 * attribute constructor, replaces its text with a localized string. Both typefaces are loaded each
 * time an instance is created. The style-based setTypeface override chooses between them, and init
 * looks up the language attribute.
 */
package com.melsalia.jo.kafaa.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.language.LanguageManager;

public class TextViewHeader1 extends android.support.v7.widget.AppCompatTextView {
    Typeface normalTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Light.ttf");
    Typeface boldTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Bold.ttf");

    public TextViewHeader1(Context context) {
        super(context);
    }


    public TextViewHeader1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    public TextViewHeader1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * The passed typeface is ignored: BOLD selects the bold asset font, and every other style,
     * including BOLD_ITALIC, falls back to the light one.
     */
    @Override
    public void setTypeface(Typeface tf, int style) {
        if (style == Typeface.BOLD) {
            super.setTypeface(boldTypeface);
        } else {
            super.setTypeface(normalTypeface);
        }
    }


    /**
     * Reads the first entry of the language styleable as a key and sets whatever LanguageManager
     * returns for it, also passing the current text converted to a String. An undefined attribute
     * leaves the key null.
     */
    private void init(Context context, AttributeSet attrs) {
        String key;
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.language, 0, 0);
        try {
            key = ta.getString(0);
        } finally {
            ta.recycle();
        }
        setText(LanguageManager.getInstance().getLocalizedString(key, getText() + ""));
    }


}
