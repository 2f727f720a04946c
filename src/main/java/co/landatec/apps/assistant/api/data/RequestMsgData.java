/*
 * Plain holder for a request message's text, a payment type number, a separate payment type string
 * and a total fee. The two payment fields are set independently, and nothing here keeps them
 * consistent.
 */
package co.landatec.apps.assistant.api.data;

public class RequestMsgData {
	private String msg;
	private int paymentType;
	private double totalFee;
	private String paymentTypeString;

	public double getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(double totalFee) {
		this.totalFee = totalFee;
	}

	public String getPaymentTypeString() {
		return paymentTypeString;
	}

	public void setPaymentTypeString(String paymentTypeString) {
		this.paymentTypeString = paymentTypeString;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(int paymentType) {
		this.paymentType = paymentType;
	}
}
