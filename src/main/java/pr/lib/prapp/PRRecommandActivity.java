package pr.lib.prapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The maker's app-recommendation screen. It names the store held in PRApp.MarketType and opens
 * that store's search for the maker's apps (the package prefix of this app).
 */
public class PRRecommandActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pr_recommand_activity);

		TextView tvStore = (TextView) findViewById(R.id.recommandStore);
		tvStore.setText(getString(R.string.recommand_store, getStoreName(PRApp.MarketType)));

		findViewById(R.id.recommandOpen).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String pkg = getPackageName();
				// Drops the last dot-separated segment, so a package a.b.c searches for a.b.
				String maker = pkg.substring(0, pkg.lastIndexOf('.'));
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + Uri.encode(maker)));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(PRRecommandActivity.this, getString(R.string.recommand_no_store), Toast.LENGTH_SHORT).show();
				}
			}
		});

		findViewById(R.id.recommandClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	private String getStoreName(int marketType) {
		switch (marketType) {
		case PRApp.T_STORE:
			return "T store";
		case PRApp.OLLE_STORE:
			return "olleh market";
		case PRApp.SAMSUNG_STORE:
			return "Galaxy Store";
		case PRApp.N_STORE:
			return "N store";
		// Any other or unset market type is named as the Play Store.
		default:
			return "Play Store";
		}
	}
}
