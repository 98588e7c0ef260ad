/*
 * Defines a typed wrapper around a resource-key string, plus a fixed catalogue of predefined keys
 * held in the companion object. As a data class, its equality, hashCode and toString all come from
 * rawValue alone. A constant and a freshly built URLResourceKey with the same text are therefore
 * interchangeable, for example as map keys or set members. No constant carries behaviour of its
 * own; each one only pairs a Kotlin name with the string it stands for.
 */
package com.tellebex.fusion.foundation

/**
 * The constructor takes any string without checks, so an empty or misspelled value makes a key
 * that equals none of the constants. Comparison is exact and case-sensitive:
 * URLResourceKey("nsurlnamekey") is not equal to NAME_KEY. toString prints the form
 * URLResourceKey(rawValue=NSURLNameKey), which is worth knowing before using it in logs or for
 * serialisation.
 */
data class URLResourceKey(val rawValue: String) {
    /**
     * On the JVM these companion values are created together when the class is first initialised,
     * and each holds one shared instance. Compare keys with ==, because === only matches the same
     * constant reference, not a separately built key with equal text.
     */
    companion object {
        /**
         * The raw value is "NSURL" followed by the constant name in CamelCase without the _KEY
         * suffix. For example, ADDED_TO_DIRECTORY_DATE_KEY becomes NSURLAddedToDirectoryDateKey.
         * Entries run roughly in alphabetical order of constant name, but the order has no effect
         * at runtime because each val stands alone.
         */
        val ADDED_TO_DIRECTORY_DATE_KEY = URLResourceKey("NSURLAddedToDirectoryDateKey")
        val ATTRIBUTE_MODIFICATION_DATE_KEY = URLResourceKey("NSURLAttributeModificationDateKey")
        val CANONICAL_PATH_KEY = URLResourceKey("NSURLCanonicalPathKey")
        val CONTENT_ACCESS_DATE_KEY = URLResourceKey("NSURLContentAccessDateKey")
        val CONTENT_MODIFICATION_DATE_KEY = URLResourceKey("NSURLContentModificationDateKey")
        /**
         * Every entry has its own instance, so two constants with the same text would still
         * compare equal; keep raw values distinct when adding keys.
         */
        val CONTENT_TYPE_KEY = URLResourceKey("NSURLContentTypeKey")
        val CREATION_DATE_KEY = URLResourceKey("NSURLCreationDateKey")
        val CUSTOM_ICON_KEY = URLResourceKey("NSURLCustomIconKey")
        val DOCUMENT_IDENTIFIER_KEY = URLResourceKey("NSURLDocumentIdentifierKey")
        val EFFECTIVE_ICON_KEY = URLResourceKey("NSURLEffectiveIconKey")
        val FILE_ALLOCATED_SIZE_KEY = URLResourceKey("NSURLFileAllocatedSizeKey")
        val FILE_CONTENT_IDENTIFIER_KEY = URLResourceKey("NSURLFileContentIdentifierKey")
        val FILE_PROTECTION_KEY = URLResourceKey("NSURLFileProtectionKey")
        val FILE_RESOURCE_IDENTIFIER_KEY = URLResourceKey("NSURLFileResourceIdentifierKey")
        val FILE_RESOURCE_TYPE_KEY = URLResourceKey("NSURLFileResourceTypeKey")
        val FILE_SECURITY_KEY = URLResourceKey("NSURLFileSecurityKey")
        val FILE_SIZE_KEY = URLResourceKey("NSURLFileSizeKey")
        val GENERATION_IDENTIFIER_KEY = URLResourceKey("NSURLGenerationIdentifierKey")
        val HAS_HIDDEN_EXTENSION_KEY = URLResourceKey("NSURLHasHiddenExtensionKey")
        val IS_ALIAS_FILE_KEY = URLResourceKey("NSURLIsAliasFileKey")
        /**
         * The raw value here begins with an underscore, unlike the usual pattern. It matches only
         * a key built from exactly "_NSURLIsApplicationKey", and not one built from
         * "NSURLIsApplicationKey".
         */
        val IS_APPLICATION_KEY = URLResourceKey("_NSURLIsApplicationKey")
        val IS_DIRECTORY_KEY = URLResourceKey("NSURLIsDirectoryKey")
        val IS_EXCLUDED_FROM_BACKUP_KEY = URLResourceKey("NSURLIsExcludedFromBackupKey")
        val IS_EXECUTABLE_KEY = URLResourceKey("NSURLIsExecutableKey")
        val IS_HIDDEN_KEY = URLResourceKey("NSURLIsHiddenKey")
        val IS_MOUNT_TRIGGER_KEY = URLResourceKey("NSURLIsMountTriggerKey")
        val IS_PACKAGE_KEY = URLResourceKey("NSURLIsPackageKey")
        val IS_PURGEABLE_KEY = URLResourceKey("NSURLIsPurgeableKey")
        val IS_READABLE_KEY = URLResourceKey("NSURLIsReadableKey")
        val IS_REGULAR_FILE_KEY = URLResourceKey("NSURLIsRegularFileKey")
        val IS_SPARSE_KEY = URLResourceKey("NSURLIsSparseKey")
        val IS_SYMBOLIC_LINK_KEY = URLResourceKey("NSURLIsSymbolicLinkKey")
        val IS_SYSTEM_IMMUTABLE_KEY = URLResourceKey("NSURLIsSystemImmutableKey")
        val IS_UBIQUITOUS_ITEM_KEY = URLResourceKey("NSURLIsUbiquitousItemKey")
        val IS_USER_IMMUTABLE_KEY = URLResourceKey("NSURLIsUserImmutableKey")
        val IS_VOLUME_KEY = URLResourceKey("NSURLIsVolumeKey")
        val IS_WRITABLE_KEY = URLResourceKey("NSURLIsWritableKey")
        /**
         * Key names themselves are plain strings here. Whatever collection of keys this one refers
         * to is not modelled by this class.
         */
        val KEYS_OF_UNSET_VALUES_KEY = URLResourceKey("NSURLKeysOfUnsetValuesKey")
        val LABEL_COLOR_KEY = URLResourceKey("NSURLLabelColorKey")
        val LABEL_NUMBER_KEY = URLResourceKey("NSURLLabelNumberKey")
        val LINK_COUNT_KEY = URLResourceKey("NSURLLinkCountKey")
        val LOCALIZED_LABEL_KEY = URLResourceKey("NSURLLocalizedLabelKey")
        val LOCALIZED_NAME_KEY = URLResourceKey("NSURLLocalizedNameKey")
        val LOCALIZED_TYPE_DESCRIPTION_KEY = URLResourceKey("NSURLLocalizedTypeDescriptionKey")
        val MAY_HAVE_EXTENDED_ATTRIBUTES_KEY = URLResourceKey("NSURLMayHaveExtendedAttributesKey")
        val MAY_SHARE_FILE_CONTENT_KEY = URLResourceKey("NSURLMayShareFileContentKey")
        val NAME_KEY = URLResourceKey("NSURLNameKey")
        /**
         * Acronyms keep their upper-case form in the raw value. PARENT_DIRECTORY_URL_KEY maps to
         * ...ParentDirectoryURLKey, not ...ParentDirectoryUrlKey, so follow the same spelling when
         * adding a key that contains URL.
         */
        val PARENT_DIRECTORY_URL_KEY = URLResourceKey("NSURLParentDirectoryURLKey")
        /**
         * Like IS_APPLICATION_KEY, this raw value starts with an underscore, so any text built to
         * match it must include that leading underscore.
         */
        val PATH_KEY = URLResourceKey("_NSURLPathKey")
        val PREFERRED_IO_BLOCK_SIZE_KEY = URLResourceKey("NSURLPreferredIOBlockSizeKey")
        val TOTAL_FILE_ALLOCATED_SIZE_KEY = URLResourceKey("NSURLTotalFileAllocatedSizeKey")
        val TOTAL_FILE_SIZE_KEY = URLResourceKey("NSURLTotalFileSizeKey")
        /**
         * The UBIQUITOUS_ITEM and UBIQUITOUS_SHARED_ITEM entries keep the full multi-word suffix
         * in the raw value. For example, CONTAINER_DISPLAY_NAME becomes ContainerDisplayName.
         */
        val UBIQUITOUS_ITEM_CONTAINER_DISPLAY_NAME_KEY = URLResourceKey("NSURLUbiquitousItemContainerDisplayNameKey")
        val UBIQUITOUS_ITEM_DOWNLOADING_ERROR_KEY = URLResourceKey("NSURLUbiquitousItemDownloadingErrorKey")
        val UBIQUITOUS_ITEM_DOWNLOADING_STATUS_KEY = URLResourceKey("NSURLUbiquitousItemDownloadingStatusKey")
        val UBIQUITOUS_ITEM_DOWNLOAD_REQUESTED_KEY = URLResourceKey("NSURLUbiquitousItemDownloadRequestedKey")
        val UBIQUITOUS_ITEM_HAS_UNRESOLVED_CONFLICTS_KEY = URLResourceKey("NSURLUbiquitousItemHasUnresolvedConflictsKey")
        val UBIQUITOUS_ITEM_IS_DOWNLOADING_KEY = URLResourceKey("NSURLUbiquitousItemIsDownloadingKey")
        val UBIQUITOUS_ITEM_IS_SHARED_KEY = URLResourceKey("NSURLUbiquitousItemIsSharedKey")
        val UBIQUITOUS_ITEM_IS_UPLOADED_KEY = URLResourceKey("NSURLUbiquitousItemIsUploadedKey")
        val UBIQUITOUS_ITEM_IS_UPLOADING_KEY = URLResourceKey("NSURLUbiquitousItemIsUploadingKey")
        val UBIQUITOUS_ITEM_UPLOADING_ERROR_KEY = URLResourceKey("NSURLUbiquitousItemUploadingErrorKey")
        val UBIQUITOUS_SHARED_ITEM_CURRENT_USER_PERMISSIONS_KEY = URLResourceKey("NSURLUbiquitousSharedItemCurrentUserPermissionsKey")
        val UBIQUITOUS_SHARED_ITEM_CURRENT_USER_ROLE_KEY = URLResourceKey("NSURLUbiquitousSharedItemCurrentUserRoleKey")
        val UBIQUITOUS_SHARED_ITEM_MOST_RECENT_EDITOR_NAME_COMPONENTS_KEY = URLResourceKey("NSURLUbiquitousSharedItemMostRecentEditorNameComponentsKey")
        val UBIQUITOUS_SHARED_ITEM_OWNER_NAME_COMPONENTS_KEY = URLResourceKey("NSURLUbiquitousSharedItemOwnerNameComponentsKey")
        /**
         * The VOLUME_ entries from here on use the prefix NSURLVolume in their raw values. This
         * one and the next differ only in the ForOpportunisticUsage part.
         */
        val VOLUME_AVAILABLE_CAPACITY_FOR_OPPORTUNISTIC_USAGE_KEY = URLResourceKey("NSURLVolumeAvailableCapacityForOpportunisticUsageKey")
        /**
         * The constant name has a doubled underscore before KEY, but the raw value is the ordinary
         * NSURLVolumeAvailableCapacityKey. Only rawValue takes part in equality, so the odd name
         * does not affect lookups.
         */
        val VOLUME_AVAILABLE_CAPACITY__KEY = URLResourceKey("NSURLVolumeAvailableCapacityKey")
        val VOLUME_CREATION_DATE_KEY = URLResourceKey("NSURLVolumeCreationDateKey")
        val VOLUME_IDENTIFIER_KEY = URLResourceKey("NSURLVolumeIdentifierKey")
        val VOLUME_IS_AUTOMOUNTED_KEY = URLResourceKey("NSURLVolumeIsAutomountedKey")
        val VOLUME_IS_BROWSABLE_KEY = URLResourceKey("NSURLVolumeIsBrowsableKey")
        val VOLUME_IS_EJECTABLE_KEY = URLResourceKey("NSURLVolumeIsEjectableKey")
        val VOLUME_IS_ENCRYPTED_KEY = URLResourceKey("NSURLVolumeIsEncryptedKey")
        val VOLUME_IS_INTERNAL_KEY = URLResourceKey("NSURLVolumeIsInternalKey")
        val VOLUME_IS_JOURNALING_KEY = URLResourceKey("NSURLVolumeIsJournalingKey")
        val VOLUME_IS_LOCAL_KEY = URLResourceKey("NSURLVolumeIsLocalKey")
        val VOLUME_IS_READ_ONLY_KEY = URLResourceKey("NSURLVolumeIsReadOnlyKey")
        val VOLUME_IS_REMOVABLE_KEY = URLResourceKey("NSURLVolumeIsRemovableKey")
        val VOLUME_IS_ROOT_FILE_SYSTEM_KEY = URLResourceKey("NSURLVolumeIsRootFileSystemKey")
        val VOLUME_LOCALIZED_FORMAT_DESCRIPTION_KEY = URLResourceKey("NSURLVolumeLocalizedFormatDescriptionKey")
        val VOLUME_LOCALIZED_NAME_KEY = URLResourceKey("NSURLVolumeLocalizedNameKey")
        val VOLUME_MAXIMUM_FILE_SIZE_KEY = URLResourceKey("NSURLVolumeMaximumFileSizeKey")
        val VOLUME_NAME_KEY = URLResourceKey("NSURLVolumeNameKey")
        /**
         * Count-, size- and capacity-related names describe only the string; this class stores no
         * value or unit for them.
         */
        val VOLUME_RESOURCE_COUNT_KEY = URLResourceKey("NSURLVolumeResourceCountKey")
        val VOLUME_SUPPORTS_ACCESS_PERMISSIONS_KEY = URLResourceKey("NSURLVolumeSupportsAccessPermissionsKey")
        val VOLUME_SUPPORTS_ADVISORY_FILE_LOCKING_KEY = URLResourceKey("NSURLVolumeSupportsAdvisoryFileLockingKey")
        val VOLUME_SUPPORTS_CASE_PRESERVED_NAMES_KEY = URLResourceKey("NSURLVolumeSupportsCasePreservedNamesKey")
        val VOLUME_SUPPORTS_CASE_SENSITIVE_NAMES_KEY = URLResourceKey("NSURLVolumeSupportsCaseSensitiveNamesKey")
        val VOLUME_SUPPORTS_COMPRESSION_KEY = URLResourceKey("NSURLVolumeSupportsCompressionKey")
        val VOLUME_SUPPORTS_EXCLUSIVE_RENAMING_KEY = URLResourceKey("NSURLVolumeSupportsExclusiveRenamingKey")
        val VOLUME_SUPPORTS_EXTENDED_SECURITY_KEY = URLResourceKey("NSURLVolumeSupportsExtendedSecurityKey")
        val VOLUME_SUPPORTS_FILE_CLONING_KEY = URLResourceKey("NSURLVolumeSupportsFileCloningKey")
        val VOLUME_SUPPORTS_FILE_PROTECTION_KEY = URLResourceKey("NSURLVolumeSupportsFileProtectionKey")
        val VOLUME_SUPPORTS_HARD_LINKS_KEY = URLResourceKey("NSURLVolumeSupportsHardLinksKey")
        val VOLUME_SUPPORTS_IMMUTABLE_FILES_KEY = URLResourceKey("NSURLVolumeSupportsImmutableFilesKey")
        val VOLUME_SUPPORTS_JOURNALING_KEY = URLResourceKey("NSURLVolumeSupportsJournalingKey")
        /**
         * The plural acronym is written IDs in the raw value: PERSISTENT_IDS becomes
         * PersistentIDsKey.
         */
        val VOLUME_SUPPORTS_PERSISTENT_IDS_KEY = URLResourceKey("NSURLVolumeSupportsPersistentIDsKey")
        val VOLUME_SUPPORTS_RENAMING_KEY = URLResourceKey("NSURLVolumeSupportsRenamingKey")
        val VOLUME_SUPPORTS_ROOT_DIRECTORY_DATES_KEY = URLResourceKey("NSURLVolumeSupportsRootDirectoryDatesKey")
        val VOLUME_SUPPORTS_SPARSE_FILES_KEY = URLResourceKey("NSURLVolumeSupportsSparseFilesKey")
        val VOLUME_SUPPORTS_SWAP_RENAMING_KEY = URLResourceKey("NSURLVolumeSupportsSwapRenamingKey")
        val VOLUME_SUPPORTS_SYMBOLIC_LINKS_KEY = URLResourceKey("NSURLVolumeSupportsSymbolicLinksKey")
        val VOLUME_SUPPORTS_VOLUME_SIZES_KEY = URLResourceKey("NSURLVolumeSupportsVolumeSizesKey")
        val VOLUME_SUPPORTS_ZERO_RUNS_KEY = URLResourceKey("NSURLVolumeSupportsZeroRunsKey")
        val VOLUME_TOTAL_CAPACITY_KEY = URLResourceKey("NSURLVolumeTotalCapacityKey")
        /**
         * This one and the next are not in strict alphabetical order, since URL_FOR would sort
         * before URL_KEY. Insert new keys by meaning or by name, but never rely on their position.
         */
        val VOLUME_URL_KEY = URLResourceKey("NSURLVolumeURLKey")
        val VOLUME_URL_FOR_REMOUNTING_KEY = URLResourceKey("NSURLVolumeURLForRemountingKey")
        /**
         * UUID_STRING maps to UUIDString, keeping the acronym in capitals. This is the last
         * predefined key, and any key not listed must be built directly with the constructor.
         */
        val VOLUME_UUID_STRING_KEY = URLResourceKey("NSURLVolumeUUIDStringKey")
    }
}
