/*
 * Declares an empty class with only its default constructor and no members.
 */
package com.tellebex.fusion.foundation

class URLThumbnailDictionaryItem
