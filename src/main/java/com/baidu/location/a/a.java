package com.baidu.location.a;

/**
 * 地理围栏保存在sql中的key
 */
public class a {
    /**
     * Table and column names for geofence rows in the database. Renaming any value breaks reads of
     * rows already stored under the old name.
     */
    public final static String goto_ = "geofence";
    public final static String for_ = "geofence_id";
    public final static String do_ = "_id";
    public final static String char_ = "longitude";
    public final static String int_ = "latitude";
    public final static String byte_ = "radius_type";
    public final static String new_ = "coord_type";
    public final static String b = "duration_millis";
    public final static String else_ = "radius";
    public final static String if_ = "valid_date";
    public final static String try_ = "next_active_time";
    public final static String a = "next_exit_active_time";
    public final static String case__2 = "is_lac";
    public final static String long_ = "is_wifi";
    public final static String void_ = "is_cell";
}
