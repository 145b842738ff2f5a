// Stand-in for AndroidX Security's MasterKey.Builder under the name the project's code uses; it
// hands on to the served androidx.security:security-crypto.
package masterkey;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;

import androidx.security.crypto.MasterKey;

import java.io.IOException;
import java.security.GeneralSecurityException;

public final class MasterKeyBuilder {
    private final MasterKey.Builder builder;

    /**
     * The flags argument is the caller's default-argument mask; the key alias is the default one.
     */
    public MasterKeyBuilder(Context context, int flags) {
        this.builder = new MasterKey.Builder(context);
    }

    public MasterKeyBuilder setKeyGenParameterSpec(KeyGenParameterSpec spec) {
        builder.setKeyGenParameterSpec(spec);
        return this;
    }

    public MasterKey build() throws GeneralSecurityException, IOException {
        return builder.build();
    }
}
