// Stand-in for com.albedor.threeds.sdk.infrastructure.eq, an R8-renamed serializable model of the 3-D Secure SDK
// (package renamed; not served) that co.solvilix.android.ui.k reads from a Bundle.
package com.albedor.threeds.sdk.infrastructure;

import java.io.Serializable;

public class eq implements Serializable {
}
