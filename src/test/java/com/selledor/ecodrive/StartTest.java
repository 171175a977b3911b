package com.selledor.ecodrive;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J1-J3: the landing page, the disclaimer and its texts, the tutorial.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void licenseShowsTheTextsItIsGivenOrItsDefaults() {
		Intent intent = new Intent().putExtra(LicenseActivity.EXTRA_TITLE_ID, R.string.ecodrive_eula)
				.putExtra(LicenseActivity.EXTRA_TEXT_ID, R.string.ecodrive_eula_text);
		LicenseActivity license = Robolectric.buildActivity(LicenseActivity.class, intent).setup().get();
		assertEquals("EULA", license.getTitle().toString());
		assertEquals(license.getString(R.string.ecodrive_eula_text), ((TextView) license.findViewById(R.id.license_text)).getText().toString());

		license = Robolectric.buildActivity(LicenseActivity.class).setup().get();
		assertEquals(license.getString(R.string.ecodrive_fiat), license.getTitle().toString());
		assertEquals(license.getString(R.string.ecodrive_about), ((TextView) license.findViewById(R.id.license_text)).getText().toString());
	}
}
