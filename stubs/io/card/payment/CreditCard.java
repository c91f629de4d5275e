// Stand-in for card.io's CreditCard: the number, expiry and CVV that were typed, passed between activities as a Parcelable.
package io.card.payment;

import android.os.Parcel;
import android.os.Parcelable;

public class CreditCard implements Parcelable {
	public String cardNumber;
	public int expiryMonth;
	public int expiryYear;
	public String cvv;

	public CreditCard() {
	}

	public CreditCard(String cardNumber, int expiryMonth, int expiryYear, String cvv) {
		this.cardNumber = cardNumber;
		this.expiryMonth = expiryMonth;
		this.expiryYear = expiryYear;
		this.cvv = cvv;
	}

	private CreditCard(Parcel in) {
		cardNumber = in.readString();
		expiryMonth = in.readInt();
		expiryYear = in.readInt();
		cvv = in.readString();
	}

	/**
	 * Four bullets and the last four digits, e.g. "•••• 1234"; "" when there is no number.
	 */
	public String getRedactedCardNumber() {
		if (cardNumber == null || cardNumber.isEmpty()) {
			return "";
		}
		int length = cardNumber.length();
		return "\u2022\u2022\u2022\u2022 " + cardNumber.substring(Math.max(0, length - 4));
	}

	/**
	 * "{Brand: •••• 1234  expiry:12/2027}". The app takes the text before the first ':' as the
	 * card brand (franchise), so the brand comes first and holds no ':'. The CVV is left out.
	 */
	@Override
	public String toString() {
		return "{" + brand() + ": " + getRedactedCardNumber() + "  expiry:" + expiryMonth + "/" + expiryYear + "}";
	}

	// Brand by the number's leading digits.
	private String brand() {
		String n = cardNumber == null ? "" : cardNumber;
		if (n.startsWith("4")) {
			return "Visa";
		}
		int two = leading(n, 2);
		int four = leading(n, 4);
		int three = leading(n, 3);
		if ((two >= 51 && two <= 55) || (four >= 2221 && four <= 2720)) {
			return "MasterCard";
		}
		if (two == 34 || two == 37) {
			return "AmEx";
		}
		if (four == 6011 || two == 65 || (three >= 644 && three <= 649)) {
			return "Discover";
		}
		if (four >= 3528 && four <= 3589) {
			return "JCB";
		}
		if ((three >= 300 && three <= 305) || two == 36 || two == 38 || two == 39) {
			return "DinersClub";
		}
		return "Unknown";
	}

	// The first count digits as a number, or -1 when the number is shorter or not all digits.
	private static int leading(String n, int count) {
		if (n.length() < count) {
			return -1;
		}
		int value = 0;
		for (int i = 0; i < count; i++) {
			char c = n.charAt(i);
			if (c < '0' || c > '9') {
				return -1;
			}
			value = value * 10 + (c - '0');
		}
		return value;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(cardNumber);
		out.writeInt(expiryMonth);
		out.writeInt(expiryYear);
		out.writeString(cvv);
	}

	public static final Parcelable.Creator<CreditCard> CREATOR = new Parcelable.Creator<CreditCard>() {
		@Override
		public CreditCard createFromParcel(Parcel in) {
			return new CreditCard(in);
		}

		@Override
		public CreditCard[] newArray(int size) {
			return new CreditCard[size];
		}
	};
}
