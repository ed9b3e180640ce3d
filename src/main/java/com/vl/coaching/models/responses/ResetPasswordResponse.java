/*
 * Keeps one integer status code for an email request and reports success when it equals
 * REQUEST_SUCCESSFUL. The code is set by the public constructor or read from a parcel after the
 * base state, and writeToParcel stores it in that same position.
 */
package com.vl.coaching.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

public class ResetPasswordResponse extends BaseResponse implements Parcelable {

	final private static int REQUEST_ERROR = -3;
	final private static int REQUEST_EXISTS = -1;
	final private static int REQUEST_ILLEGAL = -2;
	final private static int REQUEST_SUCCESSFUL = 1;
	
	public static final Creator<ResetPasswordResponse> CREATOR = new Creator<ResetPasswordResponse>() {

		@Override
		public ResetPasswordResponse createFromParcel(Parcel source) {
			return new ResetPasswordResponse(source);
		}

		@Override
		public ResetPasswordResponse[] newArray(int size) {
			return new ResetPasswordResponse[size];
		}
	};

	public ResetPasswordResponse(int emailStatusCode) {
		this.emailStatusCode=emailStatusCode;
	}
	
	private int emailStatusCode;
	
	/**
	 * Only the value 1 counts as success; for example, -1, -2, -3 or any other number all return
	 * false.
	 */
	public boolean wasSuccessful() {
		return emailStatusCode==REQUEST_SUCCESSFUL;
	}
	private ResetPasswordResponse(Parcel in) {
		super(in);
		
		emailStatusCode=in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		
		dest.writeInt(emailStatusCode);
	}

}
