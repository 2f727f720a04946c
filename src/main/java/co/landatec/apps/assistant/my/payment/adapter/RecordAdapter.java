/*
 * Feeds an adapter view with one row per balance record, showing the operation, the signed amount,
 * the balance after it and the update time. Records only accumulate through addList, which
 * refreshes the list. getView reuses row views through a ViewHolder kept in the view's tag.
 * Tapping a withdrawal row opens WithdrawDetailActivity with from set to 1, while recharge rows
 * get no click action.
 */
package co.landatec.apps.assistant.my.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.BalanceData;
import co.landatec.apps.assistant.my.payment.activity.WithdrawDetailActivity;
import co.landatec.apps.lib.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class RecordAdapter extends BaseAdapter {
    private Context context;
    /**
     * Grows only by appending in addList; nothing here removes or replaces entries.
     */
    private List<BalanceData> records = new ArrayList<BalanceData>();
    private SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private LayoutInflater layoutInflater;

    public RecordAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public BalanceData getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the record's own id as the row id.
        return records.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final BalanceData balanceData = getItem(position);
        // A recycled row already carries its ViewHolder in its tag, so the child lookups run only
        // once per inflated row.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = layoutInflater.inflate(R.layout.item_balance_record, null);
            holder = new ViewHolder();
            holder.txtTime = (TextView) convertView.findViewById(R.id.txt_time);
            holder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
            holder.txtBeforeMoney = (TextView) convertView.findViewById(R.id.txt_before_money);
            holder.txtMoney = (TextView) convertView.findViewById(R.id.txt_money);
            convertView.setTag(holder);
        }
        // Shows beforeMoney minus money for a withdrawal (plus money for a recharge), e.g. 100.00 and 30.00 give "余额：70.00".
        holder.txtBeforeMoney.setText(String.format("余额：%.2f", (balanceData.getType() == 0 ? balanceData.getBeforeMoney() - balanceData.getMoney() : balanceData.getBeforeMoney() + balanceData.getMoney())));

        // Type 0 is a withdrawal, shown with a minus sign and a status suffix. Any other type is a
        // recharge, shown with a plus sign.
        if (balanceData.getType() == 0) {
            holder.txtTitle.setText("提现");

            // Status 0 adds the processing note, 1 shows the bare amount, and any other status
            // adds the failure note. For example, 30 with status 0 gives -30.00（处理中）.
            if (balanceData.getStatus() == 0) {
                holder.txtMoney.setText(String.format("-%.2f（处理中）", balanceData.getMoney()));
            } else if (balanceData.getStatus() == 1) {
                holder.txtMoney.setText(String.format("-%.2f", balanceData.getMoney()));
            } else {
                holder.txtMoney.setText(String.format("-%.2f（提现失败）", balanceData.getMoney()));
            }
            holder.txtMoney.setTextColor(context.getResources().getColor(R.color.light_orange));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // from = 1 tells the detail screen to hide its OK button.
                    WithdrawDetailActivity.actionStart(context, balanceData,1);

                }
            });
        } else {
            holder.txtTitle.setText("充值");
            holder.txtMoney.setText(String.format("+%.2f", balanceData.getMoney()));
            holder.txtMoney.setTextColor(context.getResources().getColor(R.color.light_green));
            // 复用的视图可能带有提现记录的点击事件
            convertView.setOnClickListener(null);
        }
        holder.txtTime.setText(DateUtils.toTime(balanceData.getUpdateTime(), false));

        return convertView;
    }

    /**
     * Null or empty lists are ignored with no refresh. Otherwise the records are appended after
     * the existing ones and the list is redrawn.
     */
    public void addList(List<BalanceData> balances) {
        if (balances != null && !balances.isEmpty()) {
            records.addAll(balances);
            notifyDataSetChanged();
        }
    }

    class ViewHolder {
        TextView txtTime;
        TextView txtTitle;
        TextView txtBeforeMoney;
        TextView txtMoney;

    }
}
