// Stand-in for card.io's DataEntryActivity: a form built in code to type the card; Done returns it as EXTRA_SCAN_RESULT, Cancel returns RESULT_CANCELED.
package io.card.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Unlike card.io, which shows the expiry, CVV and postal code fields only when the matching extras
 * ask for them, this stub always shows the number, expiry and CVV fields, never shows a postal
 * code field and ignores EXTRA_REQUIRE_POSTAL_CODE; the require extras only decide which empty
 * fields Done rejects.
 */
public class DataEntryActivity extends Activity {
	private EditText number;
	private EditText month;
	private EditText year;
	private EditText cvv;
	private boolean requireExpiry;
	private boolean requireCvv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		requireExpiry = intent.getBooleanExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, false);
		requireCvv = intent.getBooleanExtra(CardIOActivity.EXTRA_REQUIRE_CVV, false);

		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		LinearLayout form = new LinearLayout(this);
		form.setOrientation(LinearLayout.VERTICAL);
		form.setPadding(padding, padding, padding, padding);

		number = addField(form, "Card number", 19);
		month = addField(form, "Expiry month (MM)", 2);
		year = addField(form, "Expiry year (YYYY)", 4);
		cvv = addField(form, "CVV", 4);

		LinearLayout buttons = new LinearLayout(this);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		Button done = new Button(this);
		done.setText("Done");
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				done();
			}
		});
		Button cancel = new Button(this);
		cancel.setText("Cancel");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(done, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		form.addView(buttons);

		CreditCard card = intent.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
		if (card != null) {
			number.setText(card.cardNumber);
			if (card.expiryMonth > 0) {
				month.setText(String.valueOf(card.expiryMonth));
			}
			if (card.expiryYear > 0) {
				year.setText(String.valueOf(card.expiryYear));
			}
			cvv.setText(card.cvv);
		}

		ScrollView scroll = new ScrollView(this);
		scroll.addView(form);
		setContentView(scroll);
	}

	private EditText addField(LinearLayout form, String label, int maxLength) {
		EditText field = new EditText(this);
		field.setHint(label);
		field.setContentDescription(label);
		field.setInputType(InputType.TYPE_CLASS_NUMBER);
		field.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		field.setSingleLine(true);
		form.addView(field, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return field;
	}

	// Only checks that what is typed is digits and that required fields are filled.
	private void done() {
		String numberText = digits(number, true);
		String monthText = digits(month, requireExpiry);
		String yearText = digits(year, requireExpiry);
		String cvvText = digits(cvv, requireCvv);
		if (numberText == null || monthText == null || yearText == null || cvvText == null) {
			return;
		}
		int expiryYear = yearText.isEmpty() ? 0 : Integer.parseInt(yearText);
		if (yearText.length() <= 2 && expiryYear > 0) {
			expiryYear += 2000;
		}
		CreditCard card = new CreditCard(
				numberText,
				monthText.isEmpty() ? 0 : Integer.parseInt(monthText),
				expiryYear,
				cvvText.isEmpty() ? null : cvvText);
		Intent result = new Intent();
		result.putExtra(CardIOActivity.EXTRA_SCAN_RESULT, card);
		setResult(RESULT_OK, result);
		finish();
	}

	// The field's text when it is all digits (or empty and optional); otherwise marks the field and returns null.
	private static String digits(EditText field, boolean required) {
		String text = field.getText().toString().trim();
		if (text.isEmpty() && !required) {
			return text;
		}
		if (text.isEmpty() || !text.chars().allMatch(c -> c >= '0' && c <= '9')) {
			field.setError(text.isEmpty() ? "Required" : "Digits only");
			return null;
		}
		field.setError(null);
		return text;
	}
}
