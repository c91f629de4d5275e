package io.card.payment;

import android.app.Activity;
import android.content.DialogInterface;

final class T implements DialogInterface.OnClickListener {
   private CardIOActivity a;

   T(CardIOActivity activity) {
      this.a = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      CardIOActivity.access$500( a, Activity.RESULT_CANCELED, null);
   }
}
