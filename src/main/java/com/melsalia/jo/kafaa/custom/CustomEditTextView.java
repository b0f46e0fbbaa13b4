/*
 * An EditText that, when inflated from XML, replaces its hint with a localized string, and picks
 * its font and horizontal gravity by whether the default locale's display language looks English.
 * The XML constructors set the font before localizing the hint; the code-only constructor sets
 * only the font. Any exception during the hint lookup is printed, and the XML hint is kept.
 */
package com.melsalia.jo.kafaa.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.Gravity;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.language.LanguageManager;

import java.util.Locale;

public class CustomEditTextView extends AppCompatEditText {
    private Context context;

    public CustomEditTextView(Context context) {
        super(context);
        this.context = context;
        setTypeFace(context);
    }

    public CustomEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeFace(context);
        this.context = context;
        init(context, attrs);
    }

    public CustomEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeFace(context);
        this.context = context;
        init(context, attrs);
    }

    /**
     * Localizes the hint rather than the text, using attribute 0 of R.styleable.language as the
     * key and the current hint as the fallback.
     */
    private void init(Context context, AttributeSet attrs) {
        try {
            String string = "";
            TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.language, 0, 0);
            try {
                string = array.getString(0);
            } finally {
                array.recycle();
            }
            // A null hint becomes an empty string when used as the fallback.
            this.setHint(LanguageManager.getInstance().getLocalizedString(string, this.getHint() == null ? "" : this.getHint().toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTypeFace(Context context) {
        // English locales get START gravity alone; other locales get START combined with END.
        if (isEnglishLanguageDisplay()) {
            this.setGravity(Gravity.START);
            this.setTypeface(Typeface.createFromAsset(context.getAssets(),
                    "proximanovaregular.ttf"));
        } else {
            this.setGravity(Gravity.START | Gravity.END);
            // Non-English display languages use the Bahij asset font.
            this.setTypeface(Typeface.createFromAsset(context.getAssets(),
                    "Bahij-Badiya-Regular.ttf"));
        }
    }

    private Boolean isEnglishLanguageDisplay() {
        Boolean isEnglish = true;
        // The display name is in the locale's own language, so "english" starts with "en" while
        // "français" does not; an empty name is treated as English.
        String currentLanguage = Locale.getDefault().getDisplayLanguage();
        currentLanguage = currentLanguage.toLowerCase();
        if (currentLanguage.startsWith("en") || currentLanguage.equals(""))
            isEnglish = true;
        else
            isEnglish = false;
        return isEnglish;
    }

}
