package com.tellebex.fusion.corelocation

import android.location.Geocoder

import com.tellebex.fusion.Module
import com.tellebex.fusion.contacts.CNPostalAddress
import com.tellebex.fusion.dispatch.DispatchQueue
import com.tellebex.fusion.foundation.NSObject

/**
 * Looks up addresses through Android's Geocoder, which needs Module.context.
 */
class CLGeocoder : NSObject() {
    private val queue = DispatchQueue("CLGeocoder")

    /**
     * Calls the completion on the main queue with the placemarks found, at most MAX_RESULTS of
     * them, or with an Error when the lookup failed or found nothing.
     */
    fun geocodeAddressString(addressString: String, completionHandler: (Array<CLPlacemark>?, Error?) -> Unit) {
        queue.async {
            val placemarks = try {
                @Suppress("DEPRECATION")
                Geocoder(Module.context!!).getFromLocationName(addressString, MAX_RESULTS)
                    ?.map { address ->
                        CLPlacemark(
                            CLLocation(address.latitude, address.longitude),
                            address.featureName,
                            CNPostalAddress(address)
                        )
                    }
            } catch (e: Exception) {
                null
            }
            DispatchQueue.main.async {
                if (placemarks.isNullOrEmpty()) {
                    completionHandler(null, Error("No address found for \"$addressString\""))
                } else {
                    completionHandler(placemarks.toTypedArray(), null)
                }
            }
        }
    }

    companion object {
        const val MAX_RESULTS = 5
    }
}
