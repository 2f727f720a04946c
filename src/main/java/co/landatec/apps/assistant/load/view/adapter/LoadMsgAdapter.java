/*
 * Renders chat rows for load, order and deposit messages, picking a layout by which side sent the
 * message and by its mType, and passes any other message to MsgAdapter. getView parses each
 * message body from JSON with fastjson into NewLoadData, RequestData or OrderData and fills the
 * row's texts. It also wires clicks that open detail screens, play a recorded voice clip through
 * the inherited audio helper, or open the contact screen through avatarClick. Rows for pending
 * requests get a countdown through startCountDown, whose timer lives only while the row's expiry
 * text is attached to a window. Order-created rows for either side are built by initLoadOrderView.
 */
package co.landatec.apps.assistant.load.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.NewLoadData;
import co.landatec.apps.assistant.api.data.OrderData;
import co.landatec.apps.assistant.api.data.RequestData;
import co.landatec.apps.assistant.api.data.VehicleData;
import co.landatec.apps.assistant.chat.adapter.MsgAdapter;
import co.landatec.apps.assistant.common.util.LoadUtils;
import co.landatec.apps.assistant.contact.activity.ContactInfoActivity;
import co.landatec.apps.assistant.deposit.activity.DepositCollectDetailActivity;
import co.landatec.apps.assistant.deposit.activity.DepositDetainDetailActivity;
import co.landatec.apps.assistant.deposit.activity.DepositRefundDetailActivity;
import co.landatec.apps.assistant.model.MsgVo;
import co.landatec.apps.assistant.order.activity.OrderDispatcherDetailActivity;
import co.landatec.apps.assistant.order.activity.OrderDriverDetailActivity;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.util.NumberUtil;
import co.landatec.apps.assistant.widget.ChatModeView;
import co.landatec.apps.assistant.widget.ui.RequestExpiredCountDownTimer;
import co.landatec.apps.lib.util.media.audio.AudioUtil;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.Date;
import java.util.List;

/**
 * Adds rows for the load and deposit message types on top of MsgAdapter; mInflater, mContext,
 * imageViewUtils and mAudioUtil are not declared here and come from the superclass.
 */
public class LoadMsgAdapter extends MsgAdapter {


    /**
     * Keeps no state of its own: the message list, audio helper, UI handler, chat mode view and
     * avatar flag all go straight to the MsgAdapter constructor.
     */
    public LoadMsgAdapter(Context context, List<MsgVo> brandVos, AudioUtil audioUtil, Handler uiHandler, ChatModeView chatModeView, boolean showLeftAvatar) {
        super(context, brandVos, audioUtil, uiHandler, chatModeView, showLeftAvatar);
    }

    /**
     * Picks the row by two keys in turn: first whether the message is the user's own (isIs_me),
     * then its mType. Each matched case inflates a fresh row against parent without attaching it,
     * then returns at once, so convertView is not reused for these types and the work below runs
     * on every bind. Only a type matched on neither side reaches the superclass call at the end,
     * which does receive convertView.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // getItem comes from the superclass and must return a non-null MsgVo, since isIs_me is
        // called on it directly below.
        final MsgVo vo = getItem(position);
        if (!vo.isIs_me()) {
            // 来自对方
            if (vo.getmType() == 1001) {
                // Both sides send 1001 to initLoadOrderView, which checks isIs_me again to choose
                // the left or right layout.
                v = initLoadOrderView(v, parent, vo);
                return v;
            }
            // Load-application row for the other party; its body may be either JSON for a
            // NewLoadData or plain text.
            if (vo.getmType() == 1002) {
                v = mInflater.inflate(R.layout.item_msg_load_apply_left, parent, false);

                ImageView imgAvatarCircle = (ImageView) v.findViewById(R.id.img_left_avatar);
                imageViewUtils.displayCircleImage(mContext, vo.getAvatar(), imgAvatarCircle);

                TextView desc = (TextView) v.findViewById(R.id.txt_desc);
                // Only a body whose first character is an opening brace is parsed; anything else
                // is shown as sent. getMsg must not be null here, because startsWith is called on
                // it directly.
                if (vo.getMsg().startsWith("{")) {
                    String body = vo.getMsg();
                    NewLoadData loadData = JSON.parseObject(body, NewLoadData.class);
                    // Builds "origin-destination weight吨": origin A, destination B and weight 12
                    // give "A-B 12吨". The 200 is only the builder's starting capacity, and it
                    // grows past that if needed.
                    StringBuilder sb = new StringBuilder(200);
                    sb.append(loadData.getOrigin());
                    sb.append("-").append(loadData.getDestination());
                    sb.append(" ").append(loadData.getWeight()).append("吨");
                    // Volume is appended only when positive, so volume 5 turns the example into
                    // "A-B 12吨/5方", while zero or a negative volume adds nothing.
                    if (loadData.getVolume() > 0) {
                        sb.append("/").append(loadData.getVolume()).append("方");
                    }
                    desc.setText(sb.toString());
                } else {
                    desc.setText(vo.getMsg());
                }
                // On the other party's rows the avatar opens the contact screen for the message's
                // sender id, vo.getUser_id().
                avatarClick(imgAvatarCircle, vo.getUser_id());
                return v;
            }
            // Other party's deposit collect request: shows the linked load's route, the fee, a
            // countdown and an optional voice clip, all taken from one RequestData.
            if (vo.getmType() == 1100) {
                v = mInflater.inflate(R.layout.item_msg_deposit_collect_request_left, parent, false);
                ImageView imgAvatarCircle = (ImageView) v.findViewById(R.id.img_left_avatar);
                imageViewUtils.displayCircleImage(mContext, vo.getAvatar(), imgAvatarCircle);

                TextView desc = (TextView) v.findViewById(R.id.txt_desc);
                TextView totalFee = (TextView) v.findViewById(R.id.txt_total_fee);
                TextView expiredTime = (TextView) v.findViewById(R.id.txt_expired_time);
                final ImageView voice = (ImageView) v.findViewById(R.id.voice_img);
                // The whole body is parsed as RequestData with no brace check; every deposit
                // branch in this method relies on the body being JSON.
                final RequestData requestData = JSON.parseObject(vo.getMsg(), RequestData.class);
                NewLoadData newLoadData = null;
                // The load is reached through the request's order, so a request without an order,
                // or an order without a load, hides the description with GONE.
                if (requestData.getOrder() != null) {
                    newLoadData = requestData.getOrder().getLoad();
                }
                if (newLoadData != null) {
                    desc.setText(newLoadData.getOrigin() + "-" + newLoadData.getDestination() + "/普货" + newLoadData.getWeight() + "吨");
                } else {
                    desc.setVisibility(View.GONE);
                }

                // The fee is shown as "￥ " plus NumberUtil.price of the total; every deposit and
                // order row in this class uses the same prefix and formatter.
                totalFee.setText("￥ " + NumberUtil.price(requestData.getTotalFee()));

                // The countdown starts only for status 0; any other status, 2 included, leaves the
                // expiry text as the layout inflated it.
                if (requestData.getStatus() == 2) {
                } else if (requestData.getStatus() == 0) {
                    startCountDown(expiredTime, requestData);
                }


                // The voice icon is made visible only when the request carries a non-empty voice
                // value, otherwise it keeps the layout's visibility; the click listener below is
                // attached either way.
                if (!TextUtils.isEmpty(requestData.getVoice())) {
                    voice.setVisibility(View.VISIBLE);
                }

                // Playing a clip swaps in the playing drawable, starts its frame animation, then
                // hands the voice value to the shared audio helper.
                voice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            voice.setImageResource(R.drawable.chatfrom_voice_playing);
                            // The cast holds only while chatfrom_voice_playing is an animation
                            // drawable; setImageResource must run first so that getDrawable
                            // returns that animation and not the idle icon.
                            final AnimationDrawable anim = (AnimationDrawable) voice.getDrawable();
                            anim.start();
                            // The completion listener is set before startPlay, so when playback
                            // ends the animation stops and the idle chat_from_voice icon comes
                            // back.
                            mAudioUtil.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    anim.stop();
                                    voice.setImageResource(R.drawable.chat_from_voice);
                                }
                            });
                            mAudioUtil.startPlay(requestData.getVoice());
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                            voice.setImageResource(R.drawable.chat_from_voice);
                        } catch (IOException e) {
                            e.printStackTrace();
                            voice.setImageResource(R.drawable.chat_from_voice);
                        }
                    }
                });

                // Tapping anywhere on the message body opens the collect detail screen with the
                // RequestData parsed at bind time.
                LinearLayout msgBody = (LinearLayout) v.findViewById(R.id.layout_msg_body);
                msgBody.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DepositCollectDetailActivity.actionStart(mContext, requestData);
                    }
                });

                avatarClick(imgAvatarCircle, vo.getUser_id());

                return v;
            }
            // Other party's deposit collect response: describes the sender's vehicle instead of
            // the load, and has no countdown or voice control.
            if (vo.getmType() == 1101) {
                v = mInflater.inflate(R.layout.item_msg_deposit_collect_response_left, parent, false);
                final RequestData requestData = JSON.parseObject(vo.getMsg(), RequestData.class);
                // The vehicle is read straight from the request, not through its order, so this
                // row does not depend on an order being present.
                VehicleData senderVehicle = requestData.getSenderVehicle();
                ImageView imgAvatarCircle = (ImageView) v.findViewById(R.id.img_left_avatar);
                imageViewUtils.displayCircleImage(mContext, vo.getAvatar(), imgAvatarCircle);
                TextView totalFee = (TextView) v.findViewById(R.id.txt_total_fee);
                TextView desc = (TextView) v.findViewById(R.id.txt_desc);

                totalFee.setText("￥ " + NumberUtil.price(requestData.getTotalFee()));

                // The description becomes "plate/length/type", with length and type turned into
                // text by LoadUtils.
                if (senderVehicle != null) {
                    desc.setText(senderVehicle.getPlateNumber() + "/" + LoadUtils.getVehicleLength(senderVehicle.getLength()) + "/" + LoadUtils.getVehicleType(mContext, senderVehicle.getType()));

                }

                // Both collect rows, request and response, open DepositCollectDetailActivity with
                // the parsed request.
                LinearLayout msgBody = (LinearLayout) v.findViewById(R.id.layout_msg_body);
                msgBody.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DepositCollectDetailActivity.actionStart(mContext, requestData);
                    }
                });

                avatarClick(imgAvatarCircle, vo.getUser_id());
                return v;
            }
            // Type 1103 uses the deposit_refund_request layouts. Without a sender vehicle the
            // description keeps its layout default.
            if (vo.getmType() == 1103) {
                v = mInflater.inflate(R.layout.item_msg_deposit_refund_request_left, parent, false);
                final RequestData requestData = JSON.parseObject(vo.getMsg(), RequestData.class);
                VehicleData senderVehicle = requestData.getSenderVehicle();

                ImageView imgAvatarCircle = (ImageView) v.findViewById(R.id.img_left_avatar);
                imageViewUtils.displayCircleImage(mContext, vo.getAvatar(), imgAvatarCircle);

                TextView desc = (TextView) v.findViewById(R.id.txt_desc);
                TextView totalFee = (TextView) v.findViewById(R.id.txt_total_fee);
                TextView expiredTime = (TextView) v.findViewById(R.id.txt_expired_time);

                totalFee.setText("￥ " + NumberUtil.price(requestData.getTotalFee()));

                if (senderVehicle != null) {
                    desc.setText(senderVehicle.getPlateNumber() + "/" + LoadUtils.getVehicleLength(senderVehicle.getLength()) + "/" + LoadUtils.getVehicleType(mContext, senderVehicle.getType()));
                }

                // Same status rule as the collect request: only status 0 starts the countdown.
                if (requestData.getStatus() == 0) {
                    startCountDown(expiredTime, requestData);
                } else if (requestData.getStatus() == 2) {
                }


                LinearLayout msgBody = (LinearLayout) v.findViewById(R.id.layout_msg_body);
                msgBody.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DepositRefundDetailActivity.actionStart(mContext, requestData);
                    }
                });

                avatarClick(imgAvatarCircle, vo.getUser_id());
                return v;
            }
            // Other party's refund response describes the load like the collect request, and sets
            // the description VISIBLE when a load exists and GONE otherwise.
            if (vo.getmType() == 1104) {
                v = mInflater.inflate(R.layout.item_msg_deposit_refund_response_left, parent, false);
                final RequestData requestData = JSON.parseObject(vo.getMsg(), RequestData.class);
                NewLoadData newLoadData = null;
                if (requestData.getOrder() != null) {
                    newLoadData = requestData.getOrder().getLoad();
                }

                ImageView imgAvatarCircle = (ImageView) v.findViewById(R.id.img_left_avatar);
                imageViewUtils.displayCircleImage(mContext, vo.getAvatar(), imgAvatarCircle);

                TextView desc = (TextView) v.findViewById(R.id.txt_desc);
                TextView totalFee = (TextView) v.findViewById(R.id.txt_total_fee);

                totalFee.setText("￥ " + NumberUtil.price(requestData.getTotalFee()));

                if (newLoadData != null) {
                    desc.setVisibility(View.VISIBLE);
                    desc.setText(newLoadData.getOrigin() + "-" + newLoadData.getDestination() + "/普货" + newLoadData.getWeight() + "吨");
                } else {
                    desc.setVisibility(View.GONE);
                }


                LinearLayout msgBody = (LinearLayout) v.findViewById(R.id.layout_msg_body);
                msgBody.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DepositRefundDetailActivity.actionStart(mContext, requestData);
                    }
                });

                avatarClick(imgAvatarCircle, vo.getUser_id());
                return v;
            }
            // Other party's detain request: shows the fee, the stated reason instead of a route, a
            // countdown for status 0, and a voice control.
            if (vo.getmType() == 1105) {
                v = mInflater.inflate(R.layout.item_msg_deposit_detain_request_left, parent, false);
                final RequestData requestData = JSON.parseObject(vo.getMsg(), RequestData.class);
                NewLoadData newLoadData = null;
                if (requestData.getOrder() != null) {
                    newLoadData = requestData.getOrder().getLoad();
                }

                ImageView imgAvatarCircle = (ImageView) v.findViewById(R.id.img_left_avatar);
                imageViewUtils.displayCircleImage(mContext, vo.getAvatar(), imgAvatarCircle);

                TextView desc = (TextView) v.findViewById(R.id.txt_desc);
                TextView totalFee = (TextView) v.findViewById(R.id.txt_total_fee);
                TextView expiredTime = (TextView) v.findViewById(R.id.txt_expired_time);
                final ImageView voice = (ImageView) v.findViewById(R.id.voice_img);

                totalFee.setText("￥ " + NumberUtil.price(requestData.getTotalFee()));

                // The reason gets the prefix "原因：": a request message "damaged goods" gives
                // "原因：damaged goods", and a null message is printed by string concatenation as
                // "null".
                desc.setText("原因：" + requestData.getRequestMsg());

                if (requestData.getStatus() == 0) {
                    startCountDown(expiredTime, requestData);
                } else if (requestData.getStatus() == 2) {
                }

                // Unlike the 1100 row, this branch never changes the voice icon's visibility, so
                // whether it shows depends on the layout; a tap plays requestData.getVoice() in
                // the same way.
                voice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            voice.setImageResource(R.drawable.chatfrom_voice_playing);
                            final AnimationDrawable anim = (AnimationDrawable) voice.getDrawable();
                            anim.start();
                            mAudioUtil.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    anim.stop();
                                    voice.setImageResource(R.drawable.chat_from_voice);
                                }
                            });
                            mAudioUtil.startPlay(requestData.getVoice());
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                            voice.setImageResource(R.drawable.chat_from_voice);
                        } catch (IOException e) {
                            e.printStackTrace();
                            voice.setImageResource(R.drawable.chat_from_voice);
                        }
                    }
                });


                LinearLayout msgBody = (LinearLayout) v.findViewById(R.id.layout_msg_body);
                msgBody.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DepositDetainDetailActivity.actionStart(mContext, requestData);
                    }
                });
                avatarClick(imgAvatarCircle, vo.getUser_id());
                return v;
            }
            // Other party's detain response: fee and reason only, with no countdown, and a tap
            // opens the same detain detail screen as the request.
            if (vo.getmType() == 1106) {
                v = mInflater.inflate(R.layout.item_msg_deposit_detain_response_left, parent, false);
                final RequestData requestData = JSON.parseObject(vo.getMsg(), RequestData.class);
                VehicleData senderVehicle = requestData.getSenderVehicle();

                ImageView imgAvatarCircle = (ImageView) v.findViewById(R.id.img_left_avatar);
                imageViewUtils.displayCircleImage(mContext, vo.getAvatar(), imgAvatarCircle);

                TextView desc = (TextView) v.findViewById(R.id.txt_desc);
                TextView totalFee = (TextView) v.findViewById(R.id.txt_total_fee);

                totalFee.setText("￥ " + NumberUtil.price(requestData.getTotalFee()));
                desc.setText("原因：" + requestData.getRequestMsg());

                LinearLayout msgBody = (LinearLayout) v.findViewById(R.id.layout_msg_body);
                msgBody.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DepositDetainDetailActivity.actionStart(mContext, requestData);
                    }
                });
                avatarClick(imgAvatarCircle, vo.getUser_id());
                return v;
            }

        } else {
            // 自己
            if (vo.getmType() == 1002) {
                // The user's own load-application row follows the left one step for step, using
                // the right-hand layout and the right avatar id.
                v = mInflater.inflate(R.layout.item_msg_load_apply_right, parent, false);
                ImageView imgAvatarCircle = (ImageView) v.findViewById(R.id.img_right_avatar);
                imageViewUtils.displayCircleImage(mContext, vo.getAvatar(), imgAvatarCircle);

                TextView desc = (TextView) v.findViewById(R.id.txt_desc);
                // Same rule as the other party's row: a leading brace means JSON for NewLoadData,
                // anything else is plain text.
                if (vo.getMsg().startsWith("{")) {
                    String body = vo.getMsg();
                    NewLoadData loadData = JSON.parseObject(body, NewLoadData.class);
                    StringBuilder sb = new StringBuilder(200);
                    sb.append(loadData.getOrigin());
                    sb.append("-").append(loadData.getDestination());
                    sb.append(" ").append(loadData.getWeight()).append("吨");
                    if (loadData.getVolume() > 0) {
                        sb.append("/").append(loadData.getVolume()).append("方");
                    }
                    desc.setText(sb.toString());
                } else {
                    desc.setText(vo.getMsg());
                }

                // On the user's own rows the avatar opens the contact screen for the logged-in id
                // from UserController, not the message's user id.
                avatarClick(imgAvatarCircle, UserController.getUid());
                return v;
            }
            // 1001 and 1002 are distinct values, so testing them here in the reverse order from
            // the other side gives the same result.
            if (vo.getmType() == 1001) {
                v = initLoadOrderView(v, parent, vo);
                return v;
            }

            // The user's own collect request sets its title in code, "收取保证金", and describes the
            // load or hides the description with GONE.
            if (vo.getmType() == 1100) {
                v = mInflater.inflate(R.layout.item_msg_deposit_collect_request_right, parent, false);
                final RequestData requestData = JSON.parseObject(vo.getMsg(), RequestData.class);
                NewLoadData newLoadData = null;
                if (requestData.getOrder() != null) {
                    newLoadData = requestData.getOrder().getLoad();
                }
                ImageView imgAvatarCircle = (ImageView) v.findViewById(R.id.img_right_avatar);
                imageViewUtils.displayCircleImage(mContext, vo.getAvatar(), imgAvatarCircle);
                TextView title = (TextView) v.findViewById(R.id.txt_title);
                TextView desc = (TextView) v.findViewById(R.id.txt_desc);
                TextView totalFee = (TextView) v.findViewById(R.id.txt_total_fee);
                TextView expiredTime = (TextView) v.findViewById(R.id.txt_expired_time);
                title.setText("收取保证金");
                if (newLoadData != null) {
                    desc.setVisibility(View.VISIBLE);
                    desc.setText(newLoadData.getOrigin() + "-" + newLoadData.getDestination() + "/普货" + newLoadData.getWeight() + "吨");
                } else {
                    desc.setVisibility(View.GONE);
                }

                totalFee.setText("￥ " + NumberUtil.price(requestData.getTotalFee()));
                // Here the countdown is registered whatever the status; the own-side 1103 and 1105
                // rows do the same, while the other party's request rows start it only for status
                // 0.
                startCountDown(expiredTime, requestData);

                final ImageView voice = (ImageView) v.findViewById(R.id.voice_img);
                // Same voice handling as the other party's collect request: the icon shows only
                // for a non-empty voice value, and playback uses the shared helper with the same
                // playing and idle drawables.
                if (!TextUtils.isEmpty(requestData.getVoice())) {
                    voice.setVisibility(View.VISIBLE);
                }

                voice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            voice.setImageResource(R.drawable.chatfrom_voice_playing);
                            final AnimationDrawable anim = (AnimationDrawable) voice.getDrawable();
                            anim.start();
                            mAudioUtil.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    anim.stop();
                                    voice.setImageResource(R.drawable.chat_from_voice);
                                }
                            });
                            mAudioUtil.startPlay(requestData.getVoice());
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                            voice.setImageResource(R.drawable.chat_from_voice);
                        } catch (IOException e) {
                            e.printStackTrace();
                            voice.setImageResource(R.drawable.chat_from_voice);
                        }
                    }
                });

                LinearLayout msgBody = (LinearLayout) v.findViewById(R.id.layout_msg_body);
                msgBody.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DepositCollectDetailActivity.actionStart(mContext, requestData);
                    }
                });
                avatarClick(imgAvatarCircle, UserController.getUid());
                return v;
            }
            // The user's own collect response describes the load route, not the sender vehicle
            // used by the other party's 1101 row, and is titled "已支付保证金".
            if (vo.getmType() == 1101) {
                v = mInflater.inflate(R.layout.item_msg_deposit_collect_response_right, parent, false);
                final RequestData requestData = JSON.parseObject(vo.getMsg(), RequestData.class);
                NewLoadData newLoadData = null;
                if (requestData.getOrder() != null) {
                    newLoadData = requestData.getOrder().getLoad();
                }
                ImageView imgAvatarCircle = (ImageView) v.findViewById(R.id.img_right_avatar);
                imageViewUtils.displayCircleImage(mContext, vo.getAvatar(), imgAvatarCircle);
                TextView title = (TextView) v.findViewById(R.id.txt_title);
                TextView desc = (TextView) v.findViewById(R.id.txt_desc);
                TextView totalFee = (TextView) v.findViewById(R.id.txt_total_fee);
                title.setText("已支付保证金");
                if (newLoadData != null) {
                    desc.setVisibility(View.VISIBLE);
                    desc.setText(newLoadData.getOrigin() + "-" + newLoadData.getDestination() + "/普货" + newLoadData.getWeight() + "吨");
                } else {
                    desc.setVisibility(View.GONE);
                }
                totalFee.setText("￥ " + NumberUtil.price(requestData.getTotalFee()));

                LinearLayout msgBody = (LinearLayout) v.findViewById(R.id.layout_msg_body);
                msgBody.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DepositCollectDetailActivity.actionStart(mContext, requestData);
                    }
                });
                avatarClick(imgAvatarCircle, UserController.getUid());
                return v;

            }
            // The user's own refund request: title "请求退还保证金", the load route or a GONE
            // description, the fee, and a countdown.
            if (vo.getmType() == 1103) {
                v = mInflater.inflate(R.layout.item_msg_deposit_refund_request_right, parent, false);
                final RequestData requestData = JSON.parseObject(vo.getMsg(), RequestData.class);
                NewLoadData newLoadData = null;
                if (requestData.getOrder() != null) {
                    newLoadData = requestData.getOrder().getLoad();
                }
                ImageView imgAvatarCircle = (ImageView) v.findViewById(R.id.img_right_avatar);
                imageViewUtils.displayCircleImage(mContext, vo.getAvatar(), imgAvatarCircle);

                TextView title = (TextView) v.findViewById(R.id.txt_title);
                TextView desc = (TextView) v.findViewById(R.id.txt_desc);
                TextView totalFee = (TextView) v.findViewById(R.id.txt_total_fee);
                TextView expiredTime = (TextView) v.findViewById(R.id.txt_expired_time);

                title.setText("请求退还保证金");
                if (newLoadData != null) {
                    desc.setVisibility(View.VISIBLE);
                    desc.setText(newLoadData.getOrigin() + "-" + newLoadData.getDestination() + "/普货" + newLoadData.getWeight() + "吨");
                } else {
                    desc.setVisibility(View.GONE);
                }

                totalFee.setText("￥ " + NumberUtil.price(requestData.getTotalFee()));
                startCountDown(expiredTime, requestData);

                LinearLayout msgBody = (LinearLayout) v.findViewById(R.id.layout_msg_body);
                msgBody.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DepositRefundDetailActivity.actionStart(mContext, requestData);
                    }
                });

                avatarClick(imgAvatarCircle, UserController.getUid());
                return v;
            }
            // Type 1104 on the user's own side shows the sender vehicle. Without one the
            // description keeps its layout default.
            if (vo.getmType() == 1104) {
                v = mInflater.inflate(R.layout.item_msg_deposit_refund_response_right, parent, false);
                final RequestData requestData = JSON.parseObject(vo.getMsg(), RequestData.class);
                VehicleData senderVehicle = requestData.getSenderVehicle();

                ImageView imgAvatarCircle = (ImageView) v.findViewById(R.id.img_right_avatar);
                imageViewUtils.displayCircleImage(mContext, vo.getAvatar(), imgAvatarCircle);

                TextView title = (TextView) v.findViewById(R.id.txt_title);
                TextView desc = (TextView) v.findViewById(R.id.txt_desc);
                TextView totalFee = (TextView) v.findViewById(R.id.txt_total_fee);
                // The title is fixed in code; like every refund row, a tap opens
                // DepositRefundDetailActivity.
                title.setText("已同意退还保证金");
                totalFee.setText("￥ " + NumberUtil.price(requestData.getTotalFee()));
                if (senderVehicle != null) {
                    desc.setText(senderVehicle.getPlateNumber() + "/" + LoadUtils.getVehicleLength(senderVehicle.getLength()) + "/" + LoadUtils.getVehicleType(mContext, senderVehicle.getType()));
                }

                LinearLayout msgBody = (LinearLayout) v.findViewById(R.id.layout_msg_body);
                msgBody.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DepositRefundDetailActivity.actionStart(mContext, requestData);
                    }
                });
                avatarClick(imgAvatarCircle, UserController.getUid());
                return v;
            }
            // The user's own detain request: title "要求扣留保证金", the reason in the description and a
            // countdown. No voice control is wired here, unlike the other party's detain request.
            if (vo.getmType() == 1105) {
                v = mInflater.inflate(R.layout.item_msg_deposit_detain_request_right, parent, false);
                final RequestData requestData = JSON.parseObject(vo.getMsg(), RequestData.class);
                ImageView imgAvatarCircle = (ImageView) v.findViewById(R.id.img_right_avatar);
                imageViewUtils.displayCircleImage(mContext, vo.getAvatar(), imgAvatarCircle);

                TextView title = (TextView) v.findViewById(R.id.txt_title);
                TextView desc = (TextView) v.findViewById(R.id.txt_desc);
                TextView totalFee = (TextView) v.findViewById(R.id.txt_total_fee);
                TextView expiredTime = (TextView) v.findViewById(R.id.txt_expired_time);

                title.setText("要求扣留保证金");
                totalFee.setText("￥ " + NumberUtil.price(requestData.getTotalFee()));
                desc.setText("原因：" + requestData.getRequestMsg());
                startCountDown(expiredTime, requestData);


                LinearLayout msgBody = (LinearLayout) v.findViewById(R.id.layout_msg_body);
                msgBody.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DepositDetainDetailActivity.actionStart(mContext, requestData);
                    }
                });
                avatarClick(imgAvatarCircle, UserController.getUid());
                return v;
            }
            // The user's own detain response: title "已同意扣留保证金" with the reason and fee; a tap
            // opens the detain detail screen.
            if (vo.getmType() == 1106) {
                v = mInflater.inflate(R.layout.item_msg_deposit_detain_response_right, parent, false);
                final RequestData requestData = JSON.parseObject(vo.getMsg(), RequestData.class);
                ImageView imgAvatarCircle = (ImageView) v.findViewById(R.id.img_right_avatar);
                imageViewUtils.displayCircleImage(mContext, vo.getAvatar(), imgAvatarCircle);

                TextView title = (TextView) v.findViewById(R.id.txt_title);
                TextView desc = (TextView) v.findViewById(R.id.txt_desc);
                TextView totalFee = (TextView) v.findViewById(R.id.txt_total_fee);
                title.setText("已同意扣留保证金");
                desc.setText("原因：" + requestData.getRequestMsg());
                totalFee.setText("￥ " + NumberUtil.price(requestData.getTotalFee()));

                LinearLayout msgBody = (LinearLayout) v.findViewById(R.id.layout_msg_body);
                msgBody.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DepositDetainDetailActivity.actionStart(mContext, requestData);
                    }
                });
                avatarClick(imgAvatarCircle, UserController.getUid());
                return v;
            }
        }

        // Any message type not matched above, on either side, gets the superclass row, and only
        // this path receives the recycled convertView.
        v = super.getView(position, convertView, parent);
        return v;
    }

    /**
     * Builds an order-created row from a body parsed as OrderData; the returned row is always
     * freshly inflated for the side the message came from.
     */
    private View initLoadOrderView(View v, ViewGroup parent, MsgVo vo) {
        View view;
        // Parsed once, before the side check, so both branches and their click listeners use the
        // same OrderData.
        final OrderData orderData = JSON.parseObject(vo.getMsg(), OrderData.class);

        // The user's own row names the driver in its title and opens the dispatcher order detail.
        // The other party's row shows a fixed title and opens the driver order detail.
        if (vo.isIs_me()) {
            view = mInflater.inflate(R.layout.item_msg_order_created_right, parent, false);
            LinearLayout msgBody = (LinearLayout) view.findViewById(R.id.layout_msg_body);
            ImageView imgAvatarCircle = (ImageView) view.findViewById(R.id.img_circle_avatar);
            TextView txtTitle = (TextView) view.findViewById(R.id.txt_title);
            TextView txtAmount = (TextView) view.findViewById(R.id.txt_total_fee);
            TextView txtDesc = (TextView) view.findViewById(R.id.txt_desc);

            imageViewUtils.displayCircleImage(mContext, vo.getAvatar(), imgAvatarCircle);
            // Needs the order to carry a driver, since getDriver() is used without a check; the
            // title reads "与", then the driver's description, then "已成交".
            txtTitle.setText("与" + orderData.getDriver().getDes() + "已成交");
            // The amount is the order's transportation cost, formatted the same way as the deposit
            // totals.
            txtAmount.setText("￥ " + NumberUtil.price(orderData.getTransportationCost()));
            NewLoadData newLoadData = orderData.getLoad();
            if (newLoadData != null) {
                // Without a load the description keeps its layout default; GONE is never applied
                // here, unlike the deposit rows.
                txtDesc.setText(newLoadData.getOrigin() + "-" + newLoadData.getDestination() + "/普货" + newLoadData.getWeight() + "吨");
            }
            msgBody.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order id is read when the tap happens, from the OrderData parsed at bind
                    // time.
                    OrderDispatcherDetailActivity.actionStart(mContext, orderData.getOrderId());
                }
            });

        } else {
            view = mInflater.inflate(R.layout.item_msg_order_created_left, parent, false);
            ImageView imgAvatarCircle = (ImageView) view.findViewById(R.id.img_circle_avatar);
            TextView txtTitle = (TextView) view.findViewById(R.id.txt_title);
            TextView txtAmount = (TextView) view.findViewById(R.id.txt_total_fee);
            TextView txtDesc = (TextView) view.findViewById(R.id.txt_desc);

            NewLoadData newLoadData = orderData.getLoad();

            imageViewUtils.displayCircleImage(mContext, vo.getAvatar(), imgAvatarCircle);
            // The other party's row gets the fixed title "已成交" and does not name the driver.
            txtTitle.setText("已成交");
            txtAmount.setText("￥ " + NumberUtil.price(orderData.getTransportationCost()));
            // As in the right-hand row, without a load the description keeps its layout default.
            if (newLoadData != null) {
                txtDesc.setText(newLoadData.getOrigin() + "-" + newLoadData.getDestination() + "/普货" + newLoadData.getWeight() + "吨");
            }

            LinearLayout msgBody = (LinearLayout) view.findViewById(R.id.layout_msg_body);
            msgBody.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on the other party's order rows open the driver-side order detail.
                    OrderDriverDetailActivity.actionStart(mContext, orderData.getOrderId());
                }
            });
        }
        // Neither order layout gets an avatar listener; only the message body responds to taps.
        return view;
    }

    /**
     * Sets the avatar to open ContactInfoActivity with the given id under the key
     * "params_user_id". A null view, as when a layout has no view with that id, is skipped instead
     * of throwing.
     */
    private void avatarClick(View view, final int userId) {
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id goes into a Bundle added with putExtras, so the contact screen reads
                    // it as an int extra under that key; the value was captured as a final int
                    // when the row was bound.
                    Bundle bundle = new Bundle();
                    bundle.putInt("params_user_id", userId);
                    Intent intent = new Intent(mContext, ContactInfoActivity.class);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * Counts down to the request's expiry while the row is on screen; the timer stops when the
     * row is detached, so rows of a reloaded list don't keep theirs running.
     */
    private void startCountDown(TextView expiredTime, final RequestData requestData) {
        // Starting the timer on attach, not here, means a row that is built but never shown runs
        // no timer.
        expiredTime.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            // Held per listener, so each expiry text owns at most one running timer; a detach
            // cancels and clears it before any later attach makes a new one.
            private RequestExpiredCountDownTimer timer;

            @Override
            public void onViewAttachedToWindow(View view) {
                // The duration is recomputed from the clock on each attach. With an expiry 90,000
                // ms from now the timer receives 90,000 with a 1,000 ms interval, and a row
                // scrolled back into view 30 seconds later starts again at about 60,000. The
                // expiry must be in epoch milliseconds to match Date.getTime().
                timer = new RequestExpiredCountDownTimer((TextView) view, requestData.getExpiredTime() - (new Date()).getTime(), 1000);
                timer.start();
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                // The null check makes a detach that comes without an earlier attach harmless;
                // clearing the field means a later detach does not cancel the same timer again.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            }
        });
    }
}
