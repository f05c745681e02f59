package com.alravik.hrhk;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * About screen, started from buttonleft of MyardasActivity. It shows what the app does.
 */
public class about extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);
	}
}
