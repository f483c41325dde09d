/*
 * Checks a web page for a newly announced app and, if one is newer than the last announced, shows
 * its image in a dialog with a link to it. doInBackground reads the last announced id from the
 * activity's preferences, parses the page with Jsoup, fills the fields link, linkSlike,
 * idAplikacije and bitmap, and hands off to prikaziInfoNoveAplikacije. That method builds the
 * dialog on the UI thread from those fields and stores the new id, so the same app is not
 * announced twice. A stored id of -1 turns the check off.
 */
package lanlaro.krizaljka;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import lanlaro.krizaljka.activity.CoreActivity;

public class CheckNewAppsTask extends AsyncTask<Integer, Integer, Integer>{

	Bitmap bitmap;
	boolean foundUpdates=false;
	String link="";
	String linkSlike="";
	CoreActivity activity;
	String idAplikacije="";
	
	public CheckNewAppsTask(CoreActivity activity)
	{
		super();
        this.activity = activity;
	}
	
	/**
	 * Calls the handler directly on the calling thread instead of through publishProgress; since
	 * the handler body is empty, nothing happens.
	 */
	public void progressUpdate(int progress)
	{
		this.onProgressUpdate(progress);
	}
	
	@Override
	protected void onProgressUpdate(final Integer... progress) {
			
	
	}
	
	@Override
	protected void onPreExecute() {
	    super.onPreExecute();
	}
	
	@Override
	protected Integer doInBackground(final Integer... params) {
	    String url = "https://app-news.example/?p=1400";
	    // The stored value must parse as an int; this parse is outside the try below. Ids written
	    // by this class always parse, because they pass the parse at 191 first.
	    int zadnjiUpdate = Integer.parseInt(activity.mPref.getString("idZadnjeObavjestiONovojAplikaciji", "0"));
	    
	    if (zadnjiUpdate==-1)
	    {
	    	return 6;
	    }
	    
	    Document doc;
	    try {
	        doc = Jsoup.connect(url).get();
	        
	        Elements aplikacije=doc.getElementsByClass("aplikacija");
	    	 
	    	// Only the first element with class "aplikacija" is ever examined, since every path
	    	// through the loop ends in a break.
	    	for (int i=0;i<aplikacije.size();i++)
	    	{
	    		Element app=aplikacije.get(i);
	    		
	    		// Assigned before the comparison, so it may hold an old id after the break; link
	    		// then stays empty and no dialog is shown.
	    		idAplikacije=app.attr("id");
	    		
	    		int brojUpdatea=Integer.parseInt(app.attr("id"));
	    		// With a stored id of 12, a listed id of 13 goes on to read the links, while 12 or
	    		// lower stops here. A non-numeric id throws, is caught below, and shows nothing.
	    		if(brojUpdatea<zadnjiUpdate || brojUpdatea==zadnjiUpdate)
	    		{
	    			break;
	    		}
	    		 Elements linkovi=app.getElementsByClass("link");
	    		 
	    		 // When several "link" elements exist, the last one's text wins; the same holds
	    		 // for "linkSlike" below.
	    		 for(int j=0;j<linkovi.size();j++){
	    			 Element element = linkovi.get(j);
	    			 link=element.ownText();	    			 
	    		 }
	    		 Elements linkoviSlika=app.getElementsByClass("linkSlike");
	    		 
	    		 for(int j=0;j<linkoviSlika.size();j++){
	    			 Element element = linkoviSlika.get(j);
	    			 linkSlike=element.ownText();	    			 
	    		 }
	    		 // only the first listed application is checked
	    		 break;
	    		}
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    }
	    
	    // Both texts must be non-empty and the image must decode, or no dialog appears and the
	    // stored id stays unchanged.
	    if(!link.equals("") && !linkSlike.equals(""))
	    {
	    	bitmap = getBitmapFromUrl(linkSlike);
	    	if(bitmap!=null)
	    	{
	    		// The dialog takes nine tenths of each screen side; a 1080 by 1920 screen gives
	    		// 1080-108=972 by 1920-192=1728.
	    		prikaziInfoNoveAplikacije(activity.sirinaEkrana-activity.sirinaEkrana/10, activity.visinaEkrana-activity.visinaEkrana/10);
	    	}
	    }
	    
	    return 6;
	}
	
	
	/**
	 * Returns null on any IOException. decodeStream also returns null when the data is not a
	 * decodable image; both cases suppress the dialog.
	 */
	public Bitmap getBitmapFromUrl(String src) {
		try {
			URL url = new URL(src);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestProperty("User-Agent", "Mozilla/5.0 ( compatible ) ");
			connection.setRequestProperty("Accept","*/*");
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			Bitmap myBitmap = BitmapFactory.decodeStream(input);
			input.close();
			connection.disconnect();
			return myBitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	private void prikaziInfoNoveAplikacije(final int width,final int height)
	{
		// doInBackground runs off the UI thread, so the dialog must be built and shown through the
		// activity's UI thread.
		activity.runOnUiThread(new Runnable() 
		{
			  public void run() 
			  {
				  final AlertDialog.Builder viewInfoDialog = new AlertDialog.Builder(activity);
	              LayoutInflater 
				  inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				  View layout=inflater.inflate(R.layout.custom_fullimage_dialog2, (ViewGroup)activity.findViewById(R.id.layout_root));
				  viewInfoDialog.setView(layout);
					
				  ImageView slika=(ImageView)layout.findViewById(R.id.slikaZaPrikaz);
						 
				  slika.setImageBitmap(bitmap);
				  
				  final AlertDialog ad=viewInfoDialog.create();
				  Button cancel=(Button)layout.findViewById(R.id.cancelInfo);
				  cancel.setOnClickListener(new View.OnClickListener() {
								
						@Override
						public void onClick(View v) {
							ad.dismiss();
						}
				  });
				  
				  Button goToApps=(Button)layout.findViewById(R.id.goToApps);
				  goToApps.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							ad.dismiss();
							activity.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse(link)));
					     
					    } catch (ActivityNotFoundException anfe) {
					    	ad.dismiss();
					    	activity.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("http://play.google.com/store/search?q=pub:lanlaro")));
					    }
					}
				  });
					

				  // The id is saved when the dialog is built, before any tap, so the app is marked
				  // as announced whichever button is pressed.
				  SharedPreferences.Editor editor = activity.mPref.edit();
				  editor.putString("idZadnjeObavjestiONovojAplikaciji", idAplikacije);
				  editor.commit();
				  
				  ad.show();
				  
				  ad.getWindow().setLayout(width, height);
			  }
			});
	}
	
	@Override
	protected void onPostExecute(final Integer result) {
	    super.onPostExecute(result);
	}
}
