package com.vl.coaching;

/**
 * Hand-written in place of the class that the data-binding compiler generates (this build has no such
 * compiler: Debian's aapt can't read layout files with a layout tag). One id per binding variable, in the
 * compiler's alphabetical numbering; the *BindingImpl classes use these numbers as literals (4, 13, 18).
 * A binding that brings a new variable adds it here with a free number in its alphabetical place.
 */
public class BR {
  public static final int _all = 0;

  public static final int aboutInfo = 2;

  public static final int binding = 1;

  public static final int clickListener = 4;

  public static final int device = 6;

  public static final int post = 13;

  public static final int tour = 14;

  public static final int uiModel = 16;

  public static final int versionName = 17;

  public static final int viewModel = 18;
}
