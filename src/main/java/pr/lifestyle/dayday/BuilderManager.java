package pr.lifestyle.dayday;

import android.content.Context;
import android.graphics.Color;

import com.nightonke.boommenu.BoomButtons.TextInsideCircleButton;

/**
 * Builders for the boom menu buttons. The index order is the one the onClicked handlers of
 * MainListActivity and DDayMainActivity read.
 */
public class BuilderManager {

	/** MainListActivity's add menu: 0 exam, 1 travel, 2 couple, 3 general, 4 birthday, 5 baby, 6 payday. */
	private static final int[] TYPE_TEXTS = {
		R.string.bm_exam, R.string.bm_travel, R.string.couple, R.string.bm_default,
		R.string.bm_birthday, R.string.bm_baby, R.string.bm_salary
	};
	private static final String[] TYPE_COLORS = {
		"#c0392b", "#2471a3", "#c2185b", "#5d6d7e", "#b9770e", "#1e8449", "#7d3c98"
	};

	/** DDayMainActivity with four buttons: 0 edit, 1 delete, 2 share, 3 add anniversary. */
	private static final int[] TEXTS_4 = { R.string.edit, R.string.del, R.string.share, R.string.bm_add_anniversary };
	private static final String[] COLORS_4 = { "#2471a3", "#c0392b", "#1e8449", "#7d3c98" };

	/** DDayMainActivity with three buttons: 0 edit, 1 share, 2 delete. */
	private static final int[] TEXTS_3 = { R.string.edit, R.string.share, R.string.del };
	private static final String[] COLORS_3 = { "#2471a3", "#1e8449", "#c0392b" };

	static TextInsideCircleButton.Builder getTextInsideCircleButtonBuilder(Context context, int idx) {
		return _builder(context, TYPE_TEXTS[idx], TYPE_COLORS[idx]);
	}

	static TextInsideCircleButton.Builder get4ButtonBuilder(Context context, int idx) {
		return _builder(context, TEXTS_4[idx], COLORS_4[idx]);
	}

	static TextInsideCircleButton.Builder get3ButtonBuilder(Context context, int idx) {
		return _builder(context, TEXTS_3[idx], COLORS_3[idx]);
	}

	private static TextInsideCircleButton.Builder _builder(Context context, int textRes, String color) {
		return new TextInsideCircleButton.Builder()
				.normalText(context.getString(textRes))
				.normalColor(Color.parseColor(color))
				.normalTextColor(Color.WHITE);
	}
}
