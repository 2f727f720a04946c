/*
 * Holds order counts and costs for a recent period (lastNum, lastCost) and for all time (totalNum,
 * totalCost).
 */
package co.landatec.apps.assistant.api.data;

public class OrderCountData {
    /**
     * Costs are floats, which carry about seven significant digits, so large totals lose precision
     * in their lower digits.
     */
    private float lastCost;
    private int lastNum;
    private float totalCost;
    private int totalNum;

    public float getLastCost() {
        return lastCost;
    }

    public void setLastCost(float lastCost) {
        this.lastCost = lastCost;
    }

    public int getLastNum() {
        return lastNum;
    }

    public void setLastNum(int lastNum) {
        this.lastNum = lastNum;
    }

    public float getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(float totalCost) {
        this.totalCost = totalCost;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }
}
