package com.dataeye.model;

/**
 * An online-session record.
 */
public class OssRecord extends EventRecord {
}
