/*
 * Minimal activity whose only job when created is to show the list-dialog layout.
 */
package com.dorrobex.jpginfomanager;

import android.app.Activity;
import android.os.Bundle;

import io.dcloud.H5892A291.R;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_dialog_list_layout);
	}
	
}
