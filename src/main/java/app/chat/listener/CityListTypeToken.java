/*
 * Captures the generic type ArrayList<City> as a Gson TypeToken, so a JSON city list can be read
 * into that type.
 */
package app.chat.listener;

import cn.renrarel.bean.City;
import cn.renrarel.ui.widget.LocationSelectorAct;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class CityListTypeToken extends TypeToken<ArrayList<City>> {

    public CityListTypeToken(LocationSelectorAct act) {
    }
}
