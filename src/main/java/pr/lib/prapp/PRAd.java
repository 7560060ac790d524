package pr.lib.prapp;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

/**
 * Banner in a given layout. addAd lists the ad sources in the order they are tried (type 2 and
 * type 3 are both served by the same AdView); start shows the first one and falls back to the
 * next when one fails to load. adamView is the banner on screen, null when there is none.
 */
public class PRAd {
	private Activity mAct;
	private RelativeLayout mLayout;
	private ArrayList<String> mIds = new ArrayList<String>();
	private AdSize mAdSize;

	public AdView adamView = null;

	public PRAd(Activity act, RelativeLayout layout) {
		mAct = act;
		mLayout = layout;
	}

	public void addAd(int type, String id) {
		mIds.add(id);
	}

	public void start(AdSize adSize) {
		mAdSize = adSize;
		_load(0);
	}

	private void _load(final int idx) {
		if (idx >= mIds.size())
			return;

		final AdView view = new AdView(mAct);
		view.setAdSize(mAdSize);
		view.setAdUnitId(mIds.get(idx));
		view.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				if (adamView == view) {
					destroy();
					_load(idx + 1);
				}
			}
		});

		adamView = view;
		mLayout.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		view.loadAd(new AdRequest.Builder().build());
	}

	public void destroy() {
		if (adamView != null) {
			adamView.destroy();
			mLayout.removeView(adamView);
			adamView = null;
		}
	}
}
