/*
 * Switches the scan screen to the manual data-entry activity. It leaves fullscreen and stops the
 * camera preview. It moves the captured card image into the shared static field, then hands over
 * any scanned card and the scan intent's extras. The answer comes back through
 * startActivityForResult under DATA_ENTRY_REQUEST_CODE.
 */
package io.card.payment;

import android.content.Intent;
import android.view.WindowManager;

final class DataEntryLauncher implements Runnable {
   private CardIOActivity activity;

   DataEntryLauncher(CardIOActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      activity.getWindow().clearFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN );
      activity.getWindow().addFlags( WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS );

      // Launch the entry activity
      Intent dataEntryIntent = new Intent(activity, DataEntryActivity.class);

      if (activity.scanner != null) {
        activity.scanner.stopPreview();

        // Replace the shared bitmap, recycling the previous one
        if (CardIOActivity.cardImage != null && !CardIOActivity.cardImage.isRecycled()) {
          // The old bitmap is released before the static reference is overwritten, because after
          // the assignment nothing here points to it any more.
          CardIOActivity.cardImage.recycle();
        }

        CardIOActivity.cardImage = activity.scanner.getCardImage();
      }

      if (activity.scannedCard != null) {
        dataEntryIntent.putExtra(CardIOActivity.EXTRA_SCAN_RESULT, activity.scannedCard);
        // The card travels as an extra first, and only then is it reset through setScannedCard
        // with null.
        CardIOActivity.setScannedCard(activity, null);
      }

      // Copy the extras of the scan activity into the data entry intent
      dataEntryIntent.putExtras( activity.getIntent() );

      // NO_HISTORY keeps the entry screen off the back stack once it is left. It is also hidden
      // from recents and opens without a transition.
      dataEntryIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);

      activity.startActivityForResult(dataEntryIntent, CardIOActivity.DATA_ENTRY_REQUEST_CODE);
   }
}
