// Stand-in for card.io's CardIOActivity: there is no camera to scan with, so it opens typed entry (DataEntryActivity) and hands its result back to the caller.
package io.card.payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class CardIOActivity extends Activity {
	public static final String EXTRA_SCAN_RESULT = "io.card.payment.scanResult";
	public static final String EXTRA_APP_TOKEN = "io.card.payment.appToken";
	public static final String EXTRA_REQUIRE_EXPIRY = "io.card.payment.requireExpiry";
	public static final String EXTRA_REQUIRE_CVV = "io.card.payment.requireCVV";
	public static final String EXTRA_REQUIRE_POSTAL_CODE = "io.card.payment.requirePostalCode";
	public static final String EXTRA_SUPPRESS_MANUAL_ENTRY = "io.card.payment.suppressManual";

	/**
	 * Card image shared with the entry screen, taken from the scanner; stays null without a camera.
	 */
	static Bitmap cardImage;

	/**
	 * Request code for DataEntryActivity.
	 */
	static final int DATA_ENTRY_REQUEST_CODE = 10;

	/**
	 * The camera scanner; null, as there is no camera.
	 */
	CardScanner scanner;

	/**
	 * A scanned card for the entry screen to show; null, as nothing is scanned.
	 */
	CreditCard scannedCard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Recreated while the entry screen is open: its result still comes here.
			return;
		}
		if (getIntent().getBooleanExtra(EXTRA_SUPPRESS_MANUAL_ENTRY, false)) {
			// No camera and typing is turned off: the only way out is to cancel.
			new AlertDialog.Builder(this)
					.setMessage("The camera is not available, and typing the card is turned off.")
					.setCancelable(false)
					.setPositiveButton(android.R.string.cancel, new CancelListener(this))
					.show();
		} else {
			new Handler(Looper.getMainLooper()).post(new DataEntryLauncher(this));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == DATA_ENTRY_REQUEST_CODE) {
			finishWithResult(this, resultCode, data);
		}
	}

	static void setScannedCard(CardIOActivity activity, CreditCard card) {
		activity.scannedCard = card;
	}

	/**
	 * Gives resultCode and data to the caller and closes the activity.
	 */
	static void finishWithResult(CardIOActivity activity, int resultCode, Intent data) {
		activity.setResult(resultCode, data);
		activity.finish();
	}
}
