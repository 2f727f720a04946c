/*
 * Static helpers that fill chat row views from a message whose body is JSON. initPublicImgMsg
 * parses the body as a list of image-text articles and inflates either a single-article or a
 * multi-article layout, wiring taps to open each article's URL in WebViewDefaultActivity.
 * initLoadForwardMsg parses the body as a NewLoadData record and binds it into a view the caller
 * has already inflated, with a tap opening LoadDetailActivity for that load. Both share one static
 * ImageViewUtils for image loading and return the view to be shown.
 */
package co.landatec.apps.assistant.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.NewLoadData;
import co.landatec.apps.assistant.common.util.LoadUtils;
import co.landatec.apps.assistant.load.activity.LoadDetailActivity;
import co.landatec.apps.assistant.model.ImgMsgVo;
import co.landatec.apps.assistant.model.MsgVo;
import co.landatec.apps.lib.activity.WebViewDefaultActivity;
import co.landatec.apps.lib.util.DateUtils;
import co.landatec.apps.lib.util.media.image.ImageViewUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class MsgViewProcessor {

    /**
     * One instance shared by every call of both methods.
     */
    private static ImageViewUtils mViewUtils=new ImageViewUtils();

    public static View initPublicImgMsg(LayoutInflater mInflater, View v, ViewGroup parent, final Context mContext, MsgVo vo) {
        // Starts as an empty list, so if parsing throws the size checks below see zero items and
        // the method returns the view it was given unchanged.
        List<ImgMsgVo> imgMsgVos = new ArrayList<>();
        try {
            imgMsgVos = JSON.parseObject(vo.getMsg(), new TypeReference<List<ImgMsgVo>>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Exactly one article selects the single layout; a null result or an empty list matches
        // neither branch and the passed-in view is returned as is.
        if (imgMsgVos != null && imgMsgVos.size() == 1) {
            // 单条公众号图文消息
            v = mInflater.inflate(R.layout.item_msg_img_single_public_left, parent, false);
            TextView title = (TextView) v
                    .findViewById(R.id.txt_title);
            TextView date = (TextView) v
                    .findViewById(R.id.txt_date);
            ImageView imgPrev = (ImageView) v
                    .findViewById(R.id.img_prev);
            TextView brief = (TextView) v
                    .findViewById(R.id.txt_brief);
            TextView txtDetailLink = (TextView) v
                    .findViewById(R.id.txt_detail_link);
            // The preview image and the detail link both open the same article URL.
            final ImgMsgVo imgMsgVo = imgMsgVos.get(0);
            title.setText(imgMsgVo.getTitle());
            // The article date is formatted with the SDF4 pattern from DateUtils.
            date.setText(DateUtils.getDateString(
                    DateUtils.SDF4, imgMsgVo.getDate()));
            mViewUtils.displayImage(mContext, imgMsgVo.getImg(), imgPrev);
            brief.setText(imgMsgVo.getBrief());
            imgPrev.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewDefaultActivity.actionStart(mContext, imgMsgVo.getUrl());
                }
            });
            txtDetailLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewDefaultActivity.actionStart(mContext, imgMsgVo.getUrl());
                }
            });
        } else if (imgMsgVos != null && imgMsgVos.size() > 1) {//多条公众号图文消息
            // With two or more articles the multi layout is inflated fresh and each index is bound
            // into its own fixed slot.
            v = mInflater.inflate(R.layout.item_msg_img_multiple_public_left, parent, false);
            for (int i = 0; i < imgMsgVos.size(); i++) {
                // Only indexes 0, 1 and 2 have slots; with five articles, indexes 3 and 4 match no
                // case and are not shown.
                switch (i) {
                    case 0:
                        final ImgMsgVo imgMsgVo1 = imgMsgVos.get(i);
                        TextView title1 = (TextView) v
                                .findViewById(R.id.txt_title_1);
                        ImageView imgPrev1 = (ImageView) v
                                .findViewById(R.id.img_prev_1);
                        title1.setText(imgMsgVo1.getTitle());
                        mViewUtils.displayImage(mContext, imgMsgVo1.getImg(), imgPrev1);
                        //设置点击事件
                        LinearLayout layout01 = (LinearLayout) v
                                .findViewById(R.id.multiple_msg_img_layout);
                        // Tapping the whole first row, not just its image, opens that article.
                        layout01.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WebViewDefaultActivity.actionStart(mContext, imgMsgVo1.getUrl());
                            }
                        });
                        break;
                    case 1:
                        final ImgMsgVo imgMsgVo2 = imgMsgVos.get(i);
                        TextView title2 = (TextView) v
                                .findViewById(R.id.txt_title_2);
                        ImageView imgPrev2 = (ImageView) v
                                .findViewById(R.id.img_prev_2);
                        title2.setText(imgMsgVo2.getTitle());
                        mViewUtils.displayImage(mContext, imgMsgVo2.getImg(), imgPrev2);
                        //设置点击事件
                        LinearLayout layout02 = (LinearLayout) v
                                .findViewById(R.id.multiple_msg_img_layout_2);
                        layout02.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WebViewDefaultActivity.actionStart(mContext, imgMsgVo2.getUrl());
                            }
                        });
                        break;
                    case 2:
                        final ImgMsgVo imgMsgVo3 = imgMsgVos.get(i);
                        LinearLayout layout3 = (LinearLayout) v
                                .findViewById(R.id.multiple_msg_img_layout_3);
                        // The third slot is switched to visible only when a third article exists;
                        // the first two slots are filled whenever the list has two or more
                        // entries.
                        layout3.setVisibility(View.VISIBLE);
                        TextView title3 = (TextView) v
                                .findViewById(R.id.txt_title_3);
                        ImageView imgPrev3 = (ImageView) v
                                .findViewById(R.id.img_prev_3);
                        title3.setText(imgMsgVo3.getTitle());
                        mViewUtils.displayImage(mContext, imgMsgVo3.getImg(), imgPrev3);
                        //设置点击事件
                        LinearLayout layout03 = (LinearLayout) v
                                .findViewById(R.id.multiple_msg_img_layout_3);
                        layout03.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WebViewDefaultActivity.actionStart(mContext, imgMsgVo3.getUrl());
                            }
                        });
                        break;
                }
            }
        }
        return v;
    }


    /**
     * Expects v to be a layout that already contains every id looked up below; nothing is inflated
     * here, and the same view is returned after binding.
     */
    public static  View initLoadForwardMsg(final View v, ViewGroup parent, final Context mContext,final MsgVo vo ){
        ImageView avatar=(ImageView)v.findViewById(R.id.avatar);
        TextView name=(TextView)v.findViewById(R.id.txt_name);
        TextView ago=(TextView)v.findViewById(R.id.txt_time_ago);
        TextView loadDesc=(TextView)v.findViewById(R.id.txt_load_desc);
        TextView origin=(TextView)v.findViewById(R.id.txt_origin);
        TextView dest=(TextView)v.findViewById(R.id.txt_dest);
        TextView vehicleLength=(TextView)v.findViewById(R.id.txt_vehicle_length);
        TextView vehicleType=(TextView)v.findViewById(R.id.txt_vehicle_type);
        TextView txtMatchingIndex=(TextView)v.findViewById(R.id.txt_matching_index);

        TextView txtAppliedDisplay=(TextView)v.findViewById(R.id.txt_applied_display);
        TextView txtAppliedOrderDisplay=(TextView)v.findViewById(R.id.txt_applied_order_display);
        TextView txtAppliedDealDisplay=(TextView)v.findViewById(R.id.txt_applied_deal_display);
        Button loadApply=(Button)v.findViewById(R.id.btn_load_apply);
        ImageButton btnPhoneCall=(ImageButton) v.findViewById(R.id.btn_phone_call);
        ImageButton btnSendMsg=(ImageButton)v.findViewById(R.id.btn_send_msg);
        TextView txtPhoneDisplay=(TextView)v.findViewById(R.id.txt_phone_display);
        TextView verified=(TextView)v.findViewById(R.id.txt_verified);
        RelativeLayout bottom=(RelativeLayout)v.findViewById(R.id.find_bottom);


        // The body must parse into a NewLoadData with a contact and a vehicleLength string, since
        // both are dereferenced below without checks.
        final NewLoadData newLoadData= JSON.parseObject(vo.getMsg(),NewLoadData.class);

        //----------------货源头部---------------
        ContactData contact=newLoadData.getContact();
        newLoadData.getApply();
        // A null or empty avatar URL falls back to the bundled default circular avatar; otherwise
        // the URL is loaded as a circular image.
        if(!TextUtils.isEmpty(contact.getAvatar())){//头像
            mViewUtils.displayCircleImage(mContext,contact.getAvatar() ,avatar);
        }else{
            avatar.setImageDrawable( mContext.getResources().getDrawable(R.drawable.user_default_avatar_circle));
        }
        name.setText(contact.getName());//姓名
        // The creation time is rendered by DateUtils.toTime with its flag false and followed by
        // the text " 发布".
        ago.setText(DateUtils.toTime(newLoadData.getCreatedTime(),false)+" 发布");//时间

        //---------------货源车长-------------
        String firstLen=LoadUtils.getVehicleLength(Float.parseFloat((newLoadData.getVehicleLength().split(",")[0])));//车长
        // A vehicle type of -1 hides the type label; any other value is mapped to display text by
        // LoadUtils.
        if(newLoadData.getVehicleType()!=-1){//车型
            String vehicleTypeStr= LoadUtils.getVehicleType(newLoadData.getVehicleType());
            vehicleType.setText(vehicleTypeStr);
            vehicleType.setVisibility(View.VISIBLE);
        }else{
            vehicleType.setVisibility(View.GONE);
        }

        //-----------------起始目的地--------------------
        origin.setText(newLoadData.getOrigin());//出发地
        dest.setText(newLoadData.getDestination());//目的地

        //----------------货源描述-------------------------
        String s = "";//货源描述
        // Builds the description from weight and volume: weight 10 with volume 0 gives "普货 " plus
        // the weight text, weight 0 with volume 30 gives the volume text alone, both above zero
        // gives weight, a space, then volume, and neither leaves the label empty.
        if(newLoadData.getWeight()>0){//重量
            s ="普货 "+ LoadUtils.getVehicleWeight((float)newLoadData.getWeight());
        }
        if(newLoadData.getVolume()>0){//体积
            if(TextUtils.isEmpty(s)){
                s = LoadUtils.getVehicleVolume((float)newLoadData.getVolume());
            }else{
                s += " " + LoadUtils.getVehicleVolume((float)newLoadData.getVolume());
            }
        }
        loadDesc.setText(s);
        // Only the first entry of the comma-separated length list is shown: "9.6,13" splits to
        // "9.6", parses to 9.6f and is formatted by LoadUtils.getVehicleLength; a non-numeric
        // first entry makes Float.parseFloat throw NumberFormatException.
        vehicleLength.setText(firstLen);//车长

        //----------------认证----------------
        if(contact.getDispatcherVerified()==1){//认证
            // The verified badge shows only when dispatcherVerified equals exactly 1.
            verified.setVisibility(View.VISIBLE);
        }else {
            verified.setVisibility(View.GONE);
        }

        // The bottom bar and the apply button are hidden in every row built here.
        bottom.setVisibility(View.GONE);
        loadApply.setVisibility(View.GONE);//申请按钮
        // Tapping anywhere on the row opens the detail screen for this load's id; the already
        // parsed newLoadData is captured, so the body is not parsed again on click.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadDetailActivity.actionStart(mContext, newLoadData.getLoadId());
            }
        });

        return v;
    }



}
