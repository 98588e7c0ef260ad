/*
 * Adds NavController navigation helpers that catch IllegalArgumentException from navigate, log an
 * error under the tag Focus, and return instead of crashing.
 */
package com.tellebex.focus.utilities

import android.os.Bundle
import android.util.Log
import androidx.annotation.IdRes
import androidx.navigation.NavController
import androidx.navigation.NavDirections

fun NavController.safeNavigate(directions: NavDirections) {
	try {
		// navigate throws IllegalArgumentException when the action or destination cannot be
		// reached from the current destination, as when a second tap arrives after navigation has
		// already moved.
		navigate(directions)
	} catch (ex: IllegalArgumentException) {
		Log.e("Focus", "Multiple navigation attempts")
	}
}

fun NavController.safeNavigate(@IdRes resId: Int) {
	try {
		navigate(resId)
	} catch (ex: IllegalArgumentException) {
		Log.e("Focus", "Multiple navigation attempts")
	}
}

fun NavController.safeNavigate(@IdRes resId: Int, args: Bundle?) {
	try {
		navigate(resId, args)
	} catch (ex: IllegalArgumentException) {
		Log.e("Focus", "Multiple navigation attempts")
	}
}
