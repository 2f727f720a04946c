/*
 * Shows penalty records one per row and reuses recycled rows through a ViewHolder stored in each
 * row's tag. Each bind writes all seven fields and picks the status text and color from isHandled.
 * Records are only appended through addList, which does not notify the list, so callers must call
 * notifyDataSetChanged afterwards.
 */
package co.landatec.apps.assistant.main.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.PenaltyData;

import java.util.ArrayList;
import java.util.List;

public class PenaltyAtapter extends BaseAdapter {
    /**
     * Owned by the adapter and starting empty; it only grows, since nothing here removes records.
     */
    private List<PenaltyData> penalties = new ArrayList<PenaltyData>();
    private LayoutInflater layoutInflater;
    private Resources resources;

    public PenaltyAtapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
        resources = context.getResources();
    }

    @Override
    public int getCount() {
        return penalties.size();
    }

    @Override
    public PenaltyData getItem(int position) {
        return penalties.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id means nothing once records shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PenaltyData data = getItem(position);
        ViewHolder viewHolder;
        if (convertView != null) {
            // A recycled row is assumed to carry the holder set below; a view from anywhere else
            // would have no ViewHolder tag.
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = layoutInflater.inflate(R.layout.item_penalty, null);
            viewHolder = new ViewHolder();
            viewHolder.txtAct = (TextView) convertView.findViewById(R.id.txt_act);
            viewHolder.txtFen = (TextView) convertView.findViewById(R.id.txt_fen);
            viewHolder.txtCode = (TextView) convertView.findViewById(R.id.txt_code);
            viewHolder.txtDate = (TextView) convertView.findViewById(R.id.txt_date);
            viewHolder.txtArea = (TextView) convertView.findViewById(R.id.txt_area);
            viewHolder.txtHandled = (TextView) convertView.findViewById(R.id.txt_handled);
            viewHolder.txtMoney = (TextView) convertView.findViewById(R.id.txt_money);
            convertView.setTag(viewHolder);
        }

        // Every text is rewritten on each bind because a recycled row still shows the previous
        // record.
        viewHolder.txtAct.setText(data.getAct());
        viewHolder.txtDate.setText("违章时间：" + data.getDate());
        viewHolder.txtMoney.setText("违章罚款：" + data.getMoney() + "元");
        // Missing points or a missing code leave only the label, without the value or the points
        // unit.
        if (!TextUtils.isEmpty(data.getFen())) {
            viewHolder.txtFen.setText("违章扣分：" + data.getFen() + "分");
        } else {
            viewHolder.txtFen.setText("违章扣分：");
        }
        if (!TextUtils.isEmpty(data.getCode())) {
            viewHolder.txtCode.setText("违章代码：" + data.getCode());
        } else {
            viewHolder.txtCode.setText("违章代码：");
        }
        viewHolder.txtArea.setText("违章地点：" + data.getArea());
        // Both branches set text and color together so a reused row never keeps the other status's
        // color.
        if (data.isHandled()) {
            viewHolder.txtHandled.setText("已处理");
            viewHolder.txtHandled.setTextColor(resources.getColor(R.color.light_green));
        } else {
            viewHolder.txtHandled.setText("未处理");
            viewHolder.txtHandled.setTextColor(resources.getColor(R.color.light_red));
        }

        return convertView;
    }

    class ViewHolder {
        TextView txtAct;
        TextView txtFen;
        TextView txtCode;
        TextView txtDate;
        TextView txtArea;
        TextView txtHandled;
        TextView txtMoney;
    }

    /**
     * Null or empty input is ignored; nothing here refreshes the view.
     */
    public void addList(List<PenaltyData> list) {
        if (list != null && !list.isEmpty()) {
            penalties.addAll(list);
        }
    }
}
