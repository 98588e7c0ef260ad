package com.tellebex.fusion.foundation

/**
 * Credentials given in answer to an authentication challenge.
 */
class URLCredential : NSObject()
