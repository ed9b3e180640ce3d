package com.vl.coaching.caregiver.repository;

/**
 * The user's caregiver; Prefs keeps it as JSON.
 */
public class Caregiver {
}
