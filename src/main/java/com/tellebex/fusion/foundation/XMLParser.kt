/*
 * Walks an Android pull parser over a stream and reports document and element start and end events
 * to an optional delegate, in document order. parse clears the abort flag, then reads events until
 * the end of the document or until abortParsing sets the flag. A delegate can call abortParsing
 * from inside a callback to stop after the current event. The stream is closed when parsing ends,
 * including when a read or syntax error is thrown. Text and other event types produce no callback.
 */
package com.tellebex.fusion.foundation

import android.util.Xml
import java.io.IOException
import java.io.InputStream
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class XMLParser(private val stream: InputStream) : NSObject() {
    open var delegate: XMLParserDelegate? = null
    private var abortRequested = false

    @Throws(IOException::class, XmlPullParserException::class)
    open fun parse(): Boolean {
        abortRequested = false
        stream.use { input ->
            val parser = Xml.newPullParser()
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
            parser.setInput(input, null)
            // The parser still advances once after the end of the document is reported.
            var done = false
            while (!done && !abortRequested) {
                when (parser.eventType) {
                    XmlPullParser.START_DOCUMENT -> delegate?.parserDidStartDocument(this)
                    XmlPullParser.END_DOCUMENT -> {
                        delegate?.parserDidEndDocument(this)
                        done = true
                    }
                    XmlPullParser.START_TAG -> {
                        val attributes = mutableMapOf<String, String>()
                        for (i in 0 until parser.attributeCount) {
                            attributes[parser.getAttributeName(i)] = parser.getAttributeValue(i)
                        }
                        // Namespace processing is turned off, so element names arrive exactly as
                        // written and the namespace and qualified-name arguments are always null.
                        delegate?.parserDidStartElement(this, parser.name, null, null, attributes)
                    }
                    XmlPullParser.END_TAG -> delegate?.parserDidEndElement(this, parser.name, null, null)
                }
                parser.next()
            }
        }
        return !abortRequested
    }

    open fun abortParsing() { abortRequested = true }
}
