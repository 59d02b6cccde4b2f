/*
 * Ticket processing stages; the poll loop stops only at READY or ERROR.
 */
package io.brun.cedric.karaokemymusic.edward;

public enum SplittingStatus {
    NEW, RECEIVED, QUEUED_SPLITTING, FORMAT_CHECK, SPLITTING, QUEUED_MERGING, MERGING, PROCESSED, PAUSED, ERROR, READY
}
