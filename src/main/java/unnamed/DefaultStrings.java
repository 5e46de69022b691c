/*
 * Holds three parallel string tables addressed by position. An entry's index must match the same
 * index in the other language tables, so adding, removing or reordering an entry here needs the
 * same change there.
 */
package unnamed;

/**
 * Simplified Chinese texts of the offline-map screens, read through {@link LocaleStrings}.
 * The three tables share their indexes with {@link UsStrings} and {@link TraditionalStrings}.
 */
final class DefaultStrings {

    private DefaultStrings() {
    }

    /** Screen titles: offline map, download manager, city list. */
    static final String[] titles = {
            "离线地图",
            "下载管理",
            "城市列表"
    };

    /** Button labels; index 0 is not a label. */
    static final String[] labels = {
            "",
            "下载",
            "暂停",
            "继续",
            "更新",
            "删除",
            "取消"
    };

    /** Messages; index 1 is also shown for an unknown label. */
    static final String[] descriptions = {
            "没有正在下载的城市",
            "暂无数据",
            "网络不可用，请检查网络设置",
            "存储空间不足",
            "确定删除该城市的离线地图？"
    };
}
