package unnamed;

import app.lorvoza.com.saas.lib_base.entity.ContractsItem;

import java.util.List;

/**
 * Receives the recent chats the IM module reads for other modules
 * ({@code INimModuleService.getRecentContacts}).
 */
public interface RecentContactCallback {

    /** Up to nine recent chats followed by one empty item; called only when they could be read. */
    void onContactsLoaded(List<ContractsItem> items);
}
