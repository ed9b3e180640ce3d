/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.ellator.core.analytic;

public class AnalyticsJob {}
