package com.synera.cards.client.holders;

import java.util.HashMap;
import java.util.List;

/**
 * Result of PointsLoader: the balance (or the filtered total), the points about to expire and the
 * history rows (keys "point", "remark", "created", "type" = "G" received / "U" used).
 */
public class LoadPointHolder {
    public boolean status;
    public List<HashMap<String, String>> listdata;
    public int now;
    public int expiring;
}
