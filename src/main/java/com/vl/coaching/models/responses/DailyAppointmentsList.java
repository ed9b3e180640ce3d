/*
 * Wraps a list of daily appointments together with the shared BaseResponse state. The parcel holds
 * the base state followed by the list in DailyAppointment's own format.
 */
package com.vl.coaching.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Holds list of appointments.
 *
 */
public class DailyAppointmentsList extends BaseResponse implements Parcelable
{
    public List<DailyAppointment> dailyAppointments;

	public DailyAppointmentsList()
	{

	}

	public DailyAppointmentsList(List<DailyAppointment> dailyAppointments)
	{
		this.dailyAppointments = dailyAppointments;
	}

    private DailyAppointmentsList(Parcel in)
    {
        super(in);
        // Read after super(in) to mirror writeToParcel. The result is an ArrayList, or null when
        // null was written.
        dailyAppointments = in.createTypedArrayList(DailyAppointment.CREATOR);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(dailyAppointments);
    }

    public static final Creator<DailyAppointmentsList> CREATOR = new Creator<DailyAppointmentsList>()
    {
        @Override
        public DailyAppointmentsList createFromParcel(Parcel in)
        {
            return new DailyAppointmentsList(in);
        }

        @Override
        public DailyAppointmentsList[] newArray(int size)
        {
            return new DailyAppointmentsList[size];
        }
    };
}
