/*
 * Holds a single deposit constant, DEAL_DEPOSIT_TYPE, set to 1.
 */
package co.landatec.apps.assistant.deposit;

public class DepositController {

    public static final int DEAL_DEPOSIT_TYPE = 1;

}
