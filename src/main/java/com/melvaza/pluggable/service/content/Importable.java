package com.melvaza.pluggable.service.content;

public interface Importable {

   /**
    * Settings read during an import: how a name conflict is handled, an optional unique
    * content-type name, and the logical path under which the file lands.
    */
   interface Options {

      /**
       * <p>
       * Returns the indicator whether or not an import should replace an existing version of the item or retain it as
       * separate.
       * </p>
       * 
       * @return the import type.
       */
      ConflictResolution getImportType();

      /**
       * get the content type name if need unique content-type
       * 
       * @return Unique content-type string name
       */
      String getImportContentTypeName();

      /**
       * <p>
       * Returns the logical path under which this file will be imported.
       * </p>
       * 
       * @return the logical path.
       */
      String getLogicalPath();
   }

   /**
    * A set of possible conflict resolution for actions on importing content assets
    */
   enum ConflictResolution {

      /**
       * replace existing assets
       */
      REPLACE,

      /**
       * import as copy in case of asset name conflict
       */
      IMPORT_AS_COPY
   }
}
