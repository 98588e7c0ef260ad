/*
 * Alias that lets NSFileProviderItem name the NSFileProviderItemProtocol class.
 */
package com.tellebex.fusion.file_provider

typealias NSFileProviderItem = NSFileProviderItemProtocol
