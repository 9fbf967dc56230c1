/*
 * Checks that ids in R still resolve to resources of the expected names, by asking the
 * application's resources for each id's entry name; a stale or shifted id fails here.
 */
package com.selritra.paradise;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.res.Resources;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	@Test
	public void resourcesKeepTheIdsThatRJavaGives() {
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		assertEquals("activity_start", resources.getResourceEntryName(R.layout.activity_start));
		assertEquals("imgv_start", resources.getResourceEntryName(R.id.imgv_start));
		assertEquals("app_name", resources.getResourceEntryName(R.string.app_name));
	}
}
