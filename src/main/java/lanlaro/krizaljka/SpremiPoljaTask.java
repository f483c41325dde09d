package lanlaro.krizaljka;

import android.os.AsyncTask;

// Saves the entered field values from mapaZaSpremanje to the database in the background
public class SpremiPoljaTask extends AsyncTask<Integer,Integer,Integer> {

	MyApplication myApplication;
	
	public SpremiPoljaTask(MyApplication myApplication) {
		super();
		this.myApplication = myApplication;
	}

	/**
	 * Forwards a progress value directly to onProgressUpdate.
	 * 
	 * @param percent
	 */
	public void progressUpdate(int percent) {
		this.onProgressUpdate(percent);
	}	

    /*
     * Runs on the UI thread before doInBackground
     */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/*
	 * Runs on a background thread.
	 */
	@Override
	protected Integer doInBackground(Integer... params) {
		myApplication.dbHandler.spremiPoljeAutomatika(myApplication.mapaZaSpremanje);
		return 1;
	}
	
	/*
	 * Runs on the UI Thread after doInBackground has finished.
	 */
	@Override
	protected void onPostExecute(Integer result) {

		super.onPostExecute(result);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		
	}
	
}
