// Stand-in for the marketing SDK's (MoEngage, not served by the registry) push token.
package com.moengage.pushbase.model

class Token(val pushToken: String, val service: String)
