/*
 * Replaces Activity's managed-dialog methods with a cache of dialogs keyed by id. The first show
 * of an id calls the two-argument onCreateDialog, runs the dialog's onCreate and caches the
 * result. Every show then calls the two-argument onPrepareDialog before show(). dismissDialog
 * hides a cached dialog but keeps it, while removeDialog drops it so the next show creates it
 * again.
 */
package com.selledor.ecodrive;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * Managed dialogs as the platform runs them: Robolectric's ShadowActivity creates them through the
 * one-argument onCreateDialog and prepares them once only, before their onCreate, while the app
 * overrides the two-argument forms and relies on onPrepareDialog at every show, after onCreate.
 */
@Implements(Activity.class)
public class ManagedDialogShadow extends ShadowActivity {

	@RealObject
	private Activity activity;

	private final Map<Integer, Dialog> dialogs = new HashMap<Integer, Dialog>();

	@Implementation
	protected boolean showDialog(int id, Bundle args) {
		try {
			Dialog dialog = dialogs.get(id);
			if (dialog == null) {
				dialog = (Dialog) method("onCreateDialog", Bundle.class).invoke(activity, id, args);
				// A null dialog is not cached, so the next show of that id calls onCreateDialog
				// again.
				if (dialog == null)
					return false;
				// Runs the dialog's onCreate now, so the first onPrepareDialog comes after it, as
				// on a device.
				Method create = Dialog.class.getDeclaredMethod("dispatchOnCreate", Bundle.class);
				create.setAccessible(true);
				create.invoke(dialog, (Bundle) null);
				dialogs.put(id, dialog);
			}
			method("onPrepareDialog", Dialog.class, Bundle.class).invoke(activity, id, dialog, args);
			dialog.show();
			return true;
		} catch (ReflectiveOperationException e) {
			// getCause unwraps the exception thrown inside the app's callback; for a missing
			// method the cause is null.
			throw new IllegalStateException(e.getCause());
		}
	}

	@Implementation
	protected void showDialog(int id) {
		showDialog(id, null);
	}

	@Implementation
	protected void dismissDialog(int id) {
		if (dialogs.containsKey(id))
			dialogs.get(id).dismiss();
	}

	@Implementation
	protected void removeDialog(int id) {
		Dialog dialog = dialogs.remove(id);
		if (dialog != null)
			dialog.dismiss();
	}

	private static Method method(String name, Class<?>... types) throws NoSuchMethodException {
		Class<?>[] parameters = new Class<?>[types.length + 1];
		// Both callbacks take the int id first, so it is put ahead of the given types.
		parameters[0] = int.class;
		System.arraycopy(types, 0, parameters, 1, types.length);
		Method method = Activity.class.getDeclaredMethod(name, parameters);
		method.setAccessible(true);
		return method;
	}
}
