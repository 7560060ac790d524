/*
 * Shows a five-row list for backing up and restoring the app's data. The two cloud rows pass a
 * GET_ACCOUNTS permission check and a yes/no dialog, then open NewBackupActivity or
 * RestoreActivity. The two local rows open dialogs that copy the database file and pictures to or
 * from a named subfolder of PRDayDay on external storage. The fifth row toggles the auto-backup
 * flag stored through DataMgr. Local copies run on threads created by MyBabyThread, which post an
 * errCode of 0 or 1 through a Handler to a listener that closes the dialogs and shows a toast.
 */
package pr.lifestyle.dayday;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.animation.BounceEnter.BounceEnter;
import com.flyco.dialog.listener.OnBtnLeftClickL;
import com.flyco.dialog.listener.OnBtnRightClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.google.android.gms.common.AccountPicker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import pr.lib.prapp.PRAd;

public class BackUpActivity extends PRAdActivity {

	/**
	 * Request code for the account chooser. It differs from CLOUD_RESTORED, so onActivityResult
	 * can tell the two results apart.
	 */
	private static final int REQ_ACCPICK=1;
	TextView tvEmail;
	RelativeLayout rlAdmin;
	TextView tvAdmin1, tvAdmin2;
	/**
	 * Name of the root folder under external storage. It is also the prefix of the default backup
	 * folder name built in backupPopup.
	 */
	String FOLDER = "PRDayDay";
	PRAd prAd = null;
	/**
	 * The device language is read once when the activity is created. It is compared with KOREAN to
	 * choose the text of the permission-denied toasts.
	 */
	Locale lo = Locale.getDefault();
	String languages = lo.getLanguage();
	String KOREAN =	"ko";
	
	/**
	 * Adapter for the fixed five-row list held in bt; its rows map to the actions in the click
	 * listener set up in onCreate.
	 */
	MyListAdapter m_adapter = null;
	ListView bt=null;
	/**
	 * Created in onCreate and used both on the UI thread and inside the backup and restore
	 * threads.
	 */
	DataMgr dataMgr = null;
	
	/**
	 * Request code used when starting RestoreActivity. A RESULT_OK reply makes this activity
	 * finish as well.
	 */
	public static final int CLOUD_RESTORED =  10;
	
	/**
	 * Returns without touching the layout when PR.ADOPTION equals 7777. Otherwise it passes the
	 * R.id.ad container to ShowMeTheBonus.
	 */
	public void AddAdam(){
   		if(PR.ADOPTION == 7777) return;
        RelativeLayout ad = (RelativeLayout) findViewById(R.id.ad);
       	ShowMeTheBonus(ad);
   	}
	
	// 백업 요청 펄미션 체크
	private final int MY_PERMISSIONS_REQUEST_GET_ACCOUNTS_BACKUP  = 9;
	/**
	 * With GET_ACCOUNTS already granted, this goes straight to the backup confirmation. Otherwise
	 * it requests the permission with code 9, and onRequestPermissionsResult resumes the flow.
	 * Both branches of the rationale check make the same request, so no separate explanation is
	 * shown.
	 */
	private void isGET_ACCOUNTS_Permission_Backup(){
		if(ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED){
			excuteCloudBackup();
		}else{
			if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.GET_ACCOUNTS)){
				ActivityCompat.requestPermissions(
						this,
						new String[]{ Manifest.permission.GET_ACCOUNTS },
						MY_PERMISSIONS_REQUEST_GET_ACCOUNTS_BACKUP
				);
			}else{
				ActivityCompat.requestPermissions(
						this,
						new String[]{ Manifest.permission.GET_ACCOUNTS },
						MY_PERMISSIONS_REQUEST_GET_ACCOUNTS_BACKUP
				);
			}
		}
	}
	
	private final int MY_PERMISSIONS_REQUEST_GET_ACCOUNTS_RESTORE  = 10;
	/**
	 * Same permission gate as the backup one, but with code 10, so a later grant resumes at
	 * excuteRestore.
	 */
	private void isGET_ACCOUNTS_Permission_Restore(){
		if(ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED){
			excuteRestore();
		}else{
			if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.GET_ACCOUNTS)){
				ActivityCompat.requestPermissions(
						this,
						new String[]{ Manifest.permission.GET_ACCOUNTS },
						MY_PERMISSIONS_REQUEST_GET_ACCOUNTS_RESTORE
				);
			}else{
				ActivityCompat.requestPermissions(
						this,
						new String[]{ Manifest.permission.GET_ACCOUNTS },
						MY_PERMISSIONS_REQUEST_GET_ACCOUNTS_RESTORE
				);
			}
		}
	}
	
	private final int MY_PERMISSIONS_REQUEST_GET_ACCOUNTS_SELECT_ACCOUNT  = 11;
	/**
	 * Same permission gate with code 11; a grant leads to the account chooser.
	 */
	private void isGET_ACCOUNTS_Permission_SelectAccount(){
		if(ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED){
			excuteSelectAccount();
		}else{
			if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.GET_ACCOUNTS)){
				ActivityCompat.requestPermissions(
						this,
						new String[]{ Manifest.permission.GET_ACCOUNTS },
						MY_PERMISSIONS_REQUEST_GET_ACCOUNTS_SELECT_ACCOUNT
				);
			}else{
				ActivityCompat.requestPermissions(
						this,
						new String[]{ Manifest.permission.GET_ACCOUNTS },
						MY_PERMISSIONS_REQUEST_GET_ACCOUNTS_SELECT_ACCOUNT
				);
			}
		}
	}
	
	/**
	 * Sends each request code back to the action that asked for the permission. An empty
	 * grantResults array, as when the request is cancelled, counts as a denial and only shows a
	 * toast in Korean or English. Codes not listed here are ignored.
	 */
	public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults ){
		switch ( requestCode ){
			case MY_PERMISSIONS_REQUEST_GET_ACCOUNTS_BACKUP :
				if( grantResults.length > 0 && grantResults[ 0 ] == PackageManager.PERMISSION_GRANTED ){
					excuteCloudBackup();
				}else{
					if(languages.equals(KOREAN)){
						Toast.makeText(this, "GET_ACCOUNT 권한이 없습니다. 어플관리자에서 권한을 켜주세요.", Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(this, "You do not have get accounts permissions.", Toast.LENGTH_LONG).show();
					}
				}
				return;
				
			case MY_PERMISSIONS_REQUEST_GET_ACCOUNTS_RESTORE :
				if( grantResults.length > 0 && grantResults[ 0 ] == PackageManager.PERMISSION_GRANTED ){
					excuteRestore();
				}else{
					if(languages.equals(KOREAN)){
						Toast.makeText(this, "GET_ACCOUNT 권한이 없습니다. 어플관리자에서 권한을 켜주세요.", Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(this, "You do not have get accounts permissions.", Toast.LENGTH_LONG).show();
					}
				}
				return;
				
			case MY_PERMISSIONS_REQUEST_GET_ACCOUNTS_SELECT_ACCOUNT :
				if( grantResults.length > 0 && grantResults[ 0 ] == PackageManager.PERMISSION_GRANTED ){
					excuteSelectAccount();
				}else{
					if(languages.equals(KOREAN)){
						Toast.makeText(this, "GET_ACCOUNT 권한이 없습니다. 어플관리자에서 권한을 켜주세요.", Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(this, "You do not have get accounts permissions.", Toast.LENGTH_LONG).show();
					}
				}
				return;
		}
	}
	
	/**
	 * Opens the Google Play services account chooser, limited to the "com.google" account type.
	 * The chosen name comes back in onActivityResult under REQ_ACCPICK.
	 */
	public void excuteSelectAccount() {
		startActivityForResult(
				AccountPicker.newChooseAccountIntent(
						null,
						null,
						new String[]{"com.google"},
						false,
						null,
						null,
						null,
						null
				),
				REQ_ACCPICK
		);
	}
	
	/**
	 * Asks before a cloud restore. The dialog cannot be cancelled, so only its two buttons close
	 * it. "Yes" starts RestoreActivity with BACKUP_TYPE 2 for a result, so that a completed
	 * restore can also close this screen.
	 */
	public void excuteRestore(){
		final BounceEnter in = new BounceEnter();
		final MaterialDialog dialog = new MaterialDialog(this);
		dialog.setCancelable(false);
		dialog.content(getString(R.string.really_restore))
				.title(getString(R.string.cloud_restore))
				.btnText(getString(R.string.no), getString(R.string.yes))
				.showAnim(in)
				.show();
		dialog.setOnBtnLeftClickL(new OnBtnLeftClickL() {
			@Override
			public void onBtnLeftClick() {
				dialog.dismiss();
			}
		});
		dialog.setOnBtnRightClickL(new OnBtnRightClickL() {
			@Override
			public void onBtnRightClick() {
				dialog.dismiss();
				// The request code CLOUD_RESTORED lets onActivityResult recognise this reply.
				Intent intent = new Intent(BackUpActivity.this, RestoreActivity.class);
				intent.putExtra("BACKUP_TYPE", 2);
				startActivityForResult(intent, CLOUD_RESTORED);
			}
		});
	}
	
	/**
	 * Asks before a cloud backup. "Yes" starts NewBackupActivity with BACKUP_TYPE 1, without
	 * asking for a result, so this screen stays open afterwards.
	 */
	public void excuteCloudBackup(){
		final BounceEnter in = new BounceEnter();
		final MaterialDialog dialog = new MaterialDialog(this);
		dialog.setCancelable(false);
		dialog.content(getString(R.string.really_backup))
				.title(getString(R.string.cloud_backup))
				.btnText(getString(R.string.no), getString(R.string.yes))
				.showAnim(in)
				.show();
		dialog.setOnBtnLeftClickL(new OnBtnLeftClickL() {
			@Override
			public void onBtnLeftClick() {
				dialog.dismiss();
			}
		});
		dialog.setOnBtnRightClickL(new OnBtnRightClickL() {
			@Override
			public void onBtnRightClick() {
				dialog.dismiss();
				Intent intent = new Intent(BackUpActivity.this, NewBackupActivity.class);
				intent.putExtra("BACKUP_TYPE", 1);
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backup_restore);
		AddAdam();
		
		dataMgr = new DataMgr(this);
		
		rlAdmin = (RelativeLayout) findViewById(R.id.adminLayer);
		tvAdmin1 = (TextView) findViewById(R.id.textView25);
		tvAdmin2 = (TextView) findViewById(R.id.textView26);
		tvEmail = (TextView) findViewById(R.id.textView2);
		
		UT.init(this);
		
		{
			ViewGroup.LayoutParams p = rlAdmin.getLayoutParams();
			p.height = 0;
			rlAdmin.setLayoutParams(p);
			p = tvAdmin1.getLayoutParams();
			p.height = 0;
			tvAdmin1.setLayoutParams(p);
			p = tvAdmin2.getLayoutParams();
			p.height = 0;
			tvAdmin2.setLayoutParams(p);
		}

		final RelativeLayout backup = (RelativeLayout) findViewById(R.id.topLayout);

		bt = (ListView)findViewById(R.id.ListView02);
		// A transparent cache colour hint keeps the list background from showing a solid colour
		// while scrolling.
		bt.setCacheColorHint(Color.parseColor("#00000000"));
		m_adapter = new MyListAdapter(this);
		bt.setAdapter(m_adapter);
		
		// Row positions match the adapter: 0 cloud backup, 1 cloud restore, 2 local backup, 3
		// local restore, 4 auto-backup toggle.
		bt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,  int position, long id) {
				// Get the item that was clicked 
				if(position == 0){
					isGET_ACCOUNTS_Permission_Backup();
				}else if(position == 1){
					isGET_ACCOUNTS_Permission_Restore();
				}else if(position == 2){
					backupPopup();
				}else if(position == 3){
					restorePopup();
				}else{
					// Flips the stored auto-backup flag between 0 and 1. The clicked row's own
					// views are updated in place rather than rebuilt through the adapter. The last
					// backup date is shown only when the stored string is longer than one
					// character.
					if(dataMgr.getFlagData(DataMgr.FLAG_AUTO_BACKUP,0) == 0){
						dataMgr.setFlagData(DataMgr.FLAG_AUTO_BACKUP, 1);
						ImageView img = (ImageView)v.findViewById(R.id.imageView15);
						img.setImageResource(R.drawable.check_enable);
						TextView description = (TextView)v.findViewById(R.id.textView2);
						String strRecentBackup = dataMgr.getStrFlagData(DataMgr.STR_FLAG_RECENT_BACKUP_DATE, "");
						if( strRecentBackup != null && strRecentBackup.length() > 1){
							description.setText(getString(R.string.recent_backup_date) + "\n" + strRecentBackup);
						}
						autoBackupPopup();
					}else{
						// Turning the flag off clears the description and leaves the recent backup
						// date stored.
						dataMgr.setFlagData(DataMgr.FLAG_AUTO_BACKUP, 0);
						ImageView img = (ImageView)v.findViewById(R.id.imageView15);
						img.setImageResource(R.drawable.check_disable);
						((TextView)v.findViewById(R.id.textView2)).setText("");
					}
				}
			}
		});
	}
	
	/**
	 * An information dialog whose only button closes it. Turning auto-backup on shows this dialog;
	 * turning it off does not.
	 */
	public void autoBackupPopup(){
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getString(R.string.auto_backup));
		alert.setMessage(getString(R.string.auto_backup_des));
		alert.setCancelable(false);
		alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		alert.show();
	}
	
	/**
	 * Results other than RESULT_OK are dropped, so a cancelled account choice or an unfinished
	 * cloud restore leaves the screen as it was.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode != RESULT_OK) return;
		switch(requestCode){
			case REQ_ACCPICK:
				// Acts only when a name was returned. The name is passed to UT.AM.setEmail and
				// shown in tvEmail.
				if(data!=null&&data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)!=null){
					String email = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
					UT.AM.setEmail(email);
					tvEmail.setText(email);
				}
				break;
			// The cloud restore finished, so this activity passes RESULT_OK back to its own caller
			// and closes with the hold/leftout animation.
			case CLOUD_RESTORED:
				setResult(RESULT_OK);
				finish();
				overridePendingTransition(R.anim.hold, R.anim.leftout);
				break;
		}
	}
	

	/**
	 * Callback for a local restore. errCode is 0 on success and 1 on failure, and it arrives
	 * through mRestoreHandler.
	 */
	interface OnMyBabyRestoreListener{
		public void onResult(int errCode);
	}

	/**
	 * Callback for a local backup, using the same errCode convention through mBackupHandler.
	 */
	interface OnMyBabyBackupListener{
		public void onResult(int errCode);
	}

	/**
	 * Each popup click creates a new instance of this holder. Its listener fields and handlers
	 * therefore belong to a single backup or restore run.
	 */
	class MyBabyThread{

		/**
		 * Worker thread for a local restore. It first copies the database back. Only when that
		 * succeeds does it delete the pictures of the entries in MainListActivity.dataList and
		 * restore pictures from the folder. errCode depends only on the database copy.
		 */
		class restoreThread extends Thread {
			String mFolderName = null;
			restoreThread(String folderName){
				mFolderName = folderName;
			}
			public void run() {
				if(restoreDB(mFolderName, "DayDay.db")){
					dataMgr.deleteAllPicture(MainListActivity.dataList);
					dataMgr.restorePicture(mFolderName);
				}else{
					Message m1 = new Message();
					Bundle b1 = new Bundle();
					b1.putInt("errCode", 1);
					m1.setData(b1);
					// Posting through the handler makes the listener run on the thread that built
					// MyBabyThread rather than on this worker thread.
					mRestoreHandler.sendMessage(m1);
					interrupt();
					return;
				}

				Message m1 = new Message();
				Bundle b1 = new Bundle();
				b1.putInt("errCode", 0);
				m1.setData(b1);
				mRestoreHandler.sendMessage(m1);
				interrupt();
			}
		}

		OnMyBabyBackupListener backupListener = null;
		OnMyBabyRestoreListener restoreListener = null;
		/**
		 * The listener is stored before the thread starts, so the handler finds it when the result
		 * message arrives.
		 */
		public void startBackup(String sFolder, OnMyBabyBackupListener listener){
			backupListener = listener;
			backupThread b1 = new backupThread(sFolder);
			b1.start();
		}

		public void startRestore(String folder, OnMyBabyRestoreListener listener){
			restoreListener = listener;
			restoreThread r1 = new restoreThread(folder);
			r1.start();
		}

		/**
		 * This Handler is created without a Looper argument, so it binds to the looper of the
		 * thread that builds MyBabyThread. Here that is the UI thread in the popup click handlers,
		 * which lets the listeners dismiss dialogs.
		 */
		Handler mRestoreHandler = new Handler(){
			public void handleMessage(Message msg){
				int errCode = msg.getData().getInt("errCode");
				if(restoreListener != null){
					restoreListener.onResult(errCode);
				}
			}
		};

		Handler mBackupHandler = new Handler(){
			public void handleMessage(Message msg){
				int errCode = msg.getData().getInt("errCode");
				if(backupListener != null){
					backupListener.onResult(errCode);
				}
			}
		};

		/**
		 * Worker thread for a local backup. The database copy must succeed before pictures are
		 * copied. The picture target is passed as "/" + FOLDER + "/" + name, for example
		 * "/PRDayDay/myFolder".
		 */
		class backupThread extends Thread
		{
			String mFolderName = null;
			backupThread(String folderName){
				mFolderName = folderName;
			}

			public void run() {
				if(backupDB(mFolderName, "DayDay.db")){
					dataMgr.copyAllPicture("/" + FOLDER + "/" + mFolderName, MainListActivity.dataList);
				}else{
					Message m1 = new Message();
					Bundle b1 = new Bundle();
					b1.putInt("errCode", 1);
					m1.setData(b1);
					mBackupHandler.sendMessage(m1);
					interrupt();
					return;
				}

				Message m1 = new Message();
				Bundle b1 = new Bundle();
				b1.putInt("errCode", 0);
				m1.setData(b1);
				mBackupHandler.sendMessage(m1);

				interrupt();
			}
		}

	}

	
	/**
	 * Refuses to start unless external storage is mounted. Otherwise it shows a dialog with an
	 * editable folder name. Its OK button runs the backup under a progress dialog, and its cancel
	 * button only closes the dialog.
	 */
	public void backupPopup(){
        
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, getString(R.string.used_as_mass_storage), Toast.LENGTH_SHORT).show();
            return;
        }
        final String path = Environment.getExternalStorageDirectory().getAbsolutePath();

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setOwnerActivity(this);
		dialog.setContentView(R.layout.backup_dialog);
		
		RelativeLayout theme = (RelativeLayout)dialog.findViewById(R.id.themeBack);
		final EditText et = (EditText)dialog.findViewById(R.id.pwEditText);
		
		// The default folder suffix is built from the year, the month (Calendar.MONTH counts from
		// 0, hence the +1) and the day, with month and day padded to two digits. Then come a space
		// and the hour, minute and second without padding. For example, month index 2 becomes
		// "03", and 9 h 5 min 7 s becomes "957".
		Calendar c = Calendar.getInstance();
		String str = new String();
		str = str + c.get(Calendar.YEAR);
		if (c.get(Calendar.MONTH)+1 < 10) 
			str = str + "0";
		str = str + (c.get(Calendar.MONTH)+1);
		if (c.get(Calendar.DAY_OF_MONTH) < 10) 
			str = str + "0";
		str = str + c.get(Calendar.DAY_OF_MONTH);
		str = str + " ";
		str = str + Integer.toString(c.get(Calendar.HOUR_OF_DAY));
		str = str + Integer.toString(c.get(Calendar.MINUTE));
		str = str + Integer.toString(c.get(Calendar.SECOND));

		et.setText(FOLDER + str);
		
		Button btn = (Button)dialog.findViewById(R.id.pwbutton1);

		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		        // Storage is checked again at click time because the dialog can stay open while
		        // the storage state changes.
		        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
		            Toast.makeText(BackUpActivity.this, getString(R.string.used_as_mass_storage), Toast.LENGTH_SHORT).show();
		            return;
		        }
		        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
				String folderName = et.getText().toString();
				
				// Only an emptied text field fails this check, since the field starts with the
				// default name.
				if(folderName.length() == 0){
					Toast.makeText(BackUpActivity.this, 
							getString(R.string.input_folder_name), 
							Toast.LENGTH_SHORT).show();
				}else{
					// The indeterminate progress dialog and the name dialog are both dismissed in
					// the listener once the thread reports.
					final Dialog pd = ProgressDialog.show(BackUpActivity.this, "", getString(R.string.backuping), true);
					
					MyBabyThread tmpThread = new MyBabyThread();
					tmpThread.startBackup(folderName, new OnMyBabyBackupListener() {
						@Override
						public void onResult(int errCode) {
							pd.dismiss();
							dialog.dismiss();
							if(errCode == 0)
								Toast.makeText(BackUpActivity.this, getString(R.string.backup_success), Toast.LENGTH_SHORT).show();
							else
								Toast.makeText(BackUpActivity.this, getString(R.string.backup_fail), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
		
		btn = (Button)dialog.findViewById(R.id.pwbutton2);
		btn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				dialog.dismiss();
			}
		});
		
		dialog.show();		
	}
	
	// Restore 버튼을 눌렀을 때의 팝업 메소드
	public void restorePopup(){

		// Refuses to start unless external storage is mounted. It then offers the subfolders of
		// PRDayDay as restore points in a single-choice list.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, getString(R.string.used_as_mass_storage), Toast.LENGTH_SHORT).show();
            return;
        }
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		
		final ArrayList<String> map = new ArrayList<String> ();
        final File[] files;
        
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id){
            }
        };

        
        // Only directories count as backups; plain files in PRDayDay are skipped. listFiles
        // returns null when the folder is missing or cannot be read, which leaves map empty.
        File rootDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + FOLDER + "/");
        File[] _files = rootDir.listFiles();
        if(_files!=null){
            for(int i=0;i<_files.length;i++){
            	File f = _files[i];
            	if(f.isDirectory()){
            		f.getName();
            		map.add(f.getName());
            	}
            }
        }
        files = _files;

        // With no backup folders, only a toast is shown and no dialog opens.
        if(map.size() == 0){
        	Toast.makeText(BackUpActivity.this, getString(R.string.restore_not_exist), Toast.LENGTH_SHORT).show();
			return;
        }
        
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setOwnerActivity(this);
        dialog.setContentView(R.layout.restore_dialog);
  
        LinearLayout theme = (LinearLayout)dialog.findViewById(R.id.themeBack);
        ArrayAdapter<String> m_Adapter;
        m_Adapter = new ArrayAdapter<String>(BackUpActivity.this, R.layout.single_choice , map);
        
        final ListView list = (ListView)dialog.findViewById(R.id.listView1);
        list.setAdapter(m_Adapter);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setOnItemClickListener(listener);

        Button btn = (Button)dialog.findViewById(R.id.button1);
        // map can only have entries when the listing was not null, so here the first row is
        // checked in advance. This gives getCheckedItemPosition a valid index even if the user
        // picks nothing.
        if (files != null)
        {
        	list.setItemChecked(0, true);
        }
        else
        	btn.setEnabled(false);
        
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Toast.makeText(BackUpActivity.this, getString(R.string.used_as_mass_storage), Toast.LENGTH_SHORT).show();
                    return;
                }
                String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                
                if (files == null) return;
                
                // In single-choice mode the checked position indexes map directly. For example,
                // position 0 restores the first folder returned by listFiles.
                final int position = list.getCheckedItemPosition();
                final String folderName = map.get(position);
                
				final Dialog mpd = ProgressDialog.show(BackUpActivity.this, "", getString(R.string.restoring), true);

				MyBabyThread tmpThread = new MyBabyThread();
				tmpThread.startRestore(folderName, new  OnMyBabyRestoreListener() {
					@Override
					public void onResult(int errCode) {
						mpd.dismiss();
						dialog.dismiss();
						// On success, all notifications are cancelled and
						// MainListActivity.dataList is reloaded from the restored database using
						// the saved sort type. FLAG_CLOUD_NEW is set to 1. The main list is
						// reloaded if PR.mMainListActivity is set, otherwise its adapter is
						// notified. Finally the new list is passed to PR.barAlarm.
						if(errCode == 0){
							NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
							notificationManager.cancelAll();
							MainListActivity.dataList = dataMgr.getDDayList(dataMgr.getFlagData(DataMgr.FLAG_SORT_TYPE, 0));
							dataMgr.setFlagData(DataMgr.FLAG_CLOUD_NEW, 1);
							if(PR.mMainListActivity != null){
								MainListActivity.mPhotoThemeFlag = dataMgr.getFlagData(DataMgr.FLAG_PHOTO_THEME,0);
								PR.mMainListActivity.reloadList();
							}else if(MainListActivity.m_adapter != null){
								MainListActivity.m_adapter.notifyDataSetChanged();
							}
							PR.barAlarm(BackUpActivity.this, dataMgr, MainListActivity.dataList);

							Toast.makeText(BackUpActivity.this, getString(R.string.restore_success), Toast.LENGTH_SHORT).show();
						}
						else
							Toast.makeText(BackUpActivity.this, getString(R.string.restore_fail), Toast.LENGTH_SHORT).show();
						// The activity closes with RESULT_OK after both success and failure, once
						// the toast has been shown.
						setResult(RESULT_OK);
						finish();
						overridePendingTransition(R.anim.hold, R.anim.leftout);
					}
				});
            }
        });
        
		btn = (Button)dialog.findViewById(R.id.button2);
		btn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	

	/*	
*  Method  public boolean backupDB (String folderName, String dbName)
*
*  1. paramter
*    - folderName  :  target folder name
*      dbName      :  backup db name
*  
*  2. return value
*    - true   :  succeed to backup
*      false  :  failed to backup
*
*  3. description
*    1) Check counterpart directory
*    2) Backup DB
*/	
	public boolean backupDB (String folderName, String dbName) {
		// Creates PRDayDay and the named subfolder when they are missing. It then copies the app's
		// database file into the subfolder under the same name. Any IOException makes it return
		// false.
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		try {
			FileInputStream fis; 
			FileOutputStream fos; 
			int len;
			
			File dir = new File(path, FOLDER); 
			if (!dir.exists())
				dir.mkdirs();
			
			dir = new File(path, FOLDER + "/" + folderName); 
			if (!dir.exists())
				dir.mkdirs();
			
			File file = new File (path + "/" + FOLDER + "/" + folderName + "/" + dbName);
			
			fis = new FileInputStream(getDatabasePath(dbName));
			// The buffer is sized from available() and filled with a single read call.
			len = fis.available();
			byte[] str = new byte[len];
			fis.read(str);
			fis.close();
			// An existing backup file of the same name is overwritten, because FileOutputStream
			// truncates it.
			file.createNewFile();
			fos = new FileOutputStream (file);
			fos.write(str);
			fos.close();
		} catch (IOException e) { return false; }
		return true;
	}

	
/*	
*  Method  public boolean  restoreDB (String folderName, String dbName)
*
*  1. paramter
*    - folderName  :  target folder name
*      dbName      :  restore db name
*  
*  2. return value
*    - true   :  succeed to restore
*      false  :  failed to restore
*
*  3. description
*    1) Check counterpart directory
*    2) Restore DB
*/	
	public boolean restoreDB (String folderName, String dbName) {
		// Fails without copying unless the PRDayDay root and the app's current database file both
		// exist. A missing backup file throws FileNotFoundException, which is an IOException, so
		// the method returns false.
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		try {
			FileInputStream fis; 
			FileOutputStream fos; 
			int len;
		
		
			File dir = new File(path, FOLDER); 
			
			if (!dir.exists())
				return false;
			
			File dbfile = getDatabasePath(dbName);
			if (!dbfile.exists())
				return false;


			fis = new FileInputStream(path + "/" + FOLDER + "/" + folderName + "/" + dbName);
			len = fis.available();
			byte[] str = new byte[len];
			fis.read(str);
			fis.close();
			// Overwrites the live database file in place with the bytes read from the backup.
			dbfile.createNewFile();
			fos = new FileOutputStream(dbfile);
			fos.write(str);
			fos.close();
		} catch (IOException e) { return false; }
		return true;
	}

	
	/**
	 * Adapter for the fixed list. It always reports five rows with two view types: row 4 uses
	 * setting_item2 with a check icon, and rows 0 to 3 use setting_item6.
	 */
	public class MyListAdapter extends BaseAdapter {
		Context maincon;
		LayoutInflater Inflater;
				
		public MyListAdapter(Context c) {
			maincon = c;
			Inflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		};
		
		public int getCount() {
			return 5;
		};
		/**
		 * Returns null for every row, so the click handler works from the position alone.
		 */
		public Object getItem(int position) {
			return null;
		};
		public long getItemId(int position) {
			return position;
		};
		
		int m_nImgRes;
		String m_sTitle;
		String m_sMiniTitle;
		String m_sDescription;

		public View getView(final int position, View convertView, ViewGroup parent) {
	        View v = convertView;
	        // A recycled view is inflated only when none is passed in. Because the view types
	        // differ, the list hands back a view of the matching layout.
	        if (v == null) {
	        	if(getItemViewType(position) == 1){
	        		v = Inflater.inflate(R.layout.setting_item2, parent, false);
	        	}else{
	        		v = Inflater.inflate(R.layout.setting_item6, parent, false);
	        	}
	        }

			// The flag is read again on each bind, so the check icon shows the stored state after
			// the row is recycled or redrawn.
			if (position == 4){
				ImageView newImgView = (ImageView)v.findViewById(R.id.imageView15);
				TextView title = (TextView)v.findViewById(R.id.textView13);
				TextView description = (TextView)v.findViewById(R.id.textView2);
				title.setText(getString(R.string.auto_backup));
				if(dataMgr.getFlagData(DataMgr.FLAG_AUTO_BACKUP,0) == 1){
					newImgView.setImageResource(R.drawable.check_enable);
					String strRecentBackup = dataMgr.getStrFlagData(DataMgr.STR_FLAG_RECENT_BACKUP_DATE, "");
					if( strRecentBackup != null && strRecentBackup.length() > 1){
						description.setText(getString(R.string.recent_backup_date) + "\n" + strRecentBackup);
					}
				}else{
					newImgView.setImageResource(R.drawable.check_disable);
					description.setText("");
				}
			}else{
				// Rows 0 to 3 take their title from textView1, while row 4's layout uses
				// textView13.
				TextView title = (TextView)v.findViewById(R.id.textView1);
				TextView description = (TextView)v.findViewById(R.id.textView2);
				ImageView newImgView = (ImageView)v.findViewById(R.id.imageView15);
				
				if(position == 0){
					title.setText(getString(R.string.cloud_backup));
					description.setText(getString(R.string.cloud_backup_info));
					newImgView.setImageResource(R.drawable.g_drive_icon);
				}else if(position == 1){
					title.setText(getString(R.string.cloud_restore));
					description.setText(getString(R.string.cloud_restore_info));
					newImgView.setImageResource(R.drawable.g_drive_icon);
				}else if(position == 2){
					title.setText(getString(R.string.backup));
					description.setText(getString(R.string.backup_info));
					newImgView.setImageResource(R.drawable.l_backup);
				}else{
					title.setText(getString(R.string.restore));
					description.setText(getString(R.string.restore_info));
					newImgView.setImageResource(R.drawable.l_backup);
				}
			}
			
			return v;
		};
		
		/**
		 * Must equal the number of distinct values getItemViewType returns, here 0 and 1, or view
		 * recycling would mix the layouts.
		 */
		@Override
		public int getViewTypeCount()
		{
			return 2;
		}
		
		@Override
		public int getItemViewType( int position )
		{
			if(position == 4){
				return 1;
			}
			
			return 0;
		}
	};
}
