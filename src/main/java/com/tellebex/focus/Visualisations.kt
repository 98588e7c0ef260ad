/*
 * Loads visualisations.xml from the app assets when this object is first used and indexes each
 * Visualisation by name. Each reader below handles one tag, passes known child tags to their
 * readers and unknown ones to skip, and returns with the parser on its own END_TAG. Any failure
 * while opening or parsing is logged and adds no entries, because the map is filled only after the
 * whole file is read.
 */
package com.tellebex.focus

import android.util.Log
import android.util.Xml

import org.xmlpull.v1.XmlPullParser

object Visualisations {
    /**
     * A later Visualisation with the same name replaces the earlier one.
     */
    var visualisations: Map<String, Visualisation> = emptyMap()

    init {
        try {
            // If this object is first used before MainApplication.onCreate has run, the !! throws,
            // the catch below logs it and the map stays empty.
            MainApplication.instance!!.assets.open("visualisations.xml").use { input ->
                val parser = Xml.newPullParser()
                // With namespaces off, tag and attribute names are matched exactly as written,
                // prefix and all.
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                parser.setInput(input, null)
                // Moves to the root start tag, which readVisualisations requires.
                parser.nextTag()
                val result = readVisualisations(parser)
                for (visualisation in result) {
                    visualisations += Pair(visualisation.name, visualisation)
                }
            }
        } catch (ex: Exception) {
            Log.e("Visualisations", "Failed to load visualisations.xml", ex)
        }
    }

    /**
     * Being const, these are inlined, so the init block above can use them even though they are
     * declared after it.
     */
    const val VISUALISATIONS_TAG = "Visualisations"
    const val VISUALISATION_TAG = "Visualisation"
    const val WIDTH_ATTRIBUTE = "width"
    const val HEIGHT_ATTRIBUTE = "height"
    const val NAME_ATTRIBUTE = "name"
    const val X_ATTRIBUTE = "x"
    const val Y_ATTRIBUTE = "y"
    const val IMAGE_ATTRIBUTE = "image"
    const val IMAGEVIEW_TAG = "ImageView"
    const val LABEL_TAG = "Label"

    private fun readVisualisations(parser: XmlPullParser): Array<Visualisation> {
        var visualisations = emptyArray<Visualisation>()

        parser.require(XmlPullParser.START_TAG, null, VISUALISATIONS_TAG)

        // Child readers and skip each stop on their element's END_TAG, so the first END_TAG met
        // here closes the root.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) continue

            when (parser.name) {
                VISUALISATION_TAG -> visualisations += readVisualisation(parser)
                else -> skip(parser)
            }
        }

        return visualisations
    }

    private fun readVisualisation(parser: XmlPullParser): Visualisation {
        parser.require(XmlPullParser.START_TAG, null, VISUALISATION_TAG)
        var elements = emptyArray<VisualisationElement>()

        var widthAttr: String? = null
        var heightAttr: String? = null
        var nameAttr: String? = null

        // Attributes are readable only while the parser sits on the start tag, so they are
        // collected before the child loop moves it.
        for (i in 0 until parser.attributeCount) {
            when (parser.getAttributeName(i)) {
                WIDTH_ATTRIBUTE -> widthAttr = parser.getAttributeValue(i)
                HEIGHT_ATTRIBUTE -> heightAttr = parser.getAttributeValue(i)
                NAME_ATTRIBUTE -> nameAttr = parser.getAttributeValue(i)
            }
        }

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) continue

            when (parser.name) {
                IMAGEVIEW_TAG -> elements += readImageView(parser)
                LABEL_TAG -> elements += readLabel(parser)
                else -> skip(parser)
            }
        }

        // A missing width, height or name throws after the children are read, reaching the init
        // catch, so nothing from the file is kept.
        if (widthAttr == null || heightAttr == null|| nameAttr == null) throw IllegalStateException()

        // parseInt throws NumberFormatException for values such as "320px"; elements keep document
        // order.
        return Visualisation(
            Integer.parseInt(widthAttr),
            Integer.parseInt(heightAttr),
            nameAttr,
            elements
        )
    }

    private fun readImageView(parser: XmlPullParser): ImageView {
        parser.require(XmlPullParser.START_TAG, null, IMAGEVIEW_TAG)
        var attributes = emptyMap<String, String>()

        for (i in 0 until parser.attributeCount) {
            attributes = attributes.plus(Pair(
                first = parser.getAttributeName(i),
                second = parser.getAttributeValue(i)
            ))
        }

        val xAttr = attributes[X_ATTRIBUTE]
        val yAttr = attributes[Y_ATTRIBUTE]
        val widthAttr = attributes[WIDTH_ATTRIBUTE]
        val heightAttr = attributes[HEIGHT_ATTRIBUTE]
        val nameAttr = attributes[NAME_ATTRIBUTE]
        val imageAttr = attributes[IMAGE_ATTRIBUTE]

        // Child tags are skipped; for a self-closing ImageView tag the first next() is already its
        // END_TAG.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) continue

            when (parser.name) {
                else -> skip(parser)
            }
        }

        // Only name may be absent: x="10" y="20" width="100" height="50" image="logo" gives
        // ImageView(10, 20, 100, 50, null, "logo").
        if (xAttr == null || yAttr == null || widthAttr == null || heightAttr == null || imageAttr == null) {
            throw IllegalStateException()
        }

        return ImageView(
            Integer.parseInt(xAttr),
            Integer.parseInt(yAttr),
            Integer.parseInt(widthAttr),
            Integer.parseInt(heightAttr),
            nameAttr,
            imageAttr
        )
    }

    private fun readLabel(parser: XmlPullParser): Label {
        parser.require(XmlPullParser.START_TAG, null, LABEL_TAG)
        var attributes = emptyMap<String, String>()

        for (i in 0 until parser.attributeCount) {
            attributes = attributes.plus(Pair(
                first = parser.getAttributeName(i),
                second = parser.getAttributeValue(i)
            ))
        }

        val xAttr = attributes[X_ATTRIBUTE]
        val yAttr = attributes[Y_ATTRIBUTE]
        val widthAttr = attributes[WIDTH_ATTRIBUTE]
        val heightAttr = attributes[HEIGHT_ATTRIBUTE]
        val nameAttr = attributes[NAME_ATTRIBUTE]

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) continue

            when (parser.name) {
                else -> skip(parser)
            }
        }

        // Same rules as readImageView without the image: only name may be absent.
        if (xAttr == null || yAttr == null || widthAttr == null || heightAttr == null) {
            throw IllegalStateException()
        }

        return Label(
            Integer.parseInt(xAttr),
            Integer.parseInt(yAttr),
            Integer.parseInt(widthAttr),
            Integer.parseInt(heightAttr),
            nameAttr
        )
    }

    /**
     * Consumes the current element and all it contains, stopping on its matching END_TAG: for
     * <a><b/></a>, depth runs 1, 2, 1, 0.
     */
    private fun skip(parser: XmlPullParser) {
        if (parser.eventType != XmlPullParser.START_TAG) throw IllegalStateException()

        var depth = 1

        while (depth != 0) {
            when (parser.next()) {
                XmlPullParser.END_TAG -> depth--
                XmlPullParser.START_TAG -> depth++
            }
        }
    }

    /**
     * Returns the current element's text, or an empty string when it has none, leaving the parser
     * on the element's END_TAG.
     */
    private fun readText(parser: XmlPullParser): String {
        var result = ""
        val tag = parser.name

        parser.require(XmlPullParser.START_TAG, null, tag)

        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.text
            parser.nextTag()
        }

        parser.require(XmlPullParser.END_TAG, null, parser.name)

        return result
    }
}
