/*
 * Turns a fixed integer id into user-facing text. getStringMessage picks a pair of string
 * resources for the id and reads both from the caller's Context. It passes the dic_ resource first
 * and the second resource after it to getLocalizedString on the LanguageManager singleton, then
 * returns that call's result. Ids 15 to 26 select the resources named January through December, in
 * calendar order. The class holds no state, so calls need no particular order.
 */
package com.melsalia.jo.kafaa.util;

import android.content.Context;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.language.LanguageManager;

/**
 * Static-only helper; every lookup goes through the single method below, so callers never create
 * an instance.
 */
public class Messages {

	// Returns the localized message for the given id, or an empty string for an unknown id
	public static String getStringMessage(final Context context,final int messageId){
		
		// Stays empty when no case matches, including zero, negative ids and ids above 26, because
		// the switch has no default branch.
		String msngValue="";
		
		// The Context is only dereferenced inside a matching case, so an unmatched id returns the
		// empty string without touching it.
		switch(messageId){
		case 1:
			msngValue=LanguageManager.getInstance().getLocalizedString(
					context.getResources().getString(R.string.dic_saveSettingsAlert),
					context.getResources().getString(R.string.saveSettingsAlert));
			break;
			case 2:
			msngValue=LanguageManager.getInstance().getLocalizedString(
					context.getResources().getString(R.string.dic_FillRequiredFields),
					context.getResources().getString(R.string.fillrequiredFields));
			break;
			case 3:
			msngValue=LanguageManager.getInstance().getLocalizedString(
					context.getResources().getString(R.string.dic_leaveRequestSuccessfull),
					context.getResources().getString(R.string.leaveRequestSuccessfull));
			break;
			case 4:
			msngValue=LanguageManager.getInstance().getLocalizedString(
					context.getResources().getString(R.string.dic_vacationRequestSuccessfull),
					context.getResources().getString(R.string.vacationRequestSuccessfull));
			break;
			case 5:
			msngValue=LanguageManager.getInstance().getLocalizedString(
					context.getResources().getString(R.string.dic_trainingRequestSuccessfull),
					context.getResources().getString(R.string.trainingRequestSuccessfull));
			break;
			case 6:
			msngValue=LanguageManager.getInstance().getLocalizedString(
					context.getResources().getString(R.string.dic_BussinesstripSuccessful),
					context.getResources().getString(R.string.businessRequestSavedSuccessfull));
			break;
			case 7:
			msngValue=LanguageManager.getInstance().getLocalizedString(
					context.getResources().getString(R.string.dic_loanRequestSuccessfull),
					context.getResources().getString(R.string.loanRequestSuccessfull));
			break;			
			case 8:
			msngValue=LanguageManager.getInstance().getLocalizedString(
					context.getResources().getString(R.string.dic_misRequestSuccessfull),
					context.getResources().getString(R.string.misRequestSuccessfull));
			break;
			// Ids 9 and 10 pair resources with unrelated names (dic_pleaseaddDestination with
			// businessRequestNeedsDestination), so adding a case means choosing both resources
			// explicitly rather than deriving one name from the other.
			case 9:
			msngValue=LanguageManager.getInstance().getLocalizedString(
					context.getResources().getString(R.string.dic_pleaseaddDestination),
					context.getResources().getString(R.string.businessRequestNeedsDestination));
			break;	
			case 10:
			msngValue=LanguageManager.getInstance().getLocalizedString(
					context.getResources().getString(R.string.dic_pleaseselectthecountry),
					context.getResources().getString(R.string.error_select_coutry));
			break;	
			case 11:
			msngValue=LanguageManager.getInstance().getLocalizedString(
					context.getResources().getString(R.string.dic_dateError),
					context.getResources().getString(R.string.dateError));
			break;
			// Ids 12 and 14 both select a "new" label, but from different resource pairs: dic_New
			// with new_ here, and dic_Newe with New below.
			case 12:
			msngValue=LanguageManager.getInstance().getLocalizedString(
					context.getResources().getString(R.string.dic_New),
					context.getResources().getString(R.string.new_));
			break;
			case 13:
			msngValue=LanguageManager.getInstance().getLocalizedString(
					context.getResources().getString(R.string.dic_Nodata),
					context.getResources().getString(R.string.noVotes));
			break;
			case 14:
			msngValue=LanguageManager.getInstance().getLocalizedString(
					context.getResources().getString(R.string.dic_Newe),
					context.getResources().getString(R.string.New));
			break;
			// Month ids run consecutively from 15, so month number m (1 to 12) maps to id m + 14;
			// for example March, m = 3, gives 3 + 14 = 17, which is case 17.
			case 15:
			msngValue=LanguageManager.getInstance().getLocalizedString(
					context.getResources().getString(R.string.dic_January),
					context.getResources().getString(R.string.January));
			break;
			case 16:
			msngValue=LanguageManager.getInstance().getLocalizedString(
					context.getResources().getString(R.string.dic_February),
					context.getResources().getString(R.string.February));
			break;
			case 17:
			msngValue=LanguageManager.getInstance().getLocalizedString(
					context.getResources().getString(R.string.dic_March),
					context.getResources().getString(R.string.March));
			break;
			case 18:
			msngValue=LanguageManager.getInstance().getLocalizedString(
					context.getResources().getString(R.string.dic_April),
					context.getResources().getString(R.string.April));
			break;
			case 19:
			msngValue=LanguageManager.getInstance().getLocalizedString(
					context.getResources().getString(R.string.dic_May),
					context.getResources().getString(R.string.May));
			break;
			case 20:
			msngValue=LanguageManager.getInstance().getLocalizedString(
					context.getResources().getString(R.string.dic_June),
					context.getResources().getString(R.string.June));
			break;
			case 21:
			msngValue=LanguageManager.getInstance().getLocalizedString(
					context.getResources().getString(R.string.dic_July),
					context.getResources().getString(R.string.July));
			break;
			case 22:
			msngValue=LanguageManager.getInstance().getLocalizedString(
					context.getResources().getString(R.string.dic_August),
					context.getResources().getString(R.string.August));
			break;
			case 23:
			msngValue=LanguageManager.getInstance().getLocalizedString(
					context.getResources().getString(R.string.dic_September),
					context.getResources().getString(R.string.September));
			break;
			case 24:
			msngValue=LanguageManager.getInstance().getLocalizedString(
					context.getResources().getString(R.string.dic_October),
					context.getResources().getString(R.string.dic_October));
			break;
			case 25:
			msngValue=LanguageManager.getInstance().getLocalizedString(
					context.getResources().getString(R.string.dic_November),
					context.getResources().getString(R.string.November));
			break;
			// Id 26 is the highest handled; a new message needs its own case, since any larger id
			// falls through to the empty result.
			case 26:
			msngValue=LanguageManager.getInstance().getLocalizedString(
					context.getResources().getString(R.string.dic_December),
					context.getResources().getString(R.string.December));
			break;
		
		}
		
		
		return msngValue;
	}
	
}
