package cn.renrarel.bean;

/**
 * A province or city of the location list (assets location.json), read with Gson: its code, its
 * name and, for a province, its cities.
 */
public class City {
    public int code;
    public String name;
    public City[] cities;
}
