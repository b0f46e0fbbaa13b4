package com.melsalia.jo.kafaa.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.language.LanguageManager;

import java.util.Locale;

/**
 * TextView whose text is localised from the "language" attribute and whose font follows the
 * display language. Colour, gravity and line settings stay as given in XML.
 */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context) {
        super(context);
        // The one-argument constructor sets only the font; without attributes there is no language
        // key to localise.
        setTypeFace(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeFace(context);
        init(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeFace(context);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        String string = "";
        // Reads the single attribute of the "language" styleable; index 0 is its only entry.
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.language, 0, 0);
        try {
            // Null when the attribute is absent; the XML text is then passed as the fallback.
            string = array.getString(0);
        } finally {
            array.recycle();
        }
        // The XML text is the fallback when the key is missing or has no localised string.
        this.setText(LanguageManager.getInstance().getLocalizedString(string, "" + this.getText()));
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
        // The language name is given in the default locale's own language, so an English locale
        // gives "English".
        String currentLanguage = Locale.getDefault().getDisplayLanguage();
        currentLanguage = currentLanguage.toLowerCase();
        // An empty name is treated as English and gets the English font.
        return currentLanguage.startsWith("en") || currentLanguage.equals("");
    }
}
