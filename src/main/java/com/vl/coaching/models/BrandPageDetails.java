/*
 * Gson-mapped brand page options held in public fields: whether to show the page, its title and
 * its page address.
 */
package com.vl.coaching.models;

import com.google.gson.annotations.SerializedName;

public class BrandPageDetails {
    @SerializedName("ShowBrandPage")
    public boolean ShowBrandPage;
    @SerializedName("Title")
    public String Title;
    @SerializedName("BrandPageUrl")
    public String BrandPageUrl;
}
