/*
 * Plain holder for level, exp, gold, locked, name and rank, with no behaviour.
 */
package com.jalmeno.zqzr.ui;

final class PlayerRecord {
    int     level  = 0;
    int     exp    = 0;
    int     gold   = 0;
    boolean locked = false;
    String  name   = "";
    int     rank   = 0;
}
