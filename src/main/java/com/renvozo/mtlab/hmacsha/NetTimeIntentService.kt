package com.renvozo.mtlab.hmacsha

/** mtlab network time holder: NET_TIME is the server time in seconds, 0 while not synced. */
class NetTimeIntentService {
    companion object {
        @JvmField
        var NET_TIME: Long = 0
    }
}
