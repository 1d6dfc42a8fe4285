/*
 * Stand-in for the billing SDK's listener interface, which no registry serves: the callbacks
 * that the game's IAPListener implements.
 */
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {

	void onAfterApply();

	void onAfterDownload();

	void onBeforeApply();

	void onBeforeDownload();

	void onInitFinish(int status);

	void onBillingFinish(int status, HashMap arg1);

	void onQueryFinish(int status, HashMap arg1);

	void onUnsubscribeFinish(int status);
}
