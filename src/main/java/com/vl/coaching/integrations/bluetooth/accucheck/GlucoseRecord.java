package com.vl.coaching.integrations.bluetooth.accucheck;

import com.vl.coaching.models.logs.BGLog;
import com.vl.coaching.util.DateUtils;

import java.util.Calendar;

/**
 * One reading of a meter's glucose service: the measurement, and its context when the meter sent
 * one (the measurement's sequence number ties the two together).
 */
class GlucoseRecord {
    /** The units of glucoseConcentration: kg/L (0) or mol/L (1). */
    static final int UNIT_KG_PER_L = 0;
    static final int UNIT_MOL_PER_L = 1;

    /** Meal context values: before (1) and after (2) a meal. */
    private static final int MEAL_PREPRANDIAL = 1;
    private static final int MEAL_POSTPRANDIAL = 2;

    int sequenceNumber;
    /** The meter's base time; timeOffset (minutes) is kept as the meter sent it. */
    Calendar time;
    int timeOffset;
    float glucoseConcentration;
    int unit;
    int type;
    int sampleLocation;
    int status;
    MeasurementContext context;

    /**
     * The reading as a blood glucose log of the app: its time, the value in mg/dL, before or after
     * a meal as the context says, and the meter as its source.
     */
    BGLog convertToLog() {
        BGLog log = new BGLog();
        Calendar logTime = (Calendar) time.clone();
        logTime.add(Calendar.MINUTE, timeOffset);
        log.setDate(DateUtils.getFullDateFormatter().format(logTime.getTime()));
        // 1 kg/L is 100000 mg/dL; 1 mmol/L of glucose is 18.0182 mg/dL
        float mgPerDl = unit == UNIT_MOL_PER_L ? glucoseConcentration * 1000f * 18.0182f : glucoseConcentration * 100000f;
        log.BGValue = Math.round(mgPerDl);
        if (context != null && context.meal == MEAL_PREPRANDIAL) {
            log.event = 16;
        } else if (context != null && context.meal == MEAL_POSTPRANDIAL) {
            log.event = 8;
        }
        log.source = 2;
        return log;
    }

    static class MeasurementContext {
        int carbohydrateId;
        float carbohydrateUnits;
        int meal;
        int tester;
        int health;
        int exerciseDuration;
        int exerciseIntensity;
        int medicationId;
        float medicationQuantity;
        int medicationUnit;
        float HbA1c;

        @Override
        public String toString() {
            return "carbohydrate " + carbohydrateId + ": " + carbohydrateUnits + ", meal " + meal + ", tester " + tester
                    + ", health " + health + ", exercise " + exerciseDuration + " s at " + exerciseIntensity
                    + "%, medication " + medicationId + ": " + medicationQuantity + " (unit " + medicationUnit + ")"
                    + ", HbA1c " + HbA1c;
        }
    }
}
