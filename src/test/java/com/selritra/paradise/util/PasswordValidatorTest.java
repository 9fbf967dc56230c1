/*
 * Checks PasswordValidator.isValidPassword at both length bounds, and that a refusal shows the
 * password_length_limit toast.
 */
package com.selritra.paradise.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;

import com.selritra.paradise.R;

@RunWith(RobolectricTestRunner.class)
public class PasswordValidatorTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void aPasswordHasSevenToTwentyThreeCharacters() {
		// Six and 24 characters fail while 7 and 23 pass, so both bounds are inclusive; the toast
		// text is checked for the short case only.
		assertFalse(PasswordValidator.isValidPassword(context, "123456"));
		assertEquals(context.getString(R.string.password_length_limit), ShadowToast.getTextOfLatestToast());
		assertTrue(PasswordValidator.isValidPassword(context, "1234567"));
		assertTrue(PasswordValidator.isValidPassword(context, "12345678901234567890123"));
		assertFalse(PasswordValidator.isValidPassword(context, "123456789012345678901234"));
	}
}
