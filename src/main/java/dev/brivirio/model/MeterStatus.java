/*
 * Belt state shown by a meter, sent on the wire by ordinal.
 */
package dev.brivirio.model;

public enum MeterStatus { NO_BELT, STOPPED, RUNNING }
