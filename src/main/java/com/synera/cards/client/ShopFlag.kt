package com.synera.cards.client

/** Set by DebugActivity once it has saved the shop setting. */
var SHOPFLAG: Boolean = false
