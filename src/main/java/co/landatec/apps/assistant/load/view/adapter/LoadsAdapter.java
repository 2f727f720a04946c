/*
 * Renders loads as dated rows, each with a type label and a status button, and wires the button
 * and the row body to actions. getView recycles rows through a ViewHolder and hands every row to
 * bindView, which first restores default text styling. bindView then picks texts, colours and
 * button state from the load's fromType and status, asking LoadContactDao who carried a finished
 * type-1 load. Apply and unapply clicks store a message through LoadMsgDao before calling
 * ApplyController. A dispatch click opens OrderCreateActivity, and a row click marks the load read
 * and opens a detail screen.
 */
package co.landatec.apps.assistant.load.view.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.LoadData;
import co.landatec.apps.assistant.db.database.LoadContactDao;
import co.landatec.apps.assistant.db.database.LoadMsgDao;
import co.landatec.apps.assistant.load.ApplyController;
import co.landatec.apps.assistant.load.activity.LoadDispatchFragmentActivity;
import co.landatec.apps.assistant.load.activity.old.LoadApplyActivity;
import co.landatec.apps.assistant.load.db.LoadDataDao;
import co.landatec.apps.assistant.model.LoadContactData;
import co.landatec.apps.assistant.model.MsgVo;
import co.landatec.apps.assistant.order.activity.OrderCreateActivity;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.lib.util.StringUtils;
import co.landatec.apps.lib.util.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LoadsAdapter extends BaseAdapter {

    private Context context;
    private boolean history = false;
    /**
     * Formats the pickup time shown on each row as month, day and hour:minute.
     */
    private SimpleDateFormat spf = new SimpleDateFormat("MM月dd日 HH:mm");
    private String lastDay;
    /**
     * A single snapshot taken at construction; the three day strings are derived from it once and
     * are not recomputed in bindView.
     */
    private Date now = new Date();
    private String today;
    private String tomorrow;
    /**
     * Lookup tables indexed by numbers stored on each load: boxTypes by container type for load
     * type 1, vehicleLengths by the comma-separated length codes of load type 2.
     */
    private String[] vehicleLengths;
    private String[] boxTypes;
    private LoadContactDao loadContactDao = new LoadContactDao();
    private LoadMsgDao loadMsgDao = new LoadMsgDao();

    private int colorBlack;
    private int colorGray;
    private int colorWhite;
    private int colorBlue;
    private int colorGreen;
    private int colorRed;

    /**
     * 筛选加载的车源
     */
    private List<LoadData> loadDatas = new ArrayList<LoadData>();

    public LoadsAdapter(Context context, List<LoadData> datas) {
        this.context = context;
        // Keeps the caller's list by reference, not a copy.
        this.loadDatas = datas;

        today = Util.changeToDate(now);
        // 86400000 ms is one day and 172800000 ms is two days, so these hold the date strings for
        // tomorrow and the day after. bindView compares them with getPickupDateString(), so both
        // must format the same day identically.
        tomorrow = Util.changeToDate(new Date(now.getTime() + 86400000L));
        lastDay = Util.changeToDate(new Date(now.getTime() + 172800000L));
        vehicleLengths = context.getResources().getStringArray(R.array.truck_length);
        boxTypes = context.getResources().getStringArray(R.array.container_types);

        // Colours are resolved once here rather than on every bind.
        colorBlack = context.getResources().getColor(R.color.black);
        colorGray = context.getResources().getColor(R.color.light_gray);
        colorWhite = context.getResources().getColor(R.color.white);
        colorBlue = context.getResources().getColor(R.color.blue);
        colorGreen = context.getResources().getColor(R.color.Nephritis);
        colorRed = context.getResources().getColor(R.color.light_red);

    }

    /**
     * 动态重置要渲染的数据
     *
     * @param datas
     */
    public void setLoads(List<LoadData> datas) {
        this.loadDatas = datas;
        this.notifyDataSetChanged();
    }

    public boolean isEmpty() {
        // Always reports non-empty, so an AdapterView will not switch to its empty view because of
        // this adapter, even when it holds zero loads.
        return false;
    }

    public void setHistory(boolean history) {
        // Read during binding only for dispatch rows whose status is neither 2 nor 3, and takes
        // effect the next time rows are bound.
        this.history = history;
    }

    @Override
    public int getItemViewType(int position) {
        // Delegating keeps BaseAdapter's single view type, so every row uses item_load and any
        // recycled view can be bound to any load.
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public int getCount() {
        return loadDatas.size();
    }

    @Override
    public LoadData getItem(int position) {
        return loadDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The load id serves as the row id, so ids follow the load rather than its position.
        return loadDatas.get(position).getLoadId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vh = null;
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.item_load, null);
            vh = new ViewHolder();
            vh.header = (LinearLayout) convertView.findViewById(R.id.linear_header);
            vh.txtDateDesc = (TextView) convertView.findViewById(R.id.txt_date_desc);
            vh.txtDate = (TextView) convertView.findViewById(R.id.txt_date);
            vh.txtDescription = (TextView) convertView.findViewById(R.id.txt_description);
            vh.txtOther = (TextView) convertView.findViewById(R.id.txt_other);
            vh.txtPickDate = (TextView) convertView.findViewById(R.id.txt_pick_date);
            vh.txtType = (TextView) convertView.findViewById(R.id.txt_type);
            vh.unread = (ImageView) convertView.findViewById(R.id.unread);
            vh.btnOk = (Button) convertView.findViewById(R.id.btn_ok);
            vh.loadContainer = (LinearLayout) convertView.findViewById(R.id.load_info_container);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // 渲染item
        bindView(position, vh);

        return convertView;
    }

    private void bindView(int position, ViewHolder vh) {
        final LoadData loadData = getItem(position);

        String spd = loadData.getPickupDateString();
        // The date header shows on the first row and wherever the pickup date string differs from
        // the previous item's. For example, dates A, A, B put headers on rows 0 and 2, so grouping
        // works only when loads with the same date are adjacent.
        if (position > 0) {
            final LoadData pLoadData = getItem(position - 1);
            String spdPrev = pLoadData.getPickupDateString();
            if (spdPrev.equals(spd)) {
                vh.header.setVisibility(View.GONE);
            } else {
                vh.header.setVisibility(View.VISIBLE);
            }
        } else {
            vh.header.setVisibility(View.VISIBLE);
        }

        // 是否显示未读标签
        if (loadData.isUnread()) {
            vh.unread.setVisibility(View.VISIBLE);
        } else {
            vh.unread.setVisibility(View.GONE);
        }

        // 根据时间渲染日期
        if (today.equals(spd)) {
            vh.txtDateDesc.setText("今天");
            vh.txtDate.setText(spd);
        } else if (tomorrow.equals(spd)) {
            vh.txtDateDesc.setText("明天");
            vh.txtDate.setText(spd);
        } else if (lastDay.equals(spd)) {
            vh.txtDateDesc.setText("后天");
            vh.txtDate.setText(spd);
        } else {
            vh.txtDateDesc.setText(spd);
            vh.txtDate.setText("");
        }

        vh.txtPickDate.setText(spf.format(loadData.getPickupDate()));

        StringBuilder sb = new StringBuilder(200);
        sb.append(loadData.getOrigin()).append("-").append(loadData.getDestination()).append("，");
        // A whole amount loses its trailing ".0": 12.0 gives "12", while 12.5 stays "12.5". Unit
        // type 0 selects the ton label and any other value the cubic-metre label.
        String amount = "" + loadData.getAmount();
        sb.append(amount.endsWith(".0") ? amount.substring(0, amount.length() - 2) : amount).append(loadData.getUnitType() == 0 ? "吨" : "立方");

        if (loadData.getLoadType() == 1) {
            vh.txtDescription.setText(sb.toString());
            // The container type is used directly as an index into boxTypes, so it must lie within
            // the array's bounds.
            vh.txtOther.setText("， " + boxTypes[loadData.getContainerType()]);
        } else if (loadData.getLoadType() == 2) {
            if (StringUtils.isEmpty(loadData.getVehicleLength())) {
                //无车长限制
                vh.txtDescription.setText(sb.toString());
                vh.txtOther.setText("， 车长不限");

            } else {
                StringBuilder sb1 = new StringBuilder(200);
                // The codes are indices into vehicleLengths. For example, "0,2" builds
                // vehicleLengths[0] + "/" + vehicleLengths[2] + "/", and the trailing slash is cut
                // off below. A non-numeric code throws NumberFormatException, and an out-of-range
                // code throws an index exception.
                String[] strs = loadData.getVehicleLength().split(",");
                for (String s : strs) {
                    sb1.append(vehicleLengths[Integer.parseInt(s)]).append("/");
                }

                String tmp = sb1.toString();
                vh.txtDescription.setText(sb.toString());
                vh.txtOther.setText("， " + tmp.substring(0, tmp.length() - 1));
            }
        }

        // A recycled row may still carry the underline, strike-through or blue, green or gray
        // colour of its previous load. Both texts are therefore reset and set to black before the
        // status branches below apply their own style.
        ViewUtils.resetTextView(vh.txtDescription);
        vh.txtDescription.setTextColor(colorBlack);
        ViewUtils.resetTextView(vh.txtOther);
        vh.txtOther.setTextColor(colorBlack);

        // A pickup time already in the past is shown in red, and a future one in gray.
        if (loadData.getPickupDate().getTime() < System.currentTimeMillis()) {
            vh.txtPickDate.setTextColor(colorRed);
        } else {
            vh.txtPickDate.setTextColor(colorGray);
        }

        if (loadData.getFromType() == 1) {
            vh.txtType.setText("货源");
            vh.txtType.setTextColor(colorBlue);
            // View.setBackground(Drawable) exists only from API 16. On older devices the button
            // keeps whatever background it already had.
            if (Build.VERSION.SDK_INT >= 16)
                vh.btnOk.setBackground(context.getResources().getDrawable(R.drawable.btn_primary_selector));
            // 是否已经被调度派车或完成
            if (loadData.getStatus() == 2) {
                vh.btnOk.setEnabled(false);

                // 查看是否已被调度
                LoadContactData vo = loadContactDao.getCarriedContactVo(loadData.getLoadId());
                if (vo != null && vo.getUid() == UserController.getUid()) {
                    ViewUtils.setUnderline(vh.txtDescription);
                    vh.txtDescription.setTextColor(colorBlue);
                    ViewUtils.setUnderline(vh.txtOther);
                    vh.txtOther.setTextColor(colorBlue);
                    vh.btnOk.setTextColor(colorBlue);
                    vh.btnOk.setText("已接单");
                } else {
                    vh.txtDescription.setTextColor(colorGray);
                    vh.txtOther.setTextColor(colorGray);
                    vh.btnOk.setTextColor(colorGray);

                    if (Build.VERSION.SDK_INT >= 16) {
                        vh.btnOk.setBackground(context.getResources().getDrawable(R.drawable.btn_default_selector));
                    }
                    if (vo == null || StringUtils.isEmpty(vo.getDes())) {
                        vh.btnOk.setText("未接单");
                    } else {
                        // Hides the last three characters of the carrier description: "abcdef"
                        // gives "由abc***接单". Math.max keeps the substring end non-negative, so a
                        // two-character "ab" gives "由***接单".
                        vh.btnOk.setText("由" + vo.getDes().substring(0, Math.max(0, vo.getDes().length() - 3)) + "***接单");
                    }
                }

            } else if (loadData.getStatus() == 3) {
                // 已被取消
                ViewUtils.setDeletedLine(vh.txtDescription);
                vh.txtDescription.setTextColor(colorGray);
                ViewUtils.setDeletedLine(vh.txtOther);
                vh.txtOther.setTextColor(colorGray);

                vh.btnOk.setText("已取消");
                vh.btnOk.setEnabled(false);
                vh.btnOk.setTextColor(colorGray);
                if (Build.VERSION.SDK_INT >= 16)
                    vh.btnOk.setBackground(context.getResources().getDrawable(R.drawable.btn_default_selector));

            } else {
                // The button is re-enabled and recoloured here because a recycled row may have
                // been disabled or grayed by an earlier bind.
                vh.btnOk.setEnabled(true);
                vh.btnOk.setTextColor(colorWhite);
                // A refused application leaves the button disabled, though its text is still set
                // below.
                if (loadData.isCanceledApply()) {// 是否被拒绝了
                    vh.btnOk.setEnabled(false);
                }
                if (loadData.isApplied()) {
                    vh.btnOk.setText("取消申请");
                    vh.btnOk.setTextColor(context.getResources().getColor(R.color.light_blue));
                    if (Build.VERSION.SDK_INT >= 16)
                        vh.btnOk.setBackground(context.getResources().getDrawable(R.drawable.btn_reverse_selector));
                } else {
                    vh.btnOk.setText("申请接单");
                }
                vh.btnOk.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // isApplied() is read at click time, not bind time, so the dialog follows
                        // the load's flag as it is when tapped.
                        if (loadData.isApplied()) {
                            new AlertDialog.Builder(context).setTitle(R.string.msg_cancel_apply_load)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // 写入数据库一条申请信息
                                            MsgVo msgVo = new MsgVo();
                                            msgVo.setAvatar("");
                                            msgVo.setDisplay_name("");
                                            msgVo.setMsg(context.getResources().getString(R.string.msg_cancel_apply_load_content));
                                            msgVo.setMsg_time("" + System.currentTimeMillis());
                                            msgVo.setUser_id(loadData.getDispatcherId());
                                            msgVo.setIs_me(true);
                                            msgVo.setType(10);

                                            msgVo.setmType(41);

                                            loadMsgDao.insertLoadMsgVo(msgVo, loadData.getLoadId());

                                            ApplyController.getInstance().unapply((loadData.getLoadId()));
                                        }
                                    }).setNegativeButton("取消", null).show();
                        } else {
                            new AlertDialog.Builder(context).setTitle(R.string.apply_load_msg)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // 写入数据库一条申请信息
                                            MsgVo msgVo = new MsgVo();
                                            msgVo.setAvatar("");
                                            msgVo.setDisplay_name("");
                                            msgVo.setMsg(context.getResources().getString(R.string.apply_load_content_msg));
                                            msgVo.setMsg_time("" + System.currentTimeMillis());
                                            msgVo.setUser_id(loadData.getDispatcherId());
                                            msgVo.setIs_me(true);
                                            msgVo.setType(10);

                                            msgVo.setmType(41);

                                            loadMsgDao.insertLoadMsgVo(msgVo, loadData.getLoadId());
                                            ApplyController.getInstance().apply((loadData.getLoadId()));
                                        }
                                    }).setNegativeButton("取消", null).show();
                        }
                    }
                });
            }

        } else {
            vh.txtType.setText("调车");
            vh.txtType.setTextColor(colorGreen);
            if (Build.VERSION.SDK_INT >= 16)
                vh.btnOk.setBackground(context.getResources().getDrawable(R.drawable.btn_success_selector));
            // 是否已经被调度派车或完成
            if (loadData.getStatus() == 2) {
                // A finished dispatch row is underlined in green and its button is disabled.
                ViewUtils.setUnderline(vh.txtDescription);
                vh.txtDescription.setTextColor(colorGreen);
                ViewUtils.setUnderline(vh.txtOther);
                vh.txtOther.setTextColor(colorGreen);
                vh.btnOk.setText("已派车");
                vh.btnOk.setEnabled(false);
                vh.btnOk.setTextColor(colorGreen);
            } else if (loadData.getStatus() == 3) {
                // 已被取消
                ViewUtils.setDeletedLine(vh.txtDescription);
                vh.txtDescription.setTextColor(colorGray);
                ViewUtils.setDeletedLine(vh.txtOther);
                vh.txtOther.setTextColor(colorGray);

                vh.btnOk.setText("已取消");
                vh.btnOk.setEnabled(false);
                vh.btnOk.setTextColor(colorGray);
                if (Build.VERSION.SDK_INT >= 16)
                    vh.btnOk.setBackground(context.getResources().getDrawable(R.drawable.btn_default_selector));
            } else {
                // In history mode a pending dispatch row gets a disabled button labelled as not
                // dispatched. Otherwise the button opens order creation.
                if (history) {
                    vh.btnOk.setText("未派车");
                    vh.btnOk.setEnabled(false);
                } else {
                    vh.btnOk.setText("派车");
                    vh.btnOk.setEnabled(true);

                    vh.btnOk.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // 跳转到车源派车。
                            Intent intent = new Intent(context, OrderCreateActivity.class);
                            // The whole LoadData travels in the "load" extra to the order screen.
                            intent.putExtra("load", loadData);
                            context.startActivity(intent);
                        }
                    });
                }
                vh.btnOk.setTextColor(colorWhite);

            }
        }
        // The flag is read when a row is bound, so setItemClickEnable affects only rows bound
        // after the call.
        if (itemClickEnable) {
            vh.loadContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //设置已读
                    LoadDataDao.getInstance().updateMsgUnread(loadData.getLoadId(), false);
                    loadData.setUnread(false);

                    Intent intent;
                    // fromType 1 opens the apply screen and any other value opens the dispatch
                    // screen. Only the load id is passed to either.
                    if (loadData.getFromType() == 1) {
                        intent = new Intent(context, LoadApplyActivity.class);
                    } else {
                        intent = new Intent(context, LoadDispatchFragmentActivity.class);
                    }
                    intent.putExtra("loadId", loadData.getLoadId());
                    context.startActivity(intent);
                }
            });

        }


    }

    /**
     * Defaults to true, so rows are clickable unless setItemClickEnable(false) is called before
     * they are bound.
     */
    private boolean itemClickEnable = true;

    public void setItemClickEnable(boolean itemClickEnable) {
        this.itemClickEnable = itemClickEnable;
    }

    /**
     * Caches a row's views as the tag of the inflated item_load view.
     */
    class ViewHolder {
        LinearLayout header;
        TextView txtDateDesc;
        TextView txtDate;
        TextView txtType;
        TextView txtDescription;
        TextView txtOther;
        TextView txtPickDate;
        ImageView unread;
        Button btnOk;
        LinearLayout loadContainer;
    }

}
