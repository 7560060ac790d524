/*
 * Screen for the app password, with two modes chosen by the intent's TYPE extra: 1 checks the
 * typed password, and any other value (0 by default) sets a new one. onCreate reads the mode, sets
 * the prompt and shows the confirm field when needed. It then sends the OK button to checkPassword
 * or setNewPassword according to mType. Both methods read the edit fields and compare or store
 * through DataMgr.
 */
package pr.lifestyle.dayday;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * TYPE 1 (LoadingActivity) asks for the stored password and opens the list on a match. TYPE 0
 * (SettingActivity) sets a new password, entered twice, and turns FLAG_PASSWORD_ON on; leaving
 * without saving one leaves the flag off.
 */
public class PasswordActivity extends Activity
{
	DataMgr dataMgr = null;
	int mType = 0;
	EditText etPw1 = null;
	EditText etPw2 = null;
	
	public void checkPassword() {
		String sPw = etPw1.getText().toString();
		
		// The match is exact and case-sensitive. On a match the list opens and this screen
		// finishes, so Back does not return to it. On a miss the field is cleared and the screen
		// stays.
		if(sPw.equals(dataMgr.getPassword())) {
			startActivity(new Intent(this, MainListActivity.class));
			overridePendingTransition(R.anim.fadein, R.anim.fadeout);
			finish();
		}
		else {
			etPw1.setText("");
			Toast.makeText(this, getString(R.string.pw_wrong), Toast.LENGTH_SHORT).show();
		}
	}
	
	public void setNewPassword() {
		String sPw1 = etPw1.getText().toString();
		String sPw2 = etPw2.getText().toString();
		
		// Only the first field is checked for empty. An empty confirm field with a filled first
		// field fails at the equals check below.
		if(sPw1.length() == 0) {
			Toast.makeText(this, getString(R.string.pw_empty), Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(!sPw1.equals(sPw2)) {
			etPw2.setText("");
			Toast.makeText(this, getString(R.string.pw_mismatch), Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The password is stored before the flag is set, so the lock is switched on only after a
		// password exists.
		dataMgr.setPassword(sPw1);
		dataMgr.setFlagData(DataMgr.FLAG_PASSWORD_ON, 1);
		Toast.makeText(this, getString(R.string.pw_set), Toast.LENGTH_SHORT).show();
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password);
		
		dataMgr = new DataMgr(this);
		mType = getIntent().getIntExtra("TYPE", 0);
		
		TextView tvPrompt = (TextView) findViewById(R.id.pw_prompt);
		etPw1 = (EditText) findViewById(R.id.pw_edit1);
		etPw2 = (EditText) findViewById(R.id.pw_edit2);
		
		if(mType == 1) {
			tvPrompt.setText(getString(R.string.pw_enter));
		}
		else {
			tvPrompt.setText(getString(R.string.pw_new));
			// Only the set mode shows the confirm field. In check mode it keeps whatever
			// visibility the layout gives it.
			etPw2.setVisibility(View.VISIBLE);
		}
		
		Button btnOk = (Button) findViewById(R.id.pw_ok_btn);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mType == 1) {
					checkPassword();
				}
				else {
					setNewPassword();
				}
			}
		});
	}
}
