/*
 * Stand-in for the billing SDK, which no registry serves. Billing is not rebuilt: init and order
 * answer later on the main looper, as the SDK answers once they have returned, and an order is
 * always answered unpaid.
 */
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Purchase {

	private static Purchase instance;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	public void setAppInfo(String appId, String appKey) {
	}

	public void setTimeout(int connectTimeout, int readTimeout) {
	}

	public void init(Context context, final OnPurchaseListener listener) {
		handler.post(new Runnable() {
			public void run() {
				listener.onInitFinish(PurchaseCode.INIT_OK);
			}
		});
	}

	public void order(Context context, String paycode, final OnPurchaseListener listener) {
		handler.post(new Runnable() {
			public void run() {
				listener.onBillingFinish(PurchaseCode.ORDER_UNPAID, null);
			}
		});
	}

	public static String getReason(int code) {
		switch (code) {
		case PurchaseCode.INIT_OK:
			return "初始化成功";
		case PurchaseCode.AUTH_OK:
			return "已购买";
		case PurchaseCode.ORDER_OK:
			return "订购成功";
		case PurchaseCode.ORDER_UNPAID:
			return "未付费";
		default:
			return "未知状态 " + code;
		}
	}
}
