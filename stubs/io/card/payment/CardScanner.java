// Stand-in for card.io's camera scanner (the type of CardIOActivity.scanner): there is no camera, so it has nothing to stop and no image.
package io.card.payment;

import android.graphics.Bitmap;

final class CardScanner {
	/**
	 * Stops the camera preview; there is none.
	 */
	void stopPreview() {
	}

	/**
	 * The last camera frame showing the card; there is none.
	 */
	Bitmap getCardImage() {
		return null;
	}
}
