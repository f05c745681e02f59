package com.alravik.hrhk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioGroup;

/**
 * Preferences screen, started from buttonright of MyardasActivity with the current theme, count
 * and mode in key101 to key103. OK returns the chosen theme (0 blue, 1 pink, 2 gray, 3 purple) in
 * key1, the count and mode it received in key2 and key3, and in key10 that no house ad was shown.
 * Back returns RESULT_CANCELED.
 */
public class preferences extends Activity
{
	int[] themeIds = {R.id.theme0, R.id.theme1, R.id.theme2, R.id.theme3};
	RadioGroup themeGroup;
	Button okButton;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.preferences);

		final Bundle extras = getIntent().getExtras();
		themeGroup = findViewById(R.id.themegroup);
		themeGroup.check(themeIds[extras.getInt("key101", 0)]);

		okButton = findViewById(R.id.okbutton);
		okButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view) {
				Intent result = new Intent();
				Bundle back = new Bundle();
				back.putInt("key1", themeGroup.indexOfChild(findViewById(themeGroup.getCheckedRadioButtonId())));
				back.putInt("key2", extras.getInt("key102", 0));
				back.putInt("key3", extras.getInt("key103", 0));
				back.putBoolean("key10", false);
				result.putExtras(back);
				setResult(RESULT_OK, result);
				finish();
			}
		});
	}
}
