/*
 * Receives XMLParser events; every method has an empty default body, so an implementer overrides
 * only the events it needs.
 */
package com.tellebex.fusion.foundation

interface XMLParserDelegate {
    fun parserDidStartDocument(parser: XMLParser) {}
    fun parserDidEndDocument(parser: XMLParser) {}
    fun parserDidStartElement(parser: XMLParser, elementName: String, namespaceURI: String?, qualifiedName: String?, attributes: Map<String, String> = emptyMap()) {}
    fun parserDidEndElement(parser: XMLParser, elementName: String, namespaceURI: String?, qualifiedName: String?) {}
}
