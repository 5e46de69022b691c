/*
 * Holds the Traditional Chinese titles, button labels and messages as arrays read by position. An
 * entry added or moved must be matched at the same index in every locale's arrays, or a screen
 * shows another text.
 */
package unnamed;

/**
 * Traditional Chinese texts of the offline-map screens; same indexes as {@link DefaultStrings}.
 */
final class TraditionalStrings {

    private TraditionalStrings() {
    }

    static final String[] titles = {
            "離線地圖",
            "下載管理",
            "城市列表"
    };

    static final String[] labels = {
            "",
            "下載",
            "暫停",
            "繼續",
            "更新",
            "刪除",
            "取消"
    };

    static final String[] descriptions = {
            "沒有正在下載的城市",
            "暫無資料",
            "網路無法使用，請檢查網路設定",
            "儲存空間不足",
            "確定刪除該城市的離線地圖？"
    };
}
