/*
 * Shows the current conditions of one weather station and a list of forecast days. newInstance
 * stores a Station and a DayForecast list in the fragment arguments, and onCreate reads them back
 * into fields. onCreateView then inflates the layout, fills the header views from the station, and
 * appends the forecast rows through setForecastWeatherInfo. The header stays hidden until every
 * value has been set. calcImageId maps a numeric sky code to a drawable, and the
 * ApplicationController flags for Celsius, themes and accessibility control the unit, the icon
 * source and TalkBack focus.
 */
package com.talredex.Straxis.Weather.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.Weather.Adapter.ForeCastAdapter;
import com.talredex.Straxis.Weather.Model.DayForecast;
import com.talredex.Straxis.Weather.Model.Station;

import java.util.ArrayList;
import java.util.List;

/**
 * This will setup UI for Weather main screen.
 */
public class WeatherFragment extends Fragment {

    // Constants.
    private static final String DEGREES = "\u00B0";

    // Variables.
    private Station station;
    /**
     * Forecast days as passed to newInstance. Index 0 also supplies the sunrise and sunset shown
     * in the header, and an empty list shows a no-forecast message instead of rows.
     */
    private ArrayList<DayForecast> forecast;

    // UI Components.
    private RelativeLayout headerLayout;
    /**
     * Header views, bound in onCreateView. heatIndex shows whichever of wind chill, heat index or
     * dew point the temperature selects, and indexLabel names which one is shown.
     */
    private TextView heatIndex, indexLabel, humidity, windspeed, temperature,
            cityName, sunRise, sunSet;
    private ImageView sun;
    /**
     * Container that receives the forecast row views, or the no-forecast message when the list is
     * empty.
     */
    private LinearLayout forecastLayout;

    /**
     * Stores both values in the arguments Bundle under the keys "station" and "forecast". onCreate
     * reads the same keys, so the fragment expects to be created through this method.
     */
    public static WeatherFragment newInstance(Station station, ArrayList<DayForecast> forecast) {
        WeatherFragment fragment = new WeatherFragment();
        Bundle args = new Bundle();
        args.putParcelable("station", station);
        args.putParcelableArrayList("forecast", forecast);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments set by newInstance. The unchecked cast relies on "forecast" holding
        // the DayForecast list stored there.
        station = (Station) getArguments().get("station");
        forecast = (ArrayList<DayForecast>) getArguments().get("forecast");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without attaching to container, because the fragment framework adds the
        // returned view itself.
        final ScrollView weatherLayout = (ScrollView) inflater.inflate(
                R.layout.weather_weather_main, container, false);
        headerLayout = (RelativeLayout) weatherLayout.findViewById(R.id.weather_main_headerlayout);
        // Hidden while the views are filled and made visible again at the end of this method.
        headerLayout.setVisibility(View.INVISIBLE);

        forecastLayout = (LinearLayout) weatherLayout.findViewById(R.id.weather_main_layout);
        heatIndex = (TextView) weatherLayout
                .findViewById(R.id.weather_main_heat_index);
        indexLabel = (TextView) weatherLayout
                .findViewById(R.id.weather_main_index);
        humidity = (TextView) weatherLayout
                .findViewById(R.id.weather_main_humidity_value);
        windspeed = (TextView) weatherLayout
                .findViewById(R.id.weather_main_windspeed_text);
        temperature = (TextView) weatherLayout
                .findViewById(R.id.weather_main_temp);
        cityName = (TextView) weatherLayout
                .findViewById(R.id.weather_main_count_name);
        sun = (ImageView) weatherLayout
                .findViewById(R.id.weather_main_sun_icon);
        sunRise = (TextView) weatherLayout
                .findViewById(R.id.weather_main_rise_value);
        sunSet = (TextView) weatherLayout
                .findViewById(R.id.weather_main_set_value);

        // TalkBack
        if (ApplicationController.isAccessibilityEnabled()) {
            // Looks up the header layout again by the same id as headerLayout and passes it to
            // Utils.enableFocusToItems, but only when accessibility is enabled.
            Utils.enableFocusToItems((ViewGroup)weatherLayout.findViewById(R.id.weather_main_headerlayout));
        }

        // Each of these three strings is shown only if it is neither "-" nor empty. Otherwise the
        // not available text is shown.
        String windChillTemp = station.getWindChill();
        String heatIndexTemp = station.getHeatIndex();
        String dewPointTemp = station.getDewpoint();

        // Parsing Current Temperature to calculate Heat Index.
        try {
            // The temperature must be a plain integer string; a value such as "72.5" or "-" throws
            // and takes the not available branch below. 50°F or below shows wind chill, 80°F or above
            // shows heat index, and anything between shows dew point. Both bounds are inclusive.
            int currentTemp = Integer
                    .parseInt(station.getTemperature());
            // The thresholds are in Fahrenheit, so a Celsius reading is converted with integer
            // arithmetic: 10°C gives 90/5+32 = 50 (wind chill), 26°C gives 234/5+32 = 78 (dew
            // point), and 27°C gives 243/5+32 = 80 (heat index).
            int fahrenheit = ApplicationController.isCelsius ? currentTemp * 9 / 5 + 32 : currentTemp;

            // Logic from displaying different text based on temperature.
            if (fahrenheit <= 50) {
                if ((!windChillTemp.equalsIgnoreCase("-")) && (!windChillTemp.equalsIgnoreCase(""))) {
                    heatIndex.setText(windChillTemp + DEGREES);
                } else {
                    heatIndex.setText(R.string.notavailable);
                }
                // If temperature is less than or equal to 50 then display
                // "Wind Chill" text and its value.
                indexLabel.setText(R.string.windchill);
            } else if (fahrenheit >= 80) {
                if ((!heatIndexTemp.equalsIgnoreCase("-")) && (!heatIndexTemp.equalsIgnoreCase(""))) {
                    heatIndex.setText(heatIndexTemp + DEGREES);
                } else {
                    heatIndex.setText(R.string.notavailable);
                }
                // If temperature is greater than or equal to 80 then display
                // "Heat Index" text and its value.
                indexLabel.setText(R.string.heatindex);
            } else {
                if ((!dewPointTemp.equalsIgnoreCase("-")) && (!dewPointTemp.equalsIgnoreCase(""))) {
                    heatIndex.setText(dewPointTemp + DEGREES);
                } else {
                    heatIndex.setText(R.string.notavailable);
                }
                // If temperature is greater than 50 but less than 80 then
                // display "Dew Point" text and its value.
                indexLabel.setText(R.string.dewpoint);
            }
            // The displayed temperature keeps the station's own unit, with C or F appended
            // according to the same flag used for the conversion.
            temperature.setText(currentTemp + DEGREES
                    + (ApplicationController.isCelsius ? "C" : "F"));
        } catch (NumberFormatException e) {
            // A temperature that is not an integer sets both values to not available and leaves
            // the label at dew point.
            temperature.setText(R.string.notavailable);
            heatIndex.setText(R.string.notavailable);
            indexLabel.setText(R.string.dewpoint);
        }

        // Humidity and wind speed follow the same rule as the index values: "-" or empty means not
        // available.
        if ((!station.getRelativeHumidity().equalsIgnoreCase("-")) && (!station.getRelativeHumidity().equalsIgnoreCase(""))) {
            humidity.setText(station.getRelativeHumidity() + "%");
        } else {
            humidity.setText(R.string.notavailable);
        }

        if ((!station.getWindSpeed().equalsIgnoreCase("-")) && (!station.getWindSpeed().equalsIgnoreCase(""))) {
            // The mph suffix is added whatever the Celsius setting is.
            windspeed.setText(station.getWindSpeed() + " mph");
        } else {
            windspeed.setText(R.string.notavailable);
        }

        cityName.setText(station.getCity());
        // Stays empty unless themes are enabled. In that case it holds the resource entry name of
        // the drawable that calcImageId picks for the station's sky code.
        String imgname = "";
        if (ApplicationController.isThemesEnabled) {
            imgname = getResources().getResourceEntryName(
                    calcImageId(station.getSkyImage()));
        }
        // A custom drawable found under that name replaces the bundled one. When
        // Utils.getCustomDrawable returns null, the drawable chosen by calcImageId is used
        // instead.
        if (Utils.getCustomDrawable(getActivity(), imgname) != null) {
            sun.setBackgroundDrawable(Utils.getCustomDrawable(getActivity(),
                    imgname));
        } else {
            sun.setBackgroundResource(calcImageId(station.getSkyImage()));
        }

        // Sunrise and sunset in the header come from the first forecast day. With no days, dashes
        // are shown and a centred TextView with a fixed message takes the place of the rows.
        if (forecast.size() > 0) {
            sunRise.setText(forecast.get(0).getSunRise());
            sunSet.setText(forecast.get(0).getSunSet());

            setForecastWeatherInfo(forecast);
        } else {
            sunRise.setText("--");
            sunSet.setText("--");

            TextView noData = new TextView(getActivity());
            noData.setText("No Forecast Available");
            noData.setTextColor(getActivity().getResources().getColor(R.color.black));
            noData.setGravity(Gravity.CENTER_HORIZONTAL);
            forecastLayout.addView(noData);
        }

        // Shown only after every header view has a value.
        headerLayout.setVisibility(View.VISIBLE);

        return weatherLayout;
    }


    /**
     * Fills the data into adapter and adds it to the UI.
     *
     * @param data Accepts parsed forecast data.
     */
    private void setForecastWeatherInfo(List<DayForecast> data) {
        // Each adapter position is built through getView with no recycled view and no parent, then
        // appended to forecastLayout in position order. Calling this twice on the same layout
        // would add the rows twice.
        ListAdapter adapter = new ForeCastAdapter(getActivity(),
                R.layout.weather_weather_row, data);

        for (int i = 0; i < adapter.getCount(); i++) {
            forecastLayout.addView(adapter.getView(i, null, null));
        }
    }

    /**
     * Only delegates to the superclass; all setup happens in onCreate and onCreateView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    // Drawables.
    int [] imageIDs = {
            R.drawable.wx_65,
            R.drawable.wx_66,
            R.drawable.wx_67,
            R.drawable.wx_68,
            R.drawable.wx_69,
            R.drawable.wx_70,
            R.drawable.wx_71,
            R.drawable.wx_72,
            R.drawable.wx_73,
            R.drawable.wx_74,
            R.drawable.wx_75,
            R.drawable.wx_76,
            R.drawable.wx_77,
            R.drawable.wx_78,
            R.drawable.wx_79,
            R.drawable.wx_80,
            R.drawable.wx_81,
            R.drawable.wx_82,
            R.drawable.wx_83,
            R.drawable.wx_84,
            R.drawable.wx_85,
            R.drawable.wx_86,
            R.drawable.wx_87,
            R.drawable.wx_88,
            R.drawable.wx_89,
            R.drawable.wx_90,
            R.drawable.wx_91,
            R.drawable.wx_92,
            R.drawable.wx_93,
            R.drawable.wx_94,
            R.drawable.wx_95,
            R.drawable.wx_96,
            R.drawable.wx_97,
            R.drawable.wx_98,
            R.drawable.wx_99,
            R.drawable.wx_100,
            R.drawable.wx_101,
            R.drawable.wx_102,
            R.drawable.wx_103,
            R.drawable.wx_104,
            R.drawable.wx_105,
            R.drawable.wx_106,
            R.drawable.wx_107,
            R.drawable.wx_108,
            R.drawable.wx_109,
            R.drawable.wx_110,
            R.drawable.wx_111,
            R.drawable.wx_112,
            R.drawable.wx_113,
            R.drawable.wx_114,
            R.drawable.wx_115,
            R.drawable.wx_116,
    };

    /**
     * Subtracts 65 from the sky code and uses the result as an index into imageIDs, so "72" gives
     * index 7, which is wx_72. A code that is not a number leaves diff at 0. A result outside the
     * array, such as "200" (index 135) or "60" (index -5), is reset to 0. Both cases yield wx_65.
     */
    private int calcImageId(String skyimage) {
        int diff = 0;
        try {
            int temp = Integer.parseInt(skyimage);
            diff = temp - 65;
            Log.d("Weather", "Index: " + diff + " (from " + temp + ")");
        } catch (NumberFormatException e) {}
        // Unknown sky codes fall back to the first image.
        if (diff < 0 || diff >= imageIDs.length) {
            diff = 0;
        }
        return imageIDs[diff];
    }


}
