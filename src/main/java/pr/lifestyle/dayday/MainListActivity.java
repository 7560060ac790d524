/*
 * Runs the main screen of a D-day list: onCreate loads entries from DataMgr into the static
 * dataList, sorted by the saved sort type with bookmarks reapplied, then builds a two-page
 * ViewPager (list and calendar), a left drawer menu and a boom menu for adding entries.
 * DDayListAdapter draws each entry in a classic or a photo layout, chosen by mPhotoThemeFlag.
 * Swipe actions on a row edit, bookmark, share or delete it, writing through dataMgr before
 * notifying the adapter. Drawer picks set flags that onDrawerClosed acts on. Back press runs
 * PR.barAlarm, a widget refresh, temp photo removal and PR.startOneDayAlarm before finish.
 */
package pr.lifestyle.dayday;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.flyco.animation.BounceEnter.BounceEnter;
import com.flyco.dialog.listener.OnBtnLeftClickL;
import com.flyco.dialog.listener.OnBtnRightClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nightonke.boommenu.Animation.BoomEnum;
import com.nightonke.boommenu.BoomButtons.BoomButton;
import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum;
import com.nightonke.boommenu.BoomMenuButton;
import com.nightonke.boommenu.ButtonEnum;
import com.nightonke.boommenu.OnBoomListener;
import com.nightonke.boommenu.Piece.PiecePlaceEnum;
import com.race604.drawable.wave.WaveDrawable;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import pr.lib.prapp.DPIUtil;
import pr.lib.prapp.PRApp;

/**
 * preLoadExitAd, prAd and ShowMeTheBonus are inherited members used here for the exit and banner
 * ads.
 */
public class MainListActivity extends PRAdActivity
{
	/**
	 * Drawer menu list, looked up in setLeftLayer and fed by MyLeftAdapter.
	 */
	ListView List; 

	/**
	 * Swipe list on pager page 0, assigned in initUI when that page is instantiated; rightSideMenu
	 * and reloadList dereference it, so they need that page to exist first.
	 */
	SwipeMenuListView listView = null;
	/**
	 * Assigned in initPager; the tab buttons call setCurrentItem on it, so initPager has to run
	 * before any tab click.
	 */
	ViewPager mPager;

	/**
	 * Zero selects the classic row layouts, any other value the photo layouts; it changes the row
	 * count, the view types and the bindings in DDayListAdapter, and onCreate reads it from
	 * FLAG_PHOTO_THEME before the pager is built.
	 */
	public static int mPhotoThemeFlag = 0;
	/**
	 * Static list whose indexes match the adapter positions; the adapter, row clicks, swipe
	 * actions, sorting and the exit steps all read or change this one list in place.
	 */
	public static ArrayList<DDayData> dataList;
	/**
	 * Set when the calendar page is instantiated; a confirmed delete calls resetUI on it only when
	 * it is non-null, so deletes work before the calendar page exists.
	 */
	public static MainListCalendarPager mCalPager = null;
	DataMgr dataMgr = null;
	/**
	 * Bookmark records from dataMgr, re-read after every bookmark change and handed to reorderDDay
	 * to pull bookmarked entries into place.
	 */
	public ArrayList<BookMarkItem> bookmarkList = null;
	private FirebaseAnalytics mFirebaseAnalytics = null;
	/**
	 * Default locale captured once when the activity object is created; languages holds its
	 * language code and drives every per-language text branch below.
	 */
	Locale lo = Locale.getDefault();
	String languages = lo.getLanguage();
	String KOREAN = "ko";
	DrawerLayout dLayout;
	/**
	 * Static list adapter, replaced by initUI and reloadList; swipe actions and the sort dialog
	 * call notifyDataSetChanged on whichever instance is current.
	 */
	public static DDayListAdapter m_adapter;
	
	/**
	 * Read only by alram, which returns early while it is null or empty.
	 */
	ArrayList<DDayData> ddayList; 
	private BoomMenuButton bmb;
	
	/**
	 * Nine drawer labels built in setLeftLayer; row n shows menuList[n], except row 7 under
	 * ADOPTION 7777, which shows menuList[8].
	 */
	String[] menuList;

	/**
	 * Last slide offset and arrow direction for the drawer toggle, updated in the drawer slide
	 * listener from initLeftLayer.
	 */
	private float offset;
	private boolean flipped;
	
	private DrawerArrowDrawable drawerArrowDrawable;
	Button btnHome, btnCalendar;
	/**
	 * Entry chosen by a row click or swipe action; it is also copied to PR.mSelectDayData before
	 * the next screen starts.
	 */
	public static DDayData mSelectDayData; 
	public static int mSelectIdx = 0;
	
	/**
	 * Created in setLeftLayer; purchasePremium calls notifyDataSetChanged on it, so setLeftLayer
	 * must run first.
	 */
	MyLeftAdapter m_leftAdapter = null;
	/**
	 * Pending drawer actions: a click sets one flag and closes the drawer, and onDrawerClosed
	 * clears it and runs the action.
	 */
	boolean mbAddDday = false;
	boolean mbMenuSort = false;
	boolean mbMenuTip = false;
	
	/**
	 * Feeds the drawer list with two view types: menu rows from left_layer with an icon and label,
	 * and an ad row from ad_view at position 8 and above.
	 */
	public class MyLeftAdapter extends BaseAdapter {
		Context maincon;
		LayoutInflater Inflater;

		String m_sTitle, m_sDescription, m_sMiniTitle;
		int m_nImgRes;

		public MyLeftAdapter(Context context) {
			maincon = context;
			Inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public int getCount() {
			// When ADOPTION is 7777 there are 8 rows, positions 0–7, with the add row at 7 in place
			// of the premium row and no ad row. Otherwise there are 9 rows: eight menu rows at 0–7
			// and an ad row at 8.
			if( PR.ADOPTION == 7777 )
			{
				return 8;					
			}
			else
			{
				return 9-1+1;	
			}
		}

		@Override
		public Object getItem(int arg0) {
			// No item object is exposed; the click listener in setLeftLayer works from the
			// position alone.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The layout is picked with the same position >= 8 rule as getItemViewType, so a
			// recycled convertView always has the layout its position needs.
			if (convertView == null) {
				
				if( position >= 8 )
				{
					convertView = Inflater.inflate(R.layout.ad_view, parent, false);
				}
				else
				{
					convertView = Inflater.inflate(R.layout.left_layer, parent, false);	
				}
			}
			
			// The ad row calls setSideNativeAd on every bind, so each bind sends a new ad request
			// whose result later replaces the layout's children.
			if( position >= 8 )
			{
				RelativeLayout adView = (RelativeLayout)convertView.findViewById(R.id.ad);
				setSideNativeAd( adView );
			}
			else
			{
				TextView m_Title = (TextView) convertView.findViewById(R.id.textView4);
				m_Title.setText(menuList[position]);
				
				RelativeLayout listItem = (RelativeLayout) convertView.findViewById(R.id.relativeLayout1);

				ImageView m_icon = (ImageView) convertView.findViewById(R.id.textView3);
				
				// Each menu position has its own icon; the label already came from
				// menuList[position].
				if( position == 0 )
				{
					m_icon.setImageResource(R.drawable.l_sort);
				}
				if( position == 1 )
				{
					m_icon.setImageResource(R.drawable.l_setting);
				}
				if( position == 2 )
				{
					m_icon.setImageResource(R.drawable.l_backup);
				}
				if( position == 3 )
				{
					m_icon.setImageResource(R.drawable.l_share);
				}
				if( position == 4 )
				{
					m_icon.setImageResource(R.drawable.l_review);
				}
				if( position == 5 )
				{
					m_icon.setImageResource(R.drawable.l_guide);
				}
				if( position == 6 )
				{
					m_icon.setImageResource(R.drawable.l_tip);
				}	
				if( position == 7 )
				{
					// Under ADOPTION 7777 row 7 shows the add label from menuList[8] with the plus
					// icon, matching the click handler that opens the boom menu for row 7 in that
					// mode.
					if( PR.ADOPTION == 7777 )
					{
						m_icon.setImageResource(R.drawable.l_plus);
						m_Title.setText(menuList[position+1]);
					}
					else
					{
						m_icon.setImageResource(R.drawable.l_premium);
					}
				}	
				if( position == 8 )
				{
					m_icon.setImageResource(R.drawable.l_plus);
				}					

			}
			return convertView;
		}

		@Override
		public int getItemViewType(int position) {
			// Must agree with the inflate choice in getView and stay below getViewTypeCount (2),
			// or ListView would hand back views of the wrong layout.
			int type = 0;
			if (position >= 8 ) {
				type = 1;
			}
			return type;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

	}

	/**
	 * Opens the settings screen with a slide-in animation; overridePendingTransition only takes
	 * effect when called right after startActivity.
	 */
	public void runSetting()
	{
		Intent i = new Intent( this, SettingActivity.class );
		startActivity( i );
		overridePendingTransition(R.anim.leftin, R.anim.hold);
	}
	
	public void runBackUp()
	{
		Intent i = new Intent( this, BackUpActivity.class );
		startActivity( i );
		overridePendingTransition(R.anim.leftin, R.anim.hold);
	}
	
	/**
	 * Builds a promotional text in the device language (English for any language not listed),
	 * frames it with the app name and a store link, and offers it through an ACTION_SEND chooser.
	 */
	public void runShare()
	{
		String strLine="";
		
		if (languages.equals(KOREAN)) 
		{
			strLine = "생일, 시험, 커플 디데이, 아기 개월수, 급여, 여행 등 " + "\n"
					+ "다양한 디데이와 기념일을 깔끔하고 이쁘게 확인하세요!";
		} 
		else if (languages.equals("zh") || languages.equals("zh-rTW") ) 
		{
			strLine = "不管是什麼樣的日期都想要精彩便利確認嗎？DAY DAY~" + "\n\n"
					+ "為您提醒即將到來的日期、已經過去的日期、反復的日期及D-day和紀念日。" + "\n\n"
					+ "日曆功能為您提供各月確認並輕鬆輸入邊條！" + "\n\n" + "用DAY DAY輕鬆管理很容易忘記的D-day吧！";
		}
		else if (languages.equals("ja")) 
		{
			strLine = "大事な日まで後何日？見やすく簡単に確認したいなら?記念日カウントダウン！" + "\n\n"
					+ "大事な日まで後何日か、その後何日経ったか、定期的に繰り返される日程まで。大事な日はこのアプリ一つで管理できます。"
					+ "\n\n" + "カレンダー機能が付いてるから月別に確認できます。メモ帳までついてるからとても使いやすい！" + "\n\n"
					+ "DAY DAYでうっかりしやすい大事な日を忘れないようにスマートに管理してみましょう!";
		}
		else if (languages.equals("ru"))
		{
			strLine = "DAY DAY -  довольно легко проверит любой День Х." + "\n\n"
					+ "Не забывайте о важных юбилеях." + "\n"
					+ "Мы автоматически отправим вам напоминание." + "\n\n"
					+ "Вам не нужно каждый раз входить в приложение, " + "\n"
					+ "вы можете ежедневно проверять информацию День Х" + "\n"
					+ "с помошью виджета или верхней панели.";
		}
		else if (languages.equals("fr")) 
		{
			strLine = "DAY DAY vous rappelle facilement tous vos événements." + "\n\n"
					+ "Des dates importantes\u00a0? Enregistrez-les et recevez une alerte." + "\n\n"
					+ "Pas besoin d’ouvrir l’appli à chaque fois. Vous accédez à vos événement via le widget ou la barre d’infos." + "\n\n"
					+ "D’une seule touche, ajoutez différents Countdown pour toutes vos dates spéciales ou anniversaires à venir, passés et récurrents.";
		}
		else if (languages.equals("it")) 
		{
			strLine = "DAY DAY controlla tutti i eventi in modo simpatico e comodo." + "\n\n"
					+ "Le date degli anniversari importanti verranno registrate automaticamente e notificate." + "\n\n"
					+ "Non è necessario aprire ogni volta l'app. Puoi controllare ogni giorno le informazioni sui D-day automaticamente " +
				"tramite widget o la barra superiore." + "\n\n"
					+ "Puoi aggiungere eventi con un solo tocco per diversi countdown e anniversari in arrivo, passati e ricorrenti.";
		}
		else if (languages.equals("es")) 
		{
			strLine = "DAY DAY le ayuda a revisar cualquier cuenta atrás con delicadeza y facilidad." + "\n\n"
					+ "Sus aniversarios importantes se registran automáticamente y se notifican con alarmas, para que usted no " +
					"tema olvidarse de ninguno." + "\n\n"
					+ "Puede comprobar la información del cuenta atrás en los widgets o en la barra de estado en la parte superior," +
				" sin necesidad de iniciar la aplicación cada vez que desea verla.";
		}
		else if (languages.equals("de")) 
		{
			strLine = "Mit Day Day kannst jeden Veranstaltung ganz bequem und einfach überprüfen." + "\n\n"
					+ "Damit du niemals wichtige Jahrestage vergisst, werden diese automatisch gespeichert und du bekommt ebenfalls automatisch entsprechende Erinnerungen." + "\n\n"
					+ "Selbst wenn man nicht jedes Mal die App öffnet, kann man durch das Widget oben rechts D Day Informationen abrufen.";
		}						
		else if (languages.equals("pt")) 
		{
			strLine = "DAY DAY verifica qualquer o DIA D facilmente com beleza" + "\n\n"
					+ "Os aniversários importantes serão automaticamente registrados para que você não se esqueça. " +
					"Esse aplicativo notificará por um alarme." + "\n\n"
					+ "Você não precisa entrar no aplicativo de cada vez, pode verificar automaticamente informações pelos o widget e Barra de status." + "\n\n"
					+ "Planeje suas dias faltam pelo DAY DAY facilmente.";
		}						
		else 
		{
			strLine = "If you want to check every countdown in a pretty and simply way, DAY DAY!" + "\n\n"
					+ "We manage your countdown and anniversary including the date not passing, date that passed, and repeated date." + "\n\n"
					+ "You can check monthly by the calendar function" + " and take a memo simply!" + "\n\n"
					+ "Manage counting down easily which is easy to forget By DAY DAY!";
		}
		
		
		// ACTION_SEND with type text/plain lets any app that accepts plain text appear in the
		// chooser.
		Intent msg = new Intent(Intent.ACTION_SEND);
		msg.addCategory(Intent.CATEGORY_DEFAULT);
		msg.setType("text/plain");

		
		// Only the chooser title and the download label vary here; ko, ja, zh and ru use fixed
		// labels, and every other language takes the download label from R.string.app_download.
		if (languages.equals(KOREAN)) 
		{
			msg.putExtra(Intent.EXTRA_TEXT, "< " + getString(R.string.app_name) + " >"+"\n\n"+strLine+"\n\n"+"[앱 다운로드]"+"\n"+"https://play.google.com/store/apps/details?id=pr.lifestyle.dayday");
			startActivity(Intent.createChooser(msg, "공유"));
		}
		else if (languages.equals("ja")) 
		{
			msg.putExtra(Intent.EXTRA_TEXT, "< " + getString(R.string.app_name) + " >"+"\n\n"+strLine+"\n\n"+"[Download]"+"\n"+"https://play.google.com/store/apps/details?id=pr.lifestyle.dayday");
			startActivity(Intent.createChooser(msg, "共有"));
		}
		else if (languages.equals("zh") || languages.equals("zh-rTW"))
		{
			msg.putExtra(Intent.EXTRA_TEXT, "< " + getString(R.string.app_name) + " >"+"\n\n"+strLine+"\n\n"+"[Download]"+"\n"+"https://play.google.com/store/apps/details?id=pr.lifestyle.dayday");
			startActivity(Intent.createChooser(msg, "分享"));
		}
		else if (languages.equals("ru"))
		{
			msg.putExtra(Intent.EXTRA_TEXT, "< " + getString(R.string.app_name) + " >"+"\n\n"+strLine+"\n\n"+"[Download]"+"\n"+"https://play.google.com/store/apps/details?id=pr.lifestyle.dayday");
			startActivity(Intent.createChooser(msg, "Поделиться"));
		}
		else 
		{
			msg.putExtra(Intent.EXTRA_TEXT, "< " + getString(R.string.app_name) + " >"+"\n\n"+strLine+"\n\n"+"["+getString(R.string.app_download)+"]"+"\n"+"https://play.google.com/store/apps/details?id=pr.lifestyle.dayday");
			startActivity(Intent.createChooser(msg, "Share"));
		}		
		
	}
	
	/**
	 * Builds the drawer: labels in menuList, the list adapter, the click dispatcher and the
	 * drawer-closed listener. Korean uses literal labels and other languages use string resources,
	 * in the same order, so index n is the same action in every language.
	 */
	public void setLeftLayer()
	{
		

		if (languages.equals(KOREAN)) 
		{
			menuList = new String[]{"정렬",
				"설정",
				"백업 & 복구",
				"공유",
				"별점 5점 주기",
				"가이드",
				"팁",
				"프리미엄 업그레이드",
				"디데이 추가"
				};		
		}
		else
		{
			menuList = new String[]{getString(R.string.sort),
					getString(R.string.setting),
					getString(R.string.backup_n_restore),
					getString(R.string.share),
					getString(R.string.review),
					getString(R.string.bug_report),
					"Tip",
					getString(R.string.premium_upgrade),
					getString(R.string.dday_add)
					};				
		}

		// Blocking descendant focus on the drawer layout keeps child views from taking focus away
		// from the list rows.
		dLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		dLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		List = (ListView) findViewById(R.id.slider);
		// Transparent cache hint so scrolling does not paint a solid background behind the rows.
		List.setCacheColorHint( Color.parseColor("#00000000") );		
		List.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {

						 // Sort, tip and add are deferred: the click only sets a flag and closes
						 // the drawer, and the dialog or boom menu appears in onDrawerClosed.
						 if( position == 0 )
						 {
							mbMenuSort = true;
							dLayout.closeDrawer(Gravity.LEFT);
						 }						
						else if( position == 1 )
						{
							runSetting();
						}
						else if( position == 2 )
						{
							runBackUp();
						}
						else if( position == 3 )
						{
							runShare();
						}
						else if( position == 4 )
						{
							// Default store URI for the rating popup; it is swapped for a
							// different store URI when PR.MarketType is 1.
							String sUri = "market://details?id=pr.lifestyle.dayday";
							
							if (PR.MarketType == 1) 
					        {
								sUri = "tstore://PRODUCT_VIEW/0000701712/0";
								PRApp.run5StarPopup(MainListActivity.this, sUri, null);
					        }
							else
							{
								PRApp.run5StarPopup(MainListActivity.this, sUri, null);
							}
							
						}
						else if( position == 5 )
						{
							// Row 5 opens a guide web page for Korean and a bug report email for
							// every other language, matching the guide or bug_report label set
							// above.
							if (languages.equals(KOREAN)) 
					        {
								 Uri u = Uri.parse("http://blog.example/guide");
								 Intent i = new Intent(Intent.ACTION_VIEW,u);
								 startActivity(i);						        	
					        }
							else
							{
								PRApp.SendBugEmail( MainListActivity.this, "["+getString(R.string.bug_report)+"]DAY DAY " + "v.180" );
							}
						}
						else if( position == 6 )
						{
							mbMenuTip = true;
							dLayout.closeDrawer(Gravity.LEFT);
						}						
						else if( position == 7 )
						{
							// Row 7 opens the boom menu under ADOPTION 7777 and the InAppActivity
							// upgrade screen otherwise.
							if( PR.ADOPTION == 7777 )
							{
								mbAddDday = true;
								dLayout.closeDrawer(Gravity.LEFT);
							}
							else
							{
								Intent i = new Intent( MainListActivity.this, InAppActivity.class );
								startActivity( i );
								overridePendingTransition(R.anim.leftin, R.anim.hold);
							}
						}	
						else if( position == 8 )
						{
							// Row 8 exists only when ADOPTION is not 7777, where it is the ad row;
							// a click there still opens the boom menu once the drawer closes.
							mbAddDday = true;
							dLayout.closeDrawer(Gravity.LEFT);
						}							
					}
				});

		// The adapter is attached after the click listener; both read menuList, which was filled
		// at the top of this method.
		m_leftAdapter = new MyLeftAdapter( this );		
		List.setAdapter(m_leftAdapter);

		
		// Menu actions picked in the drawer run once it has closed
		dLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
			/**
			 * Called when a drawer's position changes.
			 * @param drawerView The child view that was moved
			 * @param slideOffset The new offset of this drawer within its range, from 0-1
			 */
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
			}


			/**
			 * Called when a drawer has settled in a completely open state.
			 * The drawer is interactive at this point.
			 *
			 * @param drawerView Drawer view that is now open
			 */
			@Override
			public void onDrawerOpened(View drawerView) {
			}


			/**
			 * Called when a drawer has settled in a completely closed state.
			 *
			 * @param drawerView Drawer view that is now closed
			 */
			@Override
			public void onDrawerClosed(View drawerView) {
			    // Only one deferred action runs per close, in the order add, tip, sort; each flag
			    // is cleared before its action so a later close does not repeat it. The boom call
			    // is skipped while bmb is null.
			    if( mbAddDday )
			    {
			    	mbAddDday = false;
					if( bmb != null )
					{
						bmb.boom();
					}			    	
			    }
			    else if( mbMenuTip )
			    {
				    mbMenuTip = false;
				    // The popup is created with this activity and not kept; nothing else is done
				    // with the instance.
				    TipPopup tip = new TipPopup( MainListActivity.this );
			    }
			    else if( mbMenuSort )
			    {
				    mbMenuSort = false;
				    // Sorting runs here, after the drawer has settled closed, so the choice dialog
				    // opens over the list.
				    runSortSetting();
			    }
			}


			/**
			 * Called when the drawer motion state changes. The new state will be one of
			 * {@link DrawerLayout#STATE_IDLE}, {@link DrawerLayout#STATE_DRAGGING} or {@link DrawerLayout#STATE_SETTLING}.
			 *
			 * @param newState The new drawer motion state
			 */
			@Override
			public void onDrawerStateChanged(int newState) {
			}
		});

	}	
	

	/**
	 * When dataMgr exists, loads PR.ADOPTION from FLAG_LUNAR_SOLAR with default 9696, then fills
	 * the R.id.ad layout through ShowMeTheBonus unless the value is 7777. onCreate calls it right
	 * after creating dataMgr, so the drawer rows and back handling later read the stored value.
	 */
	public void AddAdam()
	{
		if( dataMgr != null )
		{
		   PR.ADOPTION = dataMgr.getFlagData(DataMgr.FLAG_LUNAR_SOLAR, 9696);	
		}
		if( PR.ADOPTION != 7777 ) 
		{
			RelativeLayout adLayout = (RelativeLayout)findViewById(R.id.ad);
			ShowMeTheBonus( adLayout );
		}
	}
	
	/**
	 * Requests one native app-install ad and puts it into the given drawer layout; if the request
	 * fails, the layout keeps its previous children.
	 */
	public void setSideNativeAd( final RelativeLayout adLayout )
	{
		AdLoader.Builder builder = new AdLoader.Builder(MainListActivity.this, PR.ADMOB_NATIVE);
		builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
				@Override
				public void onAppInstallAdLoaded(NativeAppInstallAd ad) {

					// Inflated with no parent; it is attached to adLayout only once all asset
					// views are filled.
					NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.ad_app_install, null);

					adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
					adView.setBodyView(adView.findViewById(R.id.appinstall_body));
					adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
			        ImageView iconView = (ImageView)adView.findViewById(R.id.appinstall_app_icon);
			        
			        // setClipToOutline needs API 21, so only newer devices get the icon clipped to
			        // a white oval; older ones show the icon unclipped.
			        if(Build.VERSION.SDK_INT >= 21)
			        {
			            ShapeDrawable oval = new ShapeDrawable (new OvalShape());
			            oval.getPaint().setColor(Color.WHITE);
			            iconView.setBackground(oval);
			            iconView.setClipToOutline(true);
			            adView.setIconView(iconView);
			        }
			        else {
			            adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
			        }
			        
			        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
					((TextView) adView.getBodyView()).setText(ad.getBody());
					((Button) adView.getCallToActionView()).setText(ad.getCallToAction());
					((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());

					// The ad is handed to the view after every asset view has been set and filled.
					adView.setNativeAd(ad);
					// Old children are removed first, so repeated loads into the same layout
					// replace the ad instead of stacking copies.
					adLayout.removeAllViews();
					adLayout.addView(adView);
				}
		});
		
		NativeAdOptions adOptions = new NativeAdOptions.Builder().build();
		builder.withNativeAdOptions(adOptions);

		AdLoader adLoader = builder.withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				
			}
		}).build();

		adLoader.loadAd(new AdRequest.Builder().build());	
	}

	/**
	 * Same ad build as setSideNativeAd, but aimed at the activity's R.id.ad banner, which is
	 * looked up inside the callbacks at load time.
	 */
	public void setNativeAd()
	{
		AdLoader.Builder builder = new AdLoader.Builder(MainListActivity.this, PR.ADMOB_NATIVE);
		builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
				@Override
				public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
					RelativeLayout adLayout = (RelativeLayout)findViewById(R.id.ad);						
					NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.ad_app_install, null);

					adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
					adView.setBodyView(adView.findViewById(R.id.appinstall_body));
					adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
			        ImageView iconView = (ImageView)adView.findViewById(R.id.appinstall_app_icon);
			        
			        if(Build.VERSION.SDK_INT >= 21)
			        {
			            ShapeDrawable oval = new ShapeDrawable (new OvalShape());
			            oval.getPaint().setColor(Color.WHITE);
			            iconView.setBackground(oval);
			            iconView.setClipToOutline(true);
			            adView.setIconView(iconView);
			        }
			        else {
			            adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
			        }
			        
			        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
					((TextView) adView.getBodyView()).setText(ad.getBody());
					((Button) adView.getCallToActionView()).setText(ad.getCallToAction());
					((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());

					adView.setNativeAd(ad);
					adLayout.removeAllViews();
					adLayout.addView(adView);
				}
		});
		
		NativeAdOptions adOptions = new NativeAdOptions.Builder().build();
		builder.withNativeAdOptions(adOptions);

		AdLoader adLoader = builder.withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				// On failure the banner area is cleared and ShowMeTheBonus fills it instead.
				RelativeLayout adLayout = (RelativeLayout)findViewById(R.id.ad);	
				adLayout.removeAllViews();
				ShowMeTheBonus(adLayout);
			}
		}).build();

		adLoader.loadAd(new AdRequest.Builder().build());		
	}	
	/**
	 * Refreshes the drawer rows, destroys the inherited prAd when present and collapses the banner
	 * layout to zero height. The drawer row count reads PR.ADOPTION, so the refresh changes rows
	 * only if that value has been updated by then.
	 */
	public void purchasePremium() 
	{
		m_leftAdapter.notifyDataSetChanged();

		if( prAd != null )
		{
			prAd.destroy();
		}
		
		RelativeLayout adLayout = (RelativeLayout)findViewById(R.id.ad);
		ViewGroup.LayoutParams p = adLayout.getLayoutParams();
		p.height = 0;
		adLayout.setLayoutParams(p); 
		
	}
	
	public void reloadList()
	{
		// A new adapter over the static dataList forces every row to be rebound; listView must
		// already exist, so this works only after the list page is instantiated.
		m_adapter = new DDayListAdapter( this );
		listView.setAdapter(m_adapter);
	}
	
	/**
	 * Wires the Home and Calendar tab buttons to the pager and sets the initial indicator state,
	 * with the calendar indicator hidden.
	 */
	public void initTapBtn()
	{

		btnHome = (Button)findViewById(R.id.homeBtn);
		btnCalendar = (Button)findViewById(R.id.calendarBtn);
		
		tvTap[0] = (ImageView)findViewById(R.id.tap1_tap);
		tvTap[1] = (ImageView)findViewById(R.id.tap2_tap);
		tvTap[1].setVisibility(View.INVISIBLE);
		
		btnHome.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks on the tab already shown do nothing; otherwise the page index, the tab
				// images and the pager change together.
				if( mCurPage != 0 ) // 통합 뷰
				{
					mCurPage = 0;
					setTapImg();			
					mPager.setCurrentItem( 0 );
				}
			}
		});

		btnCalendar.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if( mCurPage != 1 ) // 달력
				{
					mCurPage = 1;
					setTapImg();			
					mPager.setCurrentItem( 1 );				
				}
			}
		});
	}
	
	/**
	 * Current pager page: 0 is the list, 1 the calendar; setTapImg draws the tabs from it.
	 */
	int mCurPage = 0;
	/**
	 * Day of month captured in onCreate.
	 */
	int mCurDate = 0;
	ImageView [] tvTap = {null, null};
	
	/**
	 * Redraws the two tab backgrounds and indicator images from mCurPage; values other than 0 and
	 * 1 leave them unchanged.
	 */
	public void setTapImg()
	{
		if( mCurPage == 0 )
		{
			btnHome.setBackgroundResource(R.drawable.home);	
			btnCalendar.setBackgroundResource(R.drawable.calendar_tap_disable);	
			tvTap[0].setVisibility(View.VISIBLE);
			tvTap[1].setVisibility(View.INVISIBLE);
		}
		else if( mCurPage == 1 )
		{
			btnHome.setBackgroundResource(R.drawable.home_d);	
			btnCalendar.setBackgroundResource(R.drawable.calendar_tap);		
			tvTap[0].setVisibility(View.INVISIBLE);
			tvTap[1].setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Photo theme picture table indexed by an entry's opts[3]; index 0 is the add picture and is
	 * never read here, because opts[3] of 0 takes the per-type default, so usable indexes run from
	 * 1 to 23.
	 */
	int[] arResId = 
		{
			R.drawable.add_pic2,
			R.drawable.default_img_1,
			R.drawable.default_img_2,
			R.drawable.default_img_3,
			R.drawable.default_img_4,
			R.drawable.default_img_5,
			R.drawable.default_img_6,
			R.drawable.default_img_7,
			R.drawable.default_img_8,
			R.drawable.default_img_9,
			R.drawable.default_img_10,
			R.drawable.default_img_11,
			R.drawable.default_img_12,
			R.drawable.default_img_13,
			R.drawable.default_img_14,
			R.drawable.default_img_15,
			R.drawable.default_img_16,
			R.drawable.default_img_17,
			R.drawable.default_img_18,
			R.drawable.default_img_19,
			R.drawable.default_img_20,
			R.drawable.default_img_21,
			R.drawable.default_img_22,
			R.drawable.default_img_23,
		};	

	CustomAdapter mPagerAdapter = null;
	
	/**
	 * Creates the two-page adapter, keeps mCurPage and the tab images in step with swipes, and
	 * starts on the list page.
	 */
	public void initPager()
	{
		mPager = (ViewPager)findViewById(R.id.pager);
		mPagerAdapter = new CustomAdapter( getLayoutInflater() );
		
		mPager.setAdapter(mPagerAdapter);
		mPagerAdapter.notifyDataSetChanged();	
		
		// Swiping between pages goes through onPageSelected, which updates mCurPage and the tabs,
		// the same state the tab buttons set.
		mPager.setOnPageChangeListener( new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			
			}
			
			@Override
			public void onPageSelected(int arg0) {			
				mCurPage = arg0;
				setTapImg();
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});	
         
		mPager.setCurrentItem( 0 );
	}
	
	/**
	 * Type 0 builds the swipe list page (adapter, empty view, click, long-click and swipe menu);
	 * any other type builds the calendar page and stores it in mCalPager.
	 */
	public void initUI( View view, int type )
	{
		
		if( type == 0 ) // 통합 뷰
		{
		     listView = (SwipeMenuListView)view.findViewById(R.id.listView);	
		     listView.setCacheColorHint( Color.parseColor("#00000000") );			     
		     
		     m_adapter = new DDayListAdapter( this );
			 RelativeLayout listEmpty = (RelativeLayout) view.findViewById(R.id.list_empty);
		     // The empty view shows while getCount returns 0, which happens for a null or empty
		     // dataList, because no margin row is added then.
		     listView.setEmptyView( listEmpty );  
		     listView.setAdapter(m_adapter);
		     
		     listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
							long arg3) {
						mSelectIdx = arg2;
						
						// The trailing margin row has position dataList.size(), so get throws and
						// the click is ignored; mSelectIdx is still updated before the check.
						try
						{
							mSelectDayData = dataList.get( arg2 );
							PR.mSelectDayData = mSelectDayData;
						}
						catch( IndexOutOfBoundsException e )
						{
							return;
						}
						
						Intent intent = new Intent( MainListActivity.this, DDayMainActivity.class );
						startActivity( intent );
						overridePendingTransition(R.anim.leftin, R.anim.hold);
						
					}
			    	
			    });
		     
		     listView.setOnItemLongClickListener( new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) 
				{
					// Only real entries open the swipe menu, so a long press on the margin row
					// does nothing; returning true consumes the press so no click follows it.
					if( dataList.size() > position )
					{
						listView.smoothOpenMenu(position);	
					}
					return true;
				}
			});	
		     
		     // rightSideMenu uses listView, so it must run after listView is assigned above.
		     rightSideMenu();
		}
		else
		{
			mCalPager = new MainListCalendarPager( this, view );
		}
	}
	
	
	/**
	 * Setup order matters: the layout first for findViewById, then dataMgr and AddAdam so
	 * PR.ADOPTION is loaded, the tab buttons before the pager, and the theme flag and dataList
	 * before the pager so the first list page binds real data.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_list);
		
		preLoadExitAd();
		
		DPIUtil.getInstance().init( this );	
		// Publishes this instance through a static field of PR.
		PR.mMainListActivity = this;
				
		dataMgr = new DataMgr( this );
		AddAdam();
		
		Calendar cal = Calendar.getInstance();
		// Stores today's day of month in mCurDate.
		mCurDate = cal.get(Calendar.DAY_OF_MONTH);

		// initTapBtn must come before initPager, since page selection calls setTapImg, which
		// dereferences the buttons and indicators set here.
		initTapBtn();

		// Enables analytics with a 20000 ms (20 s) minimum session and logs one SELECT_CONTENT
		// event tagged with the screen name and type.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        mFirebaseAnalytics.setMinimumSessionDuration(20000);        
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "1");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "MainList");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Activity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        
        mPhotoThemeFlag = dataMgr.getFlagData( DataMgr.FLAG_PHOTO_THEME, 0 );
        
        // Loads entries in the saved sort order (0 when never set), then reorderDDay applies the
        // bookmark list to that order.
        int nSortType = dataMgr.getFlagData( DataMgr.FLAG_SORT_TYPE, 0 );
        dataList = dataMgr.getDDayList( nSortType ); 
        bookmarkList = dataMgr.getBookMark();
        dataMgr.reorderDDay( dataList, bookmarkList );
        
        // Formats the current time with FileDateUtil for several locales and joins the results,
        // one per line, into sLog.
        String sKor = FileDateUtil.getModifiedDate(Locale.KOREA, System.currentTimeMillis());
        String sFrance = FileDateUtil.getModifiedDate(Locale.FRENCH, System.currentTimeMillis());
        String sTaiwan = FileDateUtil.getModifiedDate(Locale.TAIWAN, System.currentTimeMillis());
        String sJapan = FileDateUtil.getModifiedDate(Locale.JAPAN, System.currentTimeMillis());
        String sDeutshland = FileDateUtil.getModifiedDate(Locale.GERMAN, System.currentTimeMillis());
        String sEngland = FileDateUtil.getModifiedDate(Locale.UK, System.currentTimeMillis());
        String sAmerican = FileDateUtil.getModifiedDate(Locale.US, System.currentTimeMillis());   
        String sDefault = FileDateUtil.getModifiedDate(Locale.getDefault(), System.currentTimeMillis());        
           
        String sLog = "한국 : " + sKor + System.getProperty("line.separator");
        sLog += "프랑스 : " + sFrance + System.getProperty("line.separator");  
        sLog += "대만 : " + sTaiwan + System.getProperty("line.separator");  
        sLog += "일본 : " + sJapan + System.getProperty("line.separator");  
        sLog += "독일 : " + sDeutshland + System.getProperty("line.separator");  
        sLog += "영국 : " + sEngland + System.getProperty("line.separator");  
        sLog += "미국 : " + sAmerican + System.getProperty("line.separator");  
        sLog += "기본 : " + sDefault + System.getProperty("line.separator");  

        // initLeftLayer sets up the arrow toggle and slide listener on the drawer; setLeftLayer
        // later fills the menu and adds the closed listener.
        initLeftLayer();
		
		DPIUtil.getInstance().init( this );	

	    initPager();
		// bmb is assigned here; onBackPressed dereferences it, and onDrawerClosed checks it for
		// null.
		initDdayAddBtn();		
		setLeftLayer();

		// The tip popup is offered only on the first launch; the flag is set to 1 even for the
		// languages that skip the popup, so they never see it automatically.
		int nTipViewed = dataMgr.getFlagData(DataMgr.FLAG_TIP_VIEWED, 0);			
		if( nTipViewed == 0 )
		{
			if( languages.equals("es") || languages.equals("de") || languages.equals("fr") ||
					languages.equals("it") || languages.equals("ru") )
			{
				// no tip popup for these languages
			}
			else
			{
				TipPopup tip = new TipPopup( this ); 
			}
			dataMgr.setFlagData(DataMgr.FLAG_TIP_VIEWED, 1);	
		}
	}
	
	@Override
	public void onBackPressed() 
	{
		// An open boom menu is closed first; only a back press with the menu closed starts the
		// exit steps.
		if (bmb.isBoomed())
		{
			bmb.reboom();
		}
		else
		{
			// Under ADOPTION 7777 the exit steps run at once with no popup; otherwise they run
			// from an OnExitListener after a rating popup or an exit ad popup.
			if( PR.ADOPTION == 7777 )
			{
				PR.barAlarm(this, dataMgr, dataList);
				
				// Broadcasts ACTION_APPWIDGET_UPDATE with every BabyMCWidget id, so placed widgets
				// refresh with the current list.
				AppWidgetManager widgetMgr = AppWidgetManager.getInstance(this);
				Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
				intent.setClass(this, BabyMCWidget.class);
				int[] ids = widgetMgr.getAppWidgetIds(new ComponentName(this,
						BabyMCWidget.class));
				intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
				sendBroadcast(intent);
				
				// Deletes the temporary photo file in the SPIC_FOLDER directory when external
				// storage is mounted; nothing is deleted otherwise.
				boolean sdCardWritable = Environment.getExternalStorageState()
						.equals(Environment.MEDIA_MOUNTED);
				if (sdCardWritable) {
					String sdcard = Environment.getExternalStorageDirectory()
							.getAbsolutePath();

					File fmediatory = new File(sdcard + "/" + PR.SPIC_FOLDER
							+ "/" + PR.SPIC_FOLDER + "_temp.jpg");
					if (fmediatory != null && fmediatory.exists()) {
						fmediatory.delete();
					}
				}

				PR.startOneDayAlarm(this);
				
		        // finish comes last, after the alarm and widget work has been started from this
		        // activity's context.
		        finish();
			}
			else
			{
			    // PR.bFirstExcute picks the rating popup with the store URI; otherwise the exit ad
			    // popup is shown. Both listeners run the same exit steps in the same order.
			    if( PR.bFirstExcute )
			    {
					PRApp.run5StarPopup(this, "market://details?id=pr.lifestyle.dayday",
					        new PRApp.OnExitListener() {
								@Override
								public void onExit() {
						        PR.barAlarm(MainListActivity.this, dataMgr, dataList);
						        
						        AppWidgetManager widgetMgr = AppWidgetManager.getInstance(MainListActivity.this);
						 		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
						 		intent.setClass(MainListActivity.this, BabyMCWidget.class);
						 		int[] ids = widgetMgr.getAppWidgetIds(new ComponentName(MainListActivity.this, BabyMCWidget.class));
						 		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
						 		sendBroadcast(intent);
						 		
						 		boolean sdCardWritable = Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED );
						 		if( sdCardWritable )
						 		{
						 			String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
						 			
						 			File fmediatory = new File( sdcard + "/" + PR.SPIC_FOLDER + "/" + PR.SPIC_FOLDER +  "_temp.jpg" );
						 			if( fmediatory != null )
						 			{
						 				if( fmediatory.exists() )
						 				{
						 					fmediatory.delete();	
						 				}	
						 			}	
						 		}	
								PR.startOneDayAlarm(MainListActivity.this);
						        
						        finish();
								}
							});
			    }
			    else
			    {
					PRApp.admobExitPopup(this, new PRApp.OnExitListener() {
						
						@Override
						public void onExit() {
					        PR.barAlarm(MainListActivity.this, dataMgr, dataList);
					        
					        AppWidgetManager widgetMgr = AppWidgetManager.getInstance(MainListActivity.this);
					 		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
					 		intent.setClass(MainListActivity.this, BabyMCWidget.class);
					 		int[] ids = widgetMgr.getAppWidgetIds(new ComponentName(MainListActivity.this, BabyMCWidget.class));
					 		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
					 		sendBroadcast(intent);
					 		
					 		boolean sdCardWritable = Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED );
					 		if( sdCardWritable )
					 		{
					 			String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
					 			
					 			File fmediatory = new File( sdcard + "/" + PR.SPIC_FOLDER + "/" + PR.SPIC_FOLDER +  "_temp.jpg" );
					 			if( fmediatory != null )
					 			{
					 				if( fmediatory.exists() )
					 				{
					 					fmediatory.delete();	
					 				}	
					 			}	
					 		}	
							PR.startOneDayAlarm(MainListActivity.this);
					        
					        finish();
						}
					});					
			    }				
			}
		}
	}	
	
	/**
	 * Posts one notification for today: first an entry whose own date is today, and failing that
	 * an anniversary stored for today that is linked to an entry in ddayList. It returns without
	 * posting when alarms are off, the list is null or empty, or no match is found.
	 */
	public void alram( Context contxt )
	{
		// These locals shadow the fields of the same names, so the language is read again at call
		// time.
		Locale lo = Locale.getDefault();
		String languages = lo.getLanguage();

		// Alarms count as on when the flag was never stored (default 1); only a stored 0 turns
		// them off.
		if( dataMgr.getFlagData(DataMgr.FLAG_ALARM_ON, 1) == 0 )
		{
			return;
		}
	
		if( ddayList == null ){
			return;
		}
		
		if( ddayList.size() ==0 ){
			return;
		}

		Calendar curTime = Calendar.getInstance();
		DDayData dday = null;
		
		// The first entry in list order whose date matches today's year, month and day is used;
		// later matches are ignored.
		for( int i = 0 ; i < ddayList.size() ; i ++ )
		{
			DDayData tmpDday = ddayList.get(i);
			// Repeating detail types between DETAIL_REPEAT_YEAR and DETAIL_COUPLE compare
			// registDate; every other type compares calDate.
			if( tmpDday.ddayDetailType >= DDayType.DETAIL_REPEAT_YEAR && tmpDday.ddayDetailType < DDayType.DETAIL_COUPLE )
			{
				if( curTime.get(Calendar.YEAR) == tmpDday.registDate.get(Calendar.YEAR) )
				{
					if( curTime.get(Calendar.MONTH) == tmpDday.registDate.get(Calendar.MONTH) )
					{
						if( curTime.get(Calendar.DAY_OF_MONTH) == tmpDday.registDate.get(Calendar.DAY_OF_MONTH) )
						{
							dday = tmpDday;
							break;
						}
					}
				}
			}
			else
			{
				if( curTime.get(Calendar.YEAR) == tmpDday.calDate.get(Calendar.YEAR) )
				{
					if( curTime.get(Calendar.MONTH) == tmpDday.calDate.get(Calendar.MONTH) )
					{
						if( curTime.get(Calendar.DAY_OF_MONTH) == tmpDday.calDate.get(Calendar.DAY_OF_MONTH) )
						{
							dday = tmpDday;
							break;
						}
					}
				}
			}
		}
		
		if( dday == null )
		{
			// Builds the lookup key as year.MM.DD with zero-padded month and day: MONTH index 2
			// becomes month 3 and is written "03", and day 5 becomes "05".
			int mon = curTime.get(Calendar.MONTH)+1;
			String chkMon = ""+mon;
			if( mon < 10 )
			{
				chkMon = "0"+mon;
			}
			int day = curTime.get(Calendar.DAY_OF_MONTH);
			String chkDay = ""+day;
			if( day < 10 )
			{
				chkDay = "0"+day;
			}
			
			String strCurrDate = ""+curTime.get(Calendar.YEAR)+"."+chkMon+"."+chkDay;
			aniversaryData data = dataMgr.getAniversaryForAlarm(strCurrDate);
			if( data == null ){
				return;
			}			
			

			// The anniversary is shown only if its nConnectId matches the id of an entry in
			// ddayList; an orphaned anniversary posts nothing.
			for( int j = 0 ; j < ddayList.size() ; j ++ ){
				if( data.nConnectId == ddayList.get(j).id ){
					dday = ddayList.get(j);
					break;
				}
			}
			
			if( dday == null ){
				return;
			}
			
			NotificationManager notificationManager = (NotificationManager)contxt.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent notificationIntent = new Intent( contxt, LoadingActivity.class );
			notificationIntent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );
			// The PendingIntent opens LoadingActivity with CLEAR_TOP and SINGLE_TOP;
			// FLAG_UPDATE_CURRENT reuses request code 0 and replaces earlier extras.
			PendingIntent pendingItent = PendingIntent.getActivity(contxt, 0, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT );

			
			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(contxt);

			if( notificationBuilder == null ){
				return;
			}
			

			notificationBuilder.setSmallIcon(R.drawable.noti_icon);
			notificationBuilder.setTicker(contxt.getString(R.string.app_name));
			notificationBuilder.setWhen(System.currentTimeMillis());
			
			// Couple entries title the notification with the subject, a heart and sOpts[1]; other
			// types use the subject alone.
			if( dday.ddayType == DDayType.COUPLE )
			{
				notificationBuilder.setContentTitle(dday.sSubject+"♡"+dday.sOpts[1]);	
			}
			else
			{
				notificationBuilder.setContentTitle(dday.sSubject);
			}
			
			// ko, ja and zh prefix the anniversary name with a localized label; other languages
			// show the bare name.
			if( languages.equals("ko") )
			{
				notificationBuilder.setContentText( "기념일: " + data.sName );		
			}
			else if( languages.equals("ja") )
			{
				notificationBuilder.setContentText( "記念日: " + data.sName );		
			}
			else if( languages.equals("zh") || languages.equals("zh-rTW") )
			{
				notificationBuilder.setContentText( "紀念日: " + data.sName );		
			}
			else
			{
				notificationBuilder.setContentText(data.sName);				
			}
			
			notificationBuilder.setDefaults(Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE);
			notificationBuilder.setContentIntent(pendingItent);

			notificationBuilder.setAutoCancel(true);
			
			// Both branches use notification id 1234, so a new post replaces the previous one
			// rather than adding another.
			notificationManager.notify(1234, notificationBuilder.build());
		}
		else
		{
			// An entry's own date is today, so a fixed D-day message is posted instead of an
			// anniversary name.
			NotificationManager notificationManager = (NotificationManager)contxt.getSystemService(Context.NOTIFICATION_SERVICE);
			
			Intent notificationIntent = new Intent( contxt, LoadingActivity.class );
			notificationIntent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );
			PendingIntent pendingItent = PendingIntent.getActivity(contxt, 0, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT );

			
			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(contxt);

			if( notificationBuilder == null ){
				return;
			}
			

			notificationBuilder.setSmallIcon(R.drawable.noti_icon);
			notificationBuilder.setTicker(contxt.getString(R.string.app_name));
			notificationBuilder.setWhen(System.currentTimeMillis());
			
			// Couple entries use the app name as the title here, unlike the anniversary branch,
			// which builds a combined title.
			if( dday.ddayType == DDayType.COUPLE )
			{
				notificationBuilder.setContentTitle(contxt.getString(R.string.app_name));	
			}
			else
			{
				notificationBuilder.setContentTitle(dday.sSubject);
			}
			
			if( languages.equals("ko") )
			{
				notificationBuilder.setContentText("오늘은 디데이! 항상 행복하세요:)");		
			}
			else
			{
				notificationBuilder.setContentText("D-DAY!");
			}
			
			notificationBuilder.setDefaults(Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE);
			notificationBuilder.setContentIntent(pendingItent);

			notificationBuilder.setAutoCancel(true);
			
			notificationManager.notify(1234, notificationBuilder.build());			
		}
	}
	
	/**
	 * Styles the add button and registers seven text-in-circle buttons; each index starts
	 * AddDDayActivity with a different DDayType in the TYPE extra and a top-in animation.
	 */
	public void initDdayAddBtn() 
	{
		bmb = (BoomMenuButton) findViewById(R.id.bmb);
		bmb.setNormalColor(Color.parseColor("#ec5564"));
		bmb.setHighlightedColor(Color.parseColor("#ec3e4f"));
		bmb.setShadowColor(Color.parseColor("#55000000"));
		bmb.setButtonEnum(ButtonEnum.TextInsideCircle);
		bmb.setPiecePlaceEnum(PiecePlaceEnum.DOT_7_1);
		bmb.setButtonPlaceEnum(ButtonPlaceEnum.SC_7_3);
		bmb.setBoomEnum(BoomEnum.RANDOM);
		// DOT_7_1 and SC_7_3 lay out seven pieces and seven buttons, so the builder count must
		// stay at 7 to match them.
		for (int i = 0; i < 7; i++) {
			bmb.addBuilder(BuilderManager.getTextInsideCircleButtonBuilder(this, i));
		}

		bmb.setOnBoomListener(new OnBoomListener() {
			@Override
			public void onClicked(int index, BoomButton boomButton) {
				//어떤팝업 0:시험 1:여행 2:커플 3:일반 4:생일 5:유아 6:급여
				if( index == 0 ) {
					Intent intent = new Intent( MainListActivity.this, AddDDayActivity.class );
					intent.putExtra("TYPE",DDayType.EXAM);
					startActivity( intent );
					overridePendingTransition(R.anim.topin, R.anim.hold);
				}
				else if( index == 1 ) {
					Intent intent = new Intent( MainListActivity.this, AddDDayActivity.class );
					intent.putExtra("TYPE",DDayType.TRAVEL);
					startActivity( intent );
					overridePendingTransition(R.anim.topin, R.anim.hold);
				}
				else if( index == 2 ) {
					Intent intent = new Intent( MainListActivity.this, AddDDayActivity.class );
					intent.putExtra("TYPE",DDayType.COUPLE);
					startActivity( intent );
					overridePendingTransition(R.anim.topin, R.anim.hold);
				}
				else if( index == 3 ) {
					Intent intent = new Intent( MainListActivity.this, AddDDayActivity.class );
					intent.putExtra("TYPE",DDayType.DEFAULT);
					startActivity( intent );
					overridePendingTransition(R.anim.topin, R.anim.hold);
				}											
				else if( index == 4 ) {
					Intent intent = new Intent( MainListActivity.this, AddDDayActivity.class );
					intent.putExtra("TYPE",DDayType.BIRTHDAY);
					startActivity( intent );
					overridePendingTransition(R.anim.topin, R.anim.hold);
				}
				else if( index == 5 ) {
					Intent intent = new Intent( MainListActivity.this, AddDDayActivity.class );
					intent.putExtra("TYPE",DDayType.BABYMONTH);
					startActivity( intent );
					overridePendingTransition(R.anim.topin, R.anim.hold);
				}
				else if( index == 6 ) {
					Intent intent = new Intent( MainListActivity.this, AddDDayActivity.class );
					intent.putExtra("TYPE",DDayType.SALARY);
					startActivity( intent );
					overridePendingTransition(R.anim.topin, R.anim.hold);
				}							
			}

			@Override
			public void onBackgroundClick() {
			}

			@Override
			public void onBoomWillHide() {
			}

			@Override
			public void onBoomDidHide() {
			}

			@Override
			public void onBoomWillShow() {
			}

			@Override
			public void onBoomDidShow() {
			}
		});      
		
		// Lets the back key close an open boom menu; auto-hide closes it after a button is picked.
		bmb.setBackPressListened(true);
		bmb.setAutoHide(true);
	}
	
	/**
	 * List adapter over the static dataList. In the classic theme it appends one extra margin row
	 * after the entries; the photo theme has no extra row. View types tell the row layouts apart,
	 * and getView binds texts, counters, icons and pictures per entry type.
	 */
	public class DDayListAdapter extends BaseAdapter {
		Context maincon;
		LayoutInflater Inflater;

		public DDayListAdapter(Context context) {
			maincon = context;
			Inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public int getCount() {

			// Null and empty lists both give 0, so the empty view shows and no margin row is
			// added.
			if( dataList == null )
			{
				return 0;
			}
			
			if( dataList.size() == 0 )
			{
				return 0;				
			}
			
			// The classic theme adds one row past the data: 3 entries give 4 rows, and position 3
			// is the margin row with view type 5.
			if( mPhotoThemeFlag == 0 )
			{
				return dataList.size()+1;				
			}
			else
			{
				return dataList.size();	
			}
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			
			if( mPhotoThemeFlag == 0 )
			{
				if( convertView == null ) 
				{

					// Types 0 to 3 map to minus, default, couple and baby layouts; any other type
					// inflates the margin layout.
					if(type==0){
						convertView = Inflater.inflate(R.layout.list_item_default_minus, parent, false);
					}else if(type==1){
						convertView = Inflater.inflate(R.layout.list_item_default,parent, false);
					}else if(type==2){
						convertView = Inflater.inflate(R.layout.list_item_couple, parent, false);
					}else if(type==3){
						convertView = Inflater.inflate(R.layout.list_item_baby, parent, false);
					}else{
						convertView = Inflater.inflate(R.layout.magin_item, parent, false);
					}
				}
				
				// The margin row carries no data and is returned as inflated.
				if( type == 5 )
				{
					return convertView;
				}
				else
				{
					DDayData data = dataList.get(position);

					ImageView wave1 = (ImageView) convertView.findViewById(R.id.imageView);
					ImageView wave2 = (ImageView) convertView.findViewById(R.id.imageViewBook);
					wave2.setVisibility(View.INVISIBLE);
					
					// The bookmark marker is reset to invisible first, because recycled views may
					// carry the previous entry's state.
					if( data.isBookmark )
					{
						wave2.setVisibility(View.VISIBLE);
					}
					
					if (wave1 != null)
					{	// check for null in case it is null
						wave1.setVisibility(View.VISIBLE);
						WaveDrawable mWaveDrawable = null;
						
						// Each entry type gets its own wave picture; unlisted types fall back to
						// the default picture.
						if( data.ddayType == DDayType.DEFAULT )
						{
							mWaveDrawable = new WaveDrawable(MainListActivity.this, R.drawable.progress_1);		
						}
						else if( data.ddayType == DDayType.EXAM )
						{
							mWaveDrawable = new WaveDrawable(MainListActivity.this, R.drawable.progress_2);		
						}
						else if( data.ddayType == DDayType.BIRTHDAY )
						{
							mWaveDrawable = new WaveDrawable(MainListActivity.this, R.drawable.progress_3);		
						}
						else if( data.ddayType == DDayType.TRAVEL )
						{
							mWaveDrawable = new WaveDrawable(MainListActivity.this, R.drawable.progress_4);		
						}
						else if( data.ddayType == DDayType.COUPLE )
						{
							mWaveDrawable = new WaveDrawable(MainListActivity.this, R.drawable.couple_heart);		
						}
						else if( data.ddayType == DDayType.SALARY )
						{
							mWaveDrawable = new WaveDrawable(MainListActivity.this, R.drawable.progress_5);		
						}
						else
						{
							mWaveDrawable = new WaveDrawable(MainListActivity.this, R.drawable.progress_1);	
						}


				        wave1.setImageDrawable(mWaveDrawable);
				        // A determinate wave shows the drawable level as a fill height within the
				        // 0 to 10000 range.
				        mWaveDrawable.setIndeterminate(false);
				        
				        if( data.ddayType == DDayType.COUPLE )
				        {
							// Couple levels: 0% gives 2000, 100% gives 10000, up to 10% gives
							// 2500, 90% and above gives 8000, and between them 2500 + 5500 ×
							// (percent − 10) / 80 in integer math, so 50% gives 2500 + 2750 =
							// 5250.
							if( data.percent == 0 )
							{
						        mWaveDrawable.setLevel(2000);
							}
							else if( data.percent == 100 )
							{
						        mWaveDrawable.setLevel(10000);		
							}
							else if( data.percent <= 10 )
							{
						        mWaveDrawable.setLevel(2500);		
							}
							else if( data.percent >= 90 )
							{
						        mWaveDrawable.setLevel(8000);			
							}
							else
							{
								// 5500 = 8000 - 2500, 80 = 90 - 10
						        mWaveDrawable.setLevel( 2500 + (5500 * (data.percent - 10) / 80));
							}   
				        }
				        else
				        {
							// Other types start higher: 0% gives 4700, up to 10% gives 5000, 90%
							// and above 8000, 100% gives 10000, and between them 5000 + 3000 ×
							// (percent − 10) / 80, so 50% gives 5000 + 1500 = 6500.
							if( data.percent == 0 )
							{
						        mWaveDrawable.setLevel(4700);
							}
							else if( data.percent == 100 )
							{
						        mWaveDrawable.setLevel(10000);		
							}
							else if( data.percent <= 10 )
							{
						        mWaveDrawable.setLevel(5000);		
							}
							else if( data.percent >= 90 )
							{
						        mWaveDrawable.setLevel(8000);			
							}
							else
							{
								// 3000 = 8000 - 5000, 80 = 90 - 10
						        mWaveDrawable.setLevel( 5000 + (3000 * (data.percent - 10) / 80));
							}   
				        }


				        
				        // The wave look is the same for every type: amplitude 6, length 100, speed
				        // 2.
				        mWaveDrawable.setWaveAmplitude(6);
				        mWaveDrawable.setWaveLength(100);
				        mWaveDrawable.setWaveSpeed(2);
					}					
					
					
					TextView textViewName = (TextView) convertView.findViewById(R.id.textView13);	
					textViewName.setText(data.sSubject);
					
					// Couple and other detail types from DETAIL_COUPLE up, except DETAIL_BABY,
					// skip name resizing and the date line.
					if( data.ddayDetailType >= DDayType.DETAIL_COUPLE && data.ddayDetailType != DDayType.DETAIL_BABY )
					{
					
					}
					else
					{
						// The name shrinks one step per extra character: up to 6 characters 18dip,
						// 7 gives 17, 8 gives 16, 9 gives 15, 10 gives 14, longer names 13.
						if( data.sSubject.length() > 6 && data.sSubject.length() <= 7 )
						{
							textViewName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);								
						}
						else if( data.sSubject.length() > 7 && data.sSubject.length() <= 8 )
						{
							textViewName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);								
						}	
						else if( data.sSubject.length() > 8 && data.sSubject.length() <= 9 )
						{
							textViewName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);								
						}	
						else if( data.sSubject.length() > 9 && data.sSubject.length() <= 10 )
						{
							textViewName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);								
						}	
						else if( data.sSubject.length() > 10 )
						{
							textViewName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);								
						}	
						else
						{
							textViewName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);		
						}
						
						TextView textView9 = (TextView) convertView.findViewById(R.id.textView9);	
						if( data.ddayType == DDayType.BIRTHDAY )
						{							
							// Lunar birthdays are printed from sDate, read as four year digits,
							// two month digits and two day digits, each parsed to an int to drop
							// leading zeros (20240305 becomes 2024.3.5), plus a lunar suffix.
							if( data.detailTypeValue == 1 ) // 음력
							{			
								String sDate = Integer.parseInt(String.valueOf( data.sDate.toCharArray(), 0, 4 ))+"."+Integer.parseInt(String.valueOf( data.sDate.toCharArray(), 4, 2 ))+"."+Integer.parseInt(String.valueOf( data.sDate.toCharArray(), 6, 2 ))+"(음)";
								textView9.setText(sDate);
							}
							else
							{
								textView9.setText(PR.getDisplayYMDY( MainListActivity.this, data.calRepeatDate, true ));
							}
							
						}
						else if( data.ddayDetailType >= DDayType.DETAIL_REPEAT_YEAR )
						{
							// Repeating types show registDate and all remaining types show
							// calDate; birthdays on the solar calendar show calRepeatDate.
							textView9.setText(PR.getDisplayYMDY( MainListActivity.this, data.registDate, true ));
						}
						else
						{
							textView9.setText(PR.getDisplayYMDY( MainListActivity.this, data.calDate, true ));							
						}
					}
					
					
					TextView textViewTodayDday = (TextView) convertView.findViewById(R.id.textView14);
					
					// Countdown entries pass calDate with MONTH + 1, because Calendar months are
					// zero-based.
					if (data.ddayDetailType == DDayType.DETAIL_MINUS) // 디데이.
					{
						int nPassday = BabyMCCalculator.getPassDay_minus(
								data.calDate.get(Calendar.YEAR),
								data.calDate.get(Calendar.MONTH) + 1,
								data.calDate.get(Calendar.DATE));
						
						// A result of 0 shows the d_days text, a positive count is wrapped in the
						// stored front and rear strings, and a negative count shows its absolute
						// value with a day word.
						if( nPassday == 0 )
						{
							textViewTodayDday.setText(getString(R.string.d_days));
						}
						else if( nPassday > 0 )
						{
							String strFront = dataMgr.getStrFlagData(DataMgr.STR_FLAG_REMAIN_DAY_FRONT, getString(R.string.d_minus) );
							
							String strRear = dataMgr.getStrFlagData(DataMgr.STR_FLAG_REMAIN_DAY_REAR, getString(R.string.d_end) );

							
							// The prefix and suffix are shrunk by their combined length: up to 4
							// characters stay full size, 5 to 9 get one small tag, 10 or more get
							// two; a 3-character front and a 4-character rear total 7, so each
							// gets one small tag.
							int szStrCount = (strFront.length() + strRear.length());
							
							if( szStrCount <= 4 )
							{
								textViewTodayDday.setText(Html.fromHtml(strFront+nPassday+strRear));
							}
							else if( szStrCount <= 9 )
							{
								textViewTodayDday.setText(Html.fromHtml("<small>"+strFront+"</small>"+nPassday+"<small>"+strRear+"</small>"));
							}
							else 
							{
								textViewTodayDday.setText(Html.fromHtml("<small><small>"+strFront+"</small></small>"+nPassday+"<small><small>"+strRear+"</small></small>"));
							}
							
						}
						else
						{
							
							textViewTodayDday.setText( Math.abs(nPassday) + PR.getDayString( MainListActivity.this, Math.abs(nPassday) ) );
						}					
					}
					else if (data.ddayDetailType >= DDayType.DETAIL_REPEAT_YEAR && data.ddayDetailType < DDayType.DETAIL_COUPLE ) // 디데이.
					{
						// Repeating types count against registDate with the same three-way display
						// as countdown entries.
						int nPassday = BabyMCCalculator.getPassDay_minus(
								data.registDate.get(Calendar.YEAR),
								data.registDate.get(Calendar.MONTH) + 1,
								data.registDate.get(Calendar.DATE));
						
						if( nPassday == 0 )
						{
							textViewTodayDday.setText(getString(R.string.d_days));
						}
						else if( nPassday > 0 )
						{
							String strFront = dataMgr.getStrFlagData(DataMgr.STR_FLAG_REMAIN_DAY_FRONT, getString(R.string.d_minus) );
							
							String strRear = dataMgr.getStrFlagData(DataMgr.STR_FLAG_REMAIN_DAY_REAR, getString(R.string.d_end) );

							
							int szStrCount = (strFront.length() + strRear.length());
							
							if( szStrCount <= 4 )
							{
								textViewTodayDday.setText(Html.fromHtml(strFront+nPassday+strRear));
							}
							else if( szStrCount <= 9 )
							{
								textViewTodayDday.setText(Html.fromHtml("<small>"+strFront+"</small>"+nPassday+"<small>"+strRear+"</small>"));
							}
							else 
							{
								textViewTodayDday.setText(Html.fromHtml("<small><small>"+strFront+"</small></small>"+nPassday+"<small><small>"+strRear+"</small></small>"));
							}
							
						}
						else
						{
							textViewTodayDday.setText( Math.abs(nPassday) + PR.getDayString( MainListActivity.this, Math.abs(nPassday) ) );
						}					
					}					
					else if( data.ddayDetailType == DDayType.DETAIL_BABY ) // 디데이.
					{
						// A baby entry whose calDate is in the future is shown as a pregnancy
						// counted toward that date; otherwise it is shown as the child's age.
						if( PR.isFuture(data.calDate) ) // 임신
						{
							Calendar calPregnacy = Calendar.getInstance();
							calPregnacy.set(Calendar.YEAR, data.calDate.get(Calendar.YEAR));
							calPregnacy.set(Calendar.MONTH, data.calDate.get(Calendar.MONTH));
							calPregnacy.set(Calendar.DATE, data.calDate.get(Calendar.DATE));
							calPregnacy.set(Calendar.HOUR_OF_DAY, 0);
							calPregnacy.set(Calendar.MINUTE, 0);
							calPregnacy.set(Calendar.SECOND, 0);
							// The start point is calDate moved back 280 days, with the time of day
							// set to midnight.
							calPregnacy.add(Calendar.DATE, -280);				
							
							int passDDay = BabyMCCalculator.getBornDay( data.calDate );
							
							// Days pregnant is the getPassDay count from that start point, minus
							// one.
							int passDay = BabyMCCalculator.getPassDay(
									calPregnacy.get(Calendar.YEAR), 
								calPregnacy.get(Calendar.MONTH)+1, 
								calPregnacy.get(Calendar.DAY_OF_MONTH) ) -1;
							
							int week = 0, day = 0, month = 0;
							// Weeks and leftover days come from integer division: 100 days gives
							// 14 weeks and 2 days.
							if( passDay != 0 )
							{
								week = passDay / 7;
								day = passDay % 7;
							}
							
							// The month is whole weeks divided by 4, plus 1: 14 weeks gives 3 + 1
							// = 4. Week 0 gives 1 and a negative week gives 0.
							if( week > 0 )
							{
								month = (week/4)+1;	
							}
							else if( week < 0 )
							{
								month = 0;
							}
							else
							{
								month = 1;
							}
							
							String strPredictDay = "", strPredictBirth = "";
							
							// Each language builds its own day text and due-date text; languages
							// not listed use the generic form with a D- prefix.
							if( languages.equals(KOREAN) )
							{
								strPredictDay = "임신 "+passDay+"일, "+week+"주 "+day+"일, "+month+"개월";
								strPredictBirth = "태어나기까지 앞으로 " + passDDay + "일";
							}
							else if( languages.equals("ja") )
							{
								strPredictDay = "妊娠 "+passDay+"日, "+week+"週"+day+"日, "+month+"ヶ月";
								strPredictBirth = "生まれるまであと、"+passDDay+"日";
							}
							else if( languages.equals("zh") || languages.equals("zh-rTW") )
							{
								strPredictDay = "懷孕 "+passDay+"天, "+week+"周"+day+"天, "+month+"個月";
								strPredictBirth = "分娩前 "+passDDay+"天";
							}
							else if( languages.equals("fr") ) // 프랑스
							{
								strPredictBirth = passDDay == 1 ? passDDay+"jour avant la naissance" : passDDay+"jours avant la naissance";
								strPredictDay = passDay + PR.getDayString( MainListActivity.this, day ) +", "+week + PR.getWeekString( MainListActivity.this, week ) + " "+day+PR.getDayString( MainListActivity.this, day ); 
							}
							else if( languages.equals("ru") ) // 러시아
							{
								strPredictBirth = "Х-"+passDDay;
								strPredictDay = passDay + PR.getDayString( MainListActivity.this, day ) +", "+week + PR.getWeekString( MainListActivity.this, week ) + " "+day+PR.getDayString( MainListActivity.this, day ); 
							}
							else if( languages.equals("es") ) // 스페인어 
							{
								strPredictBirth = passDDay == 1 ? "Faltan "+passDDay+"Día para el parto" : "Faltan "+passDDay+"Días para el parto";
								strPredictDay = passDay == 1 ? passDay+"Día de embarazo" : passDay+"Días de embarazo";
							}
							else if( languages.equals("de") ) // 독일어 
							{
								strPredictBirth = passDDay == 1 ? passDDay+"Tag vor der Geburt" : passDDay+"Tage vor der Geburt";
								strPredictDay = passDay == 1 ? "Schwangerschaft "+passDay+"Tag" : "Schwangerschaft "+passDay+"Tage";
							}	
							else if( languages.equals("it") ) // 이탈리아어 
							{
								strPredictBirth = passDDay == 1 ? "manca un giorno al parto" : "mancano "+passDDay+"giorni al parto";
								strPredictDay = passDay == 1 ? "un giorno di gravidanza" : passDay+"giorni di gravidanza";
							}	
							else if( languages.equals("en") ) // 영어 
							{
								strPredictBirth = passDDay == 1 ? passDDay+"day until labor" : passDDay+"days until labor";
								strPredictDay = passDay == 1 ? passDay+"day of pregnancy" : passDay+"days of pregnancy";
							}	
							else 
							{
								strPredictBirth = "D-"+passDDay;
								strPredictDay = passDay + PR.getDayString( MainListActivity.this, day ) +", "+week + PR.getWeekString( MainListActivity.this, week ) + " "+day+PR.getDayString( MainListActivity.this, day ); 
							}							
							
							// Only ko, ja and zh append the getABOString text for opts[1] after
							// the pregnancy text.
							if( languages.equals(KOREAN) || languages.equals("ja") || languages.equals("zh") || languages.equals("zh-rTW") )
							{
								textViewTodayDday.setText(strPredictDay+"   "+BabyMCCalculator.getABOString( MainListActivity.this, data.opts[1] ));
							}
							else
							{
								textViewTodayDday.setText(strPredictDay);
							}
							
							TextView textView9 = (TextView) convertView.findViewById(R.id.textView9);
							textView9.setText(strPredictBirth);
						}
						else // 유아
						{
							// Born babies show the age text and the opts[1] text on the main line,
							// and a day count on the date line.
							textViewTodayDday.setText(BabyMCCalculator.getAgeString( MainListActivity.this, data.calDate )+"   "+BabyMCCalculator.getABOString( MainListActivity.this, data.opts[1] ));
							
							TextView textView9 = (TextView) convertView.findViewById(R.id.textView9);
							int nPassday = BabyMCCalculator.getPassDay(data.calDate.get(Calendar.YEAR),
									data.calDate.get(Calendar.MONTH) + 1,
									data.calDate.get(Calendar.DATE), 0);
							
							// ko, ja and zh also add weeks and leftover days, so 45 days reads as
							// 6 weeks 3 days.
							String passDaySay = nPassday + PR.getDayString( MainListActivity.this, nPassday )+"   ";
							int week = nPassday / 7;
							int day = nPassday % 7;
							
							if (languages.equals(KOREAN) || languages.equals("ja") || languages.equals("zh") || languages.equals("zh-rTW") )
							{
								   passDaySay += week+PR.getWeekString( MainListActivity.this, week )+" " + day + PR.getDayString( MainListActivity.this, day )+"   ";
							}
							
							Calendar calCurr = Calendar.getInstance();
							Calendar calBirth = Calendar.getInstance();
							calBirth.set(data.calDate.get(Calendar.YEAR), data.calDate.get(Calendar.MONTH), data.calDate.get(Calendar.DAY_OF_MONTH) );
							// nMonth is the getMonths result between today and the birth date;
							// calBirth and calBirth2 are separate instances, one for each of the
							// two calls.
							int nMonth = PR.getMonths(calCurr, calBirth);
							
							Calendar calBirth2 = Calendar.getInstance();
							calBirth2.set(data.calDate.get(Calendar.YEAR), data.calDate.get(Calendar.MONTH), data.calDate.get(Calendar.DAY_OF_MONTH) );
							// When at least one month has passed, the day count is replaced by the
							// getMonthDays result, so the line ends with months plus that
							// remainder.
							if( nMonth > 0 )
							{
								nPassday = PR.getMonthDays( calCurr, calBirth2, nMonth );
							}
							
							// A remainder of 0 prints the months alone.
							if( nPassday == 0 )
							{
								textView9.setText(passDaySay+nMonth + PR.getMonthString( MainListActivity.this, nMonth )); 								
							}
							else
							{
								textView9.setText(passDaySay+nMonth + PR.getMonthString( MainListActivity.this, nMonth )+" "+nPassday + PR.getDayString( MainListActivity.this, nPassday )); 
							}							
							
						}						
					}
					else // 기념일, 커플 디데이 표시
					{
						// Couple and any remaining types count from calDate, and nZeroDayOn is
						// passed to getPassDay along with it.
						int nPassday = BabyMCCalculator.getPassDay(data.calDate.get(Calendar.YEAR),
								data.calDate.get(Calendar.MONTH) + 1,
								data.calDate.get(Calendar.DATE), data.nZeroDayOn);

						textViewTodayDday.setText(nPassday + PR.getDayString( MainListActivity.this, nPassday ));
					}					
					
					// The repeat icon exists only in the countdown layout; it is hidden for
					// one-off countdowns and shown for repeating ones.
					if (data.ddayDetailType == DDayType.DETAIL_MINUS || (data.ddayDetailType >= DDayType.DETAIL_REPEAT_YEAR && data.ddayDetailType < DDayType.DETAIL_COUPLE)) // 디데이
					{
						ImageView ivRepeat = (ImageView) convertView.findViewById(R.id.imageView33);
						if( data.ddayDetailType == DDayType.DETAIL_MINUS )
						{
							ivRepeat.setVisibility(View.INVISIBLE);							
						}
						else // 반복
						{
							ivRepeat.setVisibility(View.VISIBLE);
						}					
					}				
					
					ImageView ivRect = (ImageView) convertView.findViewById(R.id.imageView1back);
					ImageView ivImage = (ImageView) convertView.findViewById(R.id.ImageView01);
					
					// Couple rows show two portraits, each falling back to person_back3 when its
					// bitmap is null, plus the partner text from sOpts[1].
					if( data.ddayDetailType == DDayType.DETAIL_COUPLE )
					{
						if( data.bmIcon == null )
						{
							ivImage.setImageResource( R.drawable.person_back3 );
						}
						else
						{
							ivImage.setImageBitmap( data.bmIcon );
						}
						
						ImageView ivImage2 = (ImageView) convertView.findViewById(R.id.ImageView011);
						
						if( data.bmTwo == null )
						{
							ivImage2.setImageResource( R.drawable.person_back3 );
						}
						else
						{
							ivImage2.setImageBitmap( data.bmTwo );
						}		
						
						TextView textViewAni = (TextView) convertView.findViewById(R.id.TextView10);	
						textViewAni.setText(data.sOpts[1]);
					}
					else
					{
						// Without a custom bitmap, the tinted square behind the icon is shown and
						// the built-in icon is drawn on it; with a bitmap, the square is hidden.
						if( data.bmIcon == null )
						{
							ivRect.setVisibility(View.VISIBLE);
							PR.setImageColorFilter( ivRect, data.nIconColor );						
							// Icon codes from 10000 up use the second set: 10003 passes false and
							// 3 to getIconResId, while 3 passes true and 3.
							if( data.nIcon < 10000 )
							{
								ivImage.setImageResource( PR.getIconResId( true, data.nIcon ) );
							}
							else
							{
								ivImage.setImageResource( PR.getIconResId( false, data.nIcon-10000 ) );
							}					
						}
						else
						{
							ivRect.setVisibility(View.INVISIBLE);
							ivImage.setImageBitmap( data.bmIcon );
						}
					}
									
					TextView textViewNextAniName = (TextView) convertView.findViewById(R.id.textView3);
					TextView textViewNextAniDday = (TextView) convertView.findViewById(R.id.textView10);
					TextView textViewAniDate = (TextView) convertView.findViewById(R.id.TextView01);
					
					// The next-anniversary strip is 26dp tall when there is one and collapsed to 0
					// otherwise, so rows keep a fixed height per state.
					if( data.recentAniverData != null )
					{
						textViewNextAniName.setText( data.recentAniverData.sName );	
						textViewNextAniDday.setText( data.recentAniverData.sDDay );
						textViewAniDate.setText( data.recentAniverData.sDate );
						RelativeLayout rlAni = (RelativeLayout)convertView.findViewById(R.id.rl_aniversary);
						ViewGroup.LayoutParams params = rlAni.getLayoutParams();
						params.height = (int)DPIUtil.getInstance().dp2px(26.0f);
						rlAni.setLayoutParams(params);
					}
					else
					{
						textViewNextAniName.setText( "" );	
						textViewNextAniDday.setText( "" );	
						textViewAniDate.setText( "" );	
						
						// Default and baby rows with no upcoming anniversary hide the wave.
						if( data.ddayDetailType == DDayType.DETAIL_PLUS || data.ddayDetailType == DDayType.DETAIL_BABY )
						{
							// 다음 기념일 없는 경우 초기화	
							wave1.setVisibility(View.INVISIBLE);
						}
						RelativeLayout rlAni = (RelativeLayout)convertView.findViewById(R.id.rl_aniversary);
						ViewGroup.LayoutParams params = rlAni.getLayoutParams();
						params.height = (int)DPIUtil.getInstance().dp2px(0);
						rlAni.setLayoutParams(params);						
					}
					
					// The couple percent is shown only alongside an upcoming anniversary and
					// cleared otherwise, so recycled rows lose stale values.
					if( data.ddayType == DDayType.COUPLE )
					{
						TextView textViewPercent = (TextView) convertView.findViewById(R.id.textView8);
						
						if( data.recentAniverData != null )
						{
							textViewPercent.setText( data.percent + "%" );
						}
						else
						{
							textViewPercent.setText( "" );
						}
					}						
				}
			}
			else // 이미지 테마
			{
				// Photo theme: the couple layout for type 0, the default photo layout for type 1,
				// the margin layout for anything else.
				if( convertView == null ) 
				{

					if(type==0){
						convertView = Inflater.inflate(R.layout.list_item_photo_couple, parent, false);
					}else if(type==1){
						convertView = Inflater.inflate(R.layout.list_item_photo_default, parent, false);
					}else{
						convertView = Inflater.inflate(R.layout.magin_item, parent, false);
					}					
					
					// Photo rows are sized once at inflation to a 16:9 band across the screen
					// width, minus 24dp for the bottom gap.
					if( type != 2 )
					{
						RelativeLayout relativeLayout = (RelativeLayout) convertView.findViewById(R.id.RelativeLayout01);
						WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE); 		
				        Display display = windowManager.getDefaultDisplay(); 
				        // A 1080-pixel-wide display gives 1080 × 9 / 16 = 607 pixels of band
				        // height before the gap is taken off.
				        int nDefaultHeight = display.getWidth()*9/16;				

						float fHeight = DPIUtil.getInstance().dp2px(24.0f); // 아래 여백
						
						ViewGroup.LayoutParams params = relativeLayout.getLayoutParams();
						params.height = nDefaultHeight - (int)fHeight;
						relativeLayout.setLayoutParams(params);	
					}
				}
				
				// Type 2 is the photo margin type; getCount in this theme adds no margin row, so
				// getItemViewType returns 2 only for positions past the data.
				if( type == 2 )
				{
					return convertView;
				}
				else
				{
					DDayData data = dataList.get(position);
					
					ImageView wave2 = (ImageView) convertView.findViewById(R.id.imageViewBook);
					wave2.setVisibility(View.INVISIBLE);
					
					if( data.isBookmark )
					{
						wave2.setVisibility(View.VISIBLE);
					}					
					
					TextView textViewNameBottom = (TextView) convertView.findViewById(R.id.textView14);
					textViewNameBottom.setText(data.sSubject);
					TextView textViewDate = (TextView) convertView.findViewById(R.id.textView66);
					TextView textViewDdayBottom = (TextView) convertView.findViewById(R.id.textView13);
					
					
					
					
					// Photo rows print dates without the flag passed as true in the classic
					// layout: lunar birthdays from sDate, solar birthdays from calRepeatDate.
					if( data.ddayType == DDayType.BIRTHDAY )
					{
						if( data.detailTypeValue == 1 ) // 음력
						{			
							String sDate = Integer.parseInt(String.valueOf( data.sDate.toCharArray(), 0, 4 ))+"."+Integer.parseInt(String.valueOf( data.sDate.toCharArray(), 4, 2 ))+"."+Integer.parseInt(String.valueOf( data.sDate.toCharArray(), 6, 2 ))+"(음)";
							textViewDate.setText(sDate);
						}
						else
						{
							textViewDate.setText(PR.getDisplayYMDY( MainListActivity.this, data.calRepeatDate, false ));
						}
						
					}
					else if( data.ddayDetailType == DDayType.DETAIL_BABY )
					{
						// Same pregnancy count as the classic layout: due date minus 280 days,
						// days pregnant minus one, then weeks, days and months.
						if( PR.isFuture(data.calDate) ) // 임신
						{
							Calendar calPregnacy = Calendar.getInstance();
							calPregnacy.set(Calendar.YEAR, data.calDate.get(Calendar.YEAR));
							calPregnacy.set(Calendar.MONTH, data.calDate.get(Calendar.MONTH));
							calPregnacy.set(Calendar.DATE, data.calDate.get(Calendar.DATE));
							calPregnacy.set(Calendar.HOUR_OF_DAY, 0);
							calPregnacy.set(Calendar.MINUTE, 0);
							calPregnacy.set(Calendar.SECOND, 0);
							calPregnacy.add(Calendar.DATE, -280);				
							
							int passDDay = BabyMCCalculator.getBornDay( data.calDate );
							
							int passDay = BabyMCCalculator.getPassDay(
									calPregnacy.get(Calendar.YEAR), 
								calPregnacy.get(Calendar.MONTH)+1, 
								calPregnacy.get(Calendar.DAY_OF_MONTH) ) -1;
							
							int week = 0, day = 0, month = 0;
							if( passDay != 0 )
							{
								week = passDay / 7;
								day = passDay % 7;
							}
							
							if( week > 0 )
							{
								month = (week/4)+1;	
							}
							else if( week < 0 )
							{
								month = 0;
							}
							else
							{
								month = 1;
							}
							
							String strPredictDay = "", strPredictBirth = "";
							
							if( languages.equals(KOREAN) )
							{
								strPredictDay = "임신 "+passDay+"일, "+week+"주 "+day+"일, "+month+"개월";
								strPredictBirth = "태어나기까지 앞으로 " + passDDay + "일";
							}
							else if( languages.equals("ja") )
							{
								strPredictDay = "妊娠 "+passDay+"日, "+week+"週"+day+"日, "+month+"ヶ月";
								strPredictBirth = "生まれるまであと、"+passDDay+"日";
							}
							else if( languages.equals("zh") || languages.equals("zh-rTW") )
							{
								strPredictDay = "懷孕 "+passDay+"天, "+week+"周"+day+"天, "+month+"個月";
								strPredictBirth = "分娩前 "+passDDay+"天";
							}
							else if( languages.equals("fr") ) // 프랑스
							{
								strPredictBirth = passDDay == 1 ? passDDay+"jour avant la naissance" : passDDay+"jours avant la naissance";
								strPredictDay = passDay + PR.getDayString( MainListActivity.this, day ) +", "+week + PR.getWeekString( MainListActivity.this, week ) + " "+day+PR.getDayString( MainListActivity.this, day ); 
							}
							else if( languages.equals("ru") ) // 러시아
							{
								strPredictBirth = "Х-"+passDDay;
								strPredictDay = passDay + PR.getDayString( MainListActivity.this, day ) +", "+week + PR.getWeekString( MainListActivity.this, week ) + " "+day+PR.getDayString( MainListActivity.this, day ); 
							}
							else if( languages.equals("es") ) // 스페인어 
							{
								strPredictBirth = passDDay == 1 ? "Faltan "+passDDay+"Día para el parto" : "Faltan "+passDDay+"Días para el parto";
								strPredictDay = passDay == 1 ? passDay+"Día de embarazo" : passDay+"Días de embarazo";
							}
							else if( languages.equals("de") ) // 독일어 
							{
								strPredictBirth = passDDay == 1 ? passDDay+"Tag vor der Geburt" : passDDay+"Tage vor der Geburt";
								strPredictDay = passDay == 1 ? "Schwangerschaft "+passDay+"Tag" : "Schwangerschaft "+passDay+"Tage";
							}	
							else if( languages.equals("it") ) // 이탈리아어 
							{
								strPredictBirth = passDDay == 1 ? "manca un giorno al parto" : "mancano "+passDDay+"giorni al parto";
								strPredictDay = passDay == 1 ? "un giorno di gravidanza" : passDay+"giorni di gravidanza";
							}	
							else if( languages.equals("en") ) // 영어 
							{
								strPredictBirth = passDDay == 1 ? passDDay+"day until labor" : passDDay+"days until labor";
								strPredictDay = passDay == 1 ? passDay+"day of pregnancy" : passDay+"days of pregnancy";
							}	
							else 
							{
								strPredictBirth = "D-"+passDDay;
								strPredictDay = passDay + PR.getDayString( MainListActivity.this, day ) +", "+week + PR.getWeekString( MainListActivity.this, week ) + " "+day+PR.getDayString( MainListActivity.this, day ); 
							}		
							
							// In the photo layout, the day text goes on the date line and the
							// due-date text on the bottom line.
							textViewDate.setText( strPredictDay );
							
							// fr, es and it shrink the due-date text with a small tag; other
							// languages show it at full size.
							if( languages.equals(KOREAN) || languages.equals("ja") || languages.equals("zh") || languages.equals("zh-rTW") )
							{
								textViewDdayBottom.setText(strPredictBirth);
							}
							else
							{
								if( languages.equals("fr") ) // 프랑스
								{
									textViewDdayBottom.setText(Html.fromHtml("<small>"+strPredictBirth+"</small>"));
								}
								else if( languages.equals("es") ) // 스페인어 
								{
									textViewDdayBottom.setText(Html.fromHtml("<small>"+strPredictBirth+"</small>"));
								}
								else if( languages.equals("de") ) // 독일어 
								{
									textViewDdayBottom.setText(strPredictBirth);
								}	
								else if( languages.equals("it") ) // 이탈리아어 
								{
									textViewDdayBottom.setText(Html.fromHtml("<small>"+strPredictBirth+"</small>"));
								}	
								else  
								{
									textViewDdayBottom.setText(strPredictBirth);
								}									
							}
						}
						else // 유아
						{	
							// Born babies show age and total days on the date line, and months
							// plus the getMonthDays remainder on the bottom line.
							int passDay = BabyMCCalculator.getPassDay(data.calDate.get(Calendar.YEAR),
									data.calDate.get(Calendar.MONTH) + 1,
									data.calDate.get(Calendar.DATE), 0);							
							
							String passDaySay = passDay + PR.getDayString( MainListActivity.this, passDay );
							textViewDate.setText(BabyMCCalculator.getAgeString( MainListActivity.this, data.calDate )+"\n"+passDaySay);	
							
							Calendar calCurr = Calendar.getInstance();
							Calendar calBirth = Calendar.getInstance();
							calBirth.set(data.calDate.get(Calendar.YEAR), data.calDate.get(Calendar.MONTH), data.calDate.get(Calendar.DAY_OF_MONTH) );
							int nMonth = PR.getMonths(calCurr, calBirth);
							
							Calendar calBirth2 = Calendar.getInstance();
							calBirth2.set(data.calDate.get(Calendar.YEAR), data.calDate.get(Calendar.MONTH), data.calDate.get(Calendar.DAY_OF_MONTH) );
							if( nMonth > 0 )
							{
								passDay = PR.getMonthDays( calCurr, calBirth2, nMonth );
							}			
							
							if( passDay == 0 )
							{
								textViewDdayBottom.setText( nMonth + PR.getMonthString( MainListActivity.this, nMonth ) ); 								
							}
							else
							{
								textViewDdayBottom.setText( nMonth + PR.getMonthString( MainListActivity.this, nMonth )+" "+passDay + PR.getDayString( MainListActivity.this, passDay ) ); 
							}
						}
					}
					else if (data.ddayDetailType >= DDayType.DETAIL_REPEAT_YEAR ) // 기념일, 커플 디데이 표시
					{
						// Repeating and couple types show registDate; other types show calDate.
						textViewDate.setText(PR.getDisplayYMDY( MainListActivity.this, data.registDate, false ));
					}
					else
					{
						textViewDate.setText(PR.getDisplayYMDY( MainListActivity.this, data.calDate, false ));
					}
					
					// Countdown and repeating entries use the same front, count and rear
					// formatting as the classic layout, written to the bottom line.
					if (data.ddayDetailType == DDayType.DETAIL_MINUS) // 디데이
					{
						int nPassday = BabyMCCalculator.getPassDay_minus(
								data.calDate.get(Calendar.YEAR),
								data.calDate.get(Calendar.MONTH) + 1,
								data.calDate.get(Calendar.DATE));
						
						if( nPassday == 0 )
						{
							textViewDdayBottom.setText(getString(R.string.d_days));
						}
						else if( nPassday > 0 )
						{
							String strFront = dataMgr.getStrFlagData(DataMgr.STR_FLAG_REMAIN_DAY_FRONT, getString(R.string.d_minus) );
							
							String strRear = dataMgr.getStrFlagData(DataMgr.STR_FLAG_REMAIN_DAY_REAR, getString(R.string.d_end) );

							
							int szStrCount = (strFront.length() + strRear.length());
							
							if( szStrCount <= 4 )
							{
								textViewDdayBottom.setText(Html.fromHtml(strFront+nPassday+strRear));
							}
							else if( szStrCount <= 9 )
							{
								textViewDdayBottom.setText(Html.fromHtml("<small>"+strFront+"</small>"+nPassday+"<small>"+strRear+"</small>"));
							}
							else 
							{
								textViewDdayBottom.setText(Html.fromHtml("<small><small>"+strFront+"</small></small>"+nPassday+"<small><small>"+strRear+"</small></small>"));
							}							
						}
						else
						{
							textViewDdayBottom.setText( Math.abs(nPassday) + PR.getDayString( MainListActivity.this, Math.abs(nPassday) ) );
						}					
					}
					else if (data.ddayDetailType >= DDayType.DETAIL_REPEAT_YEAR && data.ddayDetailType < DDayType.DETAIL_COUPLE ) // 디데이
					{
						int nPassday = BabyMCCalculator.getPassDay_minus(
								data.registDate.get(Calendar.YEAR),
								data.registDate.get(Calendar.MONTH) + 1,
								data.registDate.get(Calendar.DATE));
						
						if( nPassday == 0 )
						{
							textViewDdayBottom.setText(getString(R.string.d_days));
						}
						else if( nPassday > 0 )
						{
							String strFront = dataMgr.getStrFlagData(DataMgr.STR_FLAG_REMAIN_DAY_FRONT, getString(R.string.d_minus) );
							
							String strRear = dataMgr.getStrFlagData(DataMgr.STR_FLAG_REMAIN_DAY_REAR, getString(R.string.d_end) );

							
							int szStrCount = (strFront.length() + strRear.length());
							
							if( szStrCount <= 4 )
							{
								textViewDdayBottom.setText(Html.fromHtml(strFront+nPassday+strRear));
							}
							else if( szStrCount <= 9 )
							{
								textViewDdayBottom.setText(Html.fromHtml("<small>"+strFront+"</small>"+nPassday+"<small>"+strRear+"</small>"));
							}
							else 
							{
								textViewDdayBottom.setText(Html.fromHtml("<small><small>"+strFront+"</small></small>"+nPassday+"<small><small>"+strRear+"</small></small>"));
							}
						}
						else
						{
							textViewDdayBottom.setText( Math.abs(nPassday) + PR.getDayString( MainListActivity.this, Math.abs(nPassday) ) );
						}					
					}						
					else if (data.ddayDetailType == DDayType.DETAIL_BABY) // 아기
					{
						
					}
					else if( data.ddayDetailType == DDayType.DETAIL_COUPLE ) // 커플 디데이
					{
						// Couple rows put the day count in the large name field and move the
						// subject to the bottom line, reversing the positions used by other types.
						int nPassday = BabyMCCalculator.getPassDay(data.calDate.get(Calendar.YEAR),
								data.calDate.get(Calendar.MONTH) + 1,
								data.calDate.get(Calendar.DATE), data.nZeroDayOn);
						
						TextView textViewName = (TextView) convertView.findViewById(R.id.textView14);
						textViewName.setText( nPassday + PR.getDayString( MainListActivity.this, nPassday ) );	

						TextView textViewAni = (TextView) convertView.findViewById(R.id.TextView10);	
						textViewAni.setText(data.sOpts[1]);	
						
						TextView textViewNameBottom2 = (TextView) convertView.findViewById(R.id.textView13);
						textViewNameBottom2.setText(data.sSubject);
					}
					else // 기념일 디데이 표시
					{
						int nPassday = BabyMCCalculator.getPassDay(data.calDate.get(Calendar.YEAR),
								data.calDate.get(Calendar.MONTH) + 1,
								data.calDate.get(Calendar.DATE), data.nZeroDayOn);

						textViewDdayBottom.setText(nPassday + PR.getDayString( MainListActivity.this, nPassday ));
					}
					
					// The repeat icon shows for detail types from DETAIL_REPEAT_YEAR through
					// DETAIL_REPEAT_MONTH inclusive; couple layouts skip it.
					if( data.ddayDetailType != DDayType.DETAIL_COUPLE )
					{
						ImageView ivRepeat = (ImageView) convertView.findViewById(R.id.imageView48);
						if( data.ddayDetailType >= DDayType.DETAIL_REPEAT_YEAR && data.ddayDetailType <= DDayType.DETAIL_REPEAT_MONTH ) // 반복
						{
							ivRepeat.setVisibility(View.VISIBLE);
						}
						else
						{
							ivRepeat.setVisibility(View.INVISIBLE);
						}				
					}
					
					ImageView ivImage = (ImageView) convertView.findViewById(R.id.imageView46);
					
					// The main picture is loaded once through dataMgr.setImgBitmap from
					// sMainPicPath and cached on the entry, so later binds reuse the bitmap.
					if( data.ddayDetailType == DDayType.DETAIL_BABY )
					{
						if( data.bmMainPic == null )
						{
							data.bmMainPic = dataMgr.setImgBitmap( data.sMainPicPath );
							
							if( data.bmMainPic == null )
							{
								ivImage.setImageResource( R.drawable.default_img_1 );			
							}
							else
							{
								ivImage.setImageBitmap( data.bmMainPic );
							}							
						}
						else
						{
							ivImage.setImageBitmap( data.bmMainPic );
						}
					}
					else
					{
						if( data.bmMainPic == null )
						{
							data.bmMainPic = dataMgr.setImgBitmap( data.sMainPicPath );
							
							if( data.bmMainPic == null )
							{
								// An opts[3] of 0 picks a picture by entry type; any other value
								// indexes arResId, so it must stay between 1 and 23.
								if( data.opts[3] == 0 ) // 기본으로 지정한 사진
								{
									if( data.ddayType == DDayType.TRAVEL )
									{
										ivImage.setImageResource( R.drawable.default_img_5 );		
									}
									else if( data.ddayType == DDayType.SALARY )
									{
										ivImage.setImageResource( R.drawable.default_img_7 ); 		
									}
									else if( data.ddayType == DDayType.EXAM )
									{
										ivImage.setImageResource( R.drawable.default_img_4 );		
									}
									else if( data.ddayType == DDayType.BIRTHDAY )
									{
										ivImage.setImageResource( R.drawable.default_img_18 );		
									}
									else if( data.ddayType == DDayType.COUPLE )
									{
										ivImage.setImageResource( R.drawable.default_img_2 );			
									}
									else
									{
										ivImage.setImageResource( R.drawable.default_img_8 );		
									}
								}
								else
								{
									ivImage.setImageResource( arResId[data.opts[3]] );	
								}
							}
							else
							{
								ivImage.setImageBitmap( data.bmMainPic );
							}							
						}
						else
						{							
							ivImage.setImageBitmap( data.bmMainPic );
						}		
					}
	
				}				
			}
			
			return convertView;
		}

		/**
		 * Classic types: 0 for countdown and repeating, 1 default, 2 couple, 3 baby, 4 pregnancy,
		 * 5 for the margin row or any other detail type. Photo types: 0 couple, 1 all others, 2
		 * past the data.
		 */
		@Override
		public int getItemViewType(int position) {
			int type = 0;

			if( mPhotoThemeFlag == 0 )
			{
				// Positions at or past dataList.size() are the margin row; this check comes first
				// so the get calls below stay in range.
				if (dataList.size() <= position) {
					return 5;
				}
				
				if (dataList.get(position).ddayDetailType == DDayType.DETAIL_MINUS || ( dataList.get(position).ddayDetailType >= DDayType.DETAIL_REPEAT_YEAR && dataList.get(position).ddayDetailType < DDayType.DETAIL_COUPLE)) {
					type = 0;
				}
				else if (dataList.get(position).ddayDetailType == DDayType.DETAIL_PLUS) {
					type = 1;
				} 
				else if (dataList.get(position).ddayDetailType == DDayType.DETAIL_COUPLE) {
					type = 2;
				}
				else if (dataList.get(position).ddayDetailType == DDayType.DETAIL_BABY) {
					type = 3;
				} else if (dataList.get(position).ddayDetailType == DDayType.DETAIL_PREGNANCY) {
					type = 4;
				} else {
					type = 5;
				}	
			}
			else
			{
				if (dataList.size() <= position) {
					return 2;
				}
				
				if (dataList.get(position).ddayDetailType == DDayType.DETAIL_COUPLE ) {
					type = 0;
				}
				else { 
					type = 1;
				}				
			}

			return type;
		}

		/**
		 * Every value getItemViewType returns must be below this count: 6 covers 0–5 in the
		 * classic theme and 3 covers 0–2 in the photo theme.
		 */
		@Override
		public int getViewTypeCount() {
			if( mPhotoThemeFlag == 0 )
			{
				return 5+1;	
			}
			else
			{
				return 2+1;	
			}
			
		}
	}
	
	/**
	 * Two-page pager adapter: page 0 is the list and page 1 the calendar; each page is inflated
	 * and set up through initUI when the pager instantiates it.
	 */
	public class CustomAdapter extends PagerAdapter
	{
		LayoutInflater inflater;

		public CustomAdapter( LayoutInflater inflater )
		{
			this.inflater = inflater;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			View view = null;

			if( position == 0 ) // 통합 뷰
			{
				view = inflater.inflate(R.layout.main_list_pager, null);
				// The tags mark which page a view is, so it can be found with findViewWithTag.
				view.setTag("PRView1");
			}
			else // 달력
			{
				view = inflater.inflate(R.layout.main_list_calendar, null);
				view.setTag("PRView2");
			}

			// initUI runs before the view is added to the container, so the list or calendar is
			// wired up by the time the page is attached.
			initUI( view, position );
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// pages are kept attached
		}

		@Override
		public int getCount()
		{
			return 2;
		}

		@Override
		public int getItemPosition(Object object)
		{
			// POSITION_NONE marks every page as changed on notifyDataSetChanged, so the pager
			// instantiates pages again and initUI runs again for them.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}
	}
	
	/**
	 * Shows a single-choice dialog of four sort orders, with the stored choice checked; a pick
	 * with at least two entries saves the order, re-sorts dataList, reapplies bookmarks and
	 * refreshes the list.
	 */
	public void runSortSetting()
	{	
		CharSequence[] items = {getString(R.string.sort1), getString(R.string.sort2), getString(R.string.sort3), getString(R.string.sort4)};
        
        int nChecked = dataMgr.getFlagData(DataMgr.FLAG_SORT_TYPE, 0);
        AlertDialog.Builder builder = new AlertDialog.Builder( MainListActivity.this );
        builder.setSingleChoiceItems(items, nChecked, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	
            	// With 0 or 1 entries the pick is not saved, so the dialog shows the old choice
            	// next time; the dialog closes either way.
            	if( dataList.size() > 1 )
            	{
                    dataMgr.setFlagData(DataMgr.FLAG_SORT_TYPE, which );
                	dataMgr.sortDDay( dataList, which );

                    // Bookmarks are re-read and reapplied after sorting, because sortDDay orders
                    // entries without regard to bookmarks.
                    bookmarkList = dataMgr.getBookMark();
                    dataMgr.reorderDDay( dataList, bookmarkList );   
                    m_adapter.notifyDataSetChanged();	                	
            	}          	

                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
	}	

	/**
	 * Gives each data row four 60dp swipe buttons (edit, bookmark, share, delete) and dispatches
	 * their clicks by index.
	 */
	public void rightSideMenu()
	{
		// Creator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) 
			{
				// Type 5 is the margin row, which gets no swipe buttons.
				if( menu.getViewType() != 5 )
				{
					SwipeMenuItem menuItem = new SwipeMenuItem(getApplicationContext());
					menuItem.setBackground(new ColorDrawable(Color.parseColor("#ec5564") ) ); // red
					menuItem.setWidth( (int)DPIUtil.getInstance().dp2px( 60.0f ) );
					menuItem.setIcon( R.drawable.edit_item ); 
					menu.addMenuItem(menuItem);
					
					SwipeMenuItem menuItem2 = new SwipeMenuItem(getApplicationContext());
					menuItem2.setBackground(new ColorDrawable(Color.parseColor("#ec5564") ) ); // red
					menuItem2.setWidth( (int)DPIUtil.getInstance().dp2px( 60.0f ) );
					menuItem2.setIcon( R.drawable.bookmark ); 
					menu.addMenuItem(menuItem2);			
					
					SwipeMenuItem menuItem3 = new SwipeMenuItem(getApplicationContext());
					menuItem3.setBackground(new ColorDrawable(Color.parseColor("#ec5564") ) ); // red
					menuItem3.setWidth( (int)DPIUtil.getInstance().dp2px( 60.0f ) );
					menuItem3.setIcon( R.drawable.share_w ); 
					menu.addMenuItem(menuItem3);	
					
					SwipeMenuItem menuItem4 = new SwipeMenuItem(getApplicationContext());
					menuItem4.setBackground(new ColorDrawable(Color.parseColor("#ec5564") ) ); // red
					menuItem4.setWidth( (int)DPIUtil.getInstance().dp2px( 60.0f ) );
					menuItem4.setIcon( R.drawable.trash_w ); 
					menu.addMenuItem(menuItem4);						
				}
			}
		};
		// set creator
		listView.setMenuCreator(creator);	
		
		// step 2. listener item click event
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) 
			{
				// The index follows the order the items were added in create: 0 edit, 1 bookmark,
				// 2 share, 3 delete.
				switch (index) {
				case 0: // 수정
					// Edit selects the entry and opens AddDDayActivity with EDIT_TYPE 1 and the
					// entry's type; an out-of-range position stops before anything starts.
					mSelectIdx = position;
					
					try
					{
						mSelectDayData = dataList.get( position );
						PR.mSelectDayData = mSelectDayData;						
					}
					catch( IndexOutOfBoundsException e )
					{
						return false;
					}
					
					Intent intent = new Intent( MainListActivity.this, AddDDayActivity.class );
					intent.putExtra("EDIT_TYPE", 1);	
					intent.putExtra("TYPE",mSelectDayData.ddayType);
					startActivity( intent );
					overridePendingTransition( R.anim.leftin, R.anim.hold );
				
					break;
				case 1: // 즐겨찾기
					
					mSelectDayData = dataList.get(position);
					PR.mSelectDayData = mSelectDayData;
					
					// A non-null result means the entry is already bookmarked, so the bookmark is
					// removed; otherwise one is added.
					BookMarkItem isbookmark = dataMgr.isbookmark( mSelectDayData.id, bookmarkList );
					
					if( isbookmark != null )
					{
						 dataMgr.deleteBookMark( isbookmark.nId );
						 // After an unbookmark the list is re-sorted by the stored order, so the
						 // entry leaves the bookmark position before reorderDDay runs.
						 dataMgr.sortDDay( dataList, dataMgr.getFlagData(DataMgr.FLAG_SORT_TYPE, 0) );
					}	
					else
					{
						dataMgr.addBookMark( mSelectDayData.id );
					}
					
					bookmarkList = dataMgr.getBookMark();
					dataMgr.reorderDDay( dataList, bookmarkList );     
					m_adapter.notifyDataSetChanged();
					// The view scrolls to the top, where reorderDDay places the bookmarked
					// entries.
					listView.setSelection(0);							
					break;					
				case 2:	 // 공유

					mSelectDayData = dataList.get( position );
					PR.mSelectDayData = mSelectDayData;
					
					// Couple entries open the share popup with type 1; all others use type 0.
					int popupType = 0;
					
					if( mSelectDayData.ddayType == DDayType.COUPLE )
					{
						popupType = 1;
					}
					
					SharePopup sharePopup = new SharePopup(MainListActivity.this,popupType, mSelectDayData);
					break;
				case 3:	 // 삭제
				    BounceEnter bas_in = new BounceEnter();

					// Delete asks first: the left button (no) only dismisses, the right button
					// (yes) deletes.
					final MaterialDialog dialog = new MaterialDialog(MainListActivity.this);
					
					dialog.content(getString(R.string.do_you_want_delete))
					        .title(getString(R.string.alert))
					        .btnText( getString(R.string.no), getString(R.string.yes) )
					        .showAnim(bas_in)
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

							// The position is read again when yes is pressed, and an out-of-range
							// position leaves everything unchanged.
							try
							{
								mSelectDayData = dataList.get(position);
								PR.mSelectDayData = mSelectDayData;	
							}
							catch( IndexOutOfBoundsException e )
							{
								return;
							}
							
							// The entry is removed from storage and then from dataList at the same
							// index, so list positions stay aligned with the adapter.
							dataMgr.deleteDDayDefault(mSelectDayData,
									mSelectDayData.id);
							dataList.remove(position);
							m_adapter.notifyDataSetChanged();
							
							// After a delete, PR.barAlarm is called with the shortened list, and
							// the calendar page is reset when it exists.
							PR.barAlarm(MainListActivity.this, dataMgr,
									dataList);
							if( mCalPager != null )
							{
								mCalPager.resetUI();	
							}		
								
							dialog.dismiss();
					    }
					});					
				default:
					break;
				}
				
				return false;
			}
		});		
	}
	
	/**
	 * Puts an animated arrow on the left button, moves it as the drawer slides and toggles the
	 * drawer on click.
	 */
	public void initLeftLayer() {
		
		final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawer.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		
		ImageView imageViewLeftBtn = (ImageView)findViewById(R.id.leftBtn);

		Resources resources = getResources();

		drawerArrowDrawable = new DrawerArrowDrawable(resources);
		
		drawerArrowDrawable.setStrokeColor(Color.parseColor("#ffffff"));   
		
		imageViewLeftBtn.setImageDrawable(drawerArrowDrawable);
		// setDrawerListener holds this slide listener, and the closed listener from setLeftLayer
		// is added beside it with addDrawerListener, so both receive events.
		drawer.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                offset = slideOffset;

                // Sometimes slideOffset ends up so close to but not quite 1 or 0.
                if (slideOffset >= .995) {
                    // The flip is changed only at the ends of the slide (offsets of at least 0.995
                    // or at most 0.005), so the arrow never turns around mid-slide.
                    flipped = true;
                    drawerArrowDrawable.setFlip(flipped);
                } else if (slideOffset <= .005) {
                    flipped = false;
                    drawerArrowDrawable.setFlip(flipped);
                }

                // The arrow shape follows every slide offset, while flipped changes only at the
                // ends.
                drawerArrowDrawable.setParameter(offset);
            }
        });
		
		imageViewLeftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Whether the drawer is visible picks close or open; any exception from the drawer
				// calls is caught and the click does nothing.
				try
				{
					if (drawer.isDrawerVisible(Gravity.LEFT))
					{
						drawer.closeDrawer(Gravity.LEFT);
					}
					else
					{
						drawer.openDrawer(Gravity.LEFT);
					}
	
				}
				catch( Exception e )
				{
					
				}
			}
		});		
	}
	
	
}
