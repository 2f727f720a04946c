/*
 * Holds an account status reply: user id, the imServer value, two password flags, name, phone and
 * avatar. Registration is derived from the id rather than stored.
 */
package co.landatec.apps.assistant.api.data;

public class PhoneStatusData extends BaseApiData {
	private String imServer;
	private int uid;
	private boolean isPwdSet;
	private boolean passwordSet;
	private String name;
	private String phone;
	private String avatar;

	public String getImServer() {
		return imServer;
	}

	public void setImServer(String imServer) {
		this.imServer = imServer;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	/**
	 * Any uid of zero or below counts as unregistered, so a default-built object with uid 0
	 * reports false.
	 */
	public boolean isRegistered() {
		return uid > 0;
	}

	/**
	 * Kept alongside passwordSet as a separate field, and neither setter updates the other.
	 */
	@Deprecated
	public boolean isPwdSet() {
		return isPwdSet;
	}

	@Deprecated
	public void setIsPwdSet(boolean isPwdSet) {
		this.isPwdSet = isPwdSet;
	}

	public boolean isPasswordSet() {
		return passwordSet;
	}

	public void setPasswordSet(boolean passwordSet) {
		this.passwordSet = passwordSet;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	@Override
	public String toString() {
		// Prints only the id, both password flags and the derived registration state; name, phone,
		// avatar and imServer are left out.
		final StringBuffer sb = new StringBuffer("PhoneStatusData{");
		sb.append("uid=").append(uid);
		sb.append(", isPwdSet=").append(isPwdSet);
		sb.append(", passwordSet=").append(passwordSet);
		sb.append(", registered=").append(isRegistered());
		sb.append('}');
		return sb.toString();
	}
}
