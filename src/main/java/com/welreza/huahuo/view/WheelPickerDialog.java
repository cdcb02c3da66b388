/*
 * Bottom-anchored dialog that hosts one of eight wheel pickers: height, list item, birth date,
 * province and city, single list, option, year-month and year. The constructor configures the
 * window and content layout. setPickerData then stores the data and type, and createPickerView
 * builds the matching wheels into ll_picker. Scrolling listeners keep selection fields such as
 * heightValue, birthDate, selectedOption or selectedYearMonth current as the user moves the
 * wheels. On confirm, clickListener reads those fields and hands them to the OnPickListener, so a
 * listener must be set before either button does anything.
 */
package com.welreza.huahuo.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.log.Logger;
import com.welreza.huahuo.function.mine.parser.RegionXmlHandler;
import com.welreza.huahuo.function.mine.entity.CityModel;
import com.welreza.huahuo.function.mine.entity.ProvinceModel;
import com.welreza.huahuo.utils.MiscUtils;
import com.welreza.huahuo.utils.ResourceUtils;
import com.welreza.huahuo.view.wheelview.WheelView;
import com.welreza.huahuo.view.wheelview.adapters.ArrayWheelAdapter;
import com.welreza.huahuo.view.wheelview.adapters.NumericWheelAdapter;
import com.welreza.huahuo.view.wheelview.OnWheelChangedListener;
import com.welreza.huahuo.view.wheelview.WheelChangeListener;

import java.io.InputStream;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class WheelPickerDialog extends Dialog {
    /**
     * The year wheels for types 7 and 8 start at baseYear minus 10, so they run from 2010 to the
     * current year.
     */
    private int baseYear = 2020;
    private int defaultMonth = 1;
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private OnPickListener pickListener;
    private WheelView heightWheel;
    private WheelView optionWheel;
    private String[] provinceNames;
    private String selectedOption;
    /**
     * Selects the layout in createPickerView and the value branch in clickListener; values 1 to 8
     * are handled.
     */
    private int pickerType = 1;
    private List<Object> pickerValues;
    private Object defaultValue;
    private LinearLayout pickerLayout;
    private TextView cancelButton;
    private TextView confirmButton;
    private LayoutInflater inflater = null;
    View contentView = null;
    /**
     * Height in centimetres for type 1; the default 170 matches wheel item 20 on the wheel that
     * starts at 150.
     */
    public int heightValue = 170;
    private List<String> itemList;
    private WheelView listWheel;
    private WheelView singleListWheel;
    /**
     * One-based index of the current list item; "3" matches the default wheel item 2 used by type
     * 2.
     */
    public String selectedIndex = "3";
    public String birthDate = "1991-11-11";
    public String age = null;
    /**
     * Maps each province name to its city names; loadProvinceData fills it, and it is read
     * whenever the province or city wheel changes.
     */
    private Map<String, String[]> cityMap = new HashMap<>();
    public String selectedProvince = ResourceUtils.getString(R.string.str_guangdong);
    public String selectedCity = ResourceUtils.getString(R.string.str_guangzhou);
    /**
     * Starting wheel positions for type 4; loadProvinceData overwrites them when the passed names
     * are found.
     */
    private int provinceIndex = 4;
    private int cityIndex = 2;
    private String selectedYearMonth = "";
    private String selectedYear = "";

    private Context context;

    public WheelPickerDialog(Context context) {
        super(context, R.style.common_picker_dialog);
        this.context = context;
        Window window = getWindow();
        // Zero decor padding, MATCH_PARENT width and BOTTOM gravity make the dialog a full-width
        // sheet along the bottom edge, with dimAmount 0.6 behind it.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.dimAmount = 0.6f;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.picker_dialog);
        // The content layout must be set here because setupPicker later looks up ll_picker,
        // tv_cancel and tv_ok inside it.
        setContentView(R.layout.layout_common_picker);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Must be called before the dialog is useful. It stores the data that createPickerView reads
     * by index, and the expected shape of the list depends on pickerType, as noted per case below.
     */
    public void setPickerData(int pickerType, List<Object> pickerValues) {
        this.pickerValues = pickerValues;
        this.pickerType = pickerType;
        setupPicker(pickerType);
    }

    private void setupPicker(int pickerType) {
        pickerLayout = findViewById(R.id.ll_picker);
        cancelButton = findViewById(R.id.tv_cancel);
        confirmButton = findViewById(R.id.tv_ok);
        confirmButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        View picker = createPickerView(pickerType);
        // addView appends, so each call adds another picker beneath any already present.
        pickerLayout.addView(picker);
    }

    private View createPickerView(int pickerType) {
        // wheel_height_picker supplies the single common wheel used by types 1, 2, 5 and 6; types
        // 3, 4, 7 and 8 replace it with their own layout.
        contentView = inflater.inflate(R.layout.wheel_height_picker, null);
        switch (pickerType) {
            case 1:
                // 身高
                heightWheel = contentView.findViewById(R.id.common);
                heightWheel.setBackgroundColor(0xFFF3F3F3);
                NumericWheelAdapter wa = new NumericWheelAdapter(context, 150, 200);
                wa.setLabel("CM");
                heightWheel.setViewAdapter(wa);
                heightWheel.setCyclic(true);
                // pickerValues[0] is the current height as numeric text, and null or "0" means
                // unset. Example: "175" selects item 175 - 150 = 25 and sets heightValue to 175.
                if (pickerValues.get(0) != null
                        && !pickerValues.get(0).equals("0")) {
                    heightWheel.setCurrentItem(Integer.valueOf(pickerValues.get(0).toString()) - 150);
                    heightValue = Integer.valueOf(pickerValues.get(0).toString());
                } else {
                    // 默认显示身高170
                    heightWheel.setCurrentItem(20);
                }
                heightWheel.addScrollingListener(heightListener);
                break;
            case 2:
                // Type 2 expects pickerValues[1] to be an ArrayList of item strings and
                // pickerValues[0] to be the current item's text.
                itemList = (ArrayList<String>) pickerValues.get(1);
                String[] itemArray = itemList.toArray(new String[itemList.size()]);
                listWheel = contentView.findViewById(R.id.common);
                listWheel.setBackgroundColor(0xFFF3F3F3);
                ArrayWheelAdapter adapter = new ArrayWheelAdapter(context, itemArray);
                listWheel.setViewAdapter(adapter);
                listWheel.setCyclic(true);
                listWheel.setCurrentItem(2);
                if (pickerValues.get(0) != null
                        && !pickerValues.get(0).equals("")) {
                    for (int i = 0; i < itemList.size(); i++) {
                        itemArray[i] = itemList.get(i);
                        // The loop has no break, so with duplicate items the last match wins.
                        // Example: items A, B, C with current "B" select item 1 and set
                        // selectedIndex to "2".
                        if (pickerValues.get(0).equals(itemList.get(i))) {
                            listWheel.setCurrentItem(i);
                            selectedIndex = String.valueOf(i + 1);
                        }
                    }
                } else {
                    listWheel.setCurrentItem(2);
                }
                listWheel.addScrollingListener(indexListener);
                break;
            case 3:
                // 日期
                Calendar calendar_date = Calendar.getInstance();
                // Despite the names, month holds the current year and day holds the current
                // one-based month. The day wheel starts with as many days as the month of the
                // given date has, or the current month when there is none.
                int month = calendar_date.get(Calendar.YEAR);
                int day = calendar_date.get(Calendar.MONTH) + 1;
                Date date = null;
                Calendar calendar = Calendar.getInstance();
                // pickerValues[0] must be text that java.sql.Date.valueOf accepts, such as
                // "1990-05-20"; empty or "0" leaves calendar at today.
                if (pickerValues != null
                        && !TextUtils.isEmpty(pickerValues.get(0).toString())
                        && !pickerValues.get(0).equals("0")) {
                    date = Date.valueOf(pickerValues.get(0).toString());
                    calendar.setTime(date);
                    birthDate = pickerValues.get(0).toString();
                }

                contentView = inflater.inflate(R.layout.wheel_date_picker, null);
                // 年
                yearWheel = contentView.findViewById(R.id.year);
                yearWheel.configure(true, 0);
                Calendar calendar_year = Calendar.getInstance();
                // Year items start at 1949, so the item index is year - 1949 and the last item is
                // the current year.
                NumericWheelAdapter yearAdapter = new NumericWheelAdapter(context, 1949, calendar_year.get(Calendar.YEAR));
                yearAdapter.setTextColor(R.color.app_main_text_color);
                yearAdapter.setTextSize(15);
                yearAdapter.setLabel(ResourceUtils.getString(R.string.str_year));
                yearWheel.setViewAdapter(yearAdapter);
                yearWheel.setCyclic(true);
                yearWheel.addScrollingListener(birthDateListener);
                // 月
                monthWheel = contentView.findViewById(R.id.month);
                NumericWheelAdapter monthAdapter = new NumericWheelAdapter(context, 1, 12, "%02d");
                monthAdapter.setTextColor(R.color.app_main_text_color);
                monthAdapter.setTextSize(15);
                monthAdapter.setLabel(ResourceUtils.getString(R.string.str_monthy));
                monthWheel.setViewAdapter(monthAdapter);
                monthWheel.setCyclic(true);
                monthWheel.addScrollingListener(birthDateListener);
                // 日
                dayWheel = contentView
                        .findViewById(R.id.day);
                dayWheel.configure(true, 1);
                // The day adapter must exist before the day wheel's position is set below; it is
                // sized from the month of the parsed date, or of today.
                updateDays(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
                dayWheel.setCyclic(true);
                dayWheel.addScrollingListener(birthDateListener);
                if (date != null) {
                    Logger.log(calendar.get(Calendar.YEAR) + ","
                            + calendar.get(Calendar.MONTH) + ","
                            + calendar.get(Calendar.DAY_OF_MONTH));
                    // Example: 1990-05-20 gives year item 41, month item 4 (Calendar months are
                    // zero-based) and day item 19, and birthDate is rebuilt without zero padding
                    // as "1990-5-20".
                    yearWheel.setCurrentItem(calendar.get(Calendar.YEAR) - 1949);
                    monthWheel.setCurrentItem(calendar.get(Calendar.MONTH));
                    dayWheel.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
                    birthDate = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
                    age = calculateAge(birthDate);
                } else {
                    // With no date, the wheels show 11 November five years before now: item 10
                    // means month 11 and day 11. age stays null in this case.
                    yearWheel.setCurrentItem(calendar_year.get(Calendar.YEAR) - 1949 - 5);
                    monthWheel.setCurrentItem(10);
                    dayWheel.setCurrentItem(10);
                    birthDate = (calendar_year.get(Calendar.YEAR) - 5) + "-11-11";
                }
                break;
            case 4:
                // Must run first, because it fills provinceNames, cityMap and the starting indices
                // used to position the wheels below.
                loadProvinceData();
                contentView = inflater.inflate(R.layout.wheel_area_picker, null);
                provinceWheel = contentView.findViewById(R.id.province);
                provinceWheel.addChangingListener(provinceCityListener);
                ArrayWheelAdapter pArrayWheelAdapter = new ArrayWheelAdapter(context, provinceNames);
                provinceWheel.setViewAdapter(pArrayWheelAdapter);
                cityWheel = contentView.findViewById(R.id.city);
                cityWheel.addChangingListener(provinceCityListener);
                provinceWheel.setCurrentItem(provinceIndex);
                // updateCities loads the selected province's cities and resets the city wheel to
                // 0, so cityIndex is applied afterwards.
                updateCities();
                cityWheel.setCurrentItem(cityIndex);
                break;
            case 5:
                singleListWheel = contentView.findViewById(R.id.common);
                singleListWheel.setBackgroundColor(0xFFF3F3F3);
                // Type 5 expects pickerValues[0] to be a String array of items and pickerValues[1]
                // to be the current item. The last equal item is selected; if none match, no
                // position is set here.
                ArrayWheelAdapter singleListAdapter = new ArrayWheelAdapter(context, (String[]) pickerValues.get(0));
                singleListWheel.setViewAdapter(singleListAdapter);
                singleListWheel.setCyclic(true);
                for (int i = 0; i < ((String[]) pickerValues.get(0)).length; i++) {
                    if (((String[]) pickerValues.get(0))[i].equals(pickerValues.get(1).toString())) {
                        singleListWheel.setCurrentItem(i);
                    }
                }
                singleListWheel.addScrollingListener(indexListener);
                break;
            case 6:
                optionWheel = contentView.findViewById(R.id.common);
                optionWheel.setBackgroundColor(0xFFF3F3F3);
                // Type 6 uses pickerValues itself as the option list, so every element must be a
                // String for toArray into String[].
                String[] optionArray = pickerValues.toArray(new String[pickerValues.size()]);
                ArrayWheelAdapter optionAdapter = new ArrayWheelAdapter(context, optionArray);
                optionWheel.setViewAdapter(optionAdapter);
                optionWheel.setCyclic(false);
                // indexOfValue falls back to item 0 when defaultValue is not in the list.
                // selectedOption is read now so that confirming without scrolling still returns a
                // value.
                optionWheel.setCurrentItem(indexOfValue(pickerValues, defaultValue));
                optionWheel.addScrollingListener(optionListener);
                selectedOption = pickerValues.get(optionWheel.getCurrentItem()).toString();
                break;
            case 7:
                contentView = inflater.inflate(R.layout.wheel_year_month_picker, null);
                yearWheel = contentView.findViewById(R.id.year);
                yearWheel.configure(true, 0);
                calendar = Calendar.getInstance();
                // With baseYear 2020 the wheel starts at 2010, so yearIndex = current year - 2010
                // lands on the last item, and the month starts at the current month.
                Integer integer = baseYear - 10;
                yearAdapter = new NumericWheelAdapter(context, integer, calendar.get(Calendar.YEAR));
                yearAdapter.setTextColor(R.color.app_main_text_color);
                yearAdapter.setTextSize(15);
                yearAdapter.setLabel(ResourceUtils.getString(R.string.str_year));
                yearWheel.setViewAdapter(yearAdapter);
                yearWheel.setCyclic(false);
                yearWheel.addScrollingListener(yearMonthListener);
                monthWheel = contentView.findViewById(R.id.month);
                monthAdapter = new NumericWheelAdapter(context, 1, 12, "%02d");
                monthAdapter.setTextColor(R.color.app_main_text_color);
                monthAdapter.setTextSize(15);
                monthAdapter.setLabel(ResourceUtils.getString(R.string.str_monthy));
                monthWheel.setViewAdapter(monthAdapter);
                monthWheel.setCyclic(true);
                monthWheel.addScrollingListener(yearMonthListener);
                int yearIndex = calendar.get(Calendar.YEAR) - integer;
                yearWheel.setCurrentItem(yearIndex);
                int monthIndex = calendar.get(Calendar.MONTH);
                monthWheel.setCurrentItem(monthIndex);
                // Stored as year-MM with the month zero-padded; month item 2 gives "-03".
                selectedYearMonth = (integer + yearIndex) + "-" + String.format("%02d", monthIndex + 1);
                break;
            case 8:
                contentView = inflater.inflate(R.layout.wheel_year_picker, null);
                yearWheel = contentView.findViewById(R.id.year);
                yearWheel.configure(true, 0);
                calendar = Calendar.getInstance();
                integer = baseYear - 10;
                yearAdapter = new NumericWheelAdapter(context, integer, calendar.get(Calendar.YEAR));
                yearAdapter.setTextColor(R.color.app_main_text_color);
                yearAdapter.setTextSize(15);
                yearAdapter.setLabel(ResourceUtils.getString(R.string.str_year));
                yearWheel.setViewAdapter(yearAdapter);
                yearWheel.setCyclic(false);
                yearWheel.addScrollingListener(yearListener);
                yearIndex = calendar.get(Calendar.YEAR) - integer;
                yearWheel.setCurrentItem(yearIndex);
                // Starts as the current year, matching the wheel's initial last item.
                selectedYear = "" + (integer + yearIndex);
                break;
        }
        return contentView;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Without a pick listener both buttons do nothing, including cancel.
            if (pickListener == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.tv_cancel:
                    dismiss();
                    break;
                case R.id.tv_ok:
                    // Only types 3, 4, 6, 7 and 8 forward a value, and type 4 sends province then
                    // city as two strings. Confirm does not dismiss the dialog here.
                    int currentPick = pickerType;
                    if (currentPick == 1) {
                    } else if (currentPick == 2) {
                    } else if (currentPick == 3) {
                        pickListener.onPicked(birthDate);
                    } else if (currentPick == 4) {
                        pickListener.onPicked(selectedProvince, selectedCity);
                    } else if (currentPick == 5) {
                    } else if (currentPick == 6) {
                        pickListener.onPicked(selectedOption);
                    } else if (currentPick == 7) {
                        pickListener.onPicked(selectedYearMonth);
                    } else if (currentPick == 8) {
                        pickListener.onPicked(selectedYear);
                    }
                    break;
            }
        }
    };

    OnWheelChangedListener heightListener = new OnWheelChangedListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            int currentItem = heightWheel.getCurrentItem();
            // Item 0 is 150 cm, so item 25 gives 175.
            heightValue = currentItem + 150;
        }
    };

    OnWheelChangedListener optionListener = new OnWheelChangedListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            int currentItem = wheel.getCurrentItem();
            selectedOption = pickerValues.get(currentItem).toString();
        }
    };


    OnWheelChangedListener indexListener = new OnWheelChangedListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            int currentItem = wheel.getCurrentItem();
            // Stored one-based: wheel item 0 becomes "1".
            selectedIndex = String.valueOf(currentItem + 1);
        }
    };

    /**
     * 根据年 月 获取对应的月份 天数
     */
    private int daysInMonth(int year, int month) {
        // Every year divisible by 4 counts as leap. Months 4, 6, 9 and 11 return 30, February
        // returns 28 or 29, and the rest, including month 1, fall through to 31. Example: (2000,
        // 2) gives 29 and (1990, 4) gives 30.
        boolean leap = year % 4 == 0;
        if (month != 1) {
            if (month == 2) {
                return leap ? 29 : 28;
            }
            if (month != 3 && month != 5 && month != 10 && month != 12 && month != 7 && month != 8) {
                return 30;
            }
        }
        return 31;
    }

    /**
     * 刷新日期
     */
    OnWheelChangedListener birthDateListener = new OnWheelChangedListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            int year = yearWheel.getCurrentItem() + 1949;
            int month = monthWheel.getCurrentItem();
            // The day adapter is rebuilt each time scrolling stops, so the day count follows the
            // chosen year and month.
            updateDays(year, month + 1);
            // Month and day are zero-padded to two digits. Example: items 41, 4 and 8 give
            // "1990-05-09", and age is then recomputed from it.
            birthDate = (yearWheel.getCurrentItem() + 1949) + "-"
                    + ((monthWheel.getCurrentItem() + 1) < 10 ? "0" + (monthWheel.getCurrentItem() + 1) : (monthWheel.getCurrentItem() + 1))
                    + "-"
                    + ((dayWheel.getCurrentItem() + 1) < 10 ? "0" + (dayWheel.getCurrentItem() + 1) : (dayWheel.getCurrentItem() + 1));
            age = calculateAge(birthDate);
        }
    };

    /**
     * 选择年月
     */
    private OnWheelChangedListener yearMonthListener = new OnWheelChangedListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            int currentYear = yearWheel.getCurrentItem();
            int currentMonth = monthWheel.getCurrentItem();
            Calendar calendar = Calendar.getInstance();
            int g_currentYear = calendar.get(Calendar.YEAR);
            int g_currentMonth = calendar.get(Calendar.MONTH);
            Integer integer = baseYear - 10;
            // Months after the current one are not allowed in the current year. Example: if today
            // is in June (month 5) and month item 8 is chosen in the current year, the wheel snaps
            // back to item 5, giving "-06".
            if (g_currentYear == integer + currentYear && currentMonth > g_currentMonth) {
                monthWheel.setCurrentItem(g_currentMonth);
                currentMonth = g_currentMonth;
            }
            selectedYearMonth = (integer + currentYear) + "-" + String.format("%02d", currentMonth + 1);
        }
    };

    private OnWheelChangedListener yearListener = new OnWheelChangedListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            int currentYear = yearWheel.getCurrentItem();
            Calendar calendar = Calendar.getInstance();
            int g_currentYear = calendar.get(Calendar.YEAR);
            Integer integer = baseYear - 10;
            // The year is the 2010 base plus the wheel index.
            selectedYear = (integer + currentYear) + "";
        }
    };

    /**
     * 刷新天数
     */
    private void updateDays(int year, int month) {
        // The adapter runs from 1 to the month's day count, so switching to a shorter month
        // shortens the day list.
        int days = daysInMonth(year, month);
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(context, 1,
                days, "%02d");
        numericWheelAdapter.setLabel(ResourceUtils.getString(R.string.str_day));
        numericWheelAdapter.setTextColor(R.color.app_main_text_color);
        numericWheelAdapter.setTextSize(15);
        dayWheel.setViewAdapter(numericWheelAdapter);
    }

    public interface OnPickListener {
        /**
         * Varargs: type 4 passes province and city, and the other reporting types pass one string.
         */
        void onPicked(String... value);
    }

    // 传递选择监听到外面
    public void setPickListener(OnPickListener pickListener) {
        this.pickListener = pickListener;
    }


    /**
     * Returns the whole years between birthday and today as text, or "0" for empty, future or
     * unparseable input.
     */
    public static final String calculateAge(String birthday) {
        try {
            if (TextUtils.isEmpty(birthday)) {
                return "0";
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            java.util.Date birthdayDate = simpleDateFormat.parse(birthday);
            // Formatting and re-parsing today drops the time of day, so both dates sit at local
            // midnight before the difference is taken in days.
            String currentDate = simpleDateFormat.format(new java.util.Date());
            java.util.Date currentDate2 = simpleDateFormat.parse(currentDate);
            if (birthdayDate.getTime() > currentDate2.getTime()) {
                return String.valueOf(0);
            }
            // The day count includes both ends; it is divided by 365 and rounded to two decimals
            // before the integer part is taken. Example: 3650 days apart gives 3651 / 365, about
            // 10.003, which becomes "10.00" and then 10.
            long days = (currentDate2.getTime() - birthdayDate.getTime()) / (1000 * 60 * 60 * 24) + 1;
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            String result = decimalFormat.format(days / 365f);
            // The formatted text is only used when MiscUtils.isNumeric accepts it; otherwise "0"
            // is returned.
            if (!TextUtils.isEmpty(result) && MiscUtils.isNumeric(result)) {
                Double doubleValue = new Double(result);
                return String.valueOf(doubleValue.intValue());
            }
            return "0";
        } catch (ParseException e) {
            e.printStackTrace();
            return String.valueOf(0);
        }
    }

    private WheelChangeListener provinceCityListener = new WheelChangeListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // A province change reloads the city list first, so the city name is then read from
            // the new province's array at the reset position.
            if (wheel == provinceWheel) {
                updateCities();
                int currentItem = cityWheel.getCurrentItem();
                selectedCity = cityMap.get(selectedProvince)[currentItem];
            } else if (wheel == cityWheel) {
                int currentItem = cityWheel.getCurrentItem();
                selectedCity = cityMap.get(selectedProvince)[currentItem];
            }
        }
    };

    private void updateCities() {
        int index = provinceWheel.getCurrentItem();
        selectedProvince = provinceNames[index];
        // A province with no entry in cityMap gets a single empty city, so the wheel still has one
        // item.
        String[] cities = cityMap.get(selectedProvince);
        if (cities == null) {
            cities = new String[]{""};
        }
        ArrayWheelAdapter cityArrayWheelAdapter = new ArrayWheelAdapter(context, cities);
        cityWheel.setViewAdapter(cityArrayWheelAdapter);
        // Always restarts at the first city; callers that want another city set it afterwards.
        cityWheel.setCurrentItem(0);
    }

    /**
     * Matches by identity or equals and returns the first hit. A null list, an empty list, a null
     * value or no match all yield 0.
     */
    private int indexOfValue(List<Object> list, Object value) {
        if (list != null && list.size() >= 1 && value != null) {
            int len = list.size();
            for (int i = 0; i < len; i++) {
                Object obj = list.get(i);
                if (obj == value || obj.equals(value)) {
                    return i;
                }
            }
        }
        return 0;
    }

    protected void loadProvinceData() {
        AssetManager asset = context.getAssets();
        try {
            // Reads province_data.xml from assets with a SAX parser, and RegionXmlHandler collects
            // the provinces and their cities.
            InputStream input = asset.open("province_data.xml");
            // 创建一个解析xml的工厂对象
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // 解析xml
            SAXParser parser = spf.newSAXParser();
            RegionXmlHandler handler = new RegionXmlHandler();
            parser.parse(input, handler);
            input.close();
            // 获取解析出来的数据
            List<ProvinceModel> provinceList = handler.getProvinces();
            provinceNames = new String[provinceList.size()];
            // A non-empty pickerValues must hold the province at index 0 and the city at index 1;
            // these replace the defaults before the indices are searched.
            if (pickerValues.size() > 0) {
                selectedProvince = pickerValues.get(0).toString();
                selectedCity = pickerValues.get(1).toString();
            }

            for (int i = 0; i < provinceList.size(); i++) {
                provinceNames[i] = provinceList.get(i).getName();
                if (provinceNames[i].equals(selectedProvince)) {
                    provinceIndex = i;
                }
                // 遍历所有城市
                List<CityModel> cityList = provinceList.get(i).getCityList();
                String[] cityNames = new String[cityList.size()];
                for (int j = 0; j < cityList.size(); j++) {
                    cityNames[j] = cityList.get(j).getName();
                    // cityIndex is updated in every province whose city list contains
                    // selectedCity, so a name shared by several provinces ends on the last one's
                    // index.
                    if (cityNames[j].equals(selectedCity)) {
                        cityIndex = j;
                    }
                }
                cityMap.put(provinceList.get(i).getName(), cityNames);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            Logger.log("curPro:" + provinceIndex + "curCity:" + cityIndex);
        }
    }
}
