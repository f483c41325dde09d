/*
 * Collects what every screen needs at creation: the application object as MyApplication, the
 * default SharedPreferences and the display width and height in pixels. It also holds one
 * interstitial in a static field, so one activity can prepare it with pripremiInterstitial and a
 * later one can show it with prikaziInterstitial. Until pripremiInterstitial has run, the null
 * check keeps prikaziInterstitial to counting entries. Both counters live on MyApplication, so
 * they carry over from one activity to the next.
 */
package lanlaro.krizaljka.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import lanlaro.krizaljka.MyApplication;

/**
 * Base of every screen: the shared application object, the default preferences, the screen size
 * in pixels and the interstitial ad.
 */
public class CoreActivity extends Activity {

	public MyApplication myApplication;
	public SharedPreferences mPref;
	public DisplayMetrics dm;
	/**
	 * Read once in onCreate, so they stay zero until then; GameTest expects the right panel's
	 * scroll offset in steps of visinaEkrana / 10.
	 */
	public int sirinaEkrana, visinaEkrana;
	/**
	 * Prepared on the home screen and shown from the level list, so it is shared by all screens.
	 */
	static InterstitialAd interstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast assumes the manifest's application class is MyApplication; any other class
		// makes onCreate throw ClassCastException.
		myApplication = (MyApplication) getApplication();
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		dm = getResources().getDisplayMetrics();
		sirinaEkrana = dm.widthPixels;
		visinaEkrana = dm.heightPixels;
	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// With no active network getActiveNetworkInfo gives null, which counts as offline here
		// rather than throwing.
		return netInfo != null && netInfo.isConnected();
	}

	public void pripremiInterstitial(Activity activity) {
		// Each call replaces the shared ad, so an ad still loading for an earlier activity is no
		// longer reachable from this field.
		interstitial = new InterstitialAd(activity);
		interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		// Loading is asynchronous, so isLoaded stays false until the request completes and
		// prikaziInterstitial skips the show until then.
		interstitial.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Counts each level entry; every third one shows the interstitial if it has loaded, then loads
	 * the next one.
	 */
	public void prikaziInterstitial() {
		myApplication.brojUlazaIzmedjuInterstitial++;
		// Starting from 0, entries 1 and 2 only count; the third makes it 3 and shows the ad if
		// loaded. If the ad is not ready on that entry, the counter keeps rising, and the first
		// later entry that finds it loaded shows it.
		if (myApplication.brojUlazaIzmedjuInterstitial >= 3 && interstitial != null
				&& interstitial.isLoaded()) {
			interstitial.show();
			myApplication.brojPrikazaInterstitial++;
			myApplication.brojUlazaIzmedjuInterstitial = 0;
			// A shown interstitial cannot be shown again, so a fresh request is made at once for
			// the next third entry.
			interstitial.loadAd(new AdRequest.Builder().build());
		}
	}
}
