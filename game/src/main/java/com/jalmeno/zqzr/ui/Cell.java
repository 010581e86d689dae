package com.jalmeno.zqzr.ui;

/**
 * Entry held by CellNode (the nodes of CellList); no member of it is read anywhere in the game, so it declares none.
 */
final class Cell {
}
