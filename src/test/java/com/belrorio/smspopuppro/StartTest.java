/*
 * Finds the launcher activity through the package manager instead of naming it, and starts it. It
 * then walks the view tree for visible texts, prints them and renders the decor view to a PNG. The
 * assertions come last, so the printout and the picture are produced even when they fail.
 */
package com.belrorio.smspopuppro;

import static com.belrorio.smspopuppro.TestHelper.start;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The README's start: the launcher activity, its texts printed and its screen in target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void launcherOpensMainActivity() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// asSubclass throws ClassCastException if the launcher entry is not an Activity, so the
		// test fails before anything starts.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = start(launcher, launch);

		View screen = activity.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		collectTexts(screen, texts);
		System.out.println(launcher.getSimpleName() + " shows:\n  " + String.join("\n  ", texts));
		// Uses the decor view's laid-out size; createBitmap throws IllegalArgumentException if
		// either side is 0.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory; FileOutputStream throws
		// FileNotFoundException if target does not exist there.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		assertEquals(MainActivity.class, launcher);
		// containsAll checks only that each label is present, not their order or how often they
		// appear.
		assertTrue(texts.containsAll(List.of("SMS Popup Pro", "Pending messages", "Go premium", "Popup colour", "red")));
	}

	static void collectTexts(View view, List<String> texts) {
		// isShown requires the view and all its ancestors to be visible, so text inside hidden
		// branches is skipped even though the walk still descends into them.
		if (view instanceof TextView && view.isShown()) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
