/*
 * Maps Google Fit activity type ids to display names and sorts them into exercise and sleep
 * groups. A static table fills a SparseArray once, when the class loads, and getActivityNameById
 * reads from it. isExercise and isSleep switch over the int constants in the nested
 * GoogleFitActivityTypes annotation. The table and the constants list the same ids, so an id added
 * to one should be added to the other. isExercise returns false for all five sleep ids, so the two
 * tests never both return true for the same id.
 */
package com.vl.coaching.googlefit;

import android.util.SparseArray;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class GoogleFitInfo {

    /**
     * The 121 is only an initial capacity sized for ids 0 through 120. Unlisted ids, such as 119
     * or any negative id, have no entry.
     */
    private static final SparseArray<String> ACTIVITY_NAME_MAP
            = new SparseArray<>(121);

    static {
        // Static block initialization
        ACTIVITY_NAME_MAP.put(0, "In vehicle");
        // Ids 0 to 7 are detected movement states rather than workouts. isExercise reports each of
        // them as non-exercise, while 8 (running) counts as exercise.
        ACTIVITY_NAME_MAP.put(1, "Biking");
        ACTIVITY_NAME_MAP.put(2, "On foot");
        ACTIVITY_NAME_MAP.put(3, "Still (not moving)");
        ACTIVITY_NAME_MAP.put(4, "Unknown (unable to detect activity)");
        ACTIVITY_NAME_MAP.put(5, "Tilting (sudden device gravity change)");
        ACTIVITY_NAME_MAP.put(6, "Exiting vehicle");
        ACTIVITY_NAME_MAP.put(7, "Walking");
        ACTIVITY_NAME_MAP.put(8, "Running");
        ACTIVITY_NAME_MAP.put(9, "Aerobics");
        ACTIVITY_NAME_MAP.put(10, "Badminton");
        ACTIVITY_NAME_MAP.put(11, "Baseball");
        ACTIVITY_NAME_MAP.put(12, "Basketball");
        ACTIVITY_NAME_MAP.put(13, "Biathlon");
        ACTIVITY_NAME_MAP.put(14, "Handbiking");
        ACTIVITY_NAME_MAP.put(15, "Mountain biking");
        ACTIVITY_NAME_MAP.put(16, "Road biking");
        ACTIVITY_NAME_MAP.put(17, "Spinning");
        ACTIVITY_NAME_MAP.put(18, "Stationary biking");
        ACTIVITY_NAME_MAP.put(19, "Utility biking");
        ACTIVITY_NAME_MAP.put(20, "Boxing");
        ACTIVITY_NAME_MAP.put(21, "Calisthenics");
        ACTIVITY_NAME_MAP.put(22, "Circuit training");
        ACTIVITY_NAME_MAP.put(23, "Cricket");
        // Entries are ordered by name, not id, so ids above 101 are interleaved. SparseArray keeps
        // its keys sorted, so insertion order does not affect lookups.
        ACTIVITY_NAME_MAP.put(113, "Crossfit");
        ACTIVITY_NAME_MAP.put(106, "Curling");
        ACTIVITY_NAME_MAP.put(24, "Dancing");
        ACTIVITY_NAME_MAP.put(102, "Diving");
        // Elevator (117) and escalator (118) are not in the isExercise exclusion list, so both
        // count as exercise.
        ACTIVITY_NAME_MAP.put(117, "Elevator");
        ACTIVITY_NAME_MAP.put(25, "Elliptical");
        ACTIVITY_NAME_MAP.put(103, "Ergometer");
        ACTIVITY_NAME_MAP.put(118, "Escalator");
        ACTIVITY_NAME_MAP.put(26, "Fencing");
        ACTIVITY_NAME_MAP.put(27, "Football (American)");
        ACTIVITY_NAME_MAP.put(28, "Football (Australian)");
        ACTIVITY_NAME_MAP.put(29, "Football (Soccer)");
        ACTIVITY_NAME_MAP.put(30, "Frisbee");
        ACTIVITY_NAME_MAP.put(31, "Gardening");
        ACTIVITY_NAME_MAP.put(32, "Golf");
        ACTIVITY_NAME_MAP.put(33, "Gymnastics");
        ACTIVITY_NAME_MAP.put(34, "Handball");
        ACTIVITY_NAME_MAP.put(114, "HIIT");
        ACTIVITY_NAME_MAP.put(35, "Hiking");
        ACTIVITY_NAME_MAP.put(36, "Hockey");
        ACTIVITY_NAME_MAP.put(37, "Horseback riding");
        ACTIVITY_NAME_MAP.put(38, "Housework");
        ACTIVITY_NAME_MAP.put(104, "Ice skating");
        ACTIVITY_NAME_MAP.put(115, "Interval Training");
        ACTIVITY_NAME_MAP.put(39, "Jumping rope");
        ACTIVITY_NAME_MAP.put(40, "Kayaking");
        ACTIVITY_NAME_MAP.put(41, "Kettlebell training");
        ACTIVITY_NAME_MAP.put(107, "Kick scooter");
        ACTIVITY_NAME_MAP.put(42, "Kickboxing");
        ACTIVITY_NAME_MAP.put(43, "Kitesurfing");
        ACTIVITY_NAME_MAP.put(44, "Martial arts");
        // Meditation (45) is likewise not excluded, so isExercise returns true for it.
        ACTIVITY_NAME_MAP.put(45, "Meditation");
        ACTIVITY_NAME_MAP.put(46, "Mixed martial arts");
        ACTIVITY_NAME_MAP.put(47, "P90X exercises");
        ACTIVITY_NAME_MAP.put(48, "Paragliding");
        ACTIVITY_NAME_MAP.put(49, "Pilates");
        ACTIVITY_NAME_MAP.put(50, "Polo");
        ACTIVITY_NAME_MAP.put(51, "Racquetball");
        ACTIVITY_NAME_MAP.put(52, "Rock climbing");
        ACTIVITY_NAME_MAP.put(53, "Rowing");
        ACTIVITY_NAME_MAP.put(54, "Rowing machine");
        ACTIVITY_NAME_MAP.put(55, "Rugby");
        ACTIVITY_NAME_MAP.put(56, "Jogging");
        ACTIVITY_NAME_MAP.put(57, "Running on sand");
        ACTIVITY_NAME_MAP.put(58, "Running (treadmill)");
        ACTIVITY_NAME_MAP.put(59, "Sailing");
        ACTIVITY_NAME_MAP.put(60, "Scuba diving");
        ACTIVITY_NAME_MAP.put(61, "Skateboarding");
        ACTIVITY_NAME_MAP.put(62, "Skating");
        ACTIVITY_NAME_MAP.put(63, "Cross skating");
        ACTIVITY_NAME_MAP.put(105, "Indoor skating");
        ACTIVITY_NAME_MAP.put(64, "Inline skating (rollerblading)");
        ACTIVITY_NAME_MAP.put(65, "Skiing");
        ACTIVITY_NAME_MAP.put(66, "Back-country skiing");
        ACTIVITY_NAME_MAP.put(67, "Cross-country skiing");
        ACTIVITY_NAME_MAP.put(68, "Downhill skiing");
        ACTIVITY_NAME_MAP.put(69, "Kite skiing");
        ACTIVITY_NAME_MAP.put(70, "Roller skiing");
        ACTIVITY_NAME_MAP.put(71, "Sledding");
        // Sleep uses 72 plus the stage ids 109 to 112 listed next, the exact five ids isSleep
        // accepts.
        ACTIVITY_NAME_MAP.put(72, "Sleeping");
        ACTIVITY_NAME_MAP.put(109, "Light sleep");
        ACTIVITY_NAME_MAP.put(110, "Deep sleep");
        ACTIVITY_NAME_MAP.put(111, "REM sleep");
        ACTIVITY_NAME_MAP.put(112, "Awake (during sleep cycle)");
        ACTIVITY_NAME_MAP.put(73, "Snowboarding");
        ACTIVITY_NAME_MAP.put(74, "Snowmobile");
        ACTIVITY_NAME_MAP.put(75, "Snowshoeing");
        // Softball takes id 120, the highest key in the table.
        ACTIVITY_NAME_MAP.put(120, "Softball");
        ACTIVITY_NAME_MAP.put(76, "Squash");
        ACTIVITY_NAME_MAP.put(77, "Stair climbing");
        ACTIVITY_NAME_MAP.put(78, "Stair-climbing machine");
        ACTIVITY_NAME_MAP.put(79, "Stand-up paddleboarding");
        ACTIVITY_NAME_MAP.put(80, "Strength training");
        ACTIVITY_NAME_MAP.put(81, "Surfing");
        ACTIVITY_NAME_MAP.put(82, "Swimming");
        // Open water is 84 and pool is 83, placed in name order rather than id order.
        ACTIVITY_NAME_MAP.put(84, "Swimming (open water)");
        ACTIVITY_NAME_MAP.put(83, "Swimming (swimming pool)");
        ACTIVITY_NAME_MAP.put(85, "Table tennis (ping pong)");
        ACTIVITY_NAME_MAP.put(86, "Team sports");
        ACTIVITY_NAME_MAP.put(87, "Tennis");
        ACTIVITY_NAME_MAP.put(88, "Treadmill (walking or running)");
        ACTIVITY_NAME_MAP.put(89, "Volleyball");
        ACTIVITY_NAME_MAP.put(90, "Volleyball (beach)");
        ACTIVITY_NAME_MAP.put(91, "Volleyball (indoor)");
        ACTIVITY_NAME_MAP.put(92, "Wakeboarding");
        ACTIVITY_NAME_MAP.put(93, "Walking (fitness)");
        ACTIVITY_NAME_MAP.put(94, "Nording walking");
        ACTIVITY_NAME_MAP.put(95, "Walking (treadmill)");
        ACTIVITY_NAME_MAP.put(116, "Walking (stroller)");
        ACTIVITY_NAME_MAP.put(96, "Waterpolo");
        ACTIVITY_NAME_MAP.put(97, "Weightlifting");
        ACTIVITY_NAME_MAP.put(98, "Wheelchair");
        ACTIVITY_NAME_MAP.put(99, "Windsurfing");
        ACTIVITY_NAME_MAP.put(100, "Yoga");
        ACTIVITY_NAME_MAP.put(101, "Zumba");
        // Id 108 is in the isExercise exclusion list, so an unclassified fitness activity is not
        // counted as exercise.
        ACTIVITY_NAME_MAP.put(108, "Other (unclassified fitness activity)");
    }

    /**
     * SparseArray.get returns null for a missing key, so callers get null for any id the table
     * lacks.
     */
    public static String getActivityNameById(int typeId) {
        return ACTIVITY_NAME_MAP.get(typeId);
    }

    /**
     * Any id not listed here counts as exercise, including ids absent from the name table and
     * negative ids. For example, 31 (gardening), 45 (meditation) and 117 (elevator) return true,
     * while 7 (walking) and 108 (other) return false.
     */
    public static boolean isExercise(int activityType) {
        switch (activityType) {
            case GoogleFitActivityTypes.in_vehicle:
            case GoogleFitActivityTypes.tilting:
            case GoogleFitActivityTypes.biking:
            case GoogleFitActivityTypes.on_foot:
            case GoogleFitActivityTypes.still:
            case GoogleFitActivityTypes.unknown:
            case GoogleFitActivityTypes.exiting_vehicle:
            case GoogleFitActivityTypes.walking:
            // The five sleep ids are excluded here, which keeps isExercise and isSleep from both
            // returning true.
            case GoogleFitActivityTypes.sleep:
            case GoogleFitActivityTypes.other:
            case GoogleFitActivityTypes.sleep_light:
            case GoogleFitActivityTypes.sleep_deep:
            case GoogleFitActivityTypes.sleep_rem:
            case GoogleFitActivityTypes.sleep_awake:
                return false;
            default:
                return true;
        }
    }

    /**
     * Returns true for exactly 72, 109, 110, 111 and 112, and false for every other value.
     */
    public static boolean isSleep(int activityType) {
        switch (activityType) {
            case GoogleFitActivityTypes.sleep_light:
            case GoogleFitActivityTypes.sleep_deep:
            case GoogleFitActivityTypes.sleep_rem:
            case GoogleFitActivityTypes.sleep_awake:
            case GoogleFitActivityTypes.sleep:
                return true;
            default:
                return false;
        }
    }

    /**
     * With SOURCE retention the annotation is dropped at compile time. Its fields are implicitly
     * public static final compile-time constants, which lets isExercise and isSleep use them as
     * switch case labels.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface GoogleFitActivityTypes {
        int in_vehicle = 0;
        int biking = 1;
        int on_foot = 2;
        int still = 3;
        int unknown = 4;
        int tilting = 5;
        int exiting_vehicle = 6;
        int walking = 7;
        int running = 8;
        int aerobics = 9;
        int badminton = 10;
        int baseball = 11;
        int basketball = 12;
        int biathlon = 13;
        int biking_hand = 14;
        int biking_mountain = 15;
        int biking_road = 16;
        int biking_spinning = 17;
        int biking_stationary = 18;
        int biking_utility = 19;
        int boxing = 20;
        int calisthenics = 21;
        int circuit_training = 22;
        int cricket = 23;
        /**
         * Values above 101 are not in name order; each one matches the name-table entry with the
         * same id.
         */
        int crossfit = 113;
        int curling = 106;
        int dancing = 24;
        int diving = 102;
        int elevator = 117;
        int elliptical = 25;
        int ergometer = 103;
        int escalator = 118;
        int fencing = 26;
        int football_american = 27;
        int football_australian = 28;
        int football_soccer = 29;
        int frisbee_disc = 30;
        int gardening = 31;
        int golf = 32;
        int gymnastics = 33;
        int handball = 34;
        int hiking = 35;
        int hockey = 36;
        int horseback_riding = 37;
        int housework = 38;
        int ice_skating = 104;
        int interval_training = 115;
        /**
         * This 114 matches the "HIIT" label in the table, and 115 above is the plain interval
         * training entry.
         */
        int interval_training_high_intensity = 114;
        int jump_rope = 39;
        int kayaking = 40;
        int kettlebell_training = 41;
        int kick_scooter = 107;
        int kickboxing = 42;
        int kitesurfing = 43;
        int martial_arts = 44;
        int meditation = 45;
        int martial_arts_mixed = 46;
        int p90x = 47;
        int paragliding = 48;
        int pilates = 49;
        int polo = 50;
        int racquetball = 51;
        int rock_climbing = 52;
        int rowing = 53;
        int rowing_machine = 54;
        int rugby = 55;
        int running_jogging = 56;
        int running_sand = 57;
        int running_treadmill = 58;
        int sailing = 59;
        int scuba_diving = 60;
        int skateboarding = 61;
        int skating = 62;
        int skating_cross = 63;
        int skating_indoor = 105;
        int skating_inline = 64;
        int skiing = 65;
        int skiing_back_country = 66;
        int skiing_cross_country = 67;
        int skiing_downhill = 68;
        int skiing_kite = 69;
        int skiing_roller = 70;
        int sledding = 71;
        /**
         * Together with sleep_light through sleep_awake (109 to 112), this forms the sleep set
         * used by isSleep.
         */
        int sleep = 72;
        int sleep_light = 109;
        int sleep_deep = 110;
        int sleep_rem = 111;
        int sleep_awake = 112;
        int snowboarding = 73;
        int snowmobile = 74;
        int snowshoeing = 75;
        /**
         * 120 is the largest constant, and no constant takes the value 119.
         */
        int softball = 120;
        int squash = 76;
        int stair_climbing = 77;
        int stair_climbing_machine = 78;
        int standup_paddleboarding = 79;
        int strength_training = 80;
        int surfing = 81;
        int swimming = 82;
        int swimming_open_water = 84;
        int swimming_pool = 83;
        int table_tennis = 85;
        int team_sports = 86;
        int tennis = 87;
        int treadmill = 88;
        int volleyball = 89;
        int volleyball_beach = 90;
        int volleyball_indoor = 91;
        int wakeboarding = 92;
        int walking_fitness = 93;
        int walking_nordic = 94;
        int walking_treadmill = 95;
        int walking_stroller = 116;
        int water_polo = 96;
        int weightlifting = 97;
        int wheelchair = 98;
        int windsurfing = 99;
        int yoga = 100;
        int zumba = 101;
        /**
         * Listed last here, but 108 falls among the sleep stage ids in numeric order.
         */
        int other = 108;
    }
}
