/*
 * Plain holder for one deal record: its id and type, the amount, the load it belongs to, and who
 * created it and when.
 */
package co.landatec.apps.assistant.api.data;

public class DealData {
    private int dealId;
    private int type;
    /**
     * The amount is a double, so sums of money can carry binary rounding error.
     */
    private double amount;
    private int loadId;
    private int createdUserId;
    /**
     * createdTime is an int here, while ApplyData stores its creation time as a long.
     */
    private int createdTime;

    public int getDealId() {
        return dealId;
    }

    public void setDealId(int dealId) {
        this.dealId = dealId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getLoadId() {
        return loadId;
    }

    public void setLoadId(int loadId) {
        this.loadId = loadId;
    }

    public int getCreatedUserId() {
        return createdUserId;
    }

    public void setCreatedUserId(int createdUserId) {
        this.createdUserId = createdUserId;
    }

    public int getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(int createdTime) {
        this.createdTime = createdTime;
    }

}
