/*
 * Shows one image file, whose path arrives as the "url" intent extra, and offers a details dialog
 * and a share action from the toolbar menu. GrantApplication.USE_ADMOB decides at creation which
 * ad path runs: an AdMob banner and interstitial, or an Amazon banner and interstitial prepared by
 * initiateAmazonAd. Every ad creation and display step first asks InAppBillingActivity.showAd, so
 * once ads are turned off no new ads appear. validateAds, called on every resume, also removes an
 * AdMob banner that is already showing. Leaving through the home button finishes the activity and
 * then tries to show the interstitial.
 */
package grant.thumbnail.maker.two;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import grant.image.editor.utility.FileManager;

import java.io.File;

public class ImageViewerActivity extends AppCompatActivity {

	/**
	 * Absolute path of the image being shown; both the details dialog and the share action read
	 * it.
	 */
	String MEDIA_FILE_PATH = "";
	private AdView adView = null;
	private InterstitialAd interstitial = null;
	private AdLayout adView_amazon = null;
	private com.amazon.device.ads.InterstitialAd interstitialAd_amazon = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_viewer);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.app_name));
		getSupportActionBar().setSubtitle(getString(R.string.image_viewer));
		
		// The launching intent must carry a "url" extra; if it is missing, this line throws.
		MEDIA_FILE_PATH = getIntent().getExtras().getCharSequence("url").toString();
		
		// Picasso decodes the file and sets it on the ImageView in the background.
		Picasso.with(this)
		.load(Uri.fromFile(new File(MEDIA_FILE_PATH)))
		.into((ImageView) findViewById(R.id.picture));
		
		if( GrantApplication.USE_ADMOB == true ) {
			createIntertisialAds();
			createAdMobAd();
		} else {
			// Order matters here: initiateAmazonAd assigns the Amazon ad objects that the two load
			// calls below use.
			initiateAmazonAd();
			createBannerAd();
			createIntertisialAd();
		}
	}
	
	public void validateAds() {
		if( GrantApplication.USE_ADMOB == true ) {
			InAppBillingActivity.VerifyAdPurchase(this);
			boolean showAds = InAppBillingActivity.showAd(this);
	
			// When ads are off, the banner container is emptied and the options menu is rebuilt.
			if( showAds == false ) {
				LinearLayout layout = (LinearLayout) findViewById(R.id.ad_layout);
				layout.removeAllViews();
				layout.invalidate();
				invalidateOptionsMenu();
			}
		} 
	}

	public void infoDialog() {
		// Takes the text after the last slash; for /sdcard/Pictures/a.PNG this is a.PNG.
		String display_name = MEDIA_FILE_PATH.substring(MEDIA_FILE_PATH.lastIndexOf("/") + 1,MEDIA_FILE_PATH.length());
		// Takes the text after the last dot, so a.PNG gives PNG; with no dot, lastIndexOf returns
		// -1 and the whole path is kept.
		String extension = MEDIA_FILE_PATH.substring(MEDIA_FILE_PATH.lastIndexOf(".") + 1,MEDIA_FILE_PATH.length());
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Reads only the file header, so width and height are filled in without allocating pixels;
		// if the file cannot be decoded, both stay -1.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile( (new File(MEDIA_FILE_PATH)).getAbsolutePath(), options);
		int imageHeight = options.outHeight;
		int imageWidth = options.outWidth;
		
		// Matches known extensions case-insensitively and turns them into a MIME type, so PNG
		// becomes image/png; any other extension is shown unchanged.
		if( extension.equalsIgnoreCase("jpg") )
			extension = "image/jpeg";
		else if( extension.equalsIgnoreCase("png") )
			extension = "image/png";
		else if( extension.equalsIgnoreCase("bmp") )
			extension = "image/x-windows-bmp";
		else if( extension.equalsIgnoreCase("webp") )
			extension = "image/webp";
		else if( extension.equalsIgnoreCase("jpe") )
			extension = "image/jpeg";
			
		String info = "<b>Details</b><br/><br/>"+
					  	"<b>Name:</b> " + display_name + "<br/><br/>" +
					  	"<b>Picture Width:</b> " + imageWidth + "<br/><br/>" +
					  	"<b>Picture Height:</b> " + imageHeight + "<br/><br/>" +
					  	"<b>Mime Type:</b> " + extension + "<br/><br/>" +
					  	"<b>File Size:</b> " + FileManager.getFileSize(MEDIA_FILE_PATH)+ "<br/><br/>" +
					  	"<b>File Path:</b><br/>" + MEDIA_FILE_PATH;

		AlertDialog alertDialog = new AlertDialog.Builder(this)
		.setCancelable(false)
		.setMessage(Html.fromHtml(info))
		.setNegativeButton(getString(R.string.okay),
		        new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
		            	dialog.dismiss();
		            	
		            }     
		   }).create();
		
		alertDialog.show();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the AdMob banner, which exists only when createAdMobAd ran while ads were
		// allowed.
		if( adView != null ) adView.destroy();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(adView != null) adView.resume();
		// Runs on every resume, so ads turned off after a purchase disappear when the user returns
		// to this screen.
		validateAds();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Applies the fade animation to the transition away from this screen.
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		if( adView != null ) adView.pause();
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.image_viewer_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == android.R.id.home) {
			// finish is called first and the interstitial request follows it.
			finish();
			displayInterstitial();
			return true;
			
		} else if ( id == R.id.action_about ) {
			infoDialog();
			
			return true;
			
		} else if ( id == R.id.action_share ) {

			Intent share = new Intent(Intent.ACTION_SEND);
			share.putExtra(Intent.EXTRA_SUBJECT, "My Picture" );
			// Shares the image as a file Uri with whichever app the user picks in the chooser.
			share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File( MEDIA_FILE_PATH )));
			share.setType("image/*");
			startActivity(Intent.createChooser(share, "Share with"));
			
			return true;
			
		}

		return super.onOptionsItemSelected(item);
	}
	
	public void initiateAmazonAd() {
			// Prepares both Amazon ads only when ads are allowed; otherwise the Amazon fields stay
			// null.
			boolean showAds = InAppBillingActivity.showAd(this);
			
			if( showAds ) {
				adView_amazon = (AdLayout) findViewById(R.id.ad_layout_amazon);
				// With auto-show on, each banner is displayed as soon as it loads.
				adView_amazon.enableAutoShow();
				adView_amazon.setListener(new AdListener() {
		
							@Override
							public void onAdCollapsed(Ad ad) {
								//Called when an ad collapses from an expanded state.
						
							}
		
							@Override
							public void onAdDismissed(Ad ad) {
								//Called when an ad is dismissed and is no longer visible or accessible to the user.
						
							}
		
							@Override
							public void onAdExpanded(Ad ad) {
								//Called when an ad expands from a base state.
							}
		
							@Override
							public void onAdFailedToLoad( Ad ad, AdError error) {
								//Called when an ad fails to load.
								
								Handler handler = new Handler();
						         Runnable runnable = new Runnable() {
				             	
				             	  public void run() {
				             		  	//try to re-request ad
						             	createBannerAd();
				             	  }
						         };
						         
				           // Requests the banner again 15 seconds after a failed load.
				           handler.postDelayed(runnable, 15000);	
				           
							}
			
							@Override
							public void onAdLoaded(Ad ad, AdProperties adProperties) {
								//Called when an ad successfully loads.
				
								Handler handler = new Handler();
						         Runnable runnable = new Runnable() {
				             	
				             	  public void run() {
				             		  	//request a fresh ad
						             	createBannerAd();
				             	  }
						         };
						         
				           // Requests a fresh banner 90 seconds after each load, so the banner
				           // keeps refreshing for as long as loads succeed.
				           handler.postDelayed(runnable, 90000);	
				           
							}
						});
		        
			    interstitialAd_amazon = new com.amazon.device.ads.InterstitialAd(this);
	            interstitialAd_amazon.setListener(new AdListener() {
	
								@Override
								public void onAdCollapsed(Ad ad) {
									
								}
	
								@Override
								public void onAdDismissed(Ad ad) {
									
								}
	
								@Override
								public void onAdExpanded(Ad ad) {
									
								}
	
								@Override
								public void onAdFailedToLoad(Ad ad, AdError error) {
									Handler handler = new Handler();
							         Runnable runnable = new Runnable() {
					             	
					             	  public void run() {
					             		  	//try to re-request ad
							             	createIntertisialAd();
					             	  }
							         };
							         
					           // Requests the interstitial again 15 seconds after a failed load; a
					           // successful load just leaves it ready for
					           // displayAmazonInterstitial.
					           handler.postDelayed(runnable, 15000);	
					           
								}
	
								@Override
								public void onAdLoaded( Ad ad, AdProperties adProperties) {
	
		
								}
					});
	            
	            // Both logging and test ads follow the AMAZON_DEBUG_MODE flag.
	            AdRegistration.enableLogging(GrantApplication.AMAZON_DEBUG_MODE);
	    		AdRegistration.enableTesting(GrantApplication.AMAZON_DEBUG_MODE);
	            
	            try {
					// The key comes from GrantApplication and is set only after its onCreate; an
					// IllegalArgumentException here is logged and not rethrown.
					AdRegistration.setAppKey( GrantApplication.get_AMAZON_KEY() );
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
	            
			}
	}
	
	public void createBannerAd() {
		// Requires adView_amazon, which initiateAmazonAd assigns only when ads are allowed.
		adView_amazon.loadAd();
	}
	
	public void createIntertisialAd() {
		// Requires interstitialAd_amazon, which initiateAmazonAd assigns only when ads are
		// allowed.
		interstitialAd_amazon.loadAd();
	}
	
	public void displayAmazonInterstitial() {
		boolean showAds = InAppBillingActivity.showAd(this);
		
		if( showAds ) {
			interstitialAd_amazon.showAd();
		}
	}
	
	public void createAdMobAd() {
		boolean showAds = InAppBillingActivity.showAd(this);
		
		if( showAds ) {
			// Create the AdView and load a request.
			adView = new AdView(this);
			// A smart banner fits its width to the screen.
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId(GrantApplication.get_BANNER_ID());
			// Add the AdView to the view hierarchy. The view will have no size
			// until the ad is loaded.
			LinearLayout layout = (LinearLayout) findViewById(R.id.ad_layout);
			layout.addView(adView);
			
			AdRequest adRequest = new AdRequest.Builder().setGender(AdRequest.GENDER_FEMALE).setGender(AdRequest.GENDER_MALE).build();

			// Start loading the ad in the background.
			adView.loadAd(adRequest);
		}
	}

	public void createIntertisialAds() {
		boolean showAds = InAppBillingActivity.showAd(this);
		
		if( showAds ) {
			// Create the interstitial
			interstitial = new InterstitialAd(this);
			// Loaded now so that it can be ready when displayInterstitial runs on exit.
			interstitial.setAdUnitId(GrantApplication.get_INTERSTITIAL_ID());
	
			// Request for Ads
			AdRequest adRequest = new AdRequest.Builder().build();
			
			// Load ads into Interstitial Ads
			interstitial.loadAd(adRequest);
		}
	}

	public void displayInterstitial() {
		boolean showAds = InAppBillingActivity.showAd(this);
		
		if( showAds ) {
			if( GrantApplication.USE_ADMOB == true ) {
				// Shows the interstitial only once it has loaded; a null or still-loading one is
				// skipped without notice.
				if (interstitial != null && interstitial.isLoaded()) {
					interstitial.show();
				}
			} else {
	            // displayAmazonInterstitial checks showAd again before it shows anything.
	            displayAmazonInterstitial();
			}
		}
	}
	
}
