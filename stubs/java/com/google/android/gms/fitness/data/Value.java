// Stand-in for Google Fit (com.google.android.gms:play-services-fitness is not served by the registry): only the
// members that the app calls. The value of one field of a data point.
package com.google.android.gms.fitness.data;

public final class Value {
    private final int format;
    private final float number;

    Value(int format, float number) {
        this.format = format;
        this.number = number;
    }

    public int asInt() {
        return (int) number;
    }

    public float asFloat() {
        return number;
    }

    @Override
    public String toString() {
        return format == Field.FORMAT_INT32 ? Integer.toString((int) number) : Float.toString(number);
    }
}
