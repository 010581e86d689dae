/*
 * Adds nothing of its own to TimedValueStore; every member is inherited.
 */
package com.jalmeno.zqzr.ui;

class ProgressBarLayer extends TimedValueStore
{
}
