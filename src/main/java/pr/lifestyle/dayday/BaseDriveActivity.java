package pr.lifestyle.dayday;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;

/**
 * Base of the Drive screens. It signs in on the first onStart, after the subclass has set up its
 * views in onCreate, then calls onDriveClientReady with getDriveResourceClient ready. Calling
 * signIn again signs in anew and calls onDriveClientReady again. Without a signed-in account it
 * shows connect_fail and finishes.
 */
public abstract class BaseDriveActivity extends Activity {

	private DriveResourceClient mDriveResourceClient = null;
	private boolean mSignInStarted = false;

	protected abstract void onDriveClientReady();

	@Override
	protected void onStart() {
		super.onStart();
		if (!mSignInStarted) {
			mSignInStarted = true;
			signIn();
		}
	}

	protected void signIn() {
		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
		if (account == null) {
			showMessage(getString(R.string.connect_fail));
			finish();
			return;
		}
		mDriveResourceClient = Drive.getDriveResourceClient(getApplicationContext(), account);
		onDriveClientReady();
	}

	DriveResourceClient getDriveResourceClient() {
		return mDriveResourceClient;
	}

	void showMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Lets the user pick one of the folders of the Drive. The task fails when there is none or
	 * the choice is cancelled.
	 */
	Task<DriveId> pickFolder() {
		final TaskCompletionSource<DriveId> tcs = new TaskCompletionSource<DriveId>();
		mDriveResourceClient.query(new Query.Builder().build())
			.addOnSuccessListener(this, new OnSuccessListener<MetadataBuffer>() {
				@Override
				public void onSuccess(MetadataBuffer mdb) {
					final ArrayList<DriveId> ids = new ArrayList<DriveId>();
					ArrayList<String> titles = new ArrayList<String>();
					for (int i = 0; i < mdb.getCount(); i++) {
						Metadata md = mdb.get(i);
						if (md.isFolder()) {
							ids.add(md.getDriveId());
							titles.add(md.getTitle());
						}
					}
					if (ids.isEmpty()) {
						tcs.trySetException(new Exception("no folder"));
						return;
					}
					new AlertDialog.Builder(BaseDriveActivity.this)
						.setItems(titles.toArray(new String[0]), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								tcs.trySetResult(ids.get(which));
							}
						})
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								tcs.trySetException(new Exception("no folder selected"));
							}
						})
						.show();
				}
			})
			.addOnFailureListener(this, new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {
					tcs.trySetException(e);
				}
			});
		return tcs.getTask();
	}
}
