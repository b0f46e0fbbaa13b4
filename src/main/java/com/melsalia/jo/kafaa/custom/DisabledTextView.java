package com.melsalia.jo.kafaa.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.language.LanguageManager;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.util.Locale;

/**
 * Localised TextView drawn in the stored disabled (secondary) colour, with the font of the display
 * language.
 */
public class DisabledTextView extends AppCompatTextView {

    public DisabledTextView(Context context) {
        super(context);
        setTypeFace(context);
        setTextColor(MenaMeUtill.getColorFromSharedPref(context, false));
    }

    public DisabledTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeFace(context);
        init(context, attrs);
    }

    public DisabledTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeFace(context);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        String string = "";
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.language, 0, 0);
        try {
            string = array.getString(0);
        } finally {
            array.recycle();
        }
        this.setText(LanguageManager.getInstance().getLocalizedString(string, "" + this.getText()));
        // Replaces any textColor from XML; callers that need another colour set it afterwards.
        setTextColor(MenaMeUtill.getColorFromSharedPref(context, false));
    }

    private void setTypeFace(Context context) {
        if (isEnglishLanguageDisplay()) {
            this.setTypeface(Typeface.createFromAsset(context.getAssets(),
                    "proximanovaregular.ttf"));
        } else {
            this.setTypeface(Typeface.createFromAsset(context.getAssets(),
                    "Bahij-Badiya-Regular.ttf"));
        }
    }

    private Boolean isEnglishLanguageDisplay() {
        String currentLanguage = Locale.getDefault().getDisplayLanguage();
        currentLanguage = currentLanguage.toLowerCase();
        return currentLanguage.startsWith("en") || currentLanguage.equals("");
    }
}
