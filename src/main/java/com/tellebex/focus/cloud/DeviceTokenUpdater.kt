/*
 * Callback that passes a non-null device token to CloudDataManager.updateDeviceToken and ignores
 * null.
 */
package com.tellebex.focus.cloud

internal object DeviceTokenUpdater : Function1<String?, Unit> {

    override fun invoke(token: String?) {

        if (token == null) {
            return
        }

        CloudDataManager.updateDeviceToken(token)

    }

}
