/*
 * Application subclass that publishes the application context, the internal files directory and
 * the ad settings through static fields once onCreate has run.
 */
package grant.thumbnail.maker.two;

import android.app.Application;
import android.content.Context;

public class GrantApplication extends Application {

    public static Context CONTEXT;
    public static String INTERNAL_STORAGE = null;
    //true = AdMob ads, false = Amazon ads
    public static boolean USE_ADMOB = true;
    //put this to true for testing the ads incase we enable Amazon
    public static boolean AMAZON_DEBUG_MODE = false;

    private static String AMAZON_KEY=null;
    private static String BANNER_ID=null;
    private static String INTERSTITIAL_ID=null;

    @Override
    public void onCreate() {
    	super.onCreate();
        CONTEXT = this;
        // Ends with a slash, so callers can append a file name directly.
        INTERNAL_STORAGE = (GrantApplication.CONTEXT.getFilesDir().getAbsolutePath() + "/");


		// The ad key and unit ids are assigned only here, so their getters return null until the
		// application's onCreate has run.
		AMAZON_KEY = "";
        INTERSTITIAL_ID = "ca-app-pub-0000000000000000/0000000000";
        BANNER_ID = "ca-app-pub-0000000000000000/0000000000";

    }

    public static String get_AMAZON_KEY() {
        return AMAZON_KEY;
    };

    public static String get_BANNER_ID() {
        return BANNER_ID;
    };

    public static String get_INTERSTITIAL_ID() {
        return INTERSTITIAL_ID;
    };

    
}
