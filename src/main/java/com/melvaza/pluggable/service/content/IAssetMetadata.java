package com.melvaza.pluggable.service.content;

import com.melvaza.cssdk.common.query.CSConstraint;
import com.melvaza.cssdk.common.query.CSSelector;
import com.melvaza.cssdk.filesys.CSSimpleFile;
import com.melvaza.pluggable.service.authentication.IOauthProvider;
import com.melvaza.pluggable.service.content.common.IAssetEditProperties;

import java.util.List;

/**
 * Implemented per external provider. It supplies the edit properties for a file and user, the
 * extended attributes added to a selector, and the query constraints used for a folder.
 */
public interface IAssetMetadata {

    /**
     * <p>
     * Returns file edit properties for the file under edit request.
     * </p>
     *
     * @param file
     *            file under edit request
     * @param remoteId
     *            remote id of the file
     * @param user
     *            token associated to this user
     * @return file edit properties along with edit permissio, if any
     */
    IAssetEditProperties getEditProperties(CSSimpleFile file, String remoteId, IOauthProvider.IUser user);

    /**
     * Add implementation metadata to an {@link CSSelector} that applies to the external implementation
     */
    void addEAs(CSSelector selector);

    /**
     * Returns the query constraints for the given folder
     * 
     * @param folderId
     *            the folder id
     */
    List<CSConstraint> getConstraints(String folderId);

}
