/*
 * Adds BusinessTripActivity into tripFormContainer on first creation and, once its view exists,
 * replaces its next button's listener. On the last step, recognised by the button showing the
 * form's Submittxt, returnTrip packs the trip; on other steps the click goes to the form's own
 * onClick. Destination results and back presses are passed to the form while it is attached.
 */
package com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.businessTrip;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.bean.BusinessTrip;
import com.melsalia.jo.kafaa.bean.Destination;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.util.Messages;

/**
 * Hosts the business-trip form (BusinessTripActivity) for a training request. Its final step
 * does not submit the trip: the trip goes back to the caller as the "businessTrip" extra.
 */
public class BusinessTripActivity2 extends FragmentActivity {
    private BusinessTripActivity form;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_trip_host);
        // The callback is registered before the fragment is added and is non-recursive, so it also
        // catches the form restored after recreation; buttonNext can only be read once the form's
        // view exists.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                if (f instanceof BusinessTripActivity) {
                    form = (BusinessTripActivity) f;
                    form.buttonNext.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (form.buttonNext.getText().toString().equals(form.Submittxt))
                                returnTrip();
                            else
                                form.onClick(view);
                        }
                    });
                }
            }
        }, false);
        // After recreation the fragment manager restores the form itself, so adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.tripFormContainer, new BusinessTripActivity(), BusinessTripActivity.class.getName())
                    .commit();
        }
    }

    private void returnTrip() {
        BusinessTrip businessTrip = form.businessTrip;
        // With no destinations, message 9 is shown and the activity stays open.
        if (businessTrip.getDestinations() == null || businessTrip.getDestinations().size() == 0) {
            new CustomDialogFragmentView(this, Messages.getStringMessage(this, 9), 2).show(getFragmentManager(), "pop");
            return;
        }
        // The destinations are written onto the trip as a JSON string before the trip goes into
        // the result.
        businessTrip.setJsonDestinations(Destination.toJSONArray(businessTrip.getDestinations()).toString());
        Intent result = new Intent();
        result.putExtra("businessTrip", businessTrip);
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * A destination saved in the form's dialog goes to the form, which adds it to the trip.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other results fall through to the activity's default handling.
        if (data != null && data.hasExtra("destination") && form != null)
            form.onActivityResult(requestCode, resultCode, data);
        else
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // While the form's back button is enabled, back steps the form to its previous page;
        // otherwise the activity closes as usual.
        if (form != null && form.buttonBack.isEnabled())
            form.doBack();
        else
            super.onBackPressed();
    }
}
