// Stand-in for the Google Play store behind the billing service. It has its own prices, answers
// every buy unpaid, and pays only after a test's own call to setPaying(true).
package com.android.vending.billing;

import android.app.ActivityThread;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class StandInStore implements IInAppBillingService {
	static final StandInStore store = new StandInStore();
	private static final int RESULT_OK = 0;
	private static final int RESULT_USER_CANCELED = 1;
	private static final int RESULT_ITEM_NOT_OWNED = 8;

	private final HashMap<String, String> prices = new HashMap<>();
	private final HashSet<String> ownedTokens = new HashSet<>();
	private boolean paying = false;
	private int purchaseCount = 0;

	private StandInStore() {
		prices.put("sku_10_hints", "4,99 zł");
		prices.put("sku_25_hints", "9,99 zł");
		prices.put("sku_60_hints", "19,99 zł");
	}

	public static void setPaying(boolean paying) {
		store.paying = paying;
	}

	@Override
	public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			if (prices.containsKey(sku)) {
				details.add(json("productId", sku, "price", prices.get(sku)));
			}
		}
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", RESULT_OK);
		answer.putStringArrayList("DETAILS_LIST", details);
		return answer;
	}

	@Override
	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle answer = new Bundle();
		if (!paying || !prices.containsKey(sku)) {
			answer.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
			return answer;
		}
		// Tokens here are package, sku and a running count, so they can be predicted; Google Play
		// issues opaque tokens.
		String token = packageName + "." + sku + "." + (++purchaseCount);
		ownedTokens.add(token);
		// What the store's purchase screen hands back to the app once the user has paid.
		Intent result = new Intent("com.android.vending.billing.PURCHASE");
		result.putExtra("RESPONSE_CODE", RESULT_OK);
		// No INAPP_DATA_SIGNATURE is added, unlike Google Play, whose purchase result carries one
		// next to INAPP_PURCHASE_DATA.
		result.putExtra("INAPP_PURCHASE_DATA", json("productId", sku, "purchaseToken", token));
		answer.putInt("RESPONSE_CODE", RESULT_OK);
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(ActivityThread.currentApplication(), purchaseCount,
				result, PendingIntent.FLAG_IMMUTABLE));
		return answer;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return ownedTokens.remove(purchaseToken) ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
	}

	private static String json(String key1, String value1, String key2, String value2) {
		try {
			return new JSONObject().put(key1, value1).put(key2, value2).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
