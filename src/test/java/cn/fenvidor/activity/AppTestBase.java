package cn.fenvidor.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.fenvidor.dao.DaoAdapter;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs the app's screens under Robolectric the way the app joins them: every flow starts on the
 * start screen, and each screen that a click starts is built from the intent that it sent.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected Context context;

	private static final Map<Activity, ActivityController<?>> controllers = new HashMap<Activity, ActivityController<?>>();

	/** A new process: the DAO singleton of the last test held its context and connection. */
	@Before
	public void newProcess() throws Exception {
		Field field = DaoAdapter.class.getDeclaredField("daoAdapter");
		field.setAccessible(true);
		field.set(null, null);
		controllers.clear();
		context = RuntimeEnvironment.getApplication();
	}

	/** Waits for the screens' DataUpdateThreads, then delivers what they posted. */
	protected static void settle() throws InterruptedException {
		awaitThreads();
		ShadowLooper.idleMainLooper();
	}

	protected static void awaitThreads() throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().startsWith("Thread-")) {
				thread.join(5000);
			}
		}
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) throws Exception {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).create();
		// As on a device, a screen that finishes in onCreate is not started.
		if (!controller.get().isFinishing()) {
			controller.start().postCreate(null).resume().visible();
		}
		controllers.put(controller.get(), controller);
		settle();
		return controller.get();
	}

	protected static void pause(Activity activity) {
		controllers.get(activity).pause();
	}

	protected CategoryActivity home() throws Exception {
		return start(CategoryActivity.class, new Intent(context, CategoryActivity.class));
	}

	/** Starts the screen that the given one asked for last. */
	protected static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return start(screen, intent);
	}

	/** Opens a group from the start screen: 1 nouns ... 6 loan words, 0 the favourites. */
	protected WordActivity openGroup(int group) throws Exception {
		CategoryActivity home = home();
		clickRow(home.findViewById(cn.fenvidor.R.id.categoryLV), group == 0 ? 6 : group - 1);
		return (WordActivity) next(home);
	}

	protected static void clickRow(ListView list, int position) throws Exception {
		shadowOf(list).performItemClick(position);
		settle();
	}

	protected static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void click(Activity activity, int id) throws Exception {
		activity.findViewById(id).performClick();
		settle();
	}

	protected static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	protected static String message() {
		return shadowOf(dialog()).getMessage().toString();
	}

	protected static void answer(int button) throws Exception {
		dialog().getButton(button == 1 ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
	}
}
