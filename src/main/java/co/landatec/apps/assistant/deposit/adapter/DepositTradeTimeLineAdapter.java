/*
 * Fills a timeline list with a trade's log entries, one row per entry showing the entry's creation
 * date and its message.
 */
package co.landatec.apps.assistant.deposit.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.TradeLogData;
import co.landatec.apps.assistant.widget.adapter.SimpleBaseAdapter;
import co.landatec.apps.lib.util.DateUtils;

import java.util.List;

public class DepositTradeTimeLineAdapter extends SimpleBaseAdapter<TradeLogData> {
    public DepositTradeTimeLineAdapter(Context context, List<TradeLogData> data) {
        super(context, data);
    }

    @Override
    public int getItemResource() {
        // Row layout handed to the base class; getItemView looks up the txt_time and txt_title ids
        // inside it.
        return R.layout.item_deposit_timeline_detail;
    }

    @Override
    public View getItemView(int position, View convertView, SimpleBaseAdapter<TradeLogData>.ViewHolder holder) {
        TextView time = (TextView) holder.getView(R.id.txt_time);
        TextView title = (TextView) holder.getView(R.id.txt_title);
        TradeLogData tradeData = getItem(position);
        time.setText(DateUtils.getDateString(tradeData.getCreatedDate()));
        title.setText(tradeData.getMsg());
        return convertView;
    }
}
