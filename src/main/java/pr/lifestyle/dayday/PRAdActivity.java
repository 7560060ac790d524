/*
 * Base activity that gives subclasses ad helpers. It preloads and shows an AdMob interstitial,
 * builds at most one PRAd banner in a given layout, reports the network type, and sets up the
 * back-press popup and a Tnk interstitial. The onResume, onPause and onDestroy overrides forward
 * to prAd.adamView whenever a banner view exists.
 */
package pr.lifestyle.dayday;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.tnkfactory.ad.TnkSession;

import java.util.Locale;

import pr.lib.prapp.PRAd;
import pr.lib.prapp.PRBackPopupDialog;

/**
 * 광고를 붙일때 필요한 걸 상속
 *
 * 광고를 로드하거나, 광고를 줄때,. .. 등에 필요한 것/들을 정의
 *
 */
public class PRAdActivity extends Activity
{
	InterstitialAd preLoadAdmobFullAd = null;

	PRAd prAd = null;

	Locale lo = Locale.getDefault();

	String languages = lo.getLanguage();
	String KOREAN = "ko";

	// 네트워크 상태 확인
	public static int TYPE_NOT_CONNECTED = 0;
	public static int TYPE_WIFI = 1;
	public static int TYPE_MOBILE = 2;

	public void AdmobFullAdPreLoad()
	{
		// Create the InterstitialAd and set the adUnitId.
		preLoadAdmobFullAd = new InterstitialAd(this);

		preLoadAdmobFullAd.setAdUnitId(PR.ADMOB_FULL);

		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		preLoadAdmobFullAd.loadAd(adRequest);
	} // AdmobFullAdPreLoad()

	public void AdmobFullAdShow()
	{
		// Does nothing unless AdmobFullAdPreLoad ran first and the ad has finished loading; the
		// show is not retried later.
		if ( preLoadAdmobFullAd == null )
			return ;

		if ( preLoadAdmobFullAd.isLoaded() )
		{
			preLoadAdmobFullAd.show();
		}
	}

	public void ShowMeTheBonus(RelativeLayout llAd)
	{
		// 이미 ad 광고가 있으면 로드하지 않는다
		if ( prAd != null )
			return ;

		// Builds the banner in llAd with two ad sources and starts it at full width and 60 dp
		// height.
		prAd = new PRAd(this, llAd);

		prAd.addAd(2, PR.AD_ADAM);
		prAd.addAd(3, PR.AD_ADMOB);

		prAd.start(new AdSize(AdSize.FULL_WIDTH, 60));
	}

	private void _ShowMeTheBonusInKorea(RelativeLayout llAd)
	{

	}

	private void _ShowMeTheBonusInEtc(RelativeLayout llAd)
	{

	}

	/**
	 * Maps the active network to TYPE_WIFI or TYPE_MOBILE; no active network, or any other type
	 * such as Ethernet, gives TYPE_NOT_CONNECTED.
	 */
	public static int getConnectivityStatus(Context context)
	{
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
		if (null != activeNetwork) {
			if(activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
				return TYPE_WIFI;

			if(activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
				return TYPE_MOBILE;
		}
		return TYPE_NOT_CONNECTED;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		if ( prAd != null && prAd.adamView != null )
			prAd.adamView.resume();
	} // ~ onResume()

	@Override
	public void onPause()
	{
		super.onPause();

		if ( prAd != null && prAd.adamView != null )
			prAd.adamView.pause();
	} // ~ onPause()

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		if (prAd != null && prAd.adamView != null)
		{
			prAd.adamView.destroy();
			// Cleared so that onResume and onPause skip the destroyed view.
			prAd.adamView = null;
		}
	} // ~ onDestroy()

	/**
	 * 전면광오 예열..
	 */
	public void preLoadExitAd()
	{
		// Sets the popup's static fields before initAdmob, then prepares and shows a Tnk
		// interstitial only when PRLoadingActivity.mbFullAd is false and PR.ADOPTION is not 7777.
		TnkSession.applicationStarted(this);

		PRBackPopupDialog.init(this);
		PRBackPopupDialog.mActivity = this;
		PRBackPopupDialog.mAdId = PR.AD_ADMOB;
		PRBackPopupDialog.mFullAdId = PR.ADMOB_FULL;

		PRBackPopupDialog.initAdmob();

		if ( !PRLoadingActivity.mbFullAd )
		{
			if ( PR.ADOPTION != 7777 )
			{
				TnkSession.prepareInterstitialAd(this, "__tnk_cpc__"); // tnk 광고 예열
				TnkSession.showInterstitialAd(this);
			}
		}
	} // preLoadExitAd()
}
