/*
 * Carries an account's balance, two frozen amounts and whether a payment password is on, and gives
 * a two-decimal text form of the balance.
 */
package co.landatec.apps.assistant.api.data;

public class PaymentAccountData {
	double balance;
	double paidFreeze;
	double collectedFreeze;
	boolean paidPwdEnabled;


	public double getBalance() {
		return balance;
	}

	/**
	 * Rounds to two decimals using the default locale's format. For example, 1234.567 gives
	 * "1234.57" and 3.5 gives "3.50".
	 */
	public String getStrBalance() {
		return String.format("%.2f", balance);
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	public double getPaidFreeze() {
		return paidFreeze;
	}

	public void setPaidFreeze(double paidFreeze) {
		this.paidFreeze = paidFreeze;
	}

	public double getCollectedFreeze() {
		return collectedFreeze;
	}

	public void setCollectedFreeze(double collectedFreeze) {
		this.collectedFreeze = collectedFreeze;
	}

	public boolean isPaidPwdEnabled() {
		return paidPwdEnabled;
	}

	public void setPaidPwdEnabled(boolean paidPwdEnabled) {
		this.paidPwdEnabled = paidPwdEnabled;
	}

}
