/*
 * Holds a snapshot of file and volume attributes in two forms. The first is a long set of nullable
 * typed properties that any caller can read but only code in the same module can assign. The
 * second is a pair of private key-to-value maps reached through internal accessors. The typed
 * properties and the maps are separate storage, so writing one leaves the other as it was.
 * getAllValues merges the two maps into a fresh map, where a cached entry replaces a plain entry
 * with the same key.
 */
package com.tellebex.fusion.foundation

import com.tellebex.fusion.uikit.UIImage
import com.tellebex.fusion.uniform_type_identifiers.UTType

/**
 * The empty constructor leaves every property null and both maps empty; content arrives only
 * afterwards through the internal setters and the map accessors.
 */
class URLResourceValues() {
    /**
     * Map values are non-null Any, so a key is either present with a value or absent; no entry can
     * hold null.
     */
    private val _values: MutableMap<URLResourceKey, Any> = mutableMapOf()
    /**
     * Kept apart from _values so that getAllValues can apply it last and let its entries win on
     * shared keys.
     */
    private val _cachedValues: MutableMap<URLResourceKey, Any> = mutableMapOf()

    /**
     * Every typed property follows the same pattern: null until module code assigns it, readable
     * everywhere, and settable only inside the module because of internal set.
     */
    var addedToDirectoryDate: Date? = null
        internal set
    var applicationIsScriptable: Boolean? = null
        internal set
    var attributeModificationDate: Date? = null
        internal set
    var canonicalPath: String? = null
        internal set
    var contentAccessDate: Date? = null
        internal set
    var contentModificationDate: Date? = null
        internal set
    var contentType: UTType? = null
        internal set
    var creationDate: Date? = null
        internal set
    var documentIdentifier: Int? = null
        internal set
    /**
     * Typed as Any, so a reader must cast it to whatever concrete type was stored; the same holds
     * for fileResourceIdentifier, generationIdentifier and volumeIdentifier.
     */
    var effectiveIcon: Any? = null
        internal set
    var fileAllocatedSize: Int? = null
        internal set
    var fileResourceIdentifier: Any? = null
        internal set
    var fileResourceType: URLFileResourceType? = null
        internal set
    var fileSecurity: NSFileSecurity? = null
        internal set
    var fileSize: Int? = null
        internal set
    var generationIdentifier: Any? = null
        internal set
    var hasHiddenExtension: Boolean? = null
        internal set
    var isAliasFile: Boolean? = null
        internal set
    var isApplication: Boolean? = null
        internal set
    var isDirectory: Boolean? = null
        internal set
    var isExcludedFromBackup: Boolean? = null
        internal set
    var isExecutable: Boolean? = null
        internal set
    var isHidden: Boolean? = null
        internal set
    var isMountTrigger: Boolean? = null
        internal set
    var isPackage: Boolean? = null
        internal set
    var isPurgeable: Boolean? = null
        internal set
    var isReadable: Boolean? = null
        internal set
    var isRegularFile: Boolean? = null
        internal set
    var isSparse: Boolean? = null
        internal set
    var isSymbolicLink: Boolean? = null
        internal set
    var isSystemImmutable: Boolean? = null
        internal set
    var isUbiquitousItem: Boolean? = null
        internal set
    var isUserImmutable: Boolean? = null
        internal set
    var isVolume: Boolean? = null
        internal set
    var isWritable: Boolean? = null
        internal set
    var labelNumber: Int? = null
        internal set
    var linkCount: Int? = null
        internal set
    var localizedLabel: String? = null
        internal set
    var localizedName: String? = null
        internal set
    var localizedTypeDescription: String? = null
        internal set
    var mayHaveExtendedAttributes: Boolean? = null
        internal set
    var mayShareFileContent: Boolean? = null
        internal set
    var name: String? = null
        internal set
    var parentDirectory: URL? = null
        internal set
    var path: String? = null
        internal set
    var preferredIOBlockSize: Int? = null
        internal set
    var quarantineProperties: Map<String, Any>? = null
        internal set
    /**
     * Each thumbnail is keyed by a URLThumbnailDictionaryItem, so a reader looks up the image for
     * one item rather than indexing a list.
     */
    var thumbnailDictionary: Map<URLThumbnailDictionaryItem, UIImage>? = null
        internal set
    var totalFileAllocatedSize: Int? = null
        internal set
    var totalFileSize: Int? = null
        internal set
    var typeIdentifier: String? = null
        internal set
    var ubiquitousItemContainerDisplayName: String? = null
        internal set
    var ubiquitousItemDownloadRequested: Boolean? = null
        internal set
    var ubiquitousItemDownloadingError: NSError? = null
        internal set
    var ubiquitousItemDownloadingStatus: URLUbiquitousItemDownloadingStatus? = null
        internal set
    var ubiquitousItemHasUnresolvedConflicts: Boolean? = null
        internal set
    var ubiquitousItemIsDownloading: Boolean? = null
        internal set
    var ubiquitousItemIsShared: Boolean? = null
        internal set
    var ubiquitousItemIsUploaded: Boolean? = null
        internal set
    var ubiquitousItemIsUploading: Boolean? = null
        internal set
    var ubiquitousItemUploadingError: NSError? = null
        internal set
    var ubiquitousSharedItemCurrentUserPermissions: URLUbiquitousSharedItemPermissions? = null
        internal set
    var ubiquitousSharedItemCurrentUserRole: URLUbiquitousSharedItemRole? = null
        internal set
    var ubiquitousSharedItemMostRecentEditorNameComponents: PersonNameComponents? = null
        internal set
    var ubiquitousSharedItemOwnerNameComponents: PersonNameComponents? = null
        internal set
    var volume: URL? = null
        internal set
    var volumeAvailableCapacity: Int? = null
        internal set
    /**
     * Declared as Long, while volumeAvailableCapacity and volumeTotalCapacity are Int, so the
     * ranges these fields can hold differ.
     */
    var volumeAvailableCapacityForImportantUsage: Long? = null
        internal set
    var volumeAvailableCapacityForOpportunisticUsage: Long? = null
        internal set
    var volumeCreationDate: Date? = null
        internal set
    var volumeIdentifier: Any? = null
        internal set
    var volumeIsAutomounted: Boolean? = null
        internal set
    var volumeIsBrowsable: Boolean? = null
        internal set
    var volumeIsEjectable: Boolean? = null
        internal set
    var volumeIsEncrypted: Boolean? = null
        internal set
    var volumeIsInternal: Boolean? = null
        internal set
    var volumeIsJournaling: Boolean? = null
        internal set
    var volumeIsLocal: Boolean? = null
        internal set
    var volumeIsReadOnly: Boolean? = null
        internal set
    var volumeIsRemovable: Boolean? = null
        internal set
    var volumeIsRootFileSystem: Boolean? = null
        internal set
    var volumeLocalizedFormDescription: String? = null
        internal set
    var volumeLocalizedName: String? = null
        internal set
    var volumeMaximumFileSize: Int? = null
        internal set
    var volumeName: String? = null
        internal set
    var volumeResourceCount: Int? = null
        internal set
    var volumeSupportsAccessPermissions: Boolean? = null
        internal set
    var volumeSupportsAdvisoryFileLocking: Boolean? = null
        internal set
    var volumeSupportsCasePreservedNames: Boolean? = null
        internal set
    var volumeSupportsCaseSensitiveNames: Boolean? = null
        internal set
    var volumeSupportsCompression: Boolean? = null
        internal set
    var volumeSupportsExclusiveRenaming: Boolean? = null
        internal set
    var volumeSupportsExtendedSecurity: Boolean? = null
        internal set
    var volumeSupportsFileCloning: Boolean? = null
        internal set
    var volumeSupportsHardLinks: Boolean? = null
        internal set
    var volumeSupportsImmutableFiles: Boolean? = null
        internal set
    var volumeSupportsJournaling: Boolean? = null
        internal set
    var volumeSupportsPersistentIDs: Boolean? = null
        internal set
    var volumeSupportsRenaming: Boolean? = null
        internal set
    var volumeSupportsRootDirectoryDates: Boolean? = null
        internal set
    var volumeSupportsSparseFiles: Boolean? = null
        internal set
    var volumeSupportsSwapRenaming: Boolean? = null
        internal set
    var volumeSupportsSymbolicLinks: Boolean? = null
        internal set
    var volumeSupportsVolumeSizes: Boolean? = null
        internal set
    var volumeSupportsZeroRuns: Boolean? = null
        internal set
    var volumeTotalCapacity: Int? = null
        internal set
    var volumeURLForRemounting: URL? = null
        internal set
    var volumeUUIDString: String? = null
        internal set
    /**
     * Long, like the two capacity fields above, whereas fileSize and the other size fields are
     * Int.
     */
    var fileContentIdentifier: Long? = null
        internal set
    var fileProtection: URLFileProtection? = null
        internal set

    /**
     * Returns the live map itself, not a copy, so module code that puts or removes entries through
     * it changes what getAllValues later sees.
     */
    internal fun get_values(): MutableMap<URLResourceKey, Any> = _values
    /**
     * Gives the same live-map access as get_values, here for the map whose entries override plain
     * ones in getAllValues.
     */
    internal fun get_cachedValues(): MutableMap<URLResourceKey, Any> = _cachedValues

    // Cached values take precedence over plain values with the same key
    fun getAllValues(): MutableMap<URLResourceKey, Any> {
        // Builds a new map on every call, so a caller that edits the result leaves _values and
        // _cachedValues untouched.
        val allValues: MutableMap<URLResourceKey, Any> = mutableMapOf()
        allValues.putAll(_values)
        // Runs after the _values copy so that shared keys end with the cached value. With _values
        // holding K to 1 and L to 5, and _cachedValues holding K to 2, the result holds K to 2 and
        // L to 5. With both maps empty, the result is empty.
        allValues.putAll(_cachedValues)
        return allValues
    }
}
