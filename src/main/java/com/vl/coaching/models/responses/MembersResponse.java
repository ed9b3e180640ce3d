/*
 * Holds one page of a member listing: the members and coaches lists plus paging totals, filled by
 * Gson through the SerializedName keys and copied between Android components as a Parcelable. The
 * Parcel constructor and writeToParcel must agree field for field: base state first, then members,
 * coaches, total pages and total count. Each list goes through the typed-list calls, so a list
 * written as null comes back as null rather than empty.
 */
package com.vl.coaching.models.responses;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.vl.coaching.models.Coach;
import com.vl.coaching.models.Member;

import java.util.ArrayList;
import java.util.List;

public class MembersResponse extends BaseResponse {

    @SerializedName("Members")
    private ArrayList<Member> members;

    @SerializedName("Coaches")
    private ArrayList<Coach> coaches;

    /**
     * Both totals stay 0 when the JSON omits them, because Gson builds the object through the
     * no-arg constructor and leaves the Java defaults in place.
     */
    @SerializedName("TotalMemberPages")
    private int TotalMemberPages;

    @SerializedName("TotalMembersCount")
    private int TotalMembersCount;

    public MembersResponse() {

    }

    public ArrayList<Member> getMembers() {
        return members;
    }

    public void setMembers(ArrayList<Member> members) {
        this.members = members;
    }

    /**
     * Returns the stored list itself, typed as List, so callers see and can change the coaches
     * held here.
     */
    public List<Coach> getCoaches() {
        return coaches;
    }

    public void setCoaches(ArrayList<Coach> coaches) {
        this.coaches = coaches;
    }

    public int getTotalMemberPages() {
        return TotalMemberPages;
    }

    public void setTotalMemberPages(int totalMemberPages) {
        TotalMemberPages = totalMemberPages;
    }

    public int getTotalMembersCount() {
        return TotalMembersCount;
    }

    public void setTotalMembersCount(int totalMembersCount) {
        TotalMembersCount = totalMembersCount;
    }

    protected MembersResponse(Parcel in) {
        super(in);
        members = in.createTypedArrayList(Member.CREATOR);
        coaches = in.createTypedArrayList(Coach.CREATOR);
        TotalMemberPages = in.readInt();
        TotalMembersCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        super.writeToParcel(dest, i);
        dest.writeTypedList(members);
        dest.writeTypedList(coaches);
        dest.writeInt(TotalMemberPages);
        dest.writeInt(TotalMembersCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MembersResponse> CREATOR = new Creator<MembersResponse>() {
        @Override
        public MembersResponse createFromParcel(Parcel in) {
            return new MembersResponse(in);
        }

        @Override
        public MembersResponse[] newArray(int size) {
            return new MembersResponse[size];
        }
    };
}
