/*
 * Main menu of the game. It wires the start, rules, hints and upgrade buttons, shows the installed
 * version name and makes sure a persistent random application id exists. The same code runs in a
 * free and a premium package, told apart only by package name. On its first creation, the premium
 * package asks ReadProgressActivity in the other package for its progress through an activity
 * result. onActivityResult then merges that progress into local preferences, keeping for each
 * season the higher last solved level and any hall of fame flag that is set.
 */
package bravanix.riddle.main;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.Random;

import bravanix.riddle.common.MessageDialog;
import bravanix.riddle.core.R;

public class MainActivity
        extends FragmentActivity {

    /**
     * Package names used to tell the builds apart, to launch the hints app and to build store page
     * links.
     */
    public static final String PREMIUM_PACKAGE_NAME = "bravanix.riddle.premium";
    public static final String HINTS_PACKAGE_NAME = "bravanix.riddle.hints";
    public static final String ADS_PACKAGE_NAME = "bravanix.riddle";

    private static final String PREF_APPLICATION_ID = "PREF_APPLICATION_ID";
    /**
     * Process-wide cache of the id. -1 means not yet loaded, a value that generation never
     * produces.
     */
    private static int applicationId = -1;
    /**
     * Lowest versionCode of the ads package below which a missing progress handler leads to an
     * update prompt.
     */
    private static final int PROGRESS_TRANSFER_VERSION_CODE = 22;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        Runtime rt = Runtime.getRuntime();
        // Bytes converted to megabytes, so 268435456 gives 256; the value is only logged.
        long maxMemory = rt.maxMemory() / 1024 / 1024; // in MB
        Log.v("onCreate", "maxMemory:" + Long.toString(maxMemory) + " MB");

        findViewById(R.id.start).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MainActivity.this, ListOfSeasons.class);
                        MainActivity.this.startActivity(intent);
                    }
                });

        findViewById(R.id.rules).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MessageDialog md = MessageDialog.newInstance(getString(R.string.rules_text));
                        md.show(MainActivity.this.getSupportFragmentManager(), "MessageDialog");
                    }
                });

        findViewById(R.id.hints).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Null when the hints app is not installed.
                        final Intent launchIntent = getPackageManager().getLaunchIntentForPackage(HINTS_PACKAGE_NAME);
                        try {
                            if (launchIntent == null) {
                                // Hints app not installed, so its store page is opened instead.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + HINTS_PACKAGE_NAME)));
                            } else {
                                startActivity(launchIntent);
                            }
                        } catch (ActivityNotFoundException e) {
                            // The store page is the fallback only when the hints app itself failed
                            // to open; without a store app nothing opens.
                            if (launchIntent != null) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + HINTS_PACKAGE_NAME)));
                            }
                        }
                    }
                });

        // Only the non-premium build reveals the upgrade button, which links to the premium
        // package's store page.
        if (!isPremiumVersion(this)) {
            View upgradeButton = findViewById(R.id.upgrade);
            upgradeButton.setVisibility(View.VISIBLE);
            upgradeButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + PREMIUM_PACKAGE_NAME)));
                            } catch (ActivityNotFoundException e) {
                                // No store app can open the page.
                            }
                        }
                    });
        }

        // Display version name
        try {
            // The version label is only made visible after this lookup succeeds and its text is
            // set.
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionName = pinfo.versionName;
            final TextView tv = (TextView) findViewById(R.id.versionName);
            tv.setText("v " + versionName);
            tv.setVisibility(View.VISIBLE);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //ensure that id is generated as soon as possible
        getApplicationId(this);

        // Progress is only pulled into the premium package, which is identified by its package
        // name, and only once, not again when the screen is recreated.
        if(isPremiumVersion(this) && savedInstanceState == null) {
            readProgressWhenAvailable();
        }
    }

    /**
     * Premium is decided purely by comparing the running package's name with PREMIUM_PACKAGE_NAME.
     */
    public static boolean isPremiumVersion(Context context) {
        return context.getPackageName().equals(PREMIUM_PACKAGE_NAME);
    }

    /**
     * Progress transfer is possible only to Premium version.
     * Requests the progress from Riddle That Ads; if that is not possible and the installed
     * Riddle That Ads is too old, asks the user to update it first.
     */
    private void readProgressWhenAvailable() {
        // Implicit intent by action name, so it reaches the activity in whichever installed
        // package declares it; request code 0 is not checked when the result arrives.
        Intent intent = new Intent("bravanix.riddle.main.ReadProgressActivity");
        try {
            startActivityForResult(intent, 0);
        } catch (ActivityNotFoundException e) {
            // No handler was found, so the ads package is looked up to tell an outdated copy from
            // a missing one. If it is at version 22 or later, nothing is shown.
            try {
                PackageInfo pinfo = getPackageManager().getPackageInfo(ADS_PACKAGE_NAME, 0);
                if(pinfo.versionCode<PROGRESS_TRANSFER_VERSION_CODE) {
                    MessageDialog messageDialog = MessageDialog.newInstance(getString(R.string.update_ads_game_first));
                    messageDialog.show(getSupportFragmentManager(), "MessageDialog");
                }
            } catch (PackageManager.NameNotFoundException e1) {
                // Riddle That Ads is not installed, nothing to transfer
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A null intent means no progress came back, so nothing is written; the result code is not
        // consulted, only the extras.
        if (intent == null) {
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = prefs.edit();
        // Seasons run from 1 to SEASONS.size(), and the extras use the same preference keys that
        // ReadProgressActivity fills.
        for (int i = 1;i<=LevelUtils.SEASONS.size();i++) {
            int lastSolvedLevelNormal = intent.getIntExtra(LevelUtils.getLastSolvedLevelPref(i), 0);
            int lastSolvedLevelPremium = prefs.getInt(LevelUtils.getLastSolvedLevelPref(i), 0);
            // The larger value wins. Incoming 12 over local 8 is written, while incoming 5 leaves
            // 8 untouched, so a merge never lowers progress.
            if (lastSolvedLevelNormal > lastSolvedLevelPremium) {
                edit.putInt(LevelUtils.getLastSolvedLevelPref(i), lastSolvedLevelNormal);
                System.out.println("Progress updating in Premium version season: " + i);
            }

            boolean hallOfFameNormal = intent.getBooleanExtra(LevelUtils.getHallOfFamePref(i), false);
            boolean hallOfFamePremium = prefs.getBoolean(LevelUtils.getHallOfFamePref(i), false);
            // A transfer can only set a hall of fame flag, never clear it.
            if (hallOfFameNormal && !hallOfFamePremium) {
                edit.putBoolean(LevelUtils.getHallOfFamePref(i), true);
            }
        }
        // commit writes synchronously, so the merged values are stored before this method returns.
        edit.commit();
    }

    public static int getApplicationId(Context context) {
        // Cached after the first call in the process, so preferences are read at most until an id
        // is loaded or created.
        if (applicationId != -1) {
            return applicationId;
        } else {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            applicationId = prefs.getInt(PREF_APPLICATION_ID, -1);
            if (applicationId == -1) {
                // nextInt(1000000) yields 0 to 999999, so ids range from 100 to 1000099 and never
                // equal the -1 sentinel.
                applicationId = new Random().nextInt(1000000) + 100;
                SharedPreferences.Editor edit = prefs.edit();
                edit.putInt(PREF_APPLICATION_ID, applicationId);
                // Persisted so later launches reload the same id instead of drawing a new one.
                edit.commit();
            }
            return applicationId;
        }
    }

    /*-------------------- debugging ------------------*/

    @Override
    protected void finalize() throws Throwable {
        // Logs when the garbage collector finalizes an instance.
        Log.d(this.getClass().getSimpleName(), "finalize() " );
        super.finalize();
    }

}
