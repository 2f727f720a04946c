/*
 * Binds a list of InviteVo entries into rows that each show a name, a phone number, an optional
 * avatar and one action button. getView picks the row state by checking, in order, whether the
 * entry has a zero user id, a zero vehicle id, or a vehicle id, and asks ContactDao and FleetDao
 * to tell already-added entries from pending or new ones. Depending on that state, the button
 * opens an SMS composer, starts FleetChooseJoinActivity, or is disabled, and tapping the row opens
 * ContactInfoActivity or VehicleDashboardActivity. A single InviteContactDialog built in the
 * constructor posts contact invites through the contact API and reports the server's status as a
 * toast.
 */
package co.landatec.apps.assistant.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.FleetData;
import co.landatec.apps.assistant.api.data.VehicleData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.contact.activity.ContactInfoActivity;
import co.landatec.apps.assistant.contact.dao.ContactDao;
import co.landatec.apps.assistant.db.result.DataJsonResult;
import co.landatec.apps.assistant.db.result.ErrorJsonResult;
import co.landatec.apps.assistant.db.result.Status;
import co.landatec.apps.assistant.fleet.activity.FleetChooseJoinActivity;
import co.landatec.apps.assistant.fleet.dao.FleetDao;
import co.landatec.apps.assistant.model.InviteVo;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.util.JsonHelper;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.vehicle.VehicleController;
import co.landatec.apps.assistant.vehicle.activity.VehicleDashboardActivity;
import co.landatec.apps.assistant.widget.dialog.InviteContactDialog;
import co.landatec.apps.lib.util.ViewUtils;
import co.landatec.apps.lib.util.media.image.ImageViewUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class PhoneContactAdapter extends BaseAdapter {
    /**
     * The caller's list is kept by reference, and getCount and getItem read it directly, so it
     * must be non-null and changes to it appear only after notifyDataSetChanged.
     */
    private List<InviteVo> mContacts;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Built once per adapter, not per row; its confirm handler reads uid, phone and message back
     * from the dialog, so those must be set on the dialog before it is confirmed.
     */
    InviteContactDialog inviteContactDialog;
    
    
    /**
     * One shared loader draws every avatar, always squared at 60 by 60.
     */
    ImageViewUtils imageViewUtils;
    public PhoneContactAdapter(Context context, List<InviteVo> mContacts) {
        super();
        this.mContext = context;
        this.mContacts = mContacts;
        this.mInflater = LayoutInflater.from(mContext);
        
        imageViewUtils=new ImageViewUtils();
        
        inviteContactDialog = new InviteContactDialog(context, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String msg = inviteContactDialog.getMsg();
				// The invite goes out with the dialog's current uid, phone and message, so every
				// row that uses the dialog shares this one request path.
				ApiFactory.contactApi().inviteContact(inviteContactDialog.getUid(), inviteContactDialog.getPhone(), msg, "", new JsonResultHandler() {
						
						@Override
						public void handleJsonData(JsonDataResult dataResult) {
						}
						
						@Override
						public void onSuccess(int statusCode, String content) {
							// A null body is ignored without a toast; otherwise the body is first
							// parsed as a data result, and only on a non-OK status is it parsed
							// again as an error result whose status picks the message.
							if (content != null) {
								DataJsonResult<JSONObject> dj = JsonHelper.parseDataJson(content);
								if (dj.getStatus() == Status.OK.getValue()) {
									Util.showToast(mContext, "加入申请已发送");
								
								} else {
									ErrorJsonResult ej = JsonHelper.parseErrorJson(content);
									// NOTFOUND, EXIST and CREATED each get their own fixed toast;
									// any other status shows the message carried in the error
									// body.
									if (ej.getStatus() == Status.NOTFOUND.getValue()) {
										Util.showToast(mContext, "未找到联系人");
									} else if (ej.getStatus() == Status.EXIST.getValue()) {
										Util.showToast(mContext, "他已经在你的联系人中了");
									} else if (ej.getStatus() == Status.CREATED.getValue()) {
										Util.showToast(mContext, "已发送申请请求,等待对方通过");
									} else {
										Util.showToast(mContext, ej.getMsg());
									}
								}
							}
						}
						
						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							
							// This casts mContext to Activity, so the adapter must be created with
							// an Activity context, or a network failure throws ClassCastException
							// here.
							Util.showToast((Activity)mContext, "发送申请失败");
							Log.d("onFailure", error.toString());
						}
					});
			}
		});
        
        
        
    }

    @Override
    public int getCount() {
        return mContacts.size();
    }

    @Override
    public Object getItem(int position) {
        return mContacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so the same id can refer to a different contact after the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder and a freshly inflated row are made on every call; the incoming convertView
        // is replaced, so each call attaches all of its listeners again.
        final ViewHolder holder = new ViewHolder();
        final InviteVo contactData = (InviteVo)getItem(position);
        convertView = mInflater.inflate(R.layout.item_contact_phone_add, null);

        holder.contactName = (TextView) convertView.findViewById(R.id.contact_name);
        holder.contactPhone = (TextView) convertView.findViewById(R.id.contact_phone);
        holder.contactAvatar = (ImageView) convertView.findViewById(R.id.contact_avatar);
        holder.invite = (Button) convertView.findViewById(R.id.contact_invite);

        holder.contactName.setText(contactData.getName());
        holder.contactPhone.setText(contactData.getPhone());

        // A uid of 0 sends the entry to the SMS path: the avatar is hidden and the button invites
        // by text message rather than through the app.
        if (contactData.getUid() == 0) {
            holder.contactAvatar.setVisibility(View.GONE);
            
            ViewUtils.setBackground(holder.invite, mContext.getResources().getDrawable(R.drawable.btn_default_selector));
            holder.invite.setTextColor(mContext.getResources().getColor(R.color.light_blue));
            holder.invite.setText("短信邀请");
            holder.invite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                	// Opens the SMS app addressed to the entry's phone with the invite text
                	// prefilled, then reports the same phone to the server through invitePhone,
                	// whose reply is ignored.
                	Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + contactData.getPhone()));
                    sendIntent.putExtra("sms_body", mContext.getString(R.string.invite_message));
                    mContext.startActivity(sendIntent);
                    
                    ApiFactory.contactApi().invitePhone(contactData.getPhone(), new JsonResultHandler() {
						
						@Override
						public void handleJsonData(JsonDataResult dataResult) {
						}
					});
                }
            });
            
            // In this state the row itself has no click handler, so only the button reacts.
            convertView.setOnClickListener(null);
            
        } else if (contactData.getVehicleId() == 0) {
        	// This branch handles a user with no vehicle id. The uid is turned into a string key
        	// for the local contact lookup, and a hit means the contact is shown as already added.
        	final ContactData cd = ContactDao.getInstance().getContact(contactData.getUid() + "");
        	if ( cd != null) {
                holder.contactAvatar.setVisibility(View.VISIBLE);
                imageViewUtils.displaySquaredImage(mContext, contactData.getAvatar(), holder.contactAvatar, 60, 60);
                
                ViewUtils.setBackground(holder.invite, mContext.getResources().getDrawable(R.drawable.btn_default_selector));
                holder.invite.setTextColor(mContext.getResources().getColor(R.color.darker_grey));
                // Disabling the button greys it and also stops its clicks, because a disabled view
                // does not deliver onClick.
                holder.invite.setEnabled(false);
                holder.invite.setText("已添加");
                
                convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						// A known contact is opened by user id alone, whereas the not-yet-added
						// branch below passes a ContactData built from the row.
						bundle.putInt("params_user_id", contactData.getUid());
						Intent intent = new Intent(mContext, ContactInfoActivity.class);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				});
        	} else {
        		
        		holder.contactAvatar.setVisibility(View.VISIBLE);
                imageViewUtils.displaySquaredImage(mContext, contactData.getAvatar(), holder.contactAvatar, 60, 60);
                
                
    			// Without a local contact, isSend chooses between a disabled "sent" state and an
    			// active primary "add" button. The click listener below is attached in both cases
    			// but fires only when the button is enabled.
    			if (ContactDao.getInstance().isSend(contactData.getUid())) {
        			ViewUtils.setBackground(holder.invite, mContext.getResources().getDrawable(R.drawable.btn_default_selector));
                    holder.invite.setTextColor(mContext.getResources().getColor(R.color.darker_grey));
                    holder.invite.setEnabled(false);
                    holder.invite.setText("已发送");
        		} else {
        			ViewUtils.setBackground(holder.invite, mContext.getResources().getDrawable(R.drawable.btn_primary_selector));
                    holder.invite.setTextColor(mContext.getResources().getColor(R.color.white));
                    holder.invite.setText("添加");
    			}
                holder.invite.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// For a user with no vehicle, hasVehicle false and hasFleetsAtLocal true
						// are fixed here, while the vehicle branch below sets hasFleetsAtLocal
						// from FleetDao. The name extra carries the current user's name, not the
						// contact's.
						Intent intent = new Intent(mContext, FleetChooseJoinActivity.class);
						intent.putExtra("hasVehicle", false);
						intent.putExtra("hasFleetsAtLocal", true);
						intent.putExtra("isDirectInviteContact", false);
						intent.putExtra("uid", contactData.getUid());
						intent.putExtra("phone", contactData.getPhone());
						intent.putExtra("name", UserController.getName());

						mContext.startActivity(intent);
					}
				});
                
                convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// No local ContactData exists for this user, so one is built from the
						// row's name, uid, avatar and phone and sent with RemoteJoinContactJump as
						// the from type.
						ContactData contact = new ContactData();
						contact.setName(contactData.getName());
						contact.setUid(contactData.getUid());
						contact.setAvatar(contactData.getAvatar());
						contact.setPhone(contactData.getPhone());
						Intent intent = new Intent(mContext, ContactInfoActivity.class);
		        		
		        		intent.putExtra("contact", (Parcelable) contact);
		        		intent.putExtra("from_type_key", ContactInfoActivity.FromType.RemoteJoinContactJump.getValue());
		        		mContext.startActivity(intent);
					}
				});
        	}
        	
        	
        } else {
        	// The entry has a vehicle id. FleetDao looks up that vehicle as a ContactData, and a
        	// hit shows the same disabled added state as a known contact.
        	final ContactData cd = FleetDao.getInstance().getVehicle(contactData.getVehicleId()); 
        	if ( cd != null) {
                holder.contactAvatar.setVisibility(View.VISIBLE);
                imageViewUtils.displaySquaredImage(mContext, contactData.getAvatar(), holder.contactAvatar, 60, 60);
                
                ViewUtils.setBackground(holder.invite, mContext.getResources().getDrawable(R.drawable.btn_default_selector));
                holder.invite.setTextColor(mContext.getResources().getColor(R.color.darker_grey));
                holder.invite.setEnabled(false);
                holder.invite.setText("已添加");
                
                convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dashboard's VehicleData is looked up by the uid of the ContactData
						// that FleetDao returned, not by the row's vehicle id.
						VehicleData vehicleData = VehicleController.getInstance().localGetVehicleData(cd.getUid());
						VehicleDashboardActivity.actionStart(mContext, vehicleData, cd);
					}
				});
        	} else {
        		// The vehicle is not known locally but its owner is a stored contact. The row
        		// shows as added and opens that stored contact with LocalJoinFleetJump.
        		final ContactData localContact = ContactDao.getInstance().getContact(contactData.getUid()+"");
        		if (localContact != null) {
        			holder.contactAvatar.setVisibility(View.VISIBLE);
	                imageViewUtils.displaySquaredImage(mContext, contactData.getAvatar(), holder.contactAvatar, 60, 60);
	                
	                ViewUtils.setBackground(holder.invite, mContext.getResources().getDrawable(R.drawable.btn_default_selector));
	                holder.invite.setTextColor(mContext.getResources().getColor(R.color.darker_grey));
	                holder.invite.setEnabled(false);
	                holder.invite.setText("已添加");
	                convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, ContactInfoActivity.class);
			        		intent.putExtra("contact", (Parcelable) localContact);
			        		intent.putExtra("from_type_key", ContactInfoActivity.FromType.LocalJoinFleetJump.getValue());
			        		mContext.startActivity(intent);
						}
					});
        		} else {
        			holder.contactAvatar.setVisibility(View.VISIBLE);
                    imageViewUtils.displaySquaredImage(mContext, contactData.getAvatar(), holder.contactAvatar, 60, 60);
                    holder.invite.setTextColor(mContext.getResources().getColor(R.color.white));
	        		
        			if (ContactDao.getInstance().isSend(contactData.getUid())) {
            			ViewUtils.setBackground(holder.invite, mContext.getResources().getDrawable(R.drawable.btn_default_selector));
                        holder.invite.setTextColor(mContext.getResources().getColor(R.color.darker_grey));
                        holder.invite.setEnabled(false);
                        holder.invite.setText("已发送");
            		} else {
	        			ViewUtils.setBackground(holder.invite, mContext.getResources().getDrawable(R.drawable.btn_primary_selector));
	                    holder.invite.setTextColor(mContext.getResources().getColor(R.color.white));
	                    holder.invite.setText("添加");
        			}
                    holder.invite.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The list returned by getFleets(1) decides hasFleetsAtLocal: it is
							// false when the list is empty and true otherwise. Both branches start
							// FleetChooseJoinActivity with hasVehicle true and the same uid, phone
							// and name.
							List<FleetData> fleets = FleetDao.getInstance().getFleets(1);
							
							if (fleets.isEmpty()) {
								Intent intent = new Intent(mContext, FleetChooseJoinActivity.class);
								intent.putExtra("hasVehicle", true);
								intent.putExtra("hasFleetsAtLocal", false);
								intent.putExtra("isDirectInviteContact", false);
								intent.putExtra("uid", contactData.getUid());
								intent.putExtra("phone", contactData.getPhone());
								intent.putExtra("name", UserController.getName());
								
								mContext.startActivity(intent);
							} else {
								Intent intent = new Intent(mContext, FleetChooseJoinActivity.class);
								intent.putExtra("uid", contactData.getUid());
								intent.putExtra("phone", contactData.getPhone());
								intent.putExtra("name", UserController.getName());
								intent.putExtra("hasVehicle", true);
								intent.putExtra("hasFleetsAtLocal", true);
								intent.putExtra("isDirectInviteContact", false);
								mContext.startActivity(intent);
							}
							
							
						}
					});
                    
                    convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Same as the no-vehicle remote row above, except that the description
							// is also copied and the from type is RemoteJoinFleetJump.
							ContactData contact = new ContactData();
							contact.setName(contactData.getName());
							contact.setUid(contactData.getUid());
							contact.setAvatar(contactData.getAvatar());
							contact.setPhone(contactData.getPhone());
							contact.setDes(contactData.getDes());
							Intent intent = new Intent(mContext, ContactInfoActivity.class);
			        		
			        		intent.putExtra("contact", (Parcelable) contact);
			        		intent.putExtra("from_type_key", ContactInfoActivity.FromType.RemoteJoinFleetJump.getValue());
			        		mContext.startActivity(intent);
						}
					});
        		}
        	}
        }
        
        return convertView;
    }

    /**
     * A plain holder for the four row views; it is filled on each call and never stored as a view
     * tag.
     */
    private static class ViewHolder {
        TextView contactName;
        TextView contactPhone;
        ImageView contactAvatar;
        Button invite;
    }

}
