/*
 * Decides whether ads stay on by reading a stored purchase flag under the "remove_ads" product
 * key. init() must run first: if the product is owned it turns ads off through ADManager,
 * otherwise it creates the pay helper. Until that helper exists, attachActivity and destroy do
 * nothing and onActivityResult returns false.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brinedor.adlib.ADManager;
import com.brinedor.solitaire.adUtils.AppPayHelpr;

/**
 * 广告去除类
 */
public class AdRemovalManager {

	private Context context = null;
	private static AdRemovalManager instance = null;
	private AppPayHelpr payHelper = null;

	private AdRemovalManager(Context context) {
		this.context = context;
	}

	/**
	 * Only the first context is kept, and later arguments are ignored.
	 */
	public static AdRemovalManager getInstance(Context context) {
		if (instance == null) {
			instance = new AdRemovalManager(context);
		}
		return instance;
	}

	public void init(){
		if (isAdsRemoved()) {
			// 已购买去广告，关闭广告
			ADManager.getInstance().setAdEnable(false);
		} else {
			try {
				// A constructor failure is only printed and leaves payHelper null, which turns the
				// purchase methods into no-ops.
				payHelper = new AppPayHelpr(context, "remove_ads");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public boolean isAdsRemoved() {
		return AdPurchaseStore.isAdPurchased(context,
		        "remove_ads");
	}

	public void attachActivity(Activity activity) {
		if (payHelper != null) {
			payHelper.showPurchase(activity);
		}
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return payHelper != null ? payHelper
		        .handleActivityResult(requestCode, resultCode, data) : false;
	}

	public void destroy() {
		if (payHelper != null) {
			payHelper.destroy();
		}
	}

}
