package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.lucene.LuceneService;

/**
 * Part of the stand-in for the NetEase NIM IM SDK (no counterpart there): search runs over the
 * in-memory history directly, so there is no index to clear.
 */
final class LuceneServiceImpl implements LuceneService {
    @Override
    public void clearCache() {
    }
}
