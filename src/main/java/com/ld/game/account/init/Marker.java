package com.ld.game.account.init;

/**
 * Made before the shared account file is first located; it carries no state.
 */
public class Marker {
}
