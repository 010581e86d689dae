package com.dataeye.model;

/**
 * A record kept in the history table.
 */
public class HistoryRecord extends EventRecord {
}
