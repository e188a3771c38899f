/*
 * Checks the app's resource table under Robolectric: every constant in each nested class of R must
 * resolve back to the same id through Resources.getIdentifier, and each value of the two list
 * arrays must name another array whose first item is that value's index.
 */
package com.garlatro.lwp.circuit;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final Resources resources = context.getResources();

	@Test
	public void everyIdInRNamesTheResourceOfItsName() throws Exception {
		// getClasses() yields R's nested types, whose simple names are the resource type names
		// getIdentifier expects.
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null),
						resources.getIdentifier(field.getName(), type.getSimpleName(), context.getPackageName()));
			}
		}
	}

	/** The engine looks a list's chosen value up as an array and reads its first item as the mode. */
	@Test
	public void eachListValueNamesAnArrayHoldingItsMode() {
		for (int list : new int[] { R.array.screen_typeprefix, R.array.cooler_typeprefix }) {
			String[] values = resources.getStringArray(list);
			for (int mode = 0; mode < values.length; mode++) {
				int array = resources.getIdentifier(values[mode], "array", context.getPackageName());
				// For example, the value at index 2 must name an array whose first item is "2";
				// the failure message is the value itself.
				assertEquals(values[mode], String.valueOf(mode), resources.getStringArray(array)[0]);
			}
		}
	}
}
