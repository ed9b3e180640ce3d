package com.vl.coaching.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A coach with whom the user can book an appointment through Acuity: the coach's name and the
 * coach's scheduling page.
 */
public class CoachAcuityAppointment implements Serializable {

    @SerializedName("CoachName")
    private String coachName;

    @SerializedName("UrlToScheduleAcuityAppointmentWithCoach")
    private String urlToScheduleAcuityAppointmentWithCoach;

    public String getCoachName() {
        return coachName;
    }

    public String getUrlToScheduleAcuityAppointmentWithCoach() {
        return urlToScheduleAcuityAppointmentWithCoach;
    }
}
