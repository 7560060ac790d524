/*
 * Activity that secures storage permissions before handing control to a listener, and can show a
 * full-screen ad. PRInit stores the listener and, after nCallDelay milliseconds, checks read
 * permission and then write permission, asking for each one that is missing. Only when both are
 * granted is startPRActivity called; a denial shows a toast and finishes. ShowMeTheMoney loads an
 * interstitial and reports 1 (shown and closed) or 2 (not shown) through onMoneyResult.
 */
package pr.lifestyle.dayday;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.tnkfactory.ad.TnkSession;

public class PRLoadingActivity extends Activity {
    /**
     * Set by PRInit. Every callback path uses it, so PRInit must run before the permission checks
     * or any ad result.
     */
    private OnPRLoadingListeners CB = null;
    /**
     * Request codes that let onRequestPermissionsResult tell the read reply from the write reply.
     */
    private final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 7;
    private final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 8;
    /**
     * True only after an interstitial was shown and closed. A load failure resets it to false.
     */
    public static boolean mbFullAd=false;

    private void isREAD_EXTERNAL_STORAGE_Permission() {
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        if( permissionCheck != PackageManager.PERMISSION_GRANTED ) {
            // Both branches make the same request, so no rationale is shown first.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            }
        } else { isWRITE_EXTERNAL_STORAGE_Permission(); }
    }
    private void isWRITE_EXTERNAL_STORAGE_Permission() {
        int permissionCheck = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            }
        } else { CB.startPRActivity(); }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // An empty result array, as when the request is interrupted, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    isWRITE_EXTERNAL_STORAGE_Permission();
                } else {
                    Toast.makeText(this, "You do not have read permissions.", Toast.LENGTH_LONG).show();
                    finish();
                }
                return;
            }
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CB.startPRActivity();
                } else {
                    Toast.makeText(this, "You do not have write permissions.", Toast.LENGTH_LONG).show();
                    finish();
                }
                return;
            }
        }
    }

    public void PRInit( Context context, int nCallDelay) {
        CB = (OnPRLoadingListeners) context;
        // new Handler() uses the calling thread's Looper, so PRInit must run on a thread that has
        // one, such as the main thread.
        Handler hand = new Handler();
        hand.postDelayed(new Runnable() {
            @Override
            public void run() {
                isREAD_EXTERNAL_STORAGE_Permission();
            }
        }, nCallDelay);
    }

    public void ShowMeTheMoney()
    {
        TnkSession.applicationStarted(this);
        final InterstitialAd interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(PR.ADMOB_FULL);
        interstitial.setAdListener(new AdListener() {
            // The ad is shown as soon as it loads, and closing it reports 1. A load failure, or a
            // load that is not ready to show, reports 2.
            @Override
            public void onAdClosed() {
                _onAdmobFullResult(1);
            }
            @Override
            public void onAdLoaded() { if (interstitial != null && interstitial.isLoaded()) { interstitial.show(); } else { _onAdmobFullResult(2); } }
            @Override
            public void onAdFailedToLoad(int errorCode) { _onAdmobFullResult(2); }
        });
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitial.loadAd(adRequest);
    }
    private void _onAdmobFullResult(int nResult) {
        if (nResult == 1) { mbFullAd=true; CB.onMoneyResult(1); }
        else { mbFullAd=false; CB.onMoneyResult(2); }
    }

}
