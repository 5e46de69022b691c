package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceStore;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the AMap search SDK (com.amap.api:search is served, but it sends every search to
 * AMap's cloud, which this host cannot reach): POI search over the in-memory {@link PlaceStore}.
 * The query string may hold several keywords separated by "|"; a place matches when its name or
 * address contains any of them (an empty query matches every place). With a {@link SearchBound}
 * only places within its radius count, nearest first. The category and city of the query are not
 * used. Results are paged by the query's page size and 1-based page number; the answer is posted
 * to the main looper.
 */
public class PoiSearch {
    /** Receives the answers of a {@link PoiSearch}. */
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    /** What to search for and which page of the matches to return. */
    public static class Query {
        private final String queryString;
        private final String category;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String queryString, String category, String city) {
            this.queryString = queryString;
            this.category = category;
        }

        public String getQueryString() {
            return queryString;
        }

        public String getCategory() {
            return category;
        }

        /** Values below 1 fall back to 20. */
        public void setPageSize(int pageSize) {
            this.pageSize = pageSize < 1 ? 20 : pageSize;
        }

        public int getPageSize() {
            return pageSize;
        }

        /** Pages count from 1; values below 1 mean page 1. */
        public void setPageNum(int pageNum) {
            this.pageNum = Math.max(1, pageNum);
        }

        public int getPageNum() {
            return pageNum;
        }
    }

    /** A circle (centre, radius in metres) that limits a search. */
    public static class SearchBound {
        private final LatLonPoint center;
        private final int range;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.range = radiusInMeters;
        }

        public LatLonPoint getCenter() {
            return center;
        }

        public int getRange() {
            return range;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    /** The context is not needed by the in-memory search. */
    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /** Searches now and posts the answer to the listener on the main looper. */
    public void searchPOIAsyn() {
        final PoiResult result;
        final int code;
        if (query == null || (bound != null && bound.getCenter() == null)) {
            result = null;
            code = AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER;
        } else {
            result = search();
            code = AMapException.CODE_AMAP_SUCCESS;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, code);
                }
            }
        });
    }

    private PoiResult search() {
        List<String> keywords = new ArrayList<>();
        String text = query.getQueryString() == null ? "" : query.getQueryString();
        for (String keyword : text.split("\\|")) {
            if (!keyword.trim().isEmpty()) {
                keywords.add(keyword.trim().toLowerCase(Locale.ROOT));
            }
        }
        List<PoiItem> matches = new ArrayList<>();
        for (PoiItem place : PlaceStore.all()) {
            if (matchesKeywords(place, keywords) && inBound(place)) {
                matches.add(place);
            }
        }
        if (bound != null) {
            final LatLonPoint center = bound.getCenter();
            matches.sort(new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return Double.compare(center.distanceTo(a.getLatLonPoint()), center.distanceTo(b.getLatLonPoint()));
                }
            });
        }
        int pageSize = query.getPageSize();
        int from = (query.getPageNum() - 1) * pageSize;
        ArrayList<PoiItem> page = new ArrayList<>();
        for (int i = from; i < matches.size() && i < from + pageSize; i++) {
            page.add(matches.get(i));
        }
        int pageCount = (matches.size() + pageSize - 1) / pageSize;
        return new PoiResult(page);
    }

    private static boolean matchesKeywords(PoiItem place, List<String> keywords) {
        if (keywords.isEmpty()) {
            return true;
        }
        String name = place.getTitle() == null ? "" : place.getTitle().toLowerCase(Locale.ROOT);
        String address = place.getSnippet() == null ? ""
                : place.getSnippet().toLowerCase(Locale.ROOT);
        for (String keyword : keywords) {
            if (name.contains(keyword) || address.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private boolean inBound(PoiItem place) {
        return bound == null
                || bound.getCenter().distanceTo(place.getLatLonPoint()) <= bound.getRange();
    }
}
