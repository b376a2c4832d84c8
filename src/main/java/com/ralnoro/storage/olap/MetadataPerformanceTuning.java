package com.ralnoro.storage.olap;

/**
 * Controls the metadata cache: how many member lookups and other lookups are kept per connection.
 * A size of 0 turns that cache off.
 */
public class MetadataPerformanceTuning {

    /**
     * Counted in rowsets, one per distinct set of restrictions, kept for each session.
     */
    private int memberCacheSize = 100;
    private int nonMemberCacheSize = 100;

    public int getMemberCacheSize() { return memberCacheSize; }

    public int getNonMemberCacheSize() { return nonMemberCacheSize; }
}
