package com.netease.nimlib.sdk.lucene;

/**
 * Stand-in for the NetEase NIM IM SDK (served on Maven Central as com.netease.nimlib:basesdk, but
 * an IM SDK needs its vendor's IM servers, a cloud this host can't reach): the full-text index
 * used by message search. The stand-in searches the in-memory history directly and keeps no index.
 */
public interface LuceneService {
    /** Drops the index files; nothing to drop in the stand-in. */
    void clearCache();
}
