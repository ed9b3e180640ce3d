// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart is not served by the registry): only the members
// that the app calls. The legend of a chart's data sets; every caller turns it off, so it is never drawn.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
