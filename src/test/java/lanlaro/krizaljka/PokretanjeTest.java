/*
 * Starts the app the way a launcher would, then checks the first entry on the home screen and
 * saves a picture of that screen. The test finds the launcher activity through the package manager
 * and starts it with Robolectric. It then reads labels by following fixed child positions through
 * tekst and passes the same activity to slika for the picture. The native graphics mode and the
 * fixed screen size give the window a real size, which slika needs in order to draw.
 */
package lanlaro.krizaljka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the manifest's launcher activity, resolved through the package manager, runs under
 * Robolectric with MyApplication, and what its screen shows is written to target/pocetna.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class PokretanjeTest {

	@Test
	public void pocetnaPokazujePaketSTriKrizaljke() throws Exception {
		// Limiting the intent to this package means only the app's own launcher entry can match;
		// if none matches, resolveActivity gives null and the next use of ri fails.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("lanlaro.krizaljka");
		ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(intent, 0);
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		// setup() creates, starts and resumes the activity and makes it visible, so its views
		// exist before they are looked up and drawn.
		Activity pocetna = Robolectric.buildActivity(
				Class.forName(ri.activityInfo.name).asSubclass(Activity.class), intent).setup().get();

		LinearLayout container = pocetna.findViewById(R.id.containerLevelaPocetna);
		assertEquals(1, container.getChildCount());
		// The package block sits two levels down: it is the first child of the container's only
		// child.
		LinearLayout paket = (LinearLayout) ((LinearLayout) container.getChildAt(0)).getChildAt(0);
		assertEquals("Ukupno:", tekst(paket, 1, 0));
		assertEquals("3", tekst(paket, 1, 1));
		// Row 4, column 1 must also read 3, the same as the total in row 1.
		assertEquals("3", tekst(paket, 4, 1));

		System.out.println("Slika početnog ekrana: " + slika(pocetna, "pocetna").getAbsolutePath());
	}

	/**
	 * red picks a row LinearLayout in paket and stupac picks a TextView in that row; an index past
	 * the end gives null and a NullPointerException.
	 */
	static String tekst(LinearLayout paket, int red, int stupac) {
		return ((TextView) ((LinearLayout) paket.getChildAt(red)).getChildAt(stupac)).getText().toString();
	}

	/** Draws the activity's window into target/ime.png. */
	static File slika(Activity activity, String ime) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// createBitmap throws if the window has not been given a width and height, so the activity
		// must already be visible.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and a missing target folder makes
		// FileOutputStream throw.
		File file = new File("target", ime + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
