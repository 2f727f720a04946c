/*
 * Turns a list of chat messages into list rows, choosing a layout for each message from its type,
 * its mType code and whether the current user sent it. getView inflates that layout and fills it
 * from the message text, which for most rich types is JSON parsed with fastjson. It also attaches
 * click handlers that open image, video, route, contact or certificate screens, or play a voice
 * clip through the shared AudioUtil. Long presses go to showLongClick, whose dialog can forward,
 * delete, save or copy; deleting edits the same list that getCount and getItem read, then
 * refreshes the rows. For group messages the sender's avatar and name come from
 * ContentResolverDAO.
 */
package co.landatec.apps.assistant.chat.adapter;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.chat.activity.ForwardingActivity;
import co.landatec.apps.assistant.contact.activity.ContactInfoActivity;
import co.landatec.apps.assistant.db.database.ContentResolverDAO;
import co.landatec.apps.assistant.main.activity.RouteActivity;
import co.landatec.apps.assistant.main.activity.VideoActivity;
import co.landatec.apps.assistant.model.CertificateVo;
import co.landatec.apps.assistant.model.GroupContactVo;
import co.landatec.apps.assistant.model.GroupMsgVo;
import co.landatec.apps.assistant.model.MsgVo;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.user.activity.DrivingLicenceActivity;
import co.landatec.apps.assistant.user.activity.IdCardActivity;
import co.landatec.apps.assistant.util.HttpUtil;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.vehicle.activity.VehicleLicenseActivity;
import co.landatec.apps.assistant.widget.ChatModeView;
import co.landatec.apps.lib.activity.ImageShowActivity;
import co.landatec.apps.lib.util.DateUtils;
import co.landatec.apps.lib.util.media.audio.AudioUtil;
import co.landatec.apps.lib.util.media.image.ImageViewUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MsgAdapter extends BaseAdapter {

	private int uid;
	protected Context mContext;
	protected LayoutInflater mInflater;
	/**
	 * The constructor replaces this with the caller's list object itself, so removals made in
	 * showLongClick change that list as well.
	 */
	protected List<MsgVo> messagesList = new ArrayList<MsgVo>();
	protected AudioUtil mAudioUtil;
	protected Handler mHandler;
	/**
	 * When false, avatars are hidden; although the constructor parameter is called showLeftAvatar,
	 * the sent-message branches check this flag too.
	 */
	protected boolean mShowAvatar;
	protected ImageViewUtils imageViewUtils;
	/**
	 * Only the six-argument constructor sets this; when it stays null, tapping a row does nothing.
	 */
	protected ChatModeView mChatModeView;
	
	/**
	 * Used to look up group members for avatars and names, and to delete stored messages.
	 */
	protected ContentResolverDAO resolverDAO;


	/**
	 * Holds references for whichever layout getView inflates; fields that layout lacks stay null,
	 * which the null checks on imgAvatar, leftName and rightName depend on.
	 */
	class ViewHolder {
		TextView textMsg;
		ProgressBar progressBar;
		ImageView imgThumbnail;
		ImageView imgAvatar;
		ImageView contactAvatar;
		TextView contactName;
		TextView contactPhone;
		RelativeLayout recontent;
		TextView dlName;
		TextView dlCard;
		TextView vlName;
		TextView vlCard;
		TextView idName;
		TextView idCard;
		RelativeLayout redl;
		RelativeLayout reVl;
		RelativeLayout reid;
		ImageView imgIdCard;
		ImageView imVl;
		ImageView imgDriverLicence;
		TextView leftName;
		TextView rightName;
	}
	
	/**
	 * Shows avatars by default and leaves mChatModeView null.
	 */
	public MsgAdapter(Context context, List<MsgVo> messages,
			AudioUtil audioUtil, Handler handler) {
		this(context, messages, audioUtil, handler, true);
	}

	public MsgAdapter(Context context, List<MsgVo> messages,
			AudioUtil audioUtil, Handler handler, boolean showLeftAvatar) {
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		messagesList = messages;
		mAudioUtil = audioUtil;
		mHandler = handler;
		mShowAvatar = showLeftAvatar;
		imageViewUtils = new ImageViewUtils();
		resolverDAO = new ContentResolverDAO();
	}

	/**
	 * Adds the view whose withdraw method runs when any non-system row is tapped.
	 */
	public MsgAdapter(Context context, List<MsgVo> messages,
			AudioUtil audioUtil, Handler handler,
			ChatModeView chatModeView, boolean showLeftAvatar) {
		this(context, messages, audioUtil, handler, showLeftAvatar);
		mChatModeView = chatModeView;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return messagesList != null ? messagesList.size() : 0;
	}

	@Override
	public MsgVo getItem(int position) {
		return messagesList != null ? messagesList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when showLongClick removes a message.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View v = convertView;
		// A fresh holder is made on every call and is never attached to the view with setTag, so
		// each row is fully rebuilt.
		final ViewHolder viewHolder = new ViewHolder();
		final MsgVo vo = getItem(position);

		// Type 2 rows show the raw message text in the system layout, whatever their mType or
		// sender.
		if (vo.getType() == 2) {
			// 系统消息
			v = mInflater.inflate(R.layout.item_msg_sys, parent, false);
			TextView textview = (TextView) v.findViewById(R.id.text_msg);

			textview.setText(vo.getMsg());

		} else if (vo.getmType() == 20) {
			// 时间戳
			v = mInflater.inflate(R.layout.item_msg_sys, parent, false);
			TextView textview = (TextView) v.findViewById(R.id.text_msg);

			// msg_time must be a decimal long string; Long.parseLong throws NumberFormatException
			// on anything else, null included.
			textview.setText(DateUtils.toTime(Long.parseLong(vo.getMsg_time()), true));

		} else if (vo.getmType() == 4) {
			// mType 4 reuses the system layout with the raw text, the same as type 2.
			v = mInflater.inflate(R.layout.item_msg_sys, parent, false);
			TextView textview = (TextView) v.findViewById(R.id.text_msg);
			textview.setText(vo.getMsg());

		} else {
			// Received messages use left layouts; sent ones take the right-hand branch further
			// down.
			if (!vo.isIs_me()) {

				// Received branches in order: 12 image, 14 contact card, 18 video, 15 voice, 13
				// location, 17 certificates, 16 public image, and plain text for anything else.
				if (vo.getmType() == 12) {
					// 非本人发送图片
					v = mInflater.inflate(R.layout.item_msg_img_left, parent,
							false);
					viewHolder.imgThumbnail = (ImageView) v
							.findViewById(R.id.img_msg);
					viewHolder.imgAvatar = (ImageView) v
							.findViewById(R.id.img_left_avatar);
					viewHolder.leftName = (TextView) v
							.findViewById(R.id.txt_left_name);
					if(!mShowAvatar){
						viewHolder.imgAvatar.setVisibility(View.GONE);
					}
					viewHolder.progressBar = (ProgressBar) v
							.findViewById(R.id.progressBar_img);
 
					// The avatar block near the end draws this avatar again, and for group
					// messages swaps in the group member's avatar.
					imageViewUtils.displayCircleImage(mContext,  vo.getAvatar(),
							viewHolder.imgAvatar);

					// Image messages carry either a bare URL or a JSON object, and received ones
					// read imgUrl: {"imgUrl":"u"} yields u, while u on its own is used as is.
					String msg = vo.getMsg();
					if (msg.startsWith("{")) {
						msg = JSON.parseObject(vo.getMsg()).getString(
								"imgUrl");
					}
					
					
					// Copied into a final local so the click listener below can capture it.
					final String imgurl = msg;
					imageViewUtils.displayRoundedCornerImage(mContext, imgurl, viewHolder.imgThumbnail);
			
					viewHolder.imgThumbnail
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(mContext,
											ImageShowActivity.class);
									// ImageShowActivity receives the single URL under the imgs
									// key.
									intent.putExtra("imgs", imgurl);
									mContext.startActivity(intent);
								}
							});

					viewHolder.imgThumbnail
							.setOnLongClickListener(new View.OnLongClickListener() {

								@Override
								public boolean onLongClick(View v) {

									// Passes the position captured at bind time; after a deletion
									// notifyDataSetChanged rebinds every row, so captured
									// positions match the list again.
									showLongClick(position);

									return false;
								}
							});

				} else if (vo.getmType() == 14) {

					v = mInflater.inflate(R.layout.item_msg_contact_left,
							parent, false);

					viewHolder.imgAvatar = (ImageView) v
							.findViewById(R.id.img_left_avatar);

					viewHolder.contactAvatar = (ImageView) v
							.findViewById(R.id.contact_avatar);
					viewHolder.contactName = (TextView) v
							.findViewById(R.id.contact_name);
					viewHolder.contactPhone = (TextView) v
							.findViewById(R.id.contact_phone);
					viewHolder.recontent = (RelativeLayout) v
							.findViewById(R.id.relative);
					viewHolder.leftName = (TextView) v
							.findViewById(R.id.txt_left_name);
					
					
					if (!mShowAvatar) {
						viewHolder.imgAvatar.setVisibility(View.GONE);
					}

					if (vo == null) {
						Log.d("tag", "vo == null");
						return v;
					}

					Log.d("tag", vo.getMsg());

					// A contact card is a JSON object with avatar, name, phone and uid; fastjson's
					// getIntValue gives 0 when uid is missing.
					JSONObject json = JSONObject.parseObject(vo.getMsg());
					final ContactData cvo = new ContactData();

					cvo.setAvatar(json.getString("avatar"));
					cvo.setName(json.getString("name"));
					cvo.setPhone(json.getString("phone"));
					cvo.setUid(json.getIntValue("uid"));

					// The sender's avatar and the shared contact's avatar are drawn into separate
					// views.
					imageViewUtils.displayCircleImage(mContext,
							vo.getAvatar(), viewHolder.imgAvatar);
					imageViewUtils.displayImage(mContext,
							cvo.getAvatar(), viewHolder.contactAvatar);
					viewHolder.contactName.setText(cvo.getName());
					viewHolder.contactPhone.setText(cvo.getPhone());

					// Tapping the card avatar or the card body opens the shared contact, not the
					// sender.
					viewHolder.contactAvatar
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									
									Intent intent = new Intent(mContext,
											ContactInfoActivity.class);
									intent.putExtra("params_user_id", cvo.getUid());
									mContext.startActivity(intent);
								}
							});
					
					viewHolder.recontent.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							
							Intent intent = new Intent(mContext,
									ContactInfoActivity.class);
							intent.putExtra("params_user_id", cvo.getUid());
							mContext.startActivity(intent);
						}
					});

					viewHolder.recontent
							.setOnLongClickListener(new View.OnLongClickListener() {
								@Override
								public boolean onLongClick(View v) {
									showLongClick(position);
									return true;
								};
							});

				} else if (vo.getmType() == 18) {
					// Tapping the thumbnail hands the whole message text to VideoActivity as the
					// video path.
					v = mInflater.inflate(R.layout.item_msg_video_left,
							parent, false);
					viewHolder.imgThumbnail = (ImageView) v
							.findViewById(R.id.img_msg);
					viewHolder.imgAvatar = (ImageView) v
							.findViewById(R.id.img_left_avatar);
					viewHolder.leftName = (TextView) v
							.findViewById(R.id.txt_left_name);
					
					Log.d("tag", vo.getMsg());

					imageViewUtils.displayCircleImage(mContext, vo.getAvatar(), viewHolder.imgAvatar);

					viewHolder.imgThumbnail
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(mContext, VideoActivity.class);
									intent.putExtra("path", vo.getMsg());
									mContext.startActivity(intent);
								}
							});
					viewHolder.imgThumbnail
							.setOnLongClickListener(new View.OnLongClickListener() {

								@Override
								public boolean onLongClick(View v) {
									showLongClick(position);
									return true;
								}
							});
				} else if (vo.getmType() == 15) {
					v = mInflater.inflate(R.layout.item_msg_voice_left,
							parent, false);
					viewHolder.imgThumbnail = (ImageView) v
							.findViewById(R.id.img_msg);
					viewHolder.imgAvatar = (ImageView) v
							.findViewById(R.id.img_left_avatar);
					viewHolder.leftName = (TextView) v
							.findViewById(R.id.txt_left_name);
					if(!mShowAvatar){
						viewHolder.imgAvatar.setVisibility(View.GONE);
					}

					// Avatar hiding is applied before this load, so a hidden avatar still gets its
					// image requested.
					imageViewUtils.displayCircleImage(mContext,  vo.getAvatar(),
							viewHolder.imgAvatar);
					
					Log.d("tag", vo.getMsg());
					
					// The clip path is the recordFilePath field of the JSON message and is read
					// once, when the row is bound.
					final String fileName = JSON.parseObject(vo.getMsg()).getString("recordFilePath");
		
					viewHolder.imgThumbnail
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									try{
										// Setting the playing resource first is what makes
										// getDrawable return an AnimationDrawable; the cast relies
										// on that resource being an animation list.
										viewHolder.imgThumbnail.setImageResource(R.drawable.chatfrom_voice_playing);
										final AnimationDrawable anim = (AnimationDrawable)viewHolder.imgThumbnail.getDrawable();
										anim.start();
										
										// The completion listener goes on the AudioUtil shared by
										// all rows before playback starts, and puts the idle icon
										// back when the clip ends.
										mAudioUtil
										.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

											@Override
											public void onCompletion(
													MediaPlayer mp) {
												
												anim.stop();
												viewHolder.imgThumbnail.setImageResource(R.drawable.chat_from_voice);
											}
										});
										
										mAudioUtil.startPlay(fileName);
										
									}catch(IllegalStateException ex){
										ex.printStackTrace();
									}catch(IOException ex){
										ex.printStackTrace();
									}
									
								}
							});

					viewHolder.imgThumbnail
							.setOnLongClickListener(new View.OnLongClickListener() {

								@Override
								public boolean onLongClick(View v) {

									showLongClick(position);

									return true;
								}
							});

				} else if (vo.getmType() == 13) {

					v = mInflater.inflate(R.layout.item_msg_postion_left,
							parent, false);
					viewHolder.textMsg = (TextView) v
							.findViewById(R.id.text_msg);

					viewHolder.imgAvatar = (ImageView) v
							.findViewById(R.id.img_left_avatar);
					viewHolder.leftName = (TextView) v
							.findViewById(R.id.txt_left_name);

					imageViewUtils.displayCircleImage(mContext,  vo.getAvatar(),
							viewHolder.imgAvatar);

					if (!mShowAvatar) {
						viewHolder.imgAvatar.setVisibility(View.GONE);
					}

					// Location messages are JSON with address, province, city, street, lat and
					// lon; only address is shown in the row, and all of them go to RouteActivity.
					final JSONObject json = JSONObject.parseObject(vo.getMsg());

					final String address = json.getString("address");
					final String province = json.getString("province");
					final String city = json.getString("city");
					final String street = json.getString("street");

					viewHolder.textMsg.setText(address);

					viewHolder.textMsg
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									Intent intent = new Intent(mContext,
											RouteActivity.class);
									// lat and lon are read from the captured JSON object only at
									// tap time, as primitive doubles.
									intent.putExtra("lat",
											json.getDoubleValue("lat"));
									intent.putExtra("lon",
											json.getDoubleValue("lon"));
									intent.putExtra("province", province);
									intent.putExtra("city", city);
									intent.putExtra("street", street);
									intent.putExtra("address", address);
									mContext.startActivity(intent);
								}
							});

					viewHolder.textMsg
							.setOnLongClickListener(new View.OnLongClickListener() {

								public boolean onLongClick(View v) {

									showLongClick(position);

									return true;
								}
							});

				} else if (vo.getmType() == 17) {

					// The certificate layout holds three sections, one each for an ID card, a
					// driving licence and a vehicle licence.
					v = mInflater.inflate(R.layout.item_msg_certificate_left,
							parent, false);
					viewHolder.imgAvatar = (ImageView) v
							.findViewById(R.id.img_left_avatar);

					viewHolder.redl = (RelativeLayout) v
							.findViewById(R.id.Relative_dl);
					viewHolder.reid = (RelativeLayout) v
							.findViewById(R.id.Relative_idcard);
					viewHolder.reVl = (RelativeLayout) v
							.findViewById(R.id.Relative_vl);

					viewHolder.idName = (TextView) v
							.findViewById(R.id.text_idcard_name);
					viewHolder.idCard = (TextView) v
							.findViewById(R.id.text_idcard_des);
					viewHolder.dlName = (TextView) v
							.findViewById(R.id.text_name_dl);
					viewHolder.dlCard = (TextView) v
							.findViewById(R.id.text_card_dl);
					viewHolder.vlName = (TextView) v
							.findViewById(R.id.text_name_vl);
					viewHolder.vlCard = (TextView) v
							.findViewById(R.id.text_card_vl);

					viewHolder.imgIdCard = (ImageView) v
							.findViewById(R.id.img_edit_idcard);
					viewHolder.imVl = (ImageView) v
							.findViewById(R.id.img_edit_vl);
					viewHolder.imgDriverLicence = (ImageView) v
							.findViewById(R.id.img_edit_dl);

					viewHolder.leftName = (TextView) v
							.findViewById(R.id.txt_left_name);
					if (!mShowAvatar) {
						viewHolder.imgAvatar.setVisibility(View.GONE);
					}

					imageViewUtils.displayCircleImage(mContext,  vo.getAvatar(),
							viewHolder.imgAvatar);

					// The message is a JSON array of certificates, and each cerType fills one
					// section: 1 ID card, 2 driving licence, 3 vehicle licence. Other cerType
					// values are ignored, and a repeated type overwrites the same section.
					for (final CertificateVo cvo : JSON.parseArray(
							vo.getMsg(), CertificateVo.class)) {

						if (cvo.getCerType() == 1) {

							viewHolder.reid.setVisibility(View.VISIBLE);
							viewHolder.reid
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {

											Intent intent = new Intent(
													mContext,
													IdCardActivity.class);
											// Received certificates open for the sender's user id.
											intent.putExtra("uid",
													vo.getUser_id());
											mContext.startActivity(intent);
										}
									});
							imageViewUtils.displayImage(mContext, cvo.getImgLink(), 
									viewHolder.imgIdCard);
							
							// des is split on semicolons: "A;B" shows "A B", "A" shows "A", and
							// "A;B;C" falls to the else branch and shows only "A". An empty des
							// splits into one empty part and shows an empty line.
							String[] ss = cvo.getDes().split(";");
							if (ss.length > 0) {
								// The label means ID card.
								viewHolder.idName.setText("身份证");
								if (ss.length == 2) {
									viewHolder.idCard.setText(ss[0] + " "
											+ ss[1]);
								} else {
									viewHolder.idCard.setText(ss[0]);
								}
							}
						} else if (cvo.getCerType() == 2) {
							imageViewUtils.displayImage(mContext,
									cvo.getImgLink(), viewHolder.imgDriverLicence);

							viewHolder.redl.setVisibility(View.VISIBLE);
							viewHolder.redl
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {

											Intent intent = new Intent(
													mContext,
													DrivingLicenceActivity.class);
											intent.putExtra("uid",
													vo.getUser_id());
											mContext.startActivity(intent);
										}
									});

							// Same split as the ID card; with two parts the second follows the
							// label meaning permitted vehicle class, so "A;B" shows "A 准驾车型：B".
							String[] ss = cvo.getDes().split(";");
							if (ss.length > 0) {
								viewHolder.dlName.setText("驾驶证");
								if (ss.length == 2) {
									viewHolder.dlCard.setText(ss[0]
											+ " 准驾车型：" + ss[1]);
								} else {
									viewHolder.dlCard.setText(ss[0]);
								}
							}

						} else if (cvo.getCerType() == 3) {

							imageViewUtils.displayImage(mContext,
									cvo.getImgLink(), viewHolder.imVl);
							
							viewHolder.reVl.setVisibility(View.VISIBLE);
							viewHolder.reVl
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {

											Intent intent = new Intent(
													mContext,
													VehicleLicenseActivity.class);
											intent.putExtra("uid",
													vo.getUser_id());
											mContext.startActivity(intent);
										}

									});
							// The vehicle licence label; its des is shown whole, without
							// splitting.
							viewHolder.vlName.setText("行驶证");
							viewHolder.vlCard.setText(cvo.getDes());
						}
					}

				} else if (vo.getmType() == 16) {

					// mType 16 exists only on the received side, and MsgViewProcessor is given v,
					// which here is still convertView; sent messages with mType 16 fall through to
					// the plain-text layout.
					v = MsgViewProcessor.initPublicImgMsg(mInflater, v, parent, mContext, vo);

				} else {

					// Any other mType, including 0 and 62, is shown as plain text.
					v = mInflater.inflate(R.layout.item_msg_left, parent, false);
					viewHolder.textMsg = (TextView) v
							.findViewById(R.id.text_msg);
					viewHolder.leftName = (TextView) v
							.findViewById(R.id.txt_left_name);
					viewHolder.textMsg
							.setOnLongClickListener(new View.OnLongClickListener() {
								@Override
								public boolean onLongClick(View v) {
									Log.d("tag", "onLong Click");
									showLongClick(position);
									return true;
								};
							});

					viewHolder.imgAvatar = (ImageView) v
							.findViewById(R.id.img_left_avatar);

					if (!mShowAvatar) {
						viewHolder.imgAvatar.setVisibility(View.GONE);
					}

					viewHolder.textMsg.setText(vo.getMsg());
					// Called after setText so it works on the final text.
					Util.extractUrl2Link(viewHolder.textMsg);
					imageViewUtils.displayCircleImage(mContext,  vo.getAvatar(),
							viewHolder.imgAvatar);
				}

				// Guarded because the public-image row from MsgViewProcessor never sets imgAvatar.
				if(viewHolder.imgAvatar != null){
					
					viewHolder.imgAvatar.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// Opens the sender's contact page; whenever imgAvatar is non-null, the
							// avatar block near the end replaces this listener with one that opens
							// the same user.
							Bundle bundle = new Bundle();
							bundle.putInt("params_user_id", vo.getUser_id());
							Intent intent = new Intent(mContext, ContactInfoActivity.class);
							intent.putExtras(bundle);
							mContext.startActivity(intent);
						}
					});
				}
				
			} else {

				// Sent branches mirror the received ones, except that there is no mType 16 case.
				if (vo.getmType() == 12) {

					v = mInflater
							.inflate(R.layout.item_msg_img_right, parent, false);

					viewHolder.imgThumbnail = (ImageView) v
							.findViewById(R.id.img_msg);

					viewHolder.imgAvatar = (ImageView) v
							.findViewById(R.id.img_right_avatar);
					viewHolder.progressBar = (ProgressBar) v
							.findViewById(R.id.progressBar_img);
					viewHolder.rightName = (TextView) v
							.findViewById(R.id.txt_right_name);

					// 显示是否隐藏自己的头像
					if(!mShowAvatar){
						viewHolder.imgAvatar.setVisibility(View.GONE);
					}
					//显示头像
					imageViewUtils.displayCircleImage(mContext,  vo.getAvatar(),
							viewHolder.imgAvatar);
  
					String msg = vo.getMsg();
					// Sent image JSON keeps the picture under imgPath rather than imgUrl.
					if (msg.startsWith("{")) {
						msg = JSON.parseObject(msg).getString("imgPath");
					}

					final String imgurl = msg;

					imageViewUtils.displayRoundedCornerImage(mContext, imgurl,
							viewHolder.imgThumbnail);

					viewHolder.imgThumbnail
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									
									Intent intent = new Intent(mContext,
											ImageShowActivity.class);
									intent.putExtra("imgs", imgurl);
									mContext.startActivity(intent);
								}
							});

					viewHolder.imgThumbnail
							.setOnLongClickListener(new View.OnLongClickListener() {

								@Override
								public boolean onLongClick(View v) {
									Log.d("tag", "onLong Click");
									showLongClick(position);

									return true;
								}
							});


				} else if (vo.getmType() == 14) {

					v = mInflater.inflate(R.layout.item_msg_contact_right,
							parent, false);

					viewHolder.imgAvatar = (ImageView) v
							.findViewById(R.id.img_right_avatar);

					viewHolder.contactAvatar = (ImageView) v
							.findViewById(R.id.contact_avatar);
					viewHolder.contactName = (TextView) v
							.findViewById(R.id.contact_name);
					viewHolder.contactPhone = (TextView) v
							.findViewById(R.id.contact_phone);
					viewHolder.rightName = (TextView) v.findViewById(R.id.txt_right_name);
					// Drawn square at 100 by 100 first; the avatar block below redraws it as a
					// circle.
					imageViewUtils.displaySquaredImage(mContext,
							vo.getAvatar(), viewHolder.imgAvatar, 100, 100);

					Log.d("tag", vo.getMsg());

					JSONObject json = JSONObject.parseObject(vo.getMsg());
					final ContactData cvo = new ContactData();

					cvo.setAvatar(json.getString("avatar"));
					cvo.setName(json.getString("name"));
					cvo.setPhone(json.getString("phone"));
					cvo.setUid(json.getIntValue("uid"));

					imageViewUtils.displayImage(mContext,
							cvo.getAvatar(), viewHolder.contactAvatar);
					viewHolder.contactName.setText(cvo.getName());
					viewHolder.contactPhone.setText(cvo.getPhone());

					
					viewHolder.contactAvatar
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									
									Intent intent = new Intent(mContext,
											ContactInfoActivity.class);
									intent.putExtra("params_user_id", cvo.getUid());
									mContext.startActivity(intent);
								}
							});
					 
					viewHolder.recontent = (RelativeLayout) v
							.findViewById(R.id.relative);
					viewHolder.recontent.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext,
									ContactInfoActivity.class);
							intent.putExtra("params_user_id", cvo.getUid());
							mContext.startActivity(intent);
						}
					});

					viewHolder.recontent
							.setOnLongClickListener(new View.OnLongClickListener() {
								@Override
								public boolean onLongClick(View v) {
									Log.d("tag", "onLong Click");
									showLongClick(position);
									return true;
								};
							});

				} else if (vo.getmType() == 18) {
					// Same as the received video row; the message text is the path given to
					// VideoActivity.
					v = mInflater.inflate(R.layout.item_msg_video_right,
							parent, false);
					viewHolder.imgThumbnail = (ImageView) v
							.findViewById(R.id.img_msg);
					viewHolder.imgAvatar = (ImageView) v
							.findViewById(R.id.img_right_avatar);

					viewHolder.rightName = (TextView) v
							.findViewById(R.id.txt_right_name);
					imageViewUtils.displayCircleImage(mContext,  vo.getAvatar(),
							viewHolder.imgAvatar);
					Log.d("tag", vo.getMsg());

					viewHolder.imgThumbnail
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(mContext, VideoActivity.class);
									intent.putExtra("path", vo.getMsg());
									mContext.startActivity(intent);
								}
							});
					viewHolder.imgThumbnail
							.setOnLongClickListener(new View.OnLongClickListener() {

								@Override
								public boolean onLongClick(View v) {
									Log.d("tag", "onLong Click");
									showLongClick(position);
									return true;
								}
							});
				} else if (vo.getmType() == 15) {
					v = mInflater.inflate(R.layout.item_msg_voice_right,
							parent, false);
					viewHolder.imgThumbnail = (ImageView) v
							.findViewById(R.id.img_msg);
					viewHolder.imgAvatar = (ImageView) v
							.findViewById(R.id.img_right_avatar);
					viewHolder.rightName = (TextView) v
							.findViewById(R.id.txt_right_name);

					imageViewUtils.displayCircleImage(mContext,  vo.getAvatar(),
							viewHolder.imgAvatar);

					// Same playback flow as a received voice clip, using the outgoing playing and
					// idle drawables.
					final String fileName = JSON.parseObject(vo.getMsg()).getString("recordFilePath");
		
					viewHolder.imgThumbnail
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									try{
										viewHolder.imgThumbnail.setImageResource(R.drawable.chatto_voice_playing);
										final AnimationDrawable anim = (AnimationDrawable)viewHolder.imgThumbnail.getDrawable();
										anim.start();
										
										mAudioUtil
										.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

											@Override
											public void onCompletion(
													MediaPlayer mp) {
												
												anim.stop();
												viewHolder.imgThumbnail.setImageResource(R.drawable.chat_to_voice);
											}
										});
										
										mAudioUtil.startPlay(fileName);
										
									}catch(IllegalStateException ex){
										ex.printStackTrace();
									}catch(IOException ex){
										ex.printStackTrace();
									}
									
								}
							});

					viewHolder.imgThumbnail
							.setOnLongClickListener(new View.OnLongClickListener() {

								@Override
								public boolean onLongClick(View v) {
									Log.d("tag", "onLong Click");
									showLongClick(position);

									return true;
								}
							});

				} else if (vo.getmType() == 13) {

					// Same as a received location; tapping the address opens RouteActivity with
					// the stored coordinates.
					v = mInflater.inflate(R.layout.item_msg_postion_right,
							parent, false);
					viewHolder.textMsg = (TextView) v
							.findViewById(R.id.text_msg);
					viewHolder.imgAvatar = (ImageView) v
							.findViewById(R.id.img_right_avatar);
					viewHolder.rightName = (TextView) v
							.findViewById(R.id.txt_right_name);
					imageViewUtils.displayCircleImage(mContext,  vo.getAvatar(),
							viewHolder.imgAvatar);

					final JSONObject json = JSONObject.parseObject(vo.getMsg());

					final String address = json.getString("address");
					final String province = json.getString("province");
					final String city = json.getString("city");
					final String street = json.getString("street");

					viewHolder.textMsg.setText(address);

					viewHolder.textMsg
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									Intent intent = new Intent(mContext,
											RouteActivity.class);
									intent.putExtra("lat",
											json.getDoubleValue("lat"));
									intent.putExtra("lon",
											json.getDoubleValue("lon"));
									intent.putExtra("province", province);
									intent.putExtra("city", city);
									intent.putExtra("street", street);
									intent.putExtra("address", address);
									mContext.startActivity(intent);
								}
							});

					viewHolder.textMsg
							.setOnLongClickListener(new View.OnLongClickListener() {

								public boolean onLongClick(View v) {

									showLongClick(position);

									return true;
								}
							});

				} else if (vo.getmType() == 17) {
					v = mInflater.inflate(
							R.layout.item_msg_certificate_right, parent,
							false);

					viewHolder.imgAvatar = (ImageView) v
							.findViewById(R.id.img_right_avatar);

					viewHolder.redl = (RelativeLayout) v
							.findViewById(R.id.Relative_dl);
					viewHolder.reid = (RelativeLayout) v
							.findViewById(R.id.Relative_idcard);
					viewHolder.reVl = (RelativeLayout) v
							.findViewById(R.id.Relative_vl);

					viewHolder.idName = (TextView) v
							.findViewById(R.id.text_idcard_name);
					viewHolder.idCard = (TextView) v
							.findViewById(R.id.text_idcard_des);
					viewHolder.dlName = (TextView) v
							.findViewById(R.id.text_name_dl);
					viewHolder.dlCard = (TextView) v
							.findViewById(R.id.text_card_dl);
					viewHolder.vlName = (TextView) v
							.findViewById(R.id.text_name_vl);
					viewHolder.vlCard = (TextView) v
							.findViewById(R.id.text_card_vl);

					viewHolder.imgIdCard = (ImageView) v
							.findViewById(R.id.img_edit_idcard);
					viewHolder.imVl = (ImageView) v
							.findViewById(R.id.img_edit_vl);
					viewHolder.imgDriverLicence = (ImageView) v
							.findViewById(R.id.img_edit_dl);

					viewHolder.rightName = (TextView) v
							.findViewById(R.id.txt_right_name);
					imageViewUtils.displayCircleImage(mContext,  vo.getAvatar(),
							viewHolder.imgAvatar);

					// Parsed the same way as on the received side, but each section opens the
					// current user's certificate using UserController.getUid().
					for (final CertificateVo cvo : JSON.parseArray(
							vo.getMsg(), CertificateVo.class)) {

						if (cvo.getCerType() == 1) {

							viewHolder.reid.setVisibility(View.VISIBLE);
							viewHolder.reid
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {

											Intent intent = new Intent(
													mContext,
													IdCardActivity.class);
											intent.putExtra("uid",
													UserController.getUid());
											mContext.startActivity(intent);
										}
									});

							imageViewUtils.displayImage(mContext,
									cvo.getImgLink(), viewHolder.imgIdCard);
							String[] ss = cvo.getDes().split(";");
							if (ss.length > 0) {
								viewHolder.idName.setText("身份证");
								if (ss.length == 2) {
									viewHolder.idCard.setText(ss[0] + " "
											+ ss[1]);
								} else {
									viewHolder.idCard.setText(ss[0]);
								}
							}
						} else if (cvo.getCerType() == 2) {

							imageViewUtils.displayImage(mContext,
									cvo.getImgLink(), viewHolder.imgDriverLicence);

							viewHolder.redl.setVisibility(View.VISIBLE);
							viewHolder.redl
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {

											Intent intent = new Intent(
													mContext,
													DrivingLicenceActivity.class);
											intent.putExtra("uid",
													UserController.getUid());
											mContext.startActivity(intent);
										}
									});
							String[] ss = cvo.getDes().split(";");
							if (ss.length > 0) {
								viewHolder.dlName.setText("驾驶证");
								if (ss.length == 2) {
									viewHolder.dlCard.setText(ss[0]
											+ " 准驾车型：" + ss[1]);
								} else {
									viewHolder.dlCard.setText(ss[0]);
								}
							}
						} else if (cvo.getCerType() == 3) {

							imageViewUtils.displayImage(mContext,
									cvo.getImgLink(), viewHolder.imVl);
							viewHolder.reVl.setVisibility(View.VISIBLE);
							viewHolder.reVl
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {

											Intent intent = new Intent(
													mContext,
													VehicleLicenseActivity.class);
											intent.putExtra("uid",
													UserController.getUid());
											mContext.startActivity(intent);
										}

									});
							viewHolder.vlName.setText("行驶证");
							viewHolder.vlCard.setText(cvo.getDes());
						}
					}
				} else {
					// Sent plain text, used for every mType not matched above.
					v = mInflater.inflate(R.layout.item_msg_right, parent,
							false);

					viewHolder.textMsg = (TextView) v
							.findViewById(R.id.text_msg);

					viewHolder.imgAvatar = (ImageView) v
							.findViewById(R.id.img_right_avatar);
					viewHolder.rightName = (TextView) v
							.findViewById(R.id.txt_right_name);

					viewHolder.textMsg.setText(vo.getMsg());

					viewHolder.textMsg
							.setOnLongClickListener(new View.OnLongClickListener() {
								@Override
								public boolean onLongClick(View v) {
									showLongClick(position);
									return true;
								};
							});
					Util.extractUrl2Link(viewHolder.textMsg);

					imageViewUtils.displayCircleImage(mContext,  vo.getAvatar(),
							viewHolder.imgAvatar);
				}

				// 显示是否隐藏自己的头像
				if (!mShowAvatar) {
					viewHolder.imgAvatar.setVisibility(View.GONE);
				}

				// A sent avatar opens the current user's contact page.
				viewHolder.imgAvatar.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Bundle bundle = new Bundle();
						bundle.putInt("params_user_id", UserController.getUid());
						Intent intent = new Intent(mContext,
								ContactInfoActivity.class);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				});
			}

			// Every non-system row passes a tap on to mChatModeView.withdraw; system, timestamp
			// and mType 4 rows never get this listener.
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (mChatModeView != null) {
						mChatModeView.withdraw();
					}
				}
			});

			// Replaces the row already built for this message with a forward layout. Both sides
			// look up img_left_avatar, so a layout without that id leaves imgAvatar null and skips
			// the avatar block below.
			if (vo.getmType() == 62) {
				if (!vo.isIs_me()) {
					v = mInflater.inflate(
							R.layout.item_load_received_forward_left, parent, false);
					viewHolder.leftName = (TextView) v
							.findViewById(R.id.txt_left_name);
				} else {
					v = mInflater.inflate(
							R.layout.item_load_received_forward_right, parent, false);
					viewHolder.rightName = (TextView) v
							.findViewById(R.id.txt_right_name);
				}
 
				viewHolder.imgAvatar = (ImageView) v
						.findViewById(R.id.img_left_avatar);
	 
				// MsgViewProcessor fills the forward row, and its result becomes the returned
				// view.
				v = MsgViewProcessor.initLoadForwardMsg(v, parent, mContext, vo);
			}

			// Runs for every row that has an avatar view and overrides the avatar image and click
			// listener set in the branches above.
			if (viewHolder.imgAvatar != null) {
				
				if(vo instanceof GroupMsgVo){
					GroupMsgVo gvo = (GroupMsgVo) vo;
					// Group messages show the member's avatar from the local store, looked up by
					// sender id and group id; if no member is found, the avatar drawn earlier
					// stays.
					GroupContactVo cvo = resolverDAO.selectGroupContact(gvo.getUser_id(), gvo.getGroupId());
					if (cvo != null) {
						imageViewUtils.displayCircleImage(mContext, cvo.getAvatar(), 
								viewHolder.imgAvatar);
						uid = cvo.getUid();
					}
				}else{
					uid = vo.getUser_id();
					imageViewUtils.displayCircleImage(mContext,  vo.getAvatar(),
							viewHolder.imgAvatar);
				}
				
				viewHolder.imgAvatar.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(mContext, ContactInfoActivity.class);
						// Own messages open the current user's page; others open the sender's.
						intent.putExtra("params_user_id", vo.isIs_me() ? UserController.getUid() : vo.getUser_id());
						mContext.startActivity(intent);
					}
				});
			}

			// Group rows show the member name on whichever name label the layout has; without a
			// stored member, the labels keep their layout state. This repeats the member lookup
			// made for the avatar.
			if (vo instanceof GroupMsgVo) {
				GroupMsgVo gvo = (GroupMsgVo) vo;
				GroupContactVo cvo = resolverDAO.selectGroupContact(gvo.getUser_id(), gvo.getGroupId());
				if (viewHolder.leftName != null && cvo != null) {
					viewHolder.leftName.setVisibility(View.VISIBLE);
					viewHolder.leftName.setText(cvo.getName());
				}

				if (viewHolder.rightName != null && cvo != null) {
					viewHolder.rightName.setVisibility(View.VISIBLE);
					viewHolder.rightName.setText(cvo.getName());
				}
			}
		}

		return v;
	}

	/**
	 * Builds a list dialog titled with the sender's display name. Its items vary with the message,
	 * so the same index can mean different actions: index 2 exists only for received images (save)
	 * and for mType 0 text (copy).
	 */
	public void showLongClick(final int position) {

		// Reads the list directly, so position must still be valid when the long press happens.
		final MsgVo vo = messagesList.get(position);

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		String[] items = null;

		// The items mean forward and delete, plus save for received images or copy for mType 0.
		if (!vo.isIs_me() && vo.getmType() == 12) {
			items = new String[] { "转发", "删除", "保存" };
		} else if (vo.getmType() == 0) {
			items = new String[] { "转发", "删除", "复制" };
		} else {
			items = new String[] { "转发", "删除" };
		}

		// Dialog item indexes map to the cases in the switch; index 2 can only arrive when three
		// items were built.
		builder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				switch (which) {
				case 0:
					// Forwarding passes the raw message text, its mType and which side sent it;
					// isgroup is always false here.
					Intent intent = new Intent(mContext, ForwardingActivity.class);
					intent.putExtra("isgroup", false);
					intent.putExtra("mtype", vo.getmType());
					intent.putExtra("msg", vo.getMsg());
					intent.putExtra("isme", vo.isIs_me());
					mContext.startActivity(intent);
					break;
				case 1:

					// The in-memory row is removed first, then the stored message is deleted by
					// sender id and message id, and the refresh rebinds every row so captured
					// positions fit the shorter list.
					messagesList.remove(position);
					resolverDAO.deleteMsgVo(vo.getUser_id(), vo.getId());
					MsgAdapter.this.notifyDataSetChanged();

					break;
				case 2:

					// Item 2 is only offered for received images and for type 0, so this check
					// separates save from copy.
					if (vo.getmType() == 12) {

						// StrictMode exists from API 9; these policies log disk, network and
						// leaked-resource events through penaltyLog.
						if (Build.VERSION.SDK_INT >= 9) {
							StrictMode
									.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
											.detectDiskReads()
											.detectDiskWrites().detectNetwork()
											.penaltyLog().build());
							StrictMode
									.setVmPolicy(new StrictMode.VmPolicy.Builder()
											.detectLeakedSqlLiteObjects()
											.detectLeakedClosableObjects()
											.penaltyLog().build());
						}

						// The same JSON "{" handling as when displaying the image.
						String imgUrl = vo.getMsg();
						if (imgUrl.startsWith("{")) {
							imgUrl = JSON.parseObject(imgUrl).getString("imgUrl");
						}
						// A null path is treated as a failed save and picks the failure toast.
						String path = HttpUtil.getInstance().downloadImage(
								mContext, imgUrl);

						if (path != null) {
							// The toasts read "image saved to" followed by the path, or "image
							// save failed".
							Util.showToast(mContext, "图片已经保存至 " + path);
						} else {
							Util.showToast(mContext, "图片保存失败");
						}

					} else {
						// Before API 11 only the android.text ClipboardManager exists; later
						// versions put a plain-text ClipData on android.content.ClipboardManager.
						if (Build.VERSION.SDK_INT < 11) {
							ClipboardManager clipboard = (ClipboardManager) mContext
									.getSystemService(Context.CLIPBOARD_SERVICE);
							clipboard.setText(vo.getMsg());
						} else {
							android.content.ClipboardManager clipboard = (android.content.ClipboardManager) mContext
									.getSystemService(Context.CLIPBOARD_SERVICE);
							ClipData clip = ClipData.newPlainText("msg",
									vo.getMsg());
							clipboard.setPrimaryClip(clip);
						}
						// The toast reads "message copied to clipboard".
						Util.showToast(mContext, "消息已拷贝至剪切板");
					}
					break;
				default:
					break;
				}
			}
		}).setTitle(vo.getDisplay_name());

		AlertDialog alert = builder.create();
		alert.show();

	}

}
