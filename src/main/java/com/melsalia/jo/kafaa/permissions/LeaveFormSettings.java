/*
 * Holds which leave-request fields must be filled in, read from a settings JSON string whose
 * "mandatory" object carries each flag as an integer string. getFormSettingFromJson builds an
 * instance, sets each flag through its setter, and the getters then answer the form's checks.
 * Every flag defaults to false and stays false when the JSON cannot be parsed.
 */
package com.melsalia.jo.kafaa.permissions;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaveFormSettings {

	private boolean isAttachmentsMandatory;
	private boolean isReasonMandatory = false;
	private boolean isBusinessLeave = false;

	public LeaveFormSettings() {
	}

	public LeaveFormSettings(boolean isAttachmentsMandatory,
			boolean isReasonMandatory) {
		super();
		this.isAttachmentsMandatory = isAttachmentsMandatory;
		this.isReasonMandatory = isReasonMandatory;
	}

	/**
	 * 
	 * @param json
	 *            json string contains all form settings
	 * @return LeaveFormSettings object
	 */
	public static LeaveFormSettings getFormSettingFromJson(String json) {
		LeaveFormSettings formSettings = new LeaveFormSettings();
		try {
			JSONObject jsonObject = new JSONObject(json);
			// getJSONObject throws when "mandatory" is absent, and the catch below then returns
			// the instance with all three flags still false.
			JSONObject mandatoryJsonObject = jsonObject
					.getJSONObject("mandatory");
			// Only a value equal to 1 sets a flag: "1" gives true, while "0", "2" or a missing key
			// (read as the default "0") give false. Values present must parse as integers.
			formSettings.setIsAttachmentsMandatory((Integer.parseInt(
					mandatoryJsonObject.optString("attachment", "0")) == 1));
			formSettings.setIsReasonMandatory((Integer.parseInt(
					mandatoryJsonObject.optString("notes", "0")) == 1));
			formSettings.setBusinessLeave((Integer.parseInt(
					mandatoryJsonObject.optString("iiii", "0")) == 1));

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

	public boolean isBusinessLeave() {
		return isBusinessLeave;
	}

	public void setBusinessLeave(boolean isBusinessLeave) {
		this.isBusinessLeave = isBusinessLeave;
	}

}
