package com.ellator.messenger2.model;

/**
 * A message that carries a tracker's chart (its data in the message's properties).
 */
public class MessageGraph extends Message {
}
