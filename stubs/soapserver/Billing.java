/*
 * Stand-in for the card payment gateway behind the app's web service: SoapServer hands it each
 * PagarServicioActivo. It checks what the request carries and records the payment with a receipt
 * computed from the ride's fare. The receipts, in memory, are also what says a ride is paid.
 */
package soapserver;

import java.time.LocalDateTime;
import java.util.*;

final class Billing {
	/** The receipt's fields, in the order the app reads them. */
	static final String[] FIELDS = {"estado", "fecha", "franquicia", "numbertar", "cuotas", "recibo", "autorizacion", "aprobada",
			"basecobro", "baseiva", "total", "referencia"};
	static final int IVA = 16;

	private final Map<String, String[]> receipts = new LinkedHashMap<>();
	private final Random random = new Random();
	private int nextReceipt = 1;

	synchronized boolean isPaid(String ride) { return receipts.containsKey(ride); }

	/**
	 * Charges a ride. owner is the ride's user (null: no such ride), card/brand the user's active card
	 * (null: none). Returns the 12 fields: estado OK (paid now), YA (paid before: that receipt),
	 * NO (the ride is not finished), ERROR (not this user's ride, CVV not 3-4 digits, instalments not
	 * 1..18) or ER (declined: no active card).
	 */
	synchronized String[] pay(String ride, String owner, boolean finished, long fare, String email, String cvv, String cuotas, String card, String brand) {
		if (owner == null || !owner.equals(email)) return refused("ERROR", "12", ride, fare, cuotas, card, brand);
		String[] paid = receipts.get(ride);
		if (paid != null) {
			String[] again = paid.clone();
			again[0] = "YA";
			return again;
		}
		if (!finished) return refused("NO", "12", ride, fare, cuotas, card, brand);
		if (!cvv.matches("\\d{3,4}") || !cuotas.matches("\\d{1,2}") || Integer.parseInt(cuotas) < 1 || Integer.parseInt(cuotas) > 18)
			return refused("ERROR", "12", ride, fare, cuotas, card, brand);
		if (card == null) return refused("ER", "05", ride, fare, cuotas, card, brand);
		long base = Math.round(fare * 100.0 / (100 + IVA));
		String recibo = String.format("%06d", nextReceipt++);
		String[] r = {"OK", SoapServer.FECHA.format(LocalDateTime.now()), brand, SoapServer.last4(card), String.valueOf(Integer.parseInt(cuotas)),
				recibo, String.format("%06d", random.nextInt(1_000_000)), "00", String.valueOf(base), String.valueOf(fare - base),
				String.valueOf(fare), "OBX-" + ride + "-" + recibo};
		receipts.put(ride, r);
		System.out.println("soapserver: billing: ride " + ride + " paid by " + email + ", " + fare + " in " + r[4]
				+ " instalment(s), receipt " + recibo + ", authorisation " + r[6]);
		return r;
	}

	/** A refusal still carries all 12 fields (the app reads them all); none is left empty. */
	private static String[] refused(String estado, String code, String ride, long fare, String cuotas, String card, String brand) {
		return new String[] {estado, SoapServer.FECHA.format(LocalDateTime.now()), brand == null ? "NO" : brand, card == null ? "NO" : SoapServer.last4(card),
				cuotas.isEmpty() ? "0" : cuotas, "0", "0", code, "0", "0", String.valueOf(fare), "OBX-" + (ride.isEmpty() ? "0" : ride)};
	}
}
