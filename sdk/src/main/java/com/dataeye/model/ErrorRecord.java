package com.dataeye.model;

/**
 * An error report.
 */
public class ErrorRecord extends EventRecord {
}
