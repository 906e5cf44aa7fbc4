/*
 * Defines string constants that name a database table and its columns for stored geofences. The
 * constants hold the geofence's centre, its radius and coordinate type, its duration and validity,
 * its next activation times, and flags for the signal sources it uses.
 */
package com.baidu.location.a;

/**
 * 地理围栏保存在sql中的key
 */
public class a {
    /**
     * Table name that the column constants below belong to.
     */
    public final static String GEOFENCE_TABLE = "geofence";
    public final static String GEOFENCE_ID = "geofence_id";
    /**
     * Uses the conventional Android row-id column name, which is separate from the geofence's own
     * identifier column.
     */
    public final static String ID = "_id";
    public final static String LONGITUDE = "longitude";
    public final static String LATITUDE = "latitude";
    public final static String RADIUS_TYPE = "radius_type";
    public final static String COORD_TYPE = "coord_type";
    public final static String DURATION_MILLIS = "duration_millis";
    public final static String RADIUS = "radius";
    public final static String VALID_DATE = "valid_date";
    public final static String NEXT_ACTIVE_TIME = "next_active_time";
    public final static String NEXT_EXIT_ACTIVE_TIME = "next_exit_active_time";
    public final static String IS_LAC = "is_lac";
    public final static String IS_WIFI = "is_wifi";
    public final static String IS_CELL = "is_cell";
}
