package com.jalmeno.zqzr.ui;

/**
 * Node of an IntKeyLookup2: a StateHolder under an int key; links start null.
 */
final class StateHolderNode {
   int key = 0;
   StateHolderNode right = null;
   StateHolderNode left = null;
   StateHolder value = null;
   StateHolderNode parent = null;
}
