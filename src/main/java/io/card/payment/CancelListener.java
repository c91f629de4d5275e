/*
 * Dialog button handler that ends the card.io scan with RESULT_CANCELED and no result data,
 * whichever button was pressed.
 */
package io.card.payment;

import android.app.Activity;
import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener {
   private CardIOActivity activity;

   CancelListener(CardIOActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      CardIOActivity.finishWithResult( activity, Activity.RESULT_CANCELED, null);
   }
}
