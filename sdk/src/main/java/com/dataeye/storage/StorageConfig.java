package com.dataeye.storage;

/**
 * The store's settings. In account mode 2, loads also return rows kept under the default account id.
 */
public class StorageConfig {

    public static int accountMode = 1;
}
