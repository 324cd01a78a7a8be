/*
 * Static helpers that read typed values from Bundles and Intents under fixed keys, using the
 * getters that take a class so the value is checked against that type. Each reader returns null
 * when the key is missing or holds another type. The class is abstract and holds only static
 * methods.
 */
package co.solvilix.android.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import co.solvilix.android.models.Bank;
import co.solvilix.android.models.Capability;
import co.solvilix.android.models.CardBrand;
import co.solvilix.android.models.PaymentMethod;
import co.solvilix.android.models.Source;
import co.solvilix.android.models.SupportedEcontext;
import co.solvilix.android.models.Token;

import com.albedor.threeds.sdk.infrastructure.eq;

import java.io.Serializable;

public abstract class k {
    /**
     * Wraps the raw flags value 128 in the typed flags object that package manager queries take.
     */
    public static PackageManager.ApplicationInfoFlags a() {
        return PackageManager.ApplicationInfoFlags.of(128L);
    }

    /**
     * Reads the value under the given key as eq, returned with the wider Serializable type.
     */
    public static Serializable c(Bundle bundle, String key) {
        return bundle.getSerializable(key, eq.class);
    }

    /**
     * The token and source extras share the activity key prefix; d and k read them from an Intent,
     * the other readers from a Bundle.
     */
    public static Object d(Intent intent) {
        return intent.getParcelableExtra("SolvilixActivity.tokenObject", Token.class);
    }

    public static Object e(Bundle bundle) {
        return bundle.getParcelable("EContextFormFragment.econtextType", SupportedEcontext.class);
    }

    public static Object[] j(Bundle bundle) {
        return bundle.getParcelableArray("FpxBankChooserFragment.banks", Bank.class);
    }

    public static Object k(Intent intent) {
        return intent.getParcelableExtra("SolvilixActivity.sourceObject", Source.class);
    }

    public static Object l(Bundle bundle) {
        return bundle.getParcelable("InstallmentTermChooserFragment.installment", PaymentMethod.class);
    }

    public static Object[] m(Bundle bundle) {
        return bundle.getParcelableArray("InstallmentChooserFragment.installmentMethods", PaymentMethod.class);
    }

    public static Object n(Bundle bundle) {
        return bundle.getParcelable("PaymentChooserFragment.capability", Capability.class);
    }

    public static Object[] o(Bundle bundle) {
        return bundle.getParcelableArray("InternetBankingChooserFragment.internetBankingMethods", PaymentMethod.class);
    }

    public static Object p(Bundle bundle) {
        return bundle.getParcelable("SecurityCodeTooltipDialogFragment.CardBrand", CardBrand.class);
    }

    public static Object[] q(Bundle bundle) {
        return bundle.getParcelableArray("MobileBankingChooserFragment.mobileBankingMethods", PaymentMethod.class);
    }
}
