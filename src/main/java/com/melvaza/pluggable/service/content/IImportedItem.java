package com.melvaza.pluggable.service.content;

/**
 * Pairs an import result with its status. Check the status before using getItem, which may be
 * null.
 */
public interface IImportedItem {

    /**
     * <p>
     * returns the item that was recently imported to the provider. It may be null incase of some import failures
     * </p>
     */
    ContentProvider.Item getItem();

    /**
     * <p>
     * returns the status of the import {@link IImportedItem} operation
     * </p>
     * 
     * @return Status import status
     */
    IStatus getImportStatus();

}
