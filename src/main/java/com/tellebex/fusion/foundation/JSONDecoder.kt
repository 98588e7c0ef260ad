package com.tellebex.fusion.foundation

/**
 * The decoding side of JSONEncoder; its callers read the JSON with Gson themselves.
 */
class JSONDecoder : NSObject()
