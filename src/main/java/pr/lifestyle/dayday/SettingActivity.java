/*
 * Shows a settings screen as an 18-row list. Rows toggle stored flags, pick a date input style,
 * open a remaining-days editor, or choose colors for a top bar and a home-screen widget. The inner
 * adapter picks each row's layout by position and reads current values from a DataMgr created in
 * onCreate. The click listener writes through the same DataMgr and updates the tapped row in
 * place, sending color rows through createColorPopup, which maps positions to flag keys with
 * getPosColor and setPosColor. Theme and calendar changes are only recorded in two booleans, and
 * onBackPressed applies them, calls PR.barAlarm and broadcasts a widget update before finishing.
 */
package pr.lifestyle.dayday;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import yuku.ambilwarna.AmbilWarnaDialog;

public class SettingActivity extends PRAdActivity
{

    /**
     * Flag store used for every read and write on this screen. It is created in onCreate before
     * the adapter is attached, so getView and the click handler can assume it is non-null.
     */
    DataMgr mDataMgr;

    /**
     * Kept so that onResume and the password row can call notifyDataSetChanged, which rebinds
     * every visible row from the stored flags.
     */
    MyListAdapter m_adapter = null;

    ListView listView = null;
    Locale locale = Locale.getDefault();
    String languages = locale.getLanguage();
    String KOREAN = "ko";

    /**
     * Offset that places the section headers and color rows after the literal rows 0 to 5. With 3,
     * the top-bar header sits at 6, its colors at 7 to 11, the widget header at 12 and the widget
     * colors at 13 to 17, and getCount returns 15 + 3 = 18. Rows 0 to 5 use fixed positions while
     * later rows are computed from this value, so the two ranges must not overlap.
     */
    int PLUS_OPTION = 3;

    /**
     * Set when the photo-theme row is toggled; onBackPressed then reloads the main list.
     */
    boolean mbChange_Theme = false;
    /**
     * Set when the sticker row is toggled; onBackPressed then resets the main calendar pager.
     */
    boolean mbChange_Calendar = false;

    /**
     * Fills the layout's R.id.ad container through ShowMeTheBonus, unless PR.ADOPTION equals 7777,
     * in which case nothing is added.
     */
    public void AddAdam()
    {
        if (PR.ADOPTION==7777)
            return;

        ShowMeTheBonus((RelativeLayout) findViewById(R.id.ad));
    }
    /**
     * Holds no row data of its own and builds every row from its position plus the current flags
     * in mDataMgr.
     */
    public class MyListAdapter extends BaseAdapter
    {
        String m_sTitle;
        String m_sMiniTitle;
        int m_nImgRes;
        String m_sDescription;
        Context maincon; // context passed in by the creating activity
        LayoutInflater Inflater;
        public MyListAdapter(Context c)
        {
            this.maincon = c;
            Inflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public int getCount()
        {
            // 18 rows while PLUS_OPTION is 3: six fixed rows, then a header and five colors for
            // the top bar, then a header and five colors for the widget.
            return 15+PLUS_OPTION;
        }
        @Override
        public int getViewTypeCount()
        {
            // Must match the four distinct values getItemViewType returns (0 to 3), so that
            // ListView only recycles a layout into rows of the same kind.
            return 4;
        }

        @Override
        public int getItemViewType(int position)
        {
            // Type 0 uses setting_item2 with a check image: alarm, password, photo theme and
            // sticker.
            if (position == 0 || position == 1 || position == 2 || position == 3)
                return 0;
            // Type 1 is the section header layout, at 6 and 12 while PLUS_OPTION is 3.
            if (position == PLUS_OPTION+3 || position == PLUS_OPTION+9)
                return 1;
            // Type 3 rows show a text value in textView2: the remaining-days edit row and the date
            // input type row.
            if (position == 4 || position == 5)
                return 3;

            // All remaining positions, 7 to 11 and 13 to 17, are color rows whose textView2 serves
            // as a swatch.
            return 2;
        }
        @Override
        public Object getItem(int position)
        {
            // No item objects exist; rows are identified by position alone.
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }
        /**
         * Inflates a layout only when no recycled view is passed in, then rebinds the label and
         * the value on every call, because a recycled view still carries the previous row's text,
         * check image or color.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            View v = convertView;

            // Because getViewTypeCount and getItemViewType agree, a non-null convertView already
            // has the layout for this type, so the layout only needs to be chosen here.
            if (v == null)
            {
                if (getItemViewType(position) == 0)
                {
                    v = Inflater.inflate(R.layout.setting_item2, parent, false);
                }
                else if (getItemViewType(position) == 1)
                {
                    v = Inflater.inflate(R.layout.setting_item, parent, false);
                }
                else if (getItemViewType(position) == 2)
                {
                    v = Inflater.inflate(R.layout.setting_item3, parent, false);
                }
                else
                {
                    v = Inflater.inflate(R.layout.setting_item7, parent, false);
                }
            }



            // Every one of the four layouts provides textView13 for the row label.
            TextView tv13= (TextView) v.findViewById(R.id.textView13);


            // Rows 0 to 3 read their flag with the same default the click handler uses (alarm 1,
            // password 0, photo theme 0, sticker 1), so an unset flag shows the state it will
            // toggle from. The color rows further down paint textView2 with the stored color,
            // falling back to the same defaults as getPosColor.
            if (position == 0) {
                tv13.setText(getString(R.string.alarm));
               {
                    int ck = mDataMgr.getFlagData(DataMgr.FLAG_ALARM_ON, 1);
                    ImageView checkView = (ImageView) v.findViewById(R.id.imageView15);
                    if (ck == 1) //체크.
                        checkView.setImageResource(R.drawable.check_enable);
                    else //비체크
                        checkView.setImageResource(R.drawable.check_disable);
                }
            }
            else if (position == 1) {
                tv13.setText(getString(R.string.password));
                {
                    int ck = mDataMgr.getFlagData(DataMgr.FLAG_PASSWORD_ON, 0);
                    ImageView checkView = (ImageView) v.findViewById(R.id.imageView15);
                    if (ck == 1) //체크.
                        checkView.setImageResource(R.drawable.check_enable);
                    else //비체크
                        checkView.setImageResource(R.drawable.check_disable);
                }
            }
            else if (position == 2) {
                tv13.setText(getString(R.string.photo_theme));
                {
                    int ck = mDataMgr.getFlagData(DataMgr.FLAG_PHOTO_THEME, 0);
                    ImageView checkView = (ImageView) v.findViewById(R.id.imageView15);
                    if (ck == 1) //체크.
                        checkView.setImageResource(R.drawable.check_enable);
                    else //비체크
                        checkView.setImageResource(R.drawable.check_disable);
                }
            }
            else if (position == 3)
            {
                tv13.setText(getString(R.string.stiker2));
                {
                    int ck = mDataMgr.getFlagData(DataMgr.FLAG_OPTION_STICKER, 1);
                    ImageView checkView = (ImageView) v.findViewById(R.id.imageView15);
                    if (ck == 1) //체크.
                        checkView.setImageResource(R.drawable.check_enable);
                    else //비체크
                        checkView.setImageResource(R.drawable.check_disable);

                }

            }
            else if (position == 4)
            {
                tv13.setText(getString(R.string.remain_days_edit));
                {
                    TextView textView2 = ((TextView) v.findViewById(R.id.textView2));
                    int ck = mDataMgr.getFlagData(DataMgr.FLAG_DDAY_TEXT, 0);
                    // Cleared on each bind, which also removes any value text left over from a
                    // recycled type-3 view.
                    textView2.setText("");
                }
            } else if (position == 5) {
                tv13.setText(getString(R.string.date_input_edit));
                {
                    TextView textView2 = ((TextView) v.findViewById(R.id.textView2));
                    int ck = mDataMgr.getFlagData(DataMgr.FLAG_DATE_INPUT_TYPE, 0);
                    // A flag of 0 is shown as Default and any other value as Holo Light, the two
                    // choices offered by runDateInputEditSetting.
                    if (ck == 0)
                        textView2.setText("Default");
                    else
                        textView2.setText("Holo Light");
                }
            }
            else if (position == 3+PLUS_OPTION) {
                // Header row; only its label is set.
                tv13.setText(getString(R.string.topbar_setting));
            }
            else if (position == 4+PLUS_OPTION) {
                ((TextView) v.findViewById(R.id.textView2)).setBackgroundColor(mDataMgr.getFlagData(DataMgr.FLAG_TOPBAR_COLOR_SUBJECT, Color.parseColor("#333333")));
                tv13.setText(getString(R.string.widget_setting1));
            }
            else if (position == 5+PLUS_OPTION) {
                ((TextView) v.findViewById(R.id.textView2)).setBackgroundColor(mDataMgr.getFlagData(DataMgr.FLAG_TOPBAR_COLOR_DDAY, Color.parseColor("#ec5564")));
                tv13.setText(getString(R.string.widget_setting2));
            }
            else if (position == 6+PLUS_OPTION) {
                ((TextView) v.findViewById(R.id.textView2)).setBackgroundColor(mDataMgr.getFlagData(DataMgr.FLAG_TOPBAR_COLOR_DATE, Color.parseColor("#999999")));
                tv13.setText(getString(R.string.widget_setting3));
            }
            else if (position == 7+PLUS_OPTION) {
                ((TextView) v.findViewById(R.id.textView2)).setBackgroundColor(mDataMgr.getFlagData(DataMgr.FLAG_TOPBAR_COLOR_BACKGROUND, Color.parseColor("#ffffff")));
                tv13.setText(getString(R.string.widget_setting4));
            }
            else if (position == 8+PLUS_OPTION) {
                ((TextView) v.findViewById(R.id.textView2)).setBackgroundColor(mDataMgr.getFlagData(DataMgr.FLAG_TOPBAR_COLOR_HEART, Color.parseColor("#ec5564")));
                tv13.setText(getString(R.string.widget_setting5));
            }
            else if (position == 9+PLUS_OPTION) {
                // Second header, placed above the widget color rows.
                tv13.setText(getString(R.string.widget_setting));
            }
            else if (position == 10+PLUS_OPTION) {
                ((TextView) v.findViewById(R.id.textView2)).setBackgroundColor(mDataMgr.getFlagData(DataMgr.FLAG_WIDGET_COLOR_SUBJECT, Color.parseColor("#ffffff")));
                tv13.setText(getString(R.string.widget_setting1));
            }
            else if (position == 11+PLUS_OPTION) {
                ((TextView) v.findViewById(R.id.textView2)).setBackgroundColor(mDataMgr.getFlagData(DataMgr.FLAG_WIDGET_COLOR_DDAY, Color.parseColor("#ffffff")));
                tv13.setText(getString(R.string.widget_setting2));
            }
            else if (position == 12+PLUS_OPTION) {
                ((TextView) v.findViewById(R.id.textView2)).setBackgroundColor(mDataMgr.getFlagData(DataMgr.FLAG_WIDGET_COLOR_DATE, Color.parseColor("#ffffff")));
                tv13.setText(getString(R.string.widget_setting3));
            }
            else if (position == 13+PLUS_OPTION) {
                ((TextView) v.findViewById(R.id.textView2)).setBackgroundColor(mDataMgr.getFlagData(DataMgr.FLAG_WIDGET_COLOR_BACKGROUND, Color.parseColor("#00000000")));
                tv13.setText(getString(R.string.widget_setting4));
            }
            else if (position == 14+PLUS_OPTION) {
                ((TextView) v.findViewById(R.id.textView2)).setBackgroundColor(mDataMgr.getFlagData(DataMgr.FLAG_WIDGET_COLOR_HEART, Color.parseColor("#ec5564")));
                tv13.setText(getString(R.string.widget_setting5));
            }

            return v;
        }
    }

    /**
     * Shows a two-choice dialog for the date input style with the stored choice preselected. The
     * flag value doubles as the list index: 0 for Default and 1 for Holo Light. A pick is stored
     * at once, rewrites the tapped row's value text, refreshes the main list adapter if there is
     * one, and closes the dialog, so there is no confirm button.
     */
    public void runDateInputEditSetting(final View itemView)
    {
        final CharSequence[] sirnames = {"Default", "Holo Light"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        int ck = mDataMgr.getFlagData(DataMgr.FLAG_DATE_INPUT_TYPE, 0);

        builder.setSingleChoiceItems(sirnames, ck, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                TextView textView2 = ((TextView) itemView.findViewById(R.id.textView2));
                if (item == 1)
                {
                    mDataMgr.setFlagData(DataMgr.FLAG_DATE_INPUT_TYPE, 1);
                    textView2.setText("Holo Light");
                }
                else
                {
                    mDataMgr.setFlagData(DataMgr.FLAG_DATE_INPUT_TYPE, 0);
                    textView2.setText("Default");
                }
                // Refreshes the static main-list adapter only when it exists, so its rows are
                // rebound after the change.
                if(MainListActivity.m_adapter != null) MainListActivity.m_adapter.notifyDataSetChanged();
                // Needed because tapping a single-choice list item does not dismiss the dialog by
                // itself.
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Rebinding on every resume picks up flag changes made while another screen was on top. This
     * matters for the password row, whose check state this screen does not set when turning it on.
     */
    public void onResume()
    {
        super.onResume();
        m_adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        // Called after setContentView because it looks up R.id.ad in the inflated layout.
        AddAdam();

        // Must exist before the list first lays out, since getView reads flags on that first pass.
        mDataMgr = new DataMgr(SettingActivity.this);

        listView = (ListView) findViewById(R.id.ListView02);
        // A transparent cache color hint stops the list from drawing a solid color behind rows
        // while scrolling.
        listView.setCacheColorHint(Color.parseColor("#00000000"));

        m_adapter = new MyListAdapter(this);
        listView.setAdapter(m_adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, final View itemView, final int position, long id)
            {
                // Rows 0, 2 and 3 flip their flag between 0 and 1 and swap the check image on the
                // tapped view directly, without a full list refresh.
                if (position == 0)
                {
                    if(mDataMgr.getFlagData(DataMgr.FLAG_ALARM_ON, 1) == 0)//체크.
                    {
                        mDataMgr.setFlagData(DataMgr.FLAG_ALARM_ON, 1);
                        ((ImageView) itemView.findViewById(R.id.imageView15)).setImageResource(R.drawable.check_enable);
                    }
                    else
                    {
                        mDataMgr.setFlagData(DataMgr.FLAG_ALARM_ON, 0);
                        ((ImageView) itemView.findViewById(R.id.imageView15)).setImageResource(R.drawable.check_disable);
                    }

                }
                else if (position == 1)
                {
                    // Turning the password on goes through PasswordActivity with TYPE 0 and leaves
                    // the flag unchanged here. Turning it off clears the flag at once and rebinds
                    // the list so that the check image updates.
                    if(mDataMgr.getFlagData(DataMgr.FLAG_PASSWORD_ON, 0) == 0)//체크.
                    {
                        Intent intent = new Intent(SettingActivity.this, PasswordActivity.class);
                        intent.putExtra("TYPE", 0);
                        startActivity(intent);
                    }
                    else
                    {
                        mDataMgr.setFlagData(DataMgr.FLAG_PASSWORD_ON, 0);
                        m_adapter.notifyDataSetChanged();
                    }
                }
                else if (position == PLUS_OPTION+3)
                {
                    // section header, not clickable
                }
                else if (position == PLUS_OPTION+9)
                {
                    // section header, not clickable
                }
                else if (position == 5) {
                    runDateInputEditSetting(itemView);
                }
                else if (position== 4)
                {
                    TextView textView2 = ((TextView) itemView.findViewById(R.id.textView2));

                    new RemainDayEditPopup(SettingActivity.this);
                }
                else if (position== 3)
                {
                    if(mDataMgr.getFlagData(DataMgr.FLAG_OPTION_STICKER, 1) == 0)//체크.
                    {
                        mDataMgr.setFlagData(DataMgr.FLAG_OPTION_STICKER, 1);
                        ((ImageView) itemView.findViewById(R.id.imageView15)).setImageResource(R.drawable.check_enable);
                    }
                    else
                    {
                        mDataMgr.setFlagData(DataMgr.FLAG_OPTION_STICKER, 0);
                        ((ImageView) itemView.findViewById(R.id.imageView15)).setImageResource(R.drawable.check_disable);
                    }
                    // Marks the calendar for a reset when the user leaves by pressing back.
                    mbChange_Calendar = true;
                }
                else if (position== 2)
                {
                    if(mDataMgr.getFlagData(DataMgr.FLAG_PHOTO_THEME, 0) == 0)//체크.
                    {
                        mDataMgr.setFlagData(DataMgr.FLAG_PHOTO_THEME, 1);
                        ((ImageView) itemView.findViewById(R.id.imageView15)).setImageResource(R.drawable.check_enable);
                    }
                    else
                    {
                        mDataMgr.setFlagData(DataMgr.FLAG_PHOTO_THEME, 0);
                        ((ImageView) itemView.findViewById(R.id.imageView15)).setImageResource(R.drawable.check_disable);
                    }
                    // Copies the newly stored value into MainListActivity's static field right
                    // away; the list reload itself waits for onBackPressed.
                    MainListActivity.mPhotoThemeFlag = mDataMgr.getFlagData(DataMgr.FLAG_PHOTO_THEME, 0);
                    mbChange_Theme = true;
                }
                else
                {
                    // Reached only for the color rows, because rows 0 to 5 and both headers are
                    // handled above. The header checks must stay before this else, or tapping a
                    // header would open a color picker.
                    createColorPopup(itemView,position);
                }
            }//end on itemclick
        });
    }
    /**
     * Maps a color-row position to its flag key and stores the color. Any position without a color
     * row, including the headers, is ignored.
     */
    private void setPosColor(int color, int position)
    {
        if (position == 4+PLUS_OPTION) {
            mDataMgr.setFlagData(DataMgr.FLAG_TOPBAR_COLOR_SUBJECT, color);
        }
        else if (position == 5+PLUS_OPTION) {
            mDataMgr.setFlagData(DataMgr.FLAG_TOPBAR_COLOR_DDAY, color);
        }
        else if (position == 6+PLUS_OPTION) {
            mDataMgr.setFlagData(DataMgr.FLAG_TOPBAR_COLOR_DATE, color);
        }
        else if (position == 7+PLUS_OPTION) {
            mDataMgr.setFlagData(DataMgr.FLAG_TOPBAR_COLOR_BACKGROUND, color);
        }
        else if (position == 8+PLUS_OPTION) {
            mDataMgr.setFlagData(DataMgr.FLAG_TOPBAR_COLOR_HEART, color);
        }
        else if (position == 10+PLUS_OPTION) {
            mDataMgr.setFlagData(DataMgr.FLAG_WIDGET_COLOR_SUBJECT, color);
        }
        else if (position == 11+PLUS_OPTION) {
            mDataMgr.setFlagData(DataMgr.FLAG_WIDGET_COLOR_DDAY, color);
        }
        else if (position == 12+PLUS_OPTION) {
            mDataMgr.setFlagData(DataMgr.FLAG_WIDGET_COLOR_DATE, color);
        }
        else if (position == 13+PLUS_OPTION) {
            mDataMgr.setFlagData(DataMgr.FLAG_WIDGET_COLOR_BACKGROUND, color);
        }
        else if (position == 14+PLUS_OPTION) {
            mDataMgr.setFlagData(DataMgr.FLAG_WIDGET_COLOR_HEART, color);
        }
    }
    /**
     * Reverse of setPosColor: returns the stored color, or the row's default when none is stored.
     * These defaults must stay equal to the ones in getView, or the picker would open on a
     * different color than the swatch shows. Example: with nothing stored, position 8 (5 + 3)
     * yields #ec5564 in both places.
     */
    private int getPosColor(int position)
    {
        if (position == 4+PLUS_OPTION)
        {
            return mDataMgr.getFlagData(DataMgr.FLAG_TOPBAR_COLOR_SUBJECT, Color.parseColor("#333333"));
        }
        else if (position == 5+PLUS_OPTION)
        {
            return mDataMgr.getFlagData(DataMgr.FLAG_TOPBAR_COLOR_DDAY, Color.parseColor("#ec5564"));
        }
        else if (position == 6+PLUS_OPTION)
        {
            return mDataMgr.getFlagData(DataMgr.FLAG_TOPBAR_COLOR_DATE, Color.parseColor("#999999"));
        }
        else if (position == 7+PLUS_OPTION)
        {
            return mDataMgr.getFlagData(DataMgr.FLAG_TOPBAR_COLOR_BACKGROUND, Color.parseColor("#ffffff"));
        }
        else if (position == 8+PLUS_OPTION)
        {
            return mDataMgr.getFlagData(DataMgr.FLAG_TOPBAR_COLOR_HEART, Color.parseColor("#ec5564"));
        }
        else if (position == 10+PLUS_OPTION)
        {
            return mDataMgr.getFlagData(DataMgr.FLAG_WIDGET_COLOR_SUBJECT, Color.parseColor("#ffffff"));
        }
        else if (position == 11+PLUS_OPTION)
        {
            return mDataMgr.getFlagData(DataMgr.FLAG_WIDGET_COLOR_DDAY, Color.parseColor("#ffffff"));
        }
        else if (position == 12+PLUS_OPTION)
        {
            return mDataMgr.getFlagData(DataMgr.FLAG_WIDGET_COLOR_DATE, Color.parseColor("#ffffff"));
        }
        else if (position == 13+PLUS_OPTION)
        {
            return mDataMgr.getFlagData(DataMgr.FLAG_WIDGET_COLOR_BACKGROUND, Color.parseColor("#00000000"));
        }
        else if (position == 14+PLUS_OPTION)
        {
            return mDataMgr.getFlagData(DataMgr.FLAG_WIDGET_COLOR_HEART, Color.parseColor("#ec5564"));
        }
        // Fallback for positions that have no color row.
        return Color.parseColor("#777777");
    }

    /**
     * Opens an AmbilWarna color picker seeded with the row's current color. On OK it stores the
     * color through setPosColor and then paints the tapped row's swatch; on cancel it changes
     * neither.
     */
    public void createColorPopup(final View anchorView, final int createPos)
    {
        // background colors are picked with alpha support
        if (createPos == 7+PLUS_OPTION || createPos == 13+PLUS_OPTION)
        {
            // Positions 10 and 16 while PLUS_OPTION is 3, the top-bar and widget background rows;
            // the extra true argument selects the constructor with alpha.
            AmbilWarnaDialog dialog = new AmbilWarnaDialog(SettingActivity.this, getPosColor(createPos), true, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                @Override
                public void onOk(AmbilWarnaDialog dialog, int color)
                {
                    // The color is stored before the swatch is painted, so a later rebind from
                    // getView shows the same color.
                    setPosColor(color, createPos);
                    TextView textView2 = ((TextView) anchorView.findViewById(R.id.textView2));
                    textView2.setBackgroundColor(color);
                }

                @Override
                public void onCancel(AmbilWarnaDialog dialog)
                {
                }
            });
            dialog.show();
        }
        else
        {
            // All other color rows use the constructor without the alpha flag.
            AmbilWarnaDialog dialog = new AmbilWarnaDialog(SettingActivity.this, getPosColor(createPos), new AmbilWarnaDialog.OnAmbilWarnaListener() {
                @Override
                public void onOk(AmbilWarnaDialog dialog, int color)
                {

                    setPosColor(color, createPos);
                    TextView textView2 = ((TextView) anchorView.findViewById(R.id.textView2));
                    textView2.setBackgroundColor(color);
                }

                @Override
                public void onCancel(AmbilWarnaDialog dialog)
                {
                }
            });
            dialog.show();
        }
    }
    /**
     * Applies this screen's changes to the rest of the app. It reloads the main list and resets
     * the calendar only if the matching boolean was set, calls PR.barAlarm, updates every placed
     * widget, and then finishes.
     */
    @Override
    public void onBackPressed()
    {
        if (mbChange_Theme) {
            if (PR.mMainListActivity != null) {
                PR.mMainListActivity.reloadList();
            }
        }
        if (mbChange_Calendar) {
            // Both the main activity and its static calendar pager are checked because either may
            // be null.
            if (PR.mMainListActivity != null && MainListActivity.mCalPager != null) {
                MainListActivity.mCalPager.resetUI();
            }
        }


        // Runs on every exit by back and is passed mDataMgr, so it sees the flags just written on
        // this screen.
        PR.barAlarm(SettingActivity.this, mDataMgr, MainListActivity.dataList);

        // Builds an explicit ACTION_APPWIDGET_UPDATE broadcast to BabyMCWidget carrying the ids of
        // all its placed instances, so each one redraws with the new colors.
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(SettingActivity.this);
        Intent intent = new Intent( AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.setClass(SettingActivity.this, BabyMCWidget.class);
        int[] ids = widgetManager.getAppWidgetIds(new ComponentName(SettingActivity.this, BabyMCWidget.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        sendBroadcast(intent);

        // Finishes explicitly instead of calling super.onBackPressed, and only after the broadcast
        // has been sent.
        finish();
    }
}
