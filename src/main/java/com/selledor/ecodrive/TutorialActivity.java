package com.selledor.ecodrive;

import android.os.Bundle;

/**
 * The tutorial: how EcoDrive works, in a few paragraphs. The back key closes it.
 */
public class TutorialActivity extends EcoActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout holds the whole tutorial; no view is bound here.
		setContentView(R.layout.ecodrive_activity_tutorial);
	}
}
