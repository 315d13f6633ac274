/*
 * Inflates the mobile-number layout, fills the optional country spinner from
 * OpenAPI.getCountryCodes, and wires next, cancel and close to MobileNextListener,
 * MobileCancelListener and MobileCloseListener. Spinner labels and the login dialog's countryCodes
 * are filled in a single pass over the map, which is what lets MobileNextListener turn a spinner
 * position back into a code. Resource ids are resolved with the login dialog's context, but the
 * views are looked up in this dialog's own content.
 */
package com.nornetia.gameplus.sdk.lite.api.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.nornetia.gameplus.util.ResourceUtil;
import com.quararex.woa.android.OpenAPI;

import java.util.ArrayList;
import java.util.Map;

/**
 * Dialog asking for a mobile number. It fills countryCodes on the owning dialog for the "next"
 * handler.
 */
class MobileNumberDialog extends Dialog {
	/**
	 * Owning login dialog. The listeners reach its cachedName, countryCodes and activity through
	 * this field.
	 */
	final WoaLoginDialog dialog;

	MobileNumberDialog(WoaLoginDialog dialog, Context context, int theme) {
		super(context, theme);
		this.dialog = dialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if ("ggg".equals("ggg")) {
			setContentView(ResourceUtil.getLayoutId(getContext(), "gl_woalogin_inputmobile"));
		} else {
			setContentView(ResourceUtil.getLayoutId(getContext(), "gl_woalogin_inputmobile_snda"));
		}

		Button closeBT = (Button) findViewById(ResourceUtil.getViewId(dialog.getContext(), "button_close"));
		Button cancelBT = (Button) findViewById(ResourceUtil.getViewId(dialog.getContext(), "button_cancel"));
		Button nextBT = (Button) findViewById(ResourceUtil.getViewId(dialog.getContext(), "button_next"));
		EditText mobileInput = (EditText) findViewById(ResourceUtil.getViewId(dialog.getContext(), "edit_input_mobile"));
		Spinner spinner = (Spinner) findViewById(ResourceUtil.getViewId(dialog.getContext(), "select_country"));
		// The layout may have no country spinner. The number is then used alone.
		if (spinner != null) {
			Map<String, String> countryMap = OpenAPI.getCountryCodes(dialog.getContext());
			// When the map is null the spinner gets no adapter, and countryCodes is not reset from
			// an earlier create.
			if (countryMap != null) {
				ArrayList<String> items = new ArrayList<String>();
				// countryCodes is rebuilt on each create and holds only the code values. They are
				// in the same order as the spinner labels, so a position in one indexes the other.
				dialog.countryCodes = new ArrayList<String>();
				// Labels follow the map's own iteration order, so the spinner order is whatever
				// order the returned map yields.
				for (Map.Entry<String, String> entry : countryMap.entrySet()) {
					// The label shows both parts: key "A" with value "1" gives "A(+1)".
					items.add(entry.getKey() + "(+" + entry.getValue() + ")");
					dialog.countryCodes.add(entry.getValue());
				}
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(dialog.getContext(), android.R.layout.simple_spinner_item, items);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner.setAdapter(adapter);
			}
		}
		// The listener receives spinner even when it is null. MobileNextListener checks for that
		// before it reads a position.
		nextBT.setOnClickListener(new MobileNextListener(this, spinner, mobileInput));
		cancelBT.setOnClickListener(new MobileCancelListener(this));
		closeBT.setOnClickListener(new MobileCloseListener(this));
	}
}
