package com.melsavo.mistrz_slow_nowy;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * The hint shop. MainActivity opens it once billing has given the prices of the three packs; a
 * paid purchase is consumed and its hints are added to the saved count.
 */
public class HintShopActivity extends Activity implements OnClickListener {
	static final int BUY_REQUEST = 1001;
	static final String[] skuIds = {"sku_10_hints", "sku_25_hints", "sku_60_hints"};
	static final int[] packs = {10, 25, 60};
	static final int[] buttons = {R.id.btBuy10, R.id.btBuy25, R.id.btBuy60};

	Settings settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hint_shop);
		settings = new Settings(this);

		for (int i = 0; i < buttons.length; i++) {
			Button button = (Button) findViewById(buttons[i]);
			button.setText(packs[i] + " podpowiedzi – " + MainActivity.skuPrices.get(skuIds[i]));
			button.setTag(i);
			button.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View view) {
		try {
			Bundle buyIntentBundle = MainActivity.billingService.getBuyIntent(3, getPackageName(),
					skuIds[(int) view.getTag()], "inapp", "");
			// Any response code but 0 means no purchase, and the shop stays as it is.
			if (buyIntentBundle.getInt("RESPONSE_CODE") == 0) {
				PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
				startIntentSenderForResult(pendingIntent.getIntentSender(), BUY_REQUEST, new Intent(), 0, 0, 0);
			}
		} catch (RemoteException | IntentSender.SendIntentException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != BUY_REQUEST || resultCode != RESULT_OK || data == null
				|| data.getIntExtra("RESPONSE_CODE", 1) != 0) {
			return;
		}

		try {
			JSONObject purchase = new JSONObject(data.getStringExtra("INAPP_PURCHASE_DATA"));
			// The hints are added only once the store has consumed the purchase.
			if (MainActivity.billingService.consumePurchase(3, getPackageName(), purchase.getString("purchaseToken")) == 0) {
				settings.hints += packs[Arrays.asList(skuIds).indexOf(purchase.getString("productId"))];
				settings.save();
			}
		} catch (JSONException | RemoteException e) {
			e.printStackTrace();
		}
	}
}
