package io.card.payment;

import android.content.Intent;
import android.view.WindowManager;

final class R implements Runnable {
   private CardIOActivity a;

   R(CardIOActivity activity) {
      this.a = activity;
   }

   @Override
   public final void run() {
      a.getWindow().clearFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN );
      a.getWindow().addFlags( WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS );

      // Launch the entry activity
      Intent dataEntryIntent = new Intent(a, DataEntryActivity.class);

      if (a.g != null) {
        a.g.b();

        // Replace the shared bitmap, recycling the previous one
        if (CardIOActivity.a != null && !CardIOActivity.a.isRecycled()) {
          CardIOActivity.a.recycle();
        }

        CardIOActivity.a = a.g.a();
      }

      if (a.j != null) {
        dataEntryIntent.putExtra("io.card.payment.scanResult", a.j);
        CardIOActivity.access$200(a, null);
      }

      // Copy the extras of the scan activity into the data entry intent
      dataEntryIntent.putExtras( a.getIntent() );

      dataEntryIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);

      a.startActivityForResult(dataEntryIntent, CardIOActivity.e);
   }
}
