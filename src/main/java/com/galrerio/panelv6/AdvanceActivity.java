/*
 * Shows the advance_fragment layout as its content when created, and adds no other behavior.
 */
package com.galrerio.panelv6;

import android.app.Activity;
import android.os.Bundle;

public class AdvanceActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advance_fragment);
	}
}
