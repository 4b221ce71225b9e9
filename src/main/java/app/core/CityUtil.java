package app.core;

import android.content.Context;

import cn.renrarel.BaseApplication;
import cn.renrarel.bean.City;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * City code to name, from the province and city list in assets/location.json (the list
 * LocationSelectorAct shows). A province's code ends in 00.
 */
public class CityUtil {

    private static Map<Integer, String> names;

    /** The name of a province or city code; "" when the code is unknown. */
    public static synchronized String getCityName(int code) {
        if (names == null) names = load(BaseApplication.context);
        String name = names.get(code);
        return name == null ? "" : name;
    }

    private static Map<Integer, String> load(Context context) {
        Map<Integer, String> map = new HashMap<>();
        try (InputStreamReader reader = new InputStreamReader(context.getAssets().open("location.json"), "UTF-8")) {
            for (City province : new Gson().fromJson(reader, City[].class)) {
                map.put(province.code, province.name);
                if (province.cities == null) continue;
                for (City city : province.cities) map.put(city.code, city.name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
}
