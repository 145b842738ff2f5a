// Stand-in for AndroidX Security's EncryptedSharedPreferences under the name the project's code
// uses; it hands on to the served androidx.security:security-crypto.
package secureprefs;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import java.io.IOException;
import java.security.GeneralSecurityException;

public final class EncryptedPrefs {
    private EncryptedPrefs() {
    }

    public static SharedPreferences create(Context context, String name, MasterKey masterKey)
            throws GeneralSecurityException, IOException {
        return EncryptedSharedPreferences.create(context, name, masterKey,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
    }
}
