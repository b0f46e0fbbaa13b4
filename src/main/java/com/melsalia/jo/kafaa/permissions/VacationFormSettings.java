/*
 * Turns the vacation form's settings JSON into three required-field flags for attachments, reason
 * and phone, each false unless its key under "mandatory" reads 1.
 */
package com.melsalia.jo.kafaa.permissions;

import org.json.JSONException;
import org.json.JSONObject;

public class VacationFormSettings {

	private boolean isAttachmentsMandatory;
	private boolean isReasonMandatory;
	private boolean isPhoneMandatory;

	/**
	 * 
	 * @param json
	 *            json string contains all form settings
	 * @return VacationFormSettings object
	 */
	public static VacationFormSettings getFormSettingFromJson(String json) {
		VacationFormSettings formSettings = new VacationFormSettings();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject mandatoryJsonObject = jsonObject
					.optJSONObject("mandatory");
			// A missing "mandatory" object is swapped for an empty one, so the three reads below
			// fall back to "0" and every flag ends up false instead of the parse stopping.
			if (mandatoryJsonObject == null) {
				mandatoryJsonObject = new JSONObject();
			}
			formSettings.setIsAttachmentsMandatory((Integer.parseInt(
					mandatoryJsonObject.optString("attachment", "0")) == 1));
			formSettings.setIsReasonMandatory((Integer.parseInt(
					mandatoryJsonObject.optString("notes", "0")) == 1));
			// Same rule as above: a "phone" value of "1" makes the phone field required, while
			// "0", an absent key or any other integer leave it optional.
			formSettings.setIsPhone((Integer.parseInt(
					mandatoryJsonObject.optString("phone", "0")) == 1));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return formSettings;
	}

	public boolean isAttachmentsMandatory() {
		return isAttachmentsMandatory;
	}

	public void setIsAttachmentsMandatory(boolean isAttachmentsMandatory) {
		this.isAttachmentsMandatory = isAttachmentsMandatory;
	}

	public boolean isReasonMandatory() {
		return isReasonMandatory;
	}

	public void setIsReasonMandatory(boolean isReasonMandatory) {
		this.isReasonMandatory = isReasonMandatory;
	}

	public boolean isPhoneMandatory() {
		return isPhoneMandatory;
	}

	public void setIsPhone(boolean isPhoneMandatory) {
		this.isPhoneMandatory = isPhoneMandatory;
	}

}
