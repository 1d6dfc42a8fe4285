/*
 * Stand-in for the billing SDK's status codes, which no registry serves. 101 is the status that
 * the game's query callback reads as already bought.
 */
package mm.purchasesdk;

public class PurchaseCode {

	public static final int INIT_OK = 100;
	public static final int AUTH_OK = 101;
	public static final int ORDER_OK = 102;
	public static final int ORDER_UNPAID = 401;
}
