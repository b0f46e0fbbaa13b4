/*
 * Round variant of the themed button: same translation lookup, font choice and colour from shared
 * preferences, with an oval background. Unlike the rounded button, its text stays white when
 * disabled. The constructor that takes only a context skips all of this styling.
 */
package com.melsalia.jo.kafaa.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.language.LanguageManager;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.util.Locale;

public class CustomButtonViewCircle extends AppCompatButton {
    private String langKey;
    private int buttonId;
    private String currentLanguage = "";

    /**
     * Font and text colour are set first, then text and background come from init.
     */
    public CustomButtonViewCircle(Context context, AttributeSet attrs) {
        super(context, attrs);

        setFontAndColor(context);
        init(context, attrs);
    }

    /**
     * Leaves text, font and background at the AppCompatButton defaults.
     */
    public CustomButtonViewCircle(Context context) {
        super(context);
    }

    public CustomButtonViewCircle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setFontAndColor(context);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.language, 0, 0);

        try {
            // Reads the translation key from index 0 of R.styleable.language and then recycles the
            // array.
            langKey = a.getString(0);
        } finally {
            a.recycle();
        }

        setText(LanguageManager.getInstance().getLocalizedString(langKey, "" + getText()));
        int color = MenaMeUtill.getColorFromSharedPref(context, true);
        setBackgroundColor(color);

        GradientDrawable gd = new GradientDrawable();
        // An oval shape ignores corner radii, so the zero radii set next have no visible effect.
        gd.setShape(GradientDrawable.OVAL);
        float r = 0;
        gd.setCornerRadii(new float[]{r, r, r, r, r, r, r, r});
        gd.setColor(color);
        setBackgroundDrawable(gd);
    }

    private void setFontAndColor(Context context) {

        if (isEnglishLanguageDisplay()) {
            setTypeface(Typeface.createFromAsset(context.getAssets(),
                    "proximanovaregular.ttf"));
        }
        else
        {
            setTypeface(Typeface.createFromAsset(context.getAssets(),
                    "Bahij-Badiya-Regular.ttf"));
        }
        this.setTextColor(Color.WHITE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!enabled) {
            // Both branches set white, so enabling or disabling changes only the platform state,
            // not the text colour.
            setTextColor(Color.WHITE);


        } else {
            setTextColor(Color.WHITE);
        }

    }

    public int getButtonId() {
        return buttonId;
    }

    public void setButtonId(int buttonId) {
        this.buttonId = buttonId;
    }

    /**
     * Same test as in the rounded button: lowercase display name starting with "en", or empty,
     * counts as English.
     */
    private Boolean isEnglishLanguageDisplay() {
        currentLanguage = Locale.getDefault().getDisplayLanguage();
        currentLanguage = currentLanguage.toLowerCase();
        if (currentLanguage.startsWith("en") || currentLanguage.equals("")) {
            return true;

        }
        return false;
    }
}
