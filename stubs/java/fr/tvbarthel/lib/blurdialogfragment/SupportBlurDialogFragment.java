// Stand-in for the not-served fr.tvbarthel blurdialogfragment library: a support DialogFragment whose background blur is left out.
package fr.tvbarthel.lib.blurdialogfragment;

import android.support.v4.app.DialogFragment;

/**
 * Draws no blur, unlike the library.
 */
public abstract class SupportBlurDialogFragment extends DialogFragment {

    /**
     * Radius of the blur drawn behind the dialog; subclasses override it.
     */
    protected int getBlurRadius() {
        return 8;
    }

    /**
     * Factor by which the background is scaled down before blurring; subclasses override it.
     */
    protected float getDownScaleFactor() {
        return 4.0f;
    }
}
