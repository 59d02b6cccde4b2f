/*
 * Status of one server unit; OK is its only constant.
 */
package io.brun.cedric.karaokemymusic.edward;

public enum ServerUnitStatus {
    OK
}
