// Stand-in for the billing sample's Security: checks a purchase's signature (SHA1withRSA) against the app's base64 public key.
package pr.lifestyle.dayday.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class Security {

	// True only when signature is a valid SHA1withRSA signature of signedData by the given key;
	// false on any empty argument or any failure.
	public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
		if(TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
			return false;
		}
		try {
			byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			sig.update(signedData.getBytes(StandardCharsets.UTF_8));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch(Exception e) {
			return false;
		}
	}
}
