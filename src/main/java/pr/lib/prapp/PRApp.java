/*
 * Static helpers for an Android app's side features: a bug-report email, opening a URL, the
 * recommended-apps screen, full-screen and exit ads routed to PRBackPopupDialog, an edit/delete
 * choice popup, and a localized 5-star rating dialog. The full-screen ad can be shown at once
 * through createFullPopup or after a random delay through createFullPopupDelay. The delayed path
 * shares the static mTimer and mTimerTask, which each call replaces and the firing task clears.
 * The popups report user choices back through the OnEditDelListener and OnExitListener callbacks.
 */
package pr.lib.prapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.flyco.animation.BounceEnter.BounceEnter;
import com.flyco.dialog.listener.OnBtnLeftClickL;
import com.flyco.dialog.listener.OnBtnRightClickL;
import com.flyco.dialog.widget.MaterialDialog;

import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class PRApp {
	/**
	 * Store chosen by the last excuteRecommandApp call, meant to be one of the store constants
	 * below; it starts at PLAY_STORE (0) and, being static, is shared process-wide.
	 */
	public static int MarketType = 0;

    /* play스토어용일때 */
    public static final int PLAY_STORE = 0;
    /* T스토어일때 */
    public static final int T_STORE = 1;
    /* 올레 스토어일때 */
    public static final int OLLE_STORE = 2;
    /* 삼성 갤럭시스토어 */
    public static final int SAMSUNG_STORE = 3;
    /* 엔스토어 */
    public static final int N_STORE = 4;
	
	/**
	 * Starts an ACTION_SEND intent to the fixed bug-report address with mTitle as subject; the
	 * body carries a Korean hint only when the device language is "ko", otherwise it is empty.
	 */
	public static void SendBugEmail(Context mContex, String mTitle) {
		// getLanguage gives only the language code, such as "ko", without the region part.
		String locale = Locale.getDefault().getLanguage();

		Intent it = new Intent(Intent.ACTION_SEND);
		String mContent = "";
		if (locale.equals("ko")) {
			mContent = "※핸드폰 기종명과 함께 발생한 버그를 알려주세요.";
		} else {
			mContent = "";
		}

		it.putExtra(Intent.EXTRA_EMAIL, new String[]{"bugreport@mail.example"});
		it.putExtra(Intent.EXTRA_SUBJECT, mTitle);
		it.putExtra(Intent.EXTRA_TEXT, mContent);
		// The message/rfc822 type limits the handlers offered to email apps; if none is installed
		// startActivity throws ActivityNotFoundException.
		it.setType("message/rfc822");
		mContex.startActivity(it);
	}
	public static void RunWebView(Context mContext, String str) {
		// Any string is parsed without validation; the installed app registered for the URI scheme
		// decides what opens.
		Uri uri = Uri.parse(str);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		mContext.startActivity(it);
	}
	
	public static void excuteRecommandApp(Activity act, int tp) {
        // MarketType is stored before the activity starts so it is already set when
        // PRRecommandActivity is created.
        MarketType = tp;
        Intent intent = new Intent(act, PRRecommandActivity.class);
        act.startActivity(intent);
        // Replaces the default activity transition with a fade in and out.
        act.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	public static void fullPopup(Activity act) {
		PRBackPopupDialog.reFullAd(act);
	}
    public static void fullPopup() {
        PRBackPopupDialog.reFullAd();
    }
	
	public static Timer mTimer;
    public static TimerTask mTimerTask;
	public static void createFullPopupDelay(Activity mAct, final String mAdId, final String mFullAdId) {
		// PRBackPopupDialog is initialised and given both ad ids before any timer is scheduled, so
		// the delayed fullAd call finds them in place.
		PRBackPopupDialog.init(mAct);
		PRBackPopupDialog.mAdId = mAdId;
		PRBackPopupDialog.mFullAdId = mFullAdId;

        // A delay still pending is dropped, so only this call's popup shows and the old thread ends.
        if(mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Both statics are cleared before fullAd runs, so the next createFullPopupDelay
                // call finds nothing pending and builds a fresh Timer.
                if(mTimer != null) {
                    if(mTimerTask != null) {
                        mTimerTask.cancel();
                        mTimerTask = null;
                    }
                    if(mTimer != null) {
                        mTimer.cancel();
                        mTimer.purge();
                        mTimer = null;
                    }
                    PRBackPopupDialog.fullAd();
                }
            }
        };
        // Show the full-screen ad after a random delay of 1..3000 ms
        Random rnd = new Random();
        // nextInt(3000) returns 0 to 2999, so a draw of 0 gives 1 ms and a draw of 2999 gives 3000
        // ms.
        int delay = rnd.nextInt(3000) + 1;

        mTimer.schedule(mTimerTask, delay);
	}

    /**
     * Immediate variant: the activity and both ad ids go straight to PRBackPopupDialog.fullAd with
     * no timer.
     */
    public static void createFullPopup(Activity mAct, String mAdId, String mFullAdId) {
        PRBackPopupDialog.fullAd(mAct, mAdId, mFullAdId);
    }

	public static void admobExitPopup(Activity mAct, OnExitListener mListener) {
		PRBackPopupDialog.createAdmob(mAct, mListener);
	}

    public interface OnEditDelListener {
        void onDel();
        void onEdit();
    }

	/**
	 * Shows a title-less popup whose two text views act as buttons: textView6 calls onEdit and
	 * textView7 calls onDel; mListener must not be null, since both handlers call it without a
	 * check.
	 */
	public static void editDelPopup(Activity mAct, final OnEditDelListener mListener) {
        final Dialog dialog = new Dialog(mAct);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A ColorDrawable of 0 is fully transparent, so only the select_popup layout is visible,
        // without the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setOwnerActivity(mAct);
        dialog.setContentView(R.layout.select_popup);
        TextView tv = (TextView)dialog.findViewById(R.id.textView6);
        TextView tv2 = (TextView)dialog.findViewById(R.id.textView7);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is dismissed before the callback runs, so the listener acts with it
                // already off screen.
                dialog.dismiss();
                mListener.onEdit();
            }
        });
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                mListener.onDel();
            }
        });
        dialog.show();
    }

    public interface OnExitListener {
        void onExit();
    }

	/**
	 * Shows a MaterialDialog whose right button opens mUrl, normally a store page, and whose left
	 * button either reports exit or just closes, depending on whether mListener is given.
	 */
	public static void run5StarPopup(final Activity mAct, final String mUrl, final OnExitListener mListener) {
		String locale = Locale.getDefault().getLanguage();

		String re_title;
		String re_context;
		String re_left_btn_value;
		String re_cancel_btn_value;
	    String re_right_btn_value;

		// Each branch fills all five strings for one language; any language not listed falls
		// through to the English texts at the end.
		if(locale.equals("ko")) {
			re_title = "별점 빵빵 리뷰쓰기";
			re_context = "사용해 주셔서 감사드리며 별점 5점의 리뷰는 앱을 개선하는데 큰 격려가되고 훨씬 퀄리티 높은 앱을 제공할수 있습니다.";
			re_left_btn_value = "종료";
			re_cancel_btn_value = "취소";
			re_right_btn_value = "별점5점주기!";
		} else if(locale.equals("pt")) {
			re_title = "Deixar coment\u00e1rios";
			re_context = "Muito obrigado por usar nosso aplicativo! Sua avaliação de 5 estrelas nos dará uma imensa força e nos ajudará a melhorar ainda mais a qualidade deste aplicativo.";
			re_left_btn_value = "Encerrar";
			re_cancel_btn_value = "Cancelar";
		    re_right_btn_value = "Dar 5 estrelas na avaliação";
	    }  else if(locale.equals("it")) {
		   	re_title = "Scrivi recensioni a cinque stelle";
		   	re_context = "Grazie per averlo utilizzato e le recensioni a 5 stelle miglioreranno l'app.\nÈ un grande incoraggiamento e ti dà un'app di qualità molto più alta.";
		   	re_left_btn_value = "fine";
		   	re_cancel_btn_value = "annullato";
		   	re_right_btn_value = "5 stelle!";
	    } else if(locale.equals("fr")) {
		   	re_title = "Notez-nous";
		   	re_context = "Une note de 5 étoiles nous encourage et nous permet d’améliorer la qualité de notre application.";
		   	re_left_btn_value = "Terminer";
		   	re_cancel_btn_value = "Annuler";
		   	re_right_btn_value = "Nous noter 5 sur 5!";
	    } else if(locale.equals("es")) {
		   	re_title = "Dejar comentarios con estrellas";
		   	re_context = "Gracias por utilizar la aplicación, los comentarios con 5 estrellas nos ayuda a mejorar la aplicación para bindar un mejor servicio.";
		   	re_left_btn_value = "Terminar";
		   	re_cancel_btn_value = "Cancelar";
		   	re_right_btn_value = "¡Dejar 5 estrellas!";
	    } else if(locale.equals("ja")) {
		   	re_title = "星いっぱいのレビュー投稿する";
		   	re_context = "ご利用いただきありがとうございます。星5点のレビューはアプリの改善に大きな力となり、更にクオリティーの高いアプリを提供することができます。";
		   	re_left_btn_value = "終了";
		   	re_cancel_btn_value = "キャンセル";
		   	re_right_btn_value = "星5点与える";
	    } else if(locale.equals("zh") || locale.equals("zh-rTW")) {
		    re_title = "星星很多 寫後記";
		    re_context = "謝謝您使用 5個星星評分可以讓軟件得到很大的改善，並可以提供質量更高的軟件。";
		    re_left_btn_value = "終了";
		    re_cancel_btn_value = "取消";
		    re_right_btn_value = "給5顆星";
	    } else if(locale.equals("ru")) {
		   	re_title = "Написание обзора с польными оценками";
		   	re_context = "Спасибо большое за использование наше приложение, и обзор с польными оценками можно развивать и улучшить приложение с воодушевлением.";
		   	re_left_btn_value = "выходить";
		   	re_cancel_btn_value = "отмена";
		    re_right_btn_value = "дать оценки 5 звёдвов";
	    }  else if(locale.equals("de")) {
		    re_title = "Vor dem Beenden mit 5 Sternen bewerten";
		    re_context = "Lieber Nutzer: Ihre 5 Sterne-Bewertung hilft uns dabei, ein immer besseres, hochqualitatives Produkt zu schaffen.";
		    re_left_btn_value = "Beenden";
		    re_cancel_btn_value = "Abbrechen";
		    re_right_btn_value = "Mit 5 Sternen bewerten";
	    } else {
			re_title = "Rate 5 stars before exit";
			re_context = "Dear user, your 5 stars ratings will encourage us to better improve the product, and provide you the most quality products.";
			re_left_btn_value = "End";
			re_cancel_btn_value = "No";
		    re_right_btn_value = "Give us 5 star";
	    }

        BounceEnter be = new BounceEnter();

        final MaterialDialog dialog = new MaterialDialog(mAct);

        // With a listener the left button is labelled as an exit action, without one it is
        // labelled as cancel; the right button text is the same in both cases.
        if(mListener != null) {
	        dialog.content(re_context)
	              .title(re_title)
                  .btnText(re_left_btn_value, re_right_btn_value)
	              .showAnim(be)
	              .show();
        } else {
	        dialog.content(re_context)
	              .title(re_title)
	              .btnText(re_cancel_btn_value, re_right_btn_value)
	              .showAnim(be)
	              .show();
        }

		// The left button always dismisses the dialog and calls onExit only when a listener was
		// passed, so a null listener makes it a plain close.
		dialog.setOnBtnLeftClickL(new OnBtnLeftClickL() {
			@Override
			public void onBtnLeftClick() {
				dialog.dismiss();
                if(mListener != null) {
                    mListener.onExit();
                }
			}
		});
        // The right button dismisses the dialog and opens mUrl with ACTION_VIEW, but never calls
        // onExit.
        dialog.setOnBtnRightClickL(new OnBtnRightClickL() {
            @Override
            public void onBtnRightClick() {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
                mAct.startActivity(intent);
            }
        });
	}
}
