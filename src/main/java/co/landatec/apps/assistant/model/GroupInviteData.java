/*
 * Extends ContactData with its own isAppLogin field and overrides the inherited getter and setter,
 * so reads and writes on this type use this field.
 */
package co.landatec.apps.assistant.model;

import co.landatec.apps.assistant.api.data.ContactData;

public class GroupInviteData extends ContactData{
	
	int isAppLogin;

	@Override
	public int getIsAppLogin() {
		return isAppLogin;
	}
	@Override
	public void setIsAppLogin(int isAppLogin) {
		this.isAppLogin = isAppLogin;
	}
	
}
