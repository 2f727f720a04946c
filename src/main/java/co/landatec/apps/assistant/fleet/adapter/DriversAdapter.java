/*
 * Feeds a list view with fleet vehicle rows, each bound either to a driver contact or, when the
 * uid is 0, to a vehicle with no driver. Each bind reads the driver's online flag from
 * UserOnlineDao and writes it into the contact. It then picks the name style, address text,
 * location age and status icon from the contact's fields. setDrivers replaces the whole list,
 * while setDriverLocation patches one entry in place with fresh position data, and each row's call
 * and message buttons act on the contact bound to that row.
 */
package co.landatec.apps.assistant.fleet.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.chat.activity.ChatActivity;
import co.landatec.apps.assistant.user.dao.UserOnlineDao;
import co.landatec.apps.lib.util.DateUtils;
import co.landatec.apps.lib.util.StringUtils;
import co.landatec.apps.lib.util.media.image.ImageViewUtils;

import java.util.ArrayList;
import java.util.List;

public class DriversAdapter extends BaseAdapter {
    private final static String TAG = "DriversAdapter";
    private Context mContext;
    private LayoutInflater mInflater;

    private List<ContactData> mDrivers = new ArrayList<>();
    private ImageViewUtils mImageViewUtils = new ImageViewUtils();
    /**
     * Queried on each bind, so the online icon is read again whenever a row is drawn.
     */
    private UserOnlineDao userOnlineDao = new UserOnlineDao();

    public DriversAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Keeps the given list itself, not a copy.
     */
    public DriversAdapter(Context context, List<ContactData> contactDatas) {
        mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDrivers = contactDatas;
    }

    public void setDrivers(List<ContactData> drivers) {
        this.mDrivers = drivers;
        notifyDataSetChanged();
    }

    /**
     * Finds the entry through ContactData.equals, then also checks that the uid matches before
     * copying the latitude, longitude, address, city, province and location date into the existing
     * object. An entry that is not found leaves the list untouched and sends no change notice.
     */
    public void setDriverLocation(ContactData vo) {
        int idx = mDrivers.indexOf(vo);
        if (idx > -1) {
            ContactData vv = mDrivers.get(idx);
            if (vv.getUid() == vo.getUid()) {
                vv.setLatitude(vo.getLatitude());
                vv.setLongitude(vo.getLongitude());
                vv.setAddress(vo.getAddress());
                vv.setCity(vo.getCity());
                vv.setProvince(vo.getProvince());
                vv.setLocationDate(vo.getLocationDate());
                // The set call stores the same object back, so it is the notification that makes
                // the list redraw.
                mDrivers.set(idx, vv);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getCount() {
        return mDrivers.size();
    }

    @Override
    public ContactData getItem(int position) {
        return mDrivers.isEmpty() ? null : mDrivers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mDrivers.isEmpty() ? 0 : mDrivers.get(position).getUid();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ContactData vo = getItem(position);
        // Rows without a driver are skipped, because a uid of 0 has no online state to look up;
        // the result is written into the list item itself.
        if(vo.getUid() != 0){
            vo.setIsOnline(userOnlineDao.getUserOnline(vo.getUid()));
        }
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(
                    R.layout.item_fleet_vehicle, null);

            holder.dstatus = (ImageView) convertView.findViewById(R.id.driver_status);
            holder.dname = (TextView) convertView.findViewById(R.id.driver_name);
            holder.pnumber = (TextView) convertView.findViewById(R.id.plate_number);
            holder.dlocTime = (TextView) convertView.findViewById(R.id.driver_location_time);
            holder.daddr = (TextView) convertView.findViewById(R.id.driver_address);
            holder.davatar = (ImageView) convertView.findViewById(R.id.driver_avatar);
            holder.phone = (ImageView) convertView.findViewById(R.id.btn_phone_call);
            holder.msg = (ImageView) convertView.findViewById(R.id.btn_send_msg);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (StringUtils.isNotBlank(vo.getAvatar())) {
            mImageViewUtils.displayImage(mContext, vo.getAvatar(), holder.davatar);
        } else {
            holder.davatar.setImageDrawable(mContext.getResources().getDrawable(R.drawable.vehicle_default));
        }
        // Driverless rows hide the call and message buttons and show the vehicle description with
        // an orange placeholder name. Other rows must set both buttons back to visible, because a
        // recycled row may have hidden them.
        if (vo.getUid() == 0) {
            //not binding to a driver
            holder.pnumber.setText(vo.getDes());
            holder.dname.setText("未绑定司机");
            holder.dname.setTextColor(mContext.getResources().getColor(R.color.orange));
            holder.phone.setVisibility(View.GONE);
            holder.msg.setVisibility(View.GONE);
        } else {
            holder.phone.setVisibility(View.VISIBLE);
            holder.msg.setVisibility(View.VISIBLE);

            if (vo.getIsAppLogin() == 0) {
                holder.daddr.setText("用户尚未登录");
            } else {
                // Province and city are joined with no separator, and a null part becomes empty,
                // so a null province and a city of X give just X; the no-location text appears
                // only when both are null.
                if (vo.getProvince() == null && vo.getCity() == null) {
                    holder.daddr.setText("暂无位置信息");
                } else {
                    holder.daddr.setText((vo.getProvince() == null ? "" : vo.getProvince())
                            + (vo.getCity() == null ? "" : vo.getCity()));
                }
            }
            holder.pnumber.setText(vo.getDes());
            holder.dname.setText(vo.getName());
            holder.dname.setTextColor(mContext.getResources().getColor(R.color.Gray));
        }

        // Shows the relative age of the last location fix; the text is cleared when there is none,
        // so a recycled row drops the old value.
        if (vo.getLocationDate() != null) {
            holder.dlocTime.setText(DateUtils.getTimeAgo(vo.getLocationDate()));
        } else {
            holder.dlocTime.setText("");
        }

        // This second uid check runs after the location time is set, so driverless rows always end
        // with a blank time, a blank address and no status icon.
        if (vo.getUid() == 0) {
            holder.dlocTime.setText("");
            holder.daddr.setText("");
            holder.dstatus.setVisibility(View.GONE);
        } else {
            holder.dstatus.setVisibility(View.VISIBLE);
            // Location sharing is checked first: a contact that does not share location shows the
            // forbidden icon even when online. Any online value other than 1 counts as offline.
            if (vo.getSharedLocation() == 0) {
                holder.dstatus.setImageResource(R.drawable.user_forbidden);
            } else if (vo.getIsOnline() != 1) {
                holder.dstatus.setImageResource(R.drawable.user_offline);
            } else {
                holder.dstatus.setImageResource(R.drawable.user_online);
            }
        }

        // Listeners are set again on each bind because they capture this row's contact; without
        // that, a recycled row would call or message the previous contact.
        holder.phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("tel: " + vo.getPhone())));
            }
        });

        holder.msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatActivity.actionStart(mContext, vo.getUid(), vo.getName(),1);
            }
        });

        return convertView;
    }


    class ViewHolder {
        public ImageView dstatus;
        public TextView dname;
        public TextView pnumber;
        public TextView dlocTime;
        public TextView daddr;
        public ImageView davatar;
        public ImageView phone;
        public ImageView msg;
    }
}
