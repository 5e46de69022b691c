package unnamed;

import app.lorvoza.com.saas.lib_base.entity.ContractsItem;

import java.util.List;

/**
 * Receives the recent chats offered in a share panel (see {@link LightAppChatHelper#loadContracts}).
 */
public interface ContractsCallback {

    /** The recent chats, ending with an empty item that stands for "more". */
    void onContracts(List<ContractsItem> items);
}
