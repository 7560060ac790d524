package pr.lib.prapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The exit popup with an ad (banner id mAdId) and the full-screen ad (id mFullAdId), both shown
 * on mActivity. All state is static, shared by every caller.
 */
public class PRBackPopupDialog {
	public static Activity mActivity = null;
	public static String mAdId = null;
	public static String mFullAdId = null;

	/** Banner for the exit popup, loaded ahead by initAdmob. */
	private static AdView mExitAdView = null;
	private static InterstitialAd mFullAd = null;

	public static void init(Activity act) {
		mActivity = act;
	}

	/**
	 * Loads the exit popup's banner ahead, so it is ready when the popup opens.
	 */
	public static void initAdmob() {
		if (mExitAdView != null) {
			mExitAdView.destroy();
		}
		mExitAdView = new AdView(mActivity);
		mExitAdView.setAdSize(new AdSize(300, 250));
		mExitAdView.setAdUnitId(mAdId);
		mExitAdView.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Loads a full-screen ad and shows it as soon as it has loaded. May be called off the UI
	 * thread (PRApp's timer), so the work is posted to mActivity.
	 */
	public static void fullAd() {
		final Activity act = mActivity;
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final InterstitialAd ad = new InterstitialAd(act);
				mFullAd = ad;
				ad.setAdUnitId(mFullAdId);
				ad.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						if (!act.isFinishing()) {
							ad.show();
						}
					}
				});
				ad.loadAd(new AdRequest.Builder().build());
			}
		});
	}

	public static void fullAd(Activity act, String adId, String fullAdId) {
		mActivity = act;
		mAdId = adId;
		mFullAdId = fullAdId;
		fullAd();
	}

	/**
	 * Shows the full-screen ad again on mActivity: the loaded one if it is still unshown,
	 * otherwise a newly loaded one.
	 */
	public static void reFullAd() {
		if (mFullAd != null && mFullAd.isLoaded()) {
			final InterstitialAd ad = mFullAd;
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ad.show();
				}
			});
		} else {
			fullAd();
		}
	}

	public static void reFullAd(Activity act) {
		mActivity = act;
		reFullAd();
	}

	/**
	 * The exit popup: the banner, a question and two buttons. Exit dismisses it and calls onExit;
	 * Cancel and Back only dismiss it.
	 */
	public static void createAdmob(Activity act, final PRApp.OnExitListener listener) {
		mActivity = act;

		final Dialog dialog = new Dialog(act);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setOwnerActivity(act);
		dialog.setContentView(R.layout.pr_back_popup);

		final RelativeLayout adLayout = (RelativeLayout) dialog.findViewById(R.id.backPopupAd);
		// The preloaded banner belongs to the activity it was made for; another activity gets a
		// new one.
		if (mExitAdView == null || mExitAdView.getContext() != act) {
			initAdmob();
		}
		final AdView adView = mExitAdView;
		if (adView.getParent() != null) {
			((ViewGroup) adView.getParent()).removeView(adView);
		}
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		adLayout.addView(adView, lp);

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				adLayout.removeView(adView);
			}
		});

		dialog.findViewById(R.id.backPopupCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.backPopupExit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				listener.onExit();
			}
		});

		dialog.show();
	}
}
