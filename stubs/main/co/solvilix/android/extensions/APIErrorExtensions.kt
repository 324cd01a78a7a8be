// Stand-in for co.solvilix.android.extensions.getMessageFromResources (the card-payment SDK, package renamed;
// not served): the SDK maps error codes to its own strings; this stand-in has none and gives the API's message.
package co.solvilix.android.extensions

import android.content.res.Resources
import co.solvilix.android.models.APIError

fun APIError.getMessageFromResources(res: Resources): String = message ?: code
