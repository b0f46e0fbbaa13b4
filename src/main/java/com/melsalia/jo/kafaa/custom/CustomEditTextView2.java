/*
 * An EditText that localizes its XML hint as CustomEditTextView does, but always uses START and
 * CENTER_VERTICAL gravity, so only the font depends on whether the default locale's display
 * language looks English. A failure during the hint lookup is printed and leaves the XML hint
 * unchanged.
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

public class CustomEditTextView2 extends AppCompatEditText {

    public CustomEditTextView2(Context context) {
        super(context);
        setTypeFace(context);
    }

    public CustomEditTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeFace(context);
        init(context, attrs);
    }

    public CustomEditTextView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeFace(context);
        init(context, attrs);
    }

    /**
     * The key comes from attribute 0 of R.styleable.language, and a null current hint falls back
     * to an empty string.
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
            this.setHint(LanguageManager.getInstance().getLocalizedString(string, this.getHint() == null ? "" : this.getHint().toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void setTypeFace(Context context) {
        // Set before the language check, so the alignment is the same in every locale.
        this.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        if (isEnglishLanguageDisplay()) {
            this.setTypeface(Typeface.createFromAsset(context.getAssets(),
                    "proximanovaregular.ttf"));
        } else {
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
