package com.melvaza.pluggable.service.content;

import com.melvaza.cssdk.common.CSClient;
import com.melvaza.cssdk.filesys.CSNode;
import com.melvaza.pluggable.service.content.common.IAsset;

import java.util.List;

/**
 * Compares imported content with the external provider. The timestamp in getModifiedItem is typed
 * Object, so its form is defined by each implementation, and matching timestamps mean nothing
 * newer exists.
 */
public interface IDiffImport {

   /**
    * <p>
    * Returns the list of Asset items that represents assets in the reference provider/storage. This call will be
    * supported only if the provider can provide a reference storage.
    * </p>
    * 
    * @return List of assets
    */
   List<IAsset> getTeamSiteAssets(CSClient client, CSNode policySpace, boolean doImport, String authDomain);

   /**
    * <p>
    * Returns the item from the external provider that matches the unique identifier and the date *in the external
    * provider* that the item was last modified. If the timestamps match then there are no newer items in the external
    * provider to account for.
    * </p>
    */
   IAsset getModifiedItem(ContentProvider.Options options, ItemId itemId, Object timeStamp);

}
