/*
 * Localizes its XML text and picks its font by locale just as CustomDisableTextView does, but
 * without bold styling. During init it also applies a text color loaded through
 * MenaMeUtill.getColorFromSharedPref. Only the XML constructors run init, so a view built in code
 * keeps its default color and its untranslated text.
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
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.util.Locale;

public class CustomDisableTextViewBasic extends AppCompatTextView {

    private String currentLanguage = "";
    private Context context;

    public CustomDisableTextViewBasic(Context context) {
        super(context);
        setTypeFace(context);
    }

    public CustomDisableTextViewBasic(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context, attrs);
        setTypeFace(context);

    }


    public CustomDisableTextViewBasic(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeFace(context);
        this.context = context;
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        String string = "";
        // Fetched before the attribute is read and applied after the localized text is set, so the
        // color holds whichever string is chosen.
        int color = MenaMeUtill.getColorFromSharedPref(context, true);
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.language, 0, 0);
        try {
            // Attribute 0 is the lookup key, with the current XML text as the fallback passed to
            // LanguageManager.
            string = array.getString(0);
        } finally {
            array.recycle();
        }
        this.setText(LanguageManager.getInstance().getLocalizedString(string, "" + this.getText()));
        setTextColor(color);
    }

    private void setTypeFace(Context context) {

        // Unlike the bold variant, the asset font keeps its regular style here.
        if (isEnglishLanguageDisplay()) {
            this.setTypeface(Typeface.createFromAsset(context.getAssets(),
                    "proximanovaregular.ttf"));
        } else {
            this.setTypeface(Typeface.createFromAsset(context.getAssets(),
                    "Bahij-Badiya-Regular.ttf"));
        }
        this.setSingleLine(false);
        this.setEllipsize(TextUtils.TruncateAt.END);
    }

    private Boolean isEnglishLanguageDisplay() {
        Boolean isEnglish = true;
        // The display name is in the locale's own language, so "english" starts with "en" while
        // "français" does not; an empty name is treated as English.
        currentLanguage = Locale.getDefault().getDisplayLanguage();
        currentLanguage = currentLanguage.toLowerCase();
        if (currentLanguage.startsWith("en") || currentLanguage.equals(""))
            isEnglish = true;
        else
            isEnglish = false;
        return isEnglish;
    }


}
