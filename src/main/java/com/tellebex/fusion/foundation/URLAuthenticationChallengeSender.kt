package com.tellebex.fusion.foundation

/**
 * The object that issued an authentication challenge.
 */
interface URLAuthenticationChallengeSender
