package calvovio.app.gears3navigation;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Wraps a private SharedPreferences file. Values are stored encrypted and Base64-encoded without
 * line breaks, and preference names may be encrypted too.
 */
public class SecurePreferences {

	private final SharedPreferences preferences;
	private final Cipher encryptor;
	private final Cipher decryptor;
	private final Cipher keyEncryptor;
	private final boolean encryptKeys;

	private static final String firstReserved = u3.a_2.a(-92627668480517L);
	private static final String secondReserved = u3.a_2.a(-92520294298117L);
	private static final String thirdReserved = u3.a_2.a(-94319885595141L);
	private static final String fourthReserved = u3.a_2.a(-94285525856773L);

	/**
	 * Initializes SecurePreferences, ready to accept requests
	 *
	 * @param context
	 *            A context, used to find the shared preferences bundle.
	 * @param sharedPreferencesName
	 *            The name of the preferences bundle.
	 * @param secureKey
	 *            A secret key to use to encrypt and decrypt preferences.
	 * @param encryptKeys
	 *            Whether to encrypt the name of the preference.
	 */
	public SecurePreferences(Context context, String sharedPreferencesName,
			String secureKey, boolean encryptKeys) {
		// Checked setup failures are rethrown unchecked, so callers handle only
		// SecurePreferencesException.
		try {
			this.encryptor = Cipher.getInstance(u3.a_2.a(-92966970896901L));
			this.decryptor = Cipher.getInstance(u3.a_2.a(-93117294752261L));
			this.keyEncryptor = Cipher.getInstance(u3.a_2.a(-93078640046597L));

			initCiphers(secureKey);
			this.preferences = context.getSharedPreferences(
					sharedPreferencesName, Context.MODE_PRIVATE);
			this.encryptKeys = encryptKeys;
		} catch (GeneralSecurityException e) {
			throw new SecurePreferencesException(e);
		} catch (UnsupportedEncodingException e) {
			throw new SecurePreferencesException(e);
		}
	}

	private static byte[] doCipher(Cipher cipher, byte[] bytes) {
		try {
			// Any failure here, such as bad padding from a different key or altered data, surfaces
			// as SecurePreferencesException.
			return cipher.doFinal(bytes);
		} catch (Exception e) {
			throw new SecurePreferencesException(e);
		}
	}

	/**
	 * Encrypts the value and stores it under the given key.
	 */
	private void putEncrypted(String key, String value) {
		String securedValue = encrypt(value, encryptor);
		// commit writes synchronously, so the value is stored before this returns.
		preferences.edit().putString(key, securedValue).commit();
	}

	private String encryptKey(String key) {
		// put and getString both map names through here. A stored value is found again only if the
		// same name always encrypts to the same text.
		String secureKey = (encryptKeys ? encrypt(key, keyEncryptor) : key);
		return secureKey;
	}

	protected byte[] hashBytes(String input)
			throws UnsupportedEncodingException, NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance(u3.a_2.a(-92451574821381L));
		digest.reset();
		return digest.digest(input.getBytes(u3.a_2.a(-92417215083013L)));
	}

	protected String decrypt(String securedEncodedValue) {
		// Decoded with the same NO_WRAP flag that encrypt uses.
		byte[] encryptedVal = Base64.decode(securedEncodedValue, Base64.NO_WRAP);
		byte[] value = doCipher(decryptor, encryptedVal);
		try {
			return new String(value, u3.a_2.a(-92601898676741L));
		} catch (UnsupportedEncodingException e) {
			throw new SecurePreferencesException(e);
		}
	}

	protected String encrypt(String value, Cipher cipher) {
		byte[] secureValue;
		try {
			secureValue = doCipher(cipher, value.getBytes(u3.a_2.a(-92369970442757L)));
		} catch (UnsupportedEncodingException e) {
			throw new SecurePreferencesException(e);
		}
		return Base64.encodeToString(secureValue, Base64.NO_WRAP);
	}

	protected IvParameterSpec createIv() {
		// The IV is one cipher block long. The constant's default-charset bytes must be at least
		// that long, or arraycopy throws.
		byte[] ivBytes = new byte[encryptor.getBlockSize()];
		System.arraycopy(u3.a_2.a(-92679208088069L).getBytes(), 0,
				ivBytes, 0, encryptor.getBlockSize());
		return new IvParameterSpec(ivBytes);
	}

	protected SecretKeySpec createKeySpec(String keyString)
			throws UnsupportedEncodingException, NoSuchAlgorithmException {
		byte[] keyBytes = hashBytes(keyString);

		SecretKeySpec secret = new SecretKeySpec(keyBytes, u3.a_2.a(-92833826910725L));
		return secret;
	}

	/**
	 * Gets the string value, if present, and decrypts it.
	 */
	public String getString(String key) {
		String value = null;
		// Returns null when no entry exists for the name.
		if (this.preferences.contains(encryptKey(key))) {
			String securedEncodedValue = this.preferences.getString(
					encryptKey(key), u3.a_2.a(-92374265410053L));
			value = decrypt(securedEncodedValue);
		}
		return value;
	}

	protected void initCiphers(String secureKey)
			throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException {

		// The encryptor and decryptor share the key and IV, so a value written by one is read back
		// by the other. The name cipher is given the key alone.
		IvParameterSpec ivSpec = createIv();
		SecretKeySpec secretKey = createKeySpec(secureKey);

		encryptor.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
		decryptor.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
		keyEncryptor.init(Cipher.ENCRYPT_MODE, secretKey);
	}

	/**
	 * Puts an encrypted key/value pair into the secure preferences; a null
	 * value removes the key.
	 */
	public void put(String key, String value) {
		// A null value removes the entry instead of storing anything.
		if (value == null) {
			this.preferences.edit().remove(encryptKey(key)).commit();
		} else {
			putEncrypted(encryptKey(key), value);
		}
	}

	/**
	 * Thrown when this class was unable to set up its ciphers or to encrypt
	 * or decrypt data.
	 */
	public static class SecurePreferencesException extends RuntimeException {
		public SecurePreferencesException(Throwable e) {
			super(e);
		}
	}

}
