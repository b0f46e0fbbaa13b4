/*
 * Asks, after login, whether to remember the credentials passed in the "employeeCode" and
 * "password" arguments. Both buttons save them through FileWriting.saveLoginValues, with "1" for
 * yes and "2" for no. Each then has the hosting LoginActivity launch the home screen, dismisses,
 * finishes the activity and sets the shared login flag to true. Touching outside does not close
 * the dialog, but a back-button cancel closes it without saving or launching.
 */
package com.melsalia.jo.kafaa.ui;

import android.app.DialogFragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

public class RemmerMeDialog extends DialogFragment {

    private FileWriting fileWriting;

    public RemmerMeDialog() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getDialog().getWindow().getAttributes());
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;

        // Both branches produce the full screen width, but only params, whose width is
        // MATCH_PARENT, is applied to the window.
        int sizeMin = (int) (getResources().getDisplayMetrics().widthPixels);

        int sizeMax = sizeMin;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            sizeMax = (int) (getResources().getDisplayMetrics().widthPixels);

        } else {
            sizeMax = sizeMin;
        }
        getDialog().getWindow().setAttributes(params);
        getDialog().setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View x = inflater.inflate(R.layout.dialog_remember_me_layout, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);

        // Both arguments are read once here and captured by the two listeners, so the caller must
        // set them before showing the dialog.
        final String employeeCode = getArguments().getString("employeeCode");
        final String password = getArguments().getString("password");
        fileWriting = new FileWriting(getActivity());

        ImageButton yesButton = (ImageButton) x.findViewById(R.id.yesButton);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the dialog to be hosted by LoginActivity; home is launched
                // before finish() so it starts from a live activity.
                fileWriting.saveLoginValues(employeeCode, password, "1");
                ((LoginActivity) getActivity()).lunchHomeActivity();
                dismiss();
                getActivity().finish();
                // finish() only schedules the activity to close, so this flag is still set after
                // it is called.
                MenaMeUtill.isLogin = true;
            }
        });
        ImageButton noButton = (ImageButton) x.findViewById(R.id.noButton);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Identical to the yes path except for the "2" flag passed to saveLoginValues.
                fileWriting.saveLoginValues(employeeCode, password, "2");
                ((LoginActivity) getActivity()).lunchHomeActivity();
                dismiss();
                getActivity().finish();
                MenaMeUtill.isLogin = true;
            }
        });

        return x;
    }

}
