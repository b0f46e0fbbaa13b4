/*
 * Button whose text, font and rounded background follow the app's language and saved theme colour.
 * Inflated buttons read a translation key from the "language" styleable. They choose a font from
 * the default locale's language name and paint a rounded rectangle in the colour stored in shared
 * preferences. Text turns gray when the button is disabled and white when it is enabled.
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

public class CustomButtonView extends AppCompatButton {
    /**
     * Translation key read from the XML attribute; it stays null for buttons built in code.
     */
    private String langKey;
    private int buttonId;
    /**
     * Cache of the lowercased display language, overwritten on each isEnglishLanguageDisplay call.
     */
    private String currentLanguage = "";

    /**
     * Built in code there is no attribute set, so the font is left as is and the text is looked up
     * with a null key.
     */
    public CustomButtonView(Context context) {
        super(context);
        init(context);
    }

    public CustomButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Runs before init, so the white text colour is set before the background is built.
        setFontAndColor(context);
        init(context, attrs);
    }

    public CustomButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setFontAndColor(context);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.language, 0, 0);

        try {
            // Index 0 of R.styleable.language holds the translation key; the TypedArray is
            // recycled even if reading fails.
            langKey = a.getString(0);
        } finally {
            a.recycle();
        }

        // The button's current text is passed to LanguageManager as the fallback for
        // getLocalizedString.
        setText(LanguageManager.getInstance().getLocalizedString(langKey, "" + getText()));
        int color = MenaMeUtill.getColorFromSharedPref(context, true);
        setBackgroundColor(color);
        // Replaces the plain colour set just above with a rectangle in the same colour, rounded by
        // 10 pixels. The eight floats are x and y radii for each of the four corners.
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        float r = 10;
        gd.setCornerRadii(new float[]{r, r, r, r, r, r, r, r});
        gd.setColor(color);
        setBackgroundDrawable(gd);
    }

    private void init(Context context) {

        setText(LanguageManager.getInstance().getLocalizedString(langKey, "" + getText()));
        int color = MenaMeUtill.getColorFromSharedPref(context, true);
        setBackgroundColor(color);
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        float r = 10;
        gd.setCornerRadii(new float[]{r, r, r, r, r, r, r, r});
        gd.setColor(color);
        setBackgroundDrawable(gd);

    }

    private void setFontAndColor(Context context) {

        // Any locale whose language name is not English gets the Arabic-script font from the
        // assets.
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
            setTextColor(Color.GRAY);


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
     * Uses the language's display name in the default locale, lowercased. An English locale gives
     * "english", which starts with "en". An empty name also counts as English.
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
