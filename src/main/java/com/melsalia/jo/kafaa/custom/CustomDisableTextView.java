/*
 * A bold TextView that, when inflated from XML, replaces its text with a localized string found
 * through a language attribute, and picks its font by whether the default locale's display
 * language looks English. The XML constructors call init to localize the text and setTypeFace to
 * pick the font; the code-only constructor sets only the font. isEnglishLanguageDisplay supplies
 * the choice that setTypeFace uses.
 */
package com.melsalia.jo.kafaa.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.language.LanguageManager;

import java.util.Locale;

public class CustomDisableTextView extends AppCompatTextView {

    /**
     * Overwritten on every language check; it only holds the lowercased display name.
     */
    private String currentLanguage = "";

    public CustomDisableTextView(Context context) {
        super(context);
        setTypeFace(context);
    }

    public CustomDisableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
        setTypeFace(context);
    }

    public CustomDisableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeFace(context);
        init(context, attrs);
    }

    /**
     * Attribute 0 of R.styleable.language is the lookup key, and the text already set from XML is
     * passed as the fallback. The TypedArray is recycled in finally even if reading fails.
     */
    private void init(Context context, AttributeSet attrs) {
        String string = "";
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.language, 0, 0);
        try {
            string = array.getString(0);
        } finally {
            array.recycle();
        }
        this.setText(LanguageManager.getInstance().getLocalizedString(string, "" + this.getText()));
    }

    private void setTypeFace(Context context) {

        if (isEnglishLanguageDisplay()) {
            this.setTypeface(Typeface.createFromAsset(context.getAssets(),
                    "proximanovaregular.ttf"));
            // Reapplies the asset font with the BOLD style, so both languages render bold.
            this.setTypeface(this.getTypeface(), Typeface.BOLD);
        } else {
            this.setTypeface(Typeface.createFromAsset(context.getAssets(),
                    "Bahij-Badiya-Regular.ttf"));
            this.setTypeface(this.getTypeface(), Typeface.BOLD);
        }
        // Text may wrap onto several lines, and when a line limit applies, overflow ends in an
        // ellipsis.
        this.setSingleLine(false);
        this.setEllipsize(TextUtils.TruncateAt.END);
    }

    private Boolean isEnglishLanguageDisplay() {
        Boolean isEnglish = true;
        // getDisplayLanguage names the language in the default locale's own language. An English
        // default gives "english", which starts with "en"; a French default gives "français" and
        // selects the other font. An empty name also counts as English.
        currentLanguage = Locale.getDefault().getDisplayLanguage();
        currentLanguage = currentLanguage.toLowerCase();
        if (currentLanguage.startsWith("en") || currentLanguage.equals(""))
            isEnglish = true;
        else
            isEnglish = false;
        return isEnglish;
    }


}
