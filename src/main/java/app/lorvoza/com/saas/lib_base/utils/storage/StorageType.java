/*
 * Maps each kind of stored chat file to the fixed folder name returned by getStoragePath.
 */
package app.lorvoza.com.saas.lib_base.utils.storage;

/**
 * Kinds of files the chat keeps, each in its own folder of the IM's storage.
 */
public enum StorageType {
    TYPE_AUDIO("audio"),
    TYPE_IMAGE("image"),
    TYPE_VIDEO("video"),
    TYPE_FILE("file"),
    TYPE_TEMP("temp");

    private final String storageDirectoryName;

    StorageType(String storageDirectoryName) {
        this.storageDirectoryName = storageDirectoryName;
    }

    /** The folder name of this kind. */
    public String getStoragePath() {
        return storageDirectoryName;
    }
}
