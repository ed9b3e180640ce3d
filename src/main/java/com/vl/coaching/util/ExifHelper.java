/*
 * Reads and writes a set of EXIF tags as raw strings through android.media.ExifInterface, and
 * extracts rotation and GPS position from a file. readExifData copies tags from one file into the
 * fields. setOrientation, setImageWidth and setImageLength can replace three of them, and
 * writeExifData stores every non-null field into another file and saves it. The instance methods
 * share state only through these fields, so read must come before write for the copied values to
 * be there. IOExceptions are logged and swallowed everywhere, so callers never see a failure.
 */
package com.vl.coaching.util;

import android.location.Location;
import android.media.ExifInterface;

import java.io.IOException;

public class ExifHelper {
	/**
	 * Fields hold tag values exactly as ExifInterface returns them; null means the tag was absent
	 * or never read.
	 */
	private String exposureTime;
	//sometimes called FNumber
	private String aperature;
	private String flash;
	private String focalLength;
	private String iso;
	private String orientation;
	private String whiteBalance;
	private String datetime;
	private String make;
	private String model;
	private String imageWidth;
	private String imageLength;
	private String gpsLatitude;
	private String gpsLongitude;
	private String gpsLatitudeRef;
	private String gpsLongitudeRef;
	private String gpsAltitude;
	private String gpsAltitudeRef;
	private String gpsTimestamp;
	private String gpsDateStamp;
	private String gpsProcessingMethod;


	public void readExifData(String filename) {
		ExifInterface exif = null;
		// If the file cannot be opened the method returns early and every field keeps its previous
		// value.
		try {
			exif = new ExifInterface(filename);
		} catch (IOException e) {
			L.e(e);
			return;
		}
		orientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
		datetime = exif.getAttribute(ExifInterface.TAG_DATETIME);
		make = exif.getAttribute(ExifInterface.TAG_MAKE);
		model = exif.getAttribute(ExifInterface.TAG_MODEL);
		flash = exif.getAttribute(ExifInterface.TAG_FLASH);
		imageWidth = exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
		imageLength = exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
		gpsLatitude = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
		gpsLongitude = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
		gpsLatitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
		gpsLongitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
		// These three tags are read, and later written, only when Utils.hasHoneycomb() returns
		// true.
		if (Utils.hasHoneycomb()) {
			exposureTime = exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
			aperature = exif.getAttribute(ExifInterface.TAG_APERTURE);
			iso = exif.getAttribute(ExifInterface.TAG_ISO);
		}
		gpsAltitude = exif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE);
		gpsAltitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF);
		gpsTimestamp = exif.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP);
		gpsDateStamp = exif.getAttribute(ExifInterface.TAG_GPS_DATESTAMP);
		whiteBalance = exif.getAttribute(ExifInterface.TAG_WHITE_BALANCE);
		focalLength = exif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
		gpsProcessingMethod = exif.getAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD);
	}

	public void writeExifData(String filename) {
		ExifInterface exif = null;
		try {
			// An unreadable target file means nothing is written and nothing is saved.
			exif = new ExifInterface(filename);
		} catch (IOException e) {
			L.e(e);
			return;
		}
		// Null fields are skipped, so tags in the target file that have no value here stay as they
		// are.
		if (orientation != null) {
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
		}

		if (datetime != null) {
			exif.setAttribute(ExifInterface.TAG_DATETIME, datetime);
		}
		if (make != null) {
			exif.setAttribute(ExifInterface.TAG_MAKE, make);
		}
		if (model != null) {
			exif.setAttribute(ExifInterface.TAG_MODEL, model);
		}
		if (flash != null) {
			exif.setAttribute(ExifInterface.TAG_FLASH, flash);
		}
		if (imageWidth != null) {
			exif.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, imageWidth);
		}
		if (imageLength != null) {
			exif.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, imageLength);
		}
		if (gpsLatitude != null) {
			exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, gpsLatitude);
		}
		if (gpsLongitude != null) {
			exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, gpsLongitude);
		}
		if (gpsLatitudeRef != null) {
			exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, gpsLatitudeRef);
		}
		if (gpsLongitudeRef != null) {
			exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, gpsLongitudeRef);
		}
		if (Utils.hasHoneycomb()) {
			if (exposureTime != null) {
				exif.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, exposureTime);
			}
			if (aperature != null) {
				exif.setAttribute(ExifInterface.TAG_APERTURE, aperature);
			}
			if (iso != null) {
				exif.setAttribute(ExifInterface.TAG_ISO, iso);
			}
		}
		if (gpsAltitude != null) {
			exif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE, gpsAltitude);
		}
		if (gpsAltitudeRef != null) {
			exif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF, gpsAltitudeRef);
		}
		if (gpsTimestamp != null) {
			exif.setAttribute(ExifInterface.TAG_GPS_TIMESTAMP, gpsTimestamp);
		}
		if (gpsDateStamp != null) {
			exif.setAttribute(ExifInterface.TAG_GPS_DATESTAMP, gpsDateStamp);
		}
		if (whiteBalance != null) {
			exif.setAttribute(ExifInterface.TAG_WHITE_BALANCE, whiteBalance);
		}
		if (focalLength != null) {
			exif.setAttribute(ExifInterface.TAG_FOCAL_LENGTH, focalLength);
		}
		if (gpsProcessingMethod != null) {
			exif.setAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD, gpsProcessingMethod);
		}

		try {
			// Nothing reaches the file until saveAttributes; the setAttribute calls only change
			// the in-memory copy.
			exif.saveAttributes();
		} catch (IOException e) {
			L.e(e);
		}
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	public void setImageWidth(String imageWidth) {
		this.imageWidth = imageWidth;
	}

	public void setImageLength(String imageLength) {
		this.imageLength = imageLength;
	}

	/**
	 * Returns the rotation in degrees: ORIENTATION_ROTATE_90 gives 90, and likewise for 180 and
	 * 270. A missing tag, an unreadable file or any other orientation value, including mirrored
	 * ones, gives 0.
	 */
	public static int getExifOrientation(String path) {
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(path);
		} catch (IOException e) {
			L.e(e);
		}
		int rotation = 0;
		if (exif != null) {
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			if (orientation != -1) {
				if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
					rotation = 90;
				} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
					rotation = 180;
				} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
					rotation = 270;
				}
			}
		}
		return rotation;
	}

	/**
	 * Returns null when the file cannot be opened or has no usable GPS latitude and longitude. The
	 * Location has an empty provider name and holds the float coordinates widened to double.
	 */
	public static Location getExifLocation(String path) {
		Location location = null;
		try {
			ExifInterface exif = new ExifInterface(path);
			float[] latlng = new float[2];
			if (exif.getLatLong(latlng)) {
				location = new Location("");
				location.setLatitude(latlng[0]);
				location.setLongitude(latlng[1]);
			}
		} catch (IOException e) {
			L.e(e);
		}
		return location;
	}
}
