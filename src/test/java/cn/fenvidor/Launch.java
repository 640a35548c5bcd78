package cn.fenvidor;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

/**
 * Starts the app as the launcher does (mvn -B -q test -Dtest=Launch): asks the package manager for
 * the launch intent of cn.fenvidor, starts that activity and prints what the start screen lists.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		android.content.Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage("cn.fenvidor");
		@SuppressWarnings("unchecked")
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		ShadowLooper.idleMainLooper();
		ListView list = activity.findViewById(R.id.categoryLV);
		System.out.println(activity.getTitle() + " (" + screen.getSimpleName() + ")");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			System.out.println("  " + ((Map<?, ?>) list.getAdapter().getItem(i)).get("category"));
		}
	}
}
