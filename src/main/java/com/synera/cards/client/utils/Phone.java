package com.synera.cards.client.utils;

import android.os.Build;

/**
 * Device facts (a Kotlin-style object: use Phone.INSTANCE).
 */
public final class Phone {
    public static final Phone INSTANCE = new Phone();

    private Phone() {
    }

    /**
     * Maker and model, e.g. "Samsung SM-G991B"; the model alone when it already names the maker.
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String name = model.toLowerCase().startsWith(manufacturer.toLowerCase()) ? model : manufacturer + " " + model;
        return name.isEmpty() ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }
}
