package co.landatec.apps.assistant.api.data;

import java.sql.Timestamp;

/**
 * One step in the timeline of a deposit trade.
 */
public class TradeLogData {
    private Timestamp createdDate;
    private String msg;

    public TradeLogData() {
    }

    public Timestamp getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Timestamp createdDate) {
        this.createdDate = createdDate;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
