/*
 * Holds a circle's id, name and member contacts, and turns the members' uids into one
 * comma-separated string. The member list starts empty, so getUids works before setUsers is ever
 * called.
 */
package co.landatec.apps.assistant.model;

import co.landatec.apps.assistant.api.data.ContactData;

import java.util.ArrayList;
import java.util.List;

public class CircleVo {
	
	private int cid;
	private String circleName;
	private List<ContactData> users = new ArrayList<ContactData>();
	
	public int getCid() {
		return cid;
	}
	public void setCid(int cid) {
		this.cid = cid;
	}
	public String getCircleName() {
		return circleName;
	}
	public void setCircleName(String circleName) {
		this.circleName = circleName;
	}
	public List<ContactData> getUsers() {
		return users;
	}
	public void setUsers(List<ContactData> users) {
		this.users = users;
	}
	/**
	 * Builds the string by walking the members in order, skipping uid 0 and adding a comma only
	 * between kept values; e.g. uids 5, 0, 7 give "5,7", and an empty list or all-zero uids give
	 * "".
	 */
	public String getUids(){
		String uids = "";
        for(int j=0;j<users.size();j++){
        	ContactData contactVo = users.get(j);
        	if(contactVo.getUid()!=0){
        		if(!uids.equals(""))
	   				 uids+=",";
        		uids+=contactVo.getUid();
        	}
   	   	}
		return uids;
	}
	@Override
	public String toString() {
		return "CircleVo{" +
				"cid=" + cid +
				", circleName='" + circleName + '\'' +
				", users=" + users +
				'}';
	}
}
